/*
 * Drives the summoning ritual from start to finish. A 15-block structure is built around a centre,
 * the three OFFERINGS items are laid on its fire and announced with ItemTossEvent, and the test
 * watches sounds, boss bars, thunder, spawned mobs and finally Herobrine's arrival. The ritual is
 * timed by the wall clock, so run sleeps 50 ms after each tick and the second test takes over a
 * minute. The tests run in a fixed order and use separate positions, because the handler's state
 * is static.
 */
package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.eltera.mod.entity.HerobrineEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;

/** The ritual summons Herobrine. The handler's ritual state is static and keyed by dimension and position, so each ritual here has its own place. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RitualTest {
    /**
     * A box 20,000 blocks wide on every axis, used to find entities anywhere in a test world.
     */
    static final AABB ALL = new AABB(-1e4, -1e4, -1e4, 1e4, 1e4, 1e4);
    /**
     * The three items one ritual takes, in the order the tests lay them.
     */
    static final List<Item> OFFERINGS = List.of(Items.f_42686_, Items.f_42735_, Items.f_42747_);
    /**
     * A regex: the dots are escaped and the percentage is one or more digits, so any progress
     * value matches.
     */
    static final String PROGRESS = "The Ritual Summons Herobrine\\.\\.\\. \\d+%";

    @BeforeAll
    static void load() throws Exception {
        Game.load(null);
    }

    /** The structure around its centre c (the netherrack); returns its 15 blocks. */
    static List<BlockPos> build(ServerLevel level, BlockPos c) {
        // 9 blocks in the layer below c, 4 at the corners of c's layer, then c itself and the
        // block above it: 15 in all.
        List<BlockPos> blocks = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                set(level, c.m_7918_(x, -1, z), Blocks.f_50074_, blocks);
                // Only the corners, where both offsets are non-zero, get a block; the edge
                // positions are left as they were.
                if (x != 0 && z != 0) set(level, c.m_7918_(x, 0, z), Blocks.f_50174_, blocks);
            }
        }
        set(level, c, Blocks.f_50134_, blocks);
        set(level, c.m_7494_(), Blocks.f_50083_, blocks);
        return blocks;
    }

    static void set(ServerLevel level, BlockPos pos, Block block, List<BlockPos> into) {
        level.m_7731_(pos, block.m_49966_(), 3);
        // Each placed position is recorded, so a caller can later check that the whole structure
        // is gone.
        into.add(pos);
    }

    /** An item lying in the fire on the netherrack, where a player's drop lands. */
    static ItemEntity lay(ServerLevel level, BlockPos c, Item item) {
        // The centre of the block one above c, which is the fire position that build sets.
        ItemEntity entity = new ItemEntity(level, c.m_123341_() + 0.5, c.m_123342_() + 1, c.m_123343_() + 0.5, new ItemStack(item));
        level.m_7967_(entity);
        return entity;
    }

    static void toss(ItemEntity item, Player by) {
        // Only the event is posted; the item entity is already in the world, as it would be after
        // a player's drop.
        MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, by));
    }

    /** Ticks at about 20 ticks a second, as the ritual's wall-clock timing expects. */
    static void run(ServerLevel level, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            // 50 ms a tick gives about 20 ticks a second; time spent inside tick comes on top, so
            // real time runs slightly slower than that.
            Thread.sleep(50);
        }
    }

    static ServerBossEvent onlyBar(ServerPlayer player) {
        // Fails unless the player sees exactly one bar, with the set of bars as the message, and
        // then returns that bar.
        assertEquals(1, player.getBossBars().size(), player.getBossBars().toString());
        return player.getBossBars().iterator().next();
    }

    @Test
    @Order(1)
    void aWrongStructureOrAWrongItemStartsNothing() {
        ServerLevel level = Game.world(11, 12);
        BlockPos c = new BlockPos(5, 65, 5);
        build(level, c);
        // Replaces the corner at (1, 0, 1), breaking the structure, as the message below says.
        level.m_7731_(c.m_7918_(1, 0, 1), Blocks.f_50016_.m_49966_(), 3);
        ServerPlayer player = Game.player(level, "Steve", -5.5, -5.5);
        List<ItemEntity> items = OFFERINGS.stream().map(item -> lay(level, c, item)).toList();
        items.forEach(item -> toss(item, player));
        Game.tick(level, 20);
        // Nothing is consumed while the structure is wrong.
        assertTrue(items.stream().noneMatch(Entity::isRemoved), "a torch missing");

        // The corner goes back and the block above c is replaced, so this round tests a missing
        // fire.
        level.m_7731_(c.m_7918_(1, 0, 1), Blocks.f_50174_.m_49966_(), 3);
        level.m_7731_(c.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        items.forEach(item -> toss(item, player));
        Game.tick(level, 20);
        assertTrue(items.stream().noneMatch(Entity::isRemoved), "no fire");

        // The fire is restored and the structure is whole again, but the third offering is removed
        // and an unrelated item is tossed instead.
        level.m_7731_(c.m_7494_(), Blocks.f_50083_.m_49966_(), 3);
        items.get(2).m_146870_();
        ItemEntity egg = lay(level, c, Items.f_42104_);
        toss(egg, player);
        Game.tick(level, 20);
        assertFalse(egg.isRemoved());
        assertTrue(items.get(0).isRemoved() && items.get(1).isRemoved());
        // Exactly these two sounds are recorded, in this order, for the two offerings taken.
        assertEquals(List.of(SoundEvents.f_11736_, SoundEvents.f_11894_), level.playedSounds);
        assertTrue(player.getBossBars().isEmpty(), "two of three offerings start no ritual");
        // No thunder, since no ritual began.
        assertFalse(level.isThundering());
    }

    @Test
    @Order(2)
    void theRitualSummonsHerobrineOncePerLife() throws Exception {
        ServerLevel level = Game.world(10, 45);
        BlockPos c = new BlockPos(0, 65, 0);
        List<BlockPos> structure = build(level, c);
        // Watcher stands 40 blocks from the centre, Near 4 blocks, Builder 4 blocks the other way
        // in creative, and Far 150 blocks, beyond the 128-block bar range.
        ServerPlayer watcher = Game.player(level, "Watcher", 40.5, 0.5);
        ServerPlayer near = Game.player(level, "Near", 4.5, 0.5);
        ServerPlayer builder = Game.player(level, "Builder", -4.5, 0.5);
        builder.setGameMode(GameType.CREATIVE);
        level.m_7731_(new BlockPos(150, 63, 0), Game.block("stone").m_49966_(), 3);
        ServerPlayer far = Game.player(level, "Far", 150.5, 0.5);

        ItemEntity star = lay(level, c, Items.f_42686_);
        // The first offering is taken at once, inside the event post, with one sound.
        toss(star, near);
        assertTrue(star.isRemoved());
        assertEquals(List.of(SoundEvents.f_11736_), level.playedSounds);
        // These two are only laid, not tossed, so the ritual has to find them during the world
        // tick.
        ItemEntity breath = lay(level, c, Items.f_42735_), totem = lay(level, c, Items.f_42747_);
        // Wall-clock start; the later 60 s and 75 s bounds are measured from here.
        long start = System.currentTimeMillis();
        run(level, 1); // the world tick finds both; the third starts the ritual
        assertTrue(System.currentTimeMillis() - start < 1000, "the server went on ticking");
        assertTrue(breath.isRemoved() && totem.isRemoved());
        // Only the first four recorded sounds are checked, in order; any later ones are allowed.
        assertEquals(List.of(SoundEvents.f_11736_, SoundEvents.f_11894_, SoundEvents.f_12513_, SoundEvents.f_12563_), level.playedSounds.subList(0, 4));
        ServerBossEvent ritualBar = onlyBar(watcher);
        assertEquals(BossEvent.BossBarColor.PURPLE, ritualBar.getColor());
        assertTrue(far.getBossBars().isEmpty(), "beyond 128 blocks");

        // 19 more ticks make 20 since the start, about one second of ritual.
        run(level, 19);
        assertTrue(level.isThundering());
        List<Mob> mobs = level.m_45976_(Mob.class, ALL);
        assertEquals(2, mobs.size());
        for (Mob mob : mobs) {
            // Horizontal distance from c's block coordinates; each mob must be 5 to 10 blocks
            // away.
            double d = Math.hypot(mob.m_20185_() - c.m_123341_(), mob.m_20189_() - c.m_123343_());
            assertTrue(d >= 5 && d <= 10, "mob at " + d);
        }
        assertTrue(ritualBar.getName().getString().matches(PROGRESS) && ritualBar.getProgress() > 0, ritualBar.getName().getString());
        // Near began at x 4.5 and must now be past 5.
        assertTrue(near.m_20185_() > 5, "pushed away: " + near.m_20185_());
        assertEquals(-4.5, builder.m_20185_(), "creative players stay");
        // Progress before the extra toss; it must not fall afterwards.
        float progress = ritualBar.getProgress();
        toss(lay(level, c, Items.f_42104_), near);
        run(level, 1);
        assertSame(ritualBar, onlyBar(watcher), "another item tossed in starts no second ritual");
        assertTrue(ritualBar.getProgress() >= progress);

        // Ticks run so far: 1 + 19 + 1 = 21.
        int ticks = 21, mobCount = 2;
        long longestTick = 0;
        List<HerobrineEntity> found;
        while ((found = level.m_45976_(HerobrineEntity.class, ALL)).isEmpty()) {
            assertTrue(System.currentTimeMillis() < start + 75_000, "no Herobrine after 75 s");
            // Counted before each tick, so when Herobrine appears, mobCount holds the total from
            // just before he spawned.
            mobCount = level.m_45976_(Mob.class, ALL).size();
            long tickStart = System.currentTimeMillis();
            run(level, 1);
            longestTick = Math.max(longestTick, System.currentTimeMillis() - tickStart);
            ticks++;
        }
        long spawned = System.currentTimeMillis();
        assertTrue(spawned - start >= 60_000, "60 s of ritual");
        assertTrue(longestTick < 1000, "the server went on ticking: " + longestTick + " ms");
        // Example: if Herobrine came at ticks = 1201, then (1201 - 1) / 20 = 60 waves of 2, so
        // mobCount must be 120.
        assertEquals(2 * ((ticks - 1) / 20), mobCount, "2 mobs every 20 ticks until Herobrine came");
        HerobrineEntity herobrine = found.get(0);
        // He appears 50 blocks above c, at y 115, over the centre of its block.
        assertEquals(List.of(0.5, 115.0, 0.5), List.of(herobrine.m_20185_(), herobrine.m_20186_(), herobrine.m_20189_()));
        // Waits for up to 5 s while Herobrine has no gravity; the landing must take at least 3 s.
        while (herobrine.isNoGravity()) {
            assertTrue(System.currentTimeMillis() < spawned + 5_000, "still hovering after 5 s");
            run(level, 1);
        }
        assertTrue(System.currentTimeMillis() - spawned >= 3_000, "3 s to land");
        // Exactly five bolts in a 10-block box around the hover point.
        assertEquals(5, level.m_45976_(LightningBolt.class, new AABB(-5, 114, -5, 5, 116, 5)).size());
        assertTrue(structure.stream().allMatch(pos -> level.m_8055_(pos).m_60795_()), "the explosion destroys the ritual");
        // The same bar object carries on for Herobrine, renamed, and it is still the only one.
        assertEquals(Set.of(ritualBar), watcher.getBossBars());
        assertEquals("Herobrine", ritualBar.getName().getString());
        // One more tick leaves Herobrine as the only Mob in the world.
        level.tick();
        assertEquals(List.of(herobrine), level.m_45976_(Mob.class, ALL), "ritual mobs removed");
        assertEquals(Set.of(ritualBar), watcher.getBossBars());

        // A second ritual waits for Herobrine's death.
        BlockPos c2 = new BlockPos(20, 65, 0);
        // c2 at x 20 is a different position, so the position-keyed static state treats it as a
        // new ritual.
        build(level, c2);
        List<ItemEntity> items = OFFERINGS.stream().map(item -> lay(level, c2, item)).toList();
        items.forEach(item -> toss(item, watcher));
        // While Herobrine lives, all three offerings stay where they are.
        assertTrue(items.stream().noneMatch(Entity::isRemoved), "Herobrine lives");
        // 1000 damage from watcher, well over Herobrine's 300 maximum health.
        herobrine.m_6469_(level.damageSources().m_269075_(watcher), 1000);
        // Gives the waiting offerings up to 20 ticks to be taken, stopping early once the third is
        // gone.
        for (int i = 0; i < 20 && !items.get(2).isRemoved(); i++) level.tick();
        assertTrue(items.stream().allMatch(Entity::isRemoved));
        ServerBossEvent second = onlyBar(watcher);
        // A new bar replaces Herobrine's; onlyBar above shows the old one is no longer seen.
        assertNotSame(ritualBar, second);
        assertTrue(second.getName().getString().matches(PROGRESS), second.getName().getString());
    }
}
