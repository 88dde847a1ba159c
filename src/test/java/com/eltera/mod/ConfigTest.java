/*
 * Checks that values written to the common config file before loading reach the mod. These cover
 * the block whitelists, the zombie's tool, the ritual's mob type, Herobrine's health, his boss bar
 * and the bedrock drop. It also checks that a rewritten file with out-of-range or mistyped values
 * is corrected when the configs reload. Both tests share one loaded game and one file in
 * Game.gameDir. Running the tests in name order lets the first test read the original values
 * before the second overwrites them.
 */
package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;

import com.eltera.mod.util.BlockWhitelistHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** The file config/eltera-common.toml changes what the mod does; wrong values are corrected. Runs in name order: the second test rewrites the file. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ConfigTest {
    @BeforeAll
    static void load() throws Exception {
        // Each value set here differs from the default and is checked below: dirt and gravel on
        // the whitelists, the axe, spiders, 500 health and 3 bedrock.
        Game.load("""
                [herobrine]
                maxHealth = 500.0
                bedrockDropCount = 3
                ritualMobTypes = ["minecraft:spider"]
                breakableBlocks = ["minecraft:dirt"]
                pickaxeBreakableBlocks = ["minecraft:gravel"]
                [enhancedZombie]
                toolType = "axe"
                """);
    }

    private static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }

    private static Item zombieTool(ServerLevel level) {
        // Spawns one enhanced zombie and returns its main-hand item; each call adds a zombie to
        // level. At z=-8 it stands inside the box around() searches, which is why the ritual mob
        // count filters enhanced zombies out.
        return ((Mob) ElteRaMain.ENHANCED_ZOMBIE.get().spawn(level, new BlockPos(0, 64, -8), MobSpawnType.COMMAND)).m_21205_().m_41720_();
    }

    private static <T extends net.minecraft.world.entity.Entity> List<T> around(ServerLevel level, Class<T> type) {
        // A 40 by 30 by 40 box around the origin that covers the altar, the zombie and Herobrine's
        // drop spot.
        return level.m_45976_(type, new AABB(-20, 50, -20, 20, 80, 20));
    }

    @Test
    void fileValuesReachTheMod() {
        // A radius of 12 gives a 25x25 stone floor at y=63, wide enough for the altar, the player
        // at (10, 10) and Herobrine at (5, 5).
        ServerLevel level = Game.world(1, 12);
        ServerPlayer player = Game.player(level, "Steve", 10, 10);
        // Each whitelist holds only the file's single entry: dirt passes for Herobrine but stone
        // does not, and gravel passes for the pickaxe but dirt does not.
        assertTrue(BlockWhitelistHelper.canHerobrineBreakBlock(Game.block("dirt").m_49966_()));
        assertFalse(BlockWhitelistHelper.canHerobrineBreakBlock(Game.block("stone").m_49966_()));
        assertTrue(BlockWhitelistHelper.canPickaxeBreakBlock(Game.block("gravel").m_49966_()));
        assertFalse(BlockWhitelistHelper.canPickaxeBreakBlock(Game.block("dirt").m_49966_()));
        // toolType "axe" arms the zombie with an iron axe.
        assertEquals(item("iron_axe"), zombieTool(level));

        // The ritual spawns only the configured mob type.
        for (int x = -1; x <= 1; x++) {
            // The altar: a 3x3 gold floor at y=64, netherrack and fire stacked on its centre, and
            // redstone torches on its four corners.
            for (int z = -1; z <= 1; z++) level.m_7731_(new BlockPos(x, 64, z), Game.block("gold_block").m_49966_(), 3);
        }
        level.m_7731_(new BlockPos(0, 65, 0), Game.block("netherrack").m_49966_(), 3);
        level.m_7731_(new BlockPos(0, 66, 0), Game.block("fire").m_49966_(), 3);
        for (int[] c : new int[][] {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}}) level.m_7731_(new BlockPos(c[0], 65, c[1]), Game.block("redstone_torch").m_49966_(), 3);
        for (Item offering : List.of(Items.f_42686_, Items.f_42735_, Items.f_42747_)) {
            // Each offering is placed in the fire and announced with an ItemTossEvent naming the
            // player, as if the player had thrown it.
            ItemEntity thrown = new ItemEntity(level, 0.5, 66, 0.5, new ItemStack(offering));
            level.m_7967_(thrown);
            MinecraftForge.EVENT_BUS.post(new ItemTossEvent(thrown, player));
        }
        Game.tick(level, 20);
        List<Monster> mobs = around(level, Monster.class).stream().filter(m -> m.getType() != ElteRaMain.ENHANCED_ZOMBIE.get()).toList();
        // Two mobs appear, and both are spiders because ritualMobTypes lists only spider.
        assertEquals(2, mobs.size());
        mobs.forEach(m -> assertEquals("minecraft:spider", m.getType().toString()));

        LivingEntity herobrine = ElteRaMain.HEROBRINE.get().spawn(level, new BlockPos(5, 64, 5), MobSpawnType.COMMAND);
        // maxHealth 500 sets both his maximum and his current health.
        assertEquals(500.0F, herobrine.m_21233_());
        assertEquals(500.0F, herobrine.m_21223_());
        Game.tick(level, 1);
        // One tick later the player sees a bar named Herobrine at progress 1.0; bars with any
        // other name are filtered out.
        assertEquals(List.of(1.0F), player.getBossBars().stream().filter(b -> b.getName().getString().equals("Herobrine"))
                .map(b -> b.getProgress()).toList(), "his bar at full health");
        // 1000 damage from the player is double his 500 health, so he dies and drops his loot.
        herobrine.m_6469_(level.damageSources().m_269075_(player), 1000);
        // The drop is a single stack of count 3, matching bedrockDropCount.
        assertEquals(List.of(3), around(level, ItemEntity.class).stream().filter(i -> i.m_32055_().m_41720_() == Items.f_41829_)
                .map(i -> i.m_32055_().getCount()).toList());
    }

    /** A number out of its range is clamped; a value of the wrong kind takes its default; a list keeps its valid elements. */
    @Test
    void wrongValuesAreCorrectedOnReload() throws Exception {
        // Overwrites the file the first test used, and makes each value wrong in a different way.
        Files.writeString(Game.gameDir.resolve("config/eltera-common.toml"), """
                [herobrine]
                maxHealth = 5000.0
                bedrockDropCount = "three"
                ritualMobTypes = "minecraft:spider"
                breakableBlocks = ["minecraft:dirt", 2]
                pickaxeBreakableBlocks = [1, 2]
                [enhancedZombie]
                toolType = 7
                towerMaxHeight = 0
                """);
        // loadConfigs(true) reads the file again into Config's static fields.
        ModLoader.loadConfigs(true);
        // 5000 is clamped to 1000.
        assertEquals(1000.0, Config.herobrineMaxHealth);
        // towerMaxHeight 0 is raised to 1.
        assertEquals(1, Config.zombieTowerMaxHeight);
        // The string "three" is no number, so the count falls back to 1.
        assertEquals(1, Config.herobrineBedrockDropCount);
        // A bare string where a list belongs gives way to the four-type default.
        assertEquals(List.of("minecraft:zombie", "minecraft:skeleton", "minecraft:spider", "minecraft:creeper"), Config.herobrineRitualMobTypes);
        // Non-string elements are dropped: [dirt, 2] keeps dirt, and [1, 2] keeps nothing.
        assertEquals(List.of("minecraft:dirt"), Config.herobrineBreakableBlocks);
        assertEquals(List.of(), Config.herobrinePickaxeBreakableBlocks);
        // toolType 7 is no string, so the zombie gets Items.f_42383_, the same default that
        // EnhancedZombieTest expects.
        assertEquals(Items.f_42383_, zombieTool(Game.world(2, 1)));
    }
}
