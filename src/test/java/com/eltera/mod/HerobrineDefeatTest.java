/*
 * Checks what happens when Herobrine dies or is removed. On death he drops loot that includes the
 * configured bedrock count, and his death tracking and boss bars end. A ritual held back by the
 * summon cooldown can then start. When a second Herobrine dies during a ritual, the ritual's mobs
 * and storm are sent away. When he is removed without dying, his obsidian barrier and phantoms
 * disappear. ritual() builds the altar, reflection on HerobrineRitualHandler's private cooldown
 * map fakes an earlier summon, and seeds on Herobrine's random source fix which attacks and drops
 * happen.
 */
package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.entity.HerobrinePhantomEntity;
import com.eltera.mod.event.HerobrineRitualHandler;
import com.eltera.mod.event.PlayerDeathHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;

/** Defeating Herobrine. */
class HerobrineDefeatTest {
    @BeforeAll
    static void load() throws Exception {
        // Only bedrockDropCount changes, so the loot list below expects 3 bedrock.
        Game.load("[herobrine]\nbedrockDropCount = 3\n");
    }

    /** Builds the ritual (gold floor, netherrack, fire, four redstone torches) and returns the fire's place. */
    private static BlockPos ritual(ServerLevel level, int x, int z) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.m_7731_(new BlockPos(x + dx, 64, z + dz), Game.block("gold_block").m_49966_(), 3);
                // Torches go only where both offsets are nonzero, which gives the four corners.
                if (dx != 0 && dz != 0) level.m_7731_(new BlockPos(x + dx, 65, z + dz), Game.block("redstone_torch").m_49966_(), 3);
            }
        }
        level.m_7731_(new BlockPos(x, 65, z), Game.block("netherrack").m_49966_(), 3);
        level.m_7731_(new BlockPos(x, 66, z), Game.block("fire").m_49966_(), 3);
        return new BlockPos(x, 66, z);
    }

    @Test
    void defeatDropsTheLootAndEndsTheRitualLockItsMobsAndItsStorm() throws Exception {
        ServerLevel level = Game.world(1, 16);
        BlockPos fire = ritual(level, 8, 8);
        // as a completed ritual leaves the world: Herobrine was summoned here, so no new ritual starts
        Field cooldowns = HerobrineRitualHandler.class.getDeclaredField("WORLD_SUMMON_COOLDOWNS");
        cooldowns.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Long> summoned = (Map<String, Long>) cooldowns.get(null);
        // The key joins the level's m_46472_().m_135782_() and m_7328_() with an underscore. The
        // current time makes the cooldown active at once.
        summoned.put(level.m_46472_().m_135782_() + "_" + level.m_7328_(), System.currentTimeMillis());
        ServerPlayer alex = Game.player(level, "Alex", -4, 0.5);
        for (ItemStack offering : List.of(new ItemStack(Items.f_42686_), new ItemStack(Items.f_42735_), new ItemStack(Items.f_42747_))) {
            ItemEntity item = new ItemEntity(level, fire.m_123341_() + 0.5, fire.m_123342_(), fire.m_123343_() + 0.5, offering);
            level.m_7967_(item);
            MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, alex));
            // Each offering stays in the world while the cooldown holds.
            assertFalse(item.isRemoved());
        }
        assertFalse(level.isThundering());

        // Herobrine kills Steve, then falls to Alex
        HerobrineEntity herobrine = ElteRaMain.HEROBRINE.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.COMMAND);
        // Seed 1 fixes his random choices, so Steve's death comes within the 100 ticks.
        herobrine.m_217043_().setSeed(1);
        ServerPlayer steve = Game.player(level, "Steve", 1.5, 0.5);
        // Ticks until Steve dies, for at most 100 ticks; he stands 1.5 blocks from Herobrine's
        // spawn.
        for (int tick = 0; tick < 100 && steve.m_6084_(); tick++) level.tick();
        // PlayerDeathHandler now holds Steve under herobrine.m_20148_().
        assertEquals(steve.m_20148_(), PlayerDeathHandler.getTrackedPlayer(herobrine.m_20148_()));
        // At health 1, a single attack from Alex kills him.
        herobrine.m_21153_(1);
        herobrine.m_217043_().setSeed(4104); // the elytra, dragon egg and nether star (25% each) all drop
        alex.attack(herobrine);
        assertFalse(herobrine.m_6084_());
        // Drops are read inside his box in spawn order, each shown as count and id, so the order
        // is part of the check.
        assertEquals(List.of("1 eltera:enhanced_sword", "1 eltera:herobrine_pickaxe", "1 eltera:builders_crown", "3 minecraft:bedrock",
                "1 minecraft:elytra", "1 minecraft:dragon_egg", "1 minecraft:nether_star"),
                level.m_45976_(ItemEntity.class, herobrine.m_20191_()).stream().map(i -> i.m_32055_().toString()).toList());
        // Death clears the tracked player and removes every boss bar Alex had.
        assertNull(PlayerDeathHandler.getTrackedPlayer(herobrine.m_20148_()));
        assertTrue(alex.getBossBars().isEmpty());

        // the offerings still lying in the fire now start a ritual, which calls up its mobs and a storm
        for (int tick = 0; tick < 60 && level.m_45976_(Monster.class, new AABB(-20, 0, -20, 30, 100, 30)).size() < 2; tick++) level.tick();
        List<Monster> ritualMobs = level.m_45976_(Monster.class, new AABB(-20, 0, -20, 30, 100, 30));
        assertEquals(2, ritualMobs.size());
        for (int tick = 0; tick < 10 && !level.isThundering(); tick++) { // the storm comes on one of the server's next ticks
            // Each attempt waits 50 ms before ticking, for at most 10 attempts.
            Thread.sleep(50);
            level.tick();
        }
        assertTrue(level.isThundering());

        // a second Herobrine summoned by command during the ritual: its defeat sends the ritual's mobs and storm away
        herobrine = ElteRaMain.HEROBRINE.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.COMMAND);
        herobrine.m_21153_(1);
        alex.attack(herobrine);
        // The second death removes the mobs from the first ritual and ends its thunder, though
        // this Herobrine was summoned by command and not by that ritual.
        assertTrue(ritualMobs.stream().allMatch(mob -> mob.isRemoved()));
        assertFalse(level.isThundering());
    }

    /** Steve 11 blocks away on a 2-high pillar; Herobrine at 20% health, in a world that has run 15 s, raises a barrier and calls phantoms. */
    @Test
    void removalTakesDownHisBarrierAndHisPhantoms() {
        ServerLevel level = Game.world(2, 16);
        // 300 ticks, the 15 seconds named above, pass before he is summoned.
        Game.tick(level, 300);
        for (int y = 64; y < 66; y++) level.m_7731_(new BlockPos(11, y, 0), Game.block("bedrock").m_49966_(), 3);
        Game.player(level, "Steve", 11.5, 0.5).m_6034_(11.5, 66, 0.5);
        HerobrineEntity herobrine = ElteRaMain.HEROBRINE.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.COMMAND);
        herobrine.m_217043_().setSeed(1);
        // 60 is 20% of the 300 health the boss bar divides by.
        herobrine.m_21153_(60);
        // Three ticks are enough for both the barrier and the phantoms.
        Game.tick(level, 3);
        AABB around = new AABB(-16, 0, -16, 16, 100, 16);
        List<HerobrinePhantomEntity> phantoms = level.m_45976_(HerobrinePhantomEntity.class, around);
        assertEquals(2, phantoms.size());
        assertTrue(obsidian(level) > 0);
        // Removing him with m_146870_, without killing him, must by itself clear the obsidian and
        // the phantoms.
        herobrine.m_146870_();
        assertEquals(0, obsidian(level));
        assertTrue(phantoms.stream().allMatch(phantom -> phantom.isRemoved()));
    }

    private static int obsidian(ServerLevel level) {
        int count = 0;
        // Scans x -4..12, y 60..80, z -4..4: 17 * 21 * 9 = 3213 positions covering Herobrine, the
        // barrier and Steve's pillar at x=11.
        for (int x = -4; x <= 12; x++) {
            for (int y = 60; y <= 80; y++) {
                for (int z = -4; z <= 4; z++) count += level.m_8055_(new BlockPos(x, y, z)).m_60713_(Game.block("obsidian")) ? 1 : 0;
            }
        }
        return count;
    }
}
