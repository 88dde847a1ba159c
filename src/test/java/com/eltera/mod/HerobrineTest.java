package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.entity.HerobrinePhantomEntity;
import com.eltera.mod.entity.ThrownPickaxeEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Fighting Herobrine, summoned as /summon does, in a ticking world. */
class HerobrineTest {
    /** Damage dealt (as LivingHurtEvent reports it) to each player and Herobrine; the test players shrug it off to outlive the fight. */
    private static final List<Float> playerHurts = new ArrayList<>(), herobrineHurts = new ArrayList<>();

    /**
     * The lists are static and shared by every test, so each test starts them empty.
     */
    @BeforeEach
    void noHurtsYet() {
        playerHurts.clear();
        herobrineHurts.clear();
    }

    @BeforeAll
    static void load() throws Exception {
        Game.load("[herobrine]\npickaxeBreakableBlocks = [\"minecraft:gold_block\"]\n"); // the thrown pickaxe breaks gold, which Herobrine can't mine
        // The hurt amount is recorded before it is set to 0, so the lists keep the real damage
        // while players never die.
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent event) -> {
            if (event.getEntity() instanceof HerobrineEntity) herobrineHurts.add(event.getAmount());
            if (event.getEntity() instanceof Player) {
                playerHurts.add(event.getAmount());
                event.setAmount(0);
            }
        });
    }

    private static HerobrineEntity summon(ServerLevel level) {
        return ElteRaMain.HEROBRINE.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.COMMAND);
    }

    /** Steve on a 2-high bedrock pillar at (x, 0): out of Herobrine's reach, facing +z. */
    private static ServerPlayer onAPillar(ServerLevel level, int x) {
        // Two bedrock blocks at y = 64 and 65. Steve stands on top at y = 66.
        for (int y = 64; y < 66; y++) level.m_7731_(new BlockPos(x, y, 0), Game.block("bedrock").m_49966_(), 3);
        ServerPlayer player = Game.player(level, "Steve", x + 0.5, 0.5);
        player.m_6034_(x + 0.5, 66, 0.5);
        return player;
    }

    private static List<ThrownPickaxeEntity> thrown(ServerLevel level) {
        return level.m_45976_(ThrownPickaxeEntity.class, new AABB(-50, 0, -50, 50, 100, 50));
    }

    private static AABB box(BlockPos pos, double radius) {
        // The unit cube of the block, grown by radius on every side.
        return new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1).m_82400_(radius);
    }

    private static void assertArmed(HerobrineEntity herobrine) {
        assertSame(ElteRaMain.ENHANCED_SWORD.get(), herobrine.m_21205_().m_41720_());
        assertSame(ElteRaMain.HEROBRINE_PICKAXE.get(), herobrine.m_21206_().m_41720_());
    }

    @Test
    void summonedArmedHuntsTheNearestPlayerWithin256BlocksAndShowsItsHealthOnTheBossBar() {
        ServerLevel level = Game.world(1, 4);
        // 300 blocks away, past the 256-block range, so he takes no target.
        ServerPlayer far = Game.player(level, "Far", 300, 0);
        HerobrineEntity herobrine = summon(level);
        assertSame(ElteRaMain.ENHANCED_SWORD.get(), herobrine.m_21205_().m_41720_());
        assertSame(ElteRaMain.HEROBRINE_PICKAXE.get(), herobrine.m_21206_().m_41720_());
        Game.tick(level, 5);
        assertNull(herobrine.m_5448_());

        // Mid is 200 blocks away and Near 120, so the nearest, Near, becomes the target.
        Game.player(level, "Mid", 0, 200);
        ServerPlayer near = Game.player(level, "Near", 120, 0);
        ServerBossEvent bar = near.getBossBars().iterator().next(); // he starts seeing Herobrine (m_6457_) as he joins, before any tick
        Game.tick(level, 1);
        assertSame(near, herobrine.m_5448_());
        assertTrue(far.getBossBars().isEmpty());
        assertEquals("Herobrine", bar.getName().getString());
        assertEquals(1.0F, bar.getProgress());
        // 150 / 300 = 0.5 and 60 / 300 = 0.2 of the bar.
        for (float health : new float[] {150, 60}) {
            herobrine.m_21153_(health);
            Game.tick(level, 1);
            assertEquals(health / 300, bar.getProgress(), 1e-6);
        }
        // At 20% his name shows Desperate.
        assertEquals("Herobrine - Desperate", bar.getName().getString());
        herobrine.m_21153_(150);
        Game.tick(level, 1);
        // Back at 50% his name shows Enraged.
        assertEquals("Herobrine - Enraged", bar.getName().getString());
        near.m_146870_(); // he leaves the level and stops seeing Herobrine (m_6452_)
        assertTrue(near.getBossBars().isEmpty());
    }

    @Test
    void immuneToFireLavaLightningExplosionsAndFreezingWhileBlockingTakes40PercentAndParries() {
        ServerLevel level = Game.world(2, 4);
        HerobrineEntity herobrine = summon(level);
        DamageSources sources = level.damageSources();
        for (DamageSource source : List.of(sources.m_269387_(), sources.m_269549_(), sources.m_269233_(), sources.m_269109_(),
                sources.m_269548_(), new DamageSource("freeze", null, DamageTypeTags.f_268419_))) {
            // Each hurt call returns false because he takes no damage from it.
            assertFalse(herobrine.m_6469_(source, 50), source.toString());
        }
        // A power-4 explosion centred at his feet.
        level.m_255391_(null, 0.5, 64, 0.5, 4, false, Level.ExplosionInteraction.MOB);
        herobrine.m_20254_(10);
        assertFalse(herobrine.m_6060_());
        // Still at his full 300 after all of the above.
        assertEquals(300, herobrine.m_21223_());

        ServerPlayer player = Game.player(level, "Steve", 2, 0);
        herobrine.setBlocking(true);
        int hits = 0;
        // Hits until the first parry hurts the player, giving up after 50.
        while (playerHurts.isEmpty() && hits < 50) {
            herobrine.f_19802_ = 0; // each hit comes after the last one's invulnerability
            herobrine.m_6469_(sources.m_269075_(player), 10);
            hits++;
        }
        assertEquals(hits, herobrineHurts.size());
        // Every blocked hit of 10 comes through as 40%: 10 × 0.4 = 4.
        assertTrue(herobrineHurts.stream().allMatch(amount -> Math.abs(amount - 4) < 1e-4), herobrineHurts.toString());
        // Exactly one parry happens, and it deals the player 4.
        assertEquals(List.of(4.0F), playerHurts);
        assertTrue(player.m_21023_(MobEffects.f_19613_));
        assertTrue(herobrine.m_21023_(MobEffects.f_19600_));
    }

    /** The player backs away to keep its distance while Herobrine chases it, in a world that has run a second. */
    @Test
    void rangedPowersFollowTheDistanceToTheTarget() {
        // distance, fireball, lightning, fire wall, ice spikes: 0 none, 1 a close ring of 2-high ice, 2 a spread of 3-high ice
        rangedBand(36, false, true, false, 0);
        rangedBand(20, true, true, false, 2);
        rangedBand(3.6, false, false, true, 1);
    }

    private static void rangedBand(double distance, boolean fireball, boolean lightning, boolean fireWall, int ice) {
        // Radius 80 keeps the floor under both of them while he chases.
        ServerLevel level = Game.world(3, 80);
        Block fire = Game.block("fire"), packedIce = Game.block("packed_ice");
        Game.tick(level, 20);
        ServerPlayer player = Game.player(level, "Steve", 0.5 + distance, 0.5);
        HerobrineEntity herobrine = summon(level);
        herobrine.m_217043_().setSeed(1); // his nearest-player goal picks Steve on his first tick, so the chase starts at once
        AABB around = new AABB(-90, 0, -90, 90, 100, 90);
        boolean sawFireball = false, sawLightning = false;
        int wallBlocks = 0, iceCasts = 0;
        for (int tick = 0; tick < 75; tick++) {
            // Steve is put back at the fixed distance from Herobrine's current x each tick, so the
            // distance stays the same.
            player.m_6034_(herobrine.m_20185_() + distance, 64, 0.5);
            BlockPos target = player.m_20183_();
            // The list size before the tick marks where this tick's sounds begin.
            int sounds = level.playedSounds.size();
            level.tick();
            sawFireball |= !level.m_45976_(LargeFireball.class, around).isEmpty();
            sawLightning |= !level.m_45976_(LightningBolt.class, around).isEmpty();
            // The fire wall rises at 0.6 of the distance toward Steve. At 3.6 blocks that is 2.16
            // ahead of him.
            int wallX = (int) Math.floor(herobrine.m_20185_() + herobrine.m_20270_(player) * 0.6), wall = 0;
            for (int z = -3; z <= 3; z += 6) { // the wall's ends, 7 wide and 3 high, away from fireballs blowing through its middle
                for (int y = 64; y <= 66; y++) wall += level.m_8055_(new BlockPos(wallX, y, z)).m_60713_(fire) ? 1 : 0;
            }
            wallBlocks = Math.max(wallBlocks, wall);
            if (level.playedSounds.subList(sounds, level.playedSounds.size()).contains(SoundEvents.f_11983_)) {
                iceCasts++;
                // Ring: ice one block up on the +z side and at Steve's level on the -z side.
                // Spread: ice two blocks up, over Steve and two blocks to -z.
                boolean ring = level.m_8055_(target.m_7918_(0, 1, 1)).m_60713_(packedIce) && level.m_8055_(target.m_7918_(0, 0, -1)).m_60713_(packedIce);
                boolean spread = level.m_8055_(target.m_7918_(0, 2, 0)).m_60713_(packedIce) && level.m_8055_(target.m_7918_(0, 2, -2)).m_60713_(packedIce);
                // -1 means neither shape was found, which fails for any expected value.
                assertEquals(ice, ring ? 1 : spread ? 2 : -1, "ice at distance " + distance);
                assertTrue(player.m_21023_(MobEffects.f_19597_) && player.m_21023_(MobEffects.f_19599_));
            }
        }
        // A full wall counts 6: its 2 ends × 3 heights.
        assertEquals(List.of(fireball, lightning, fireWall ? 6 : 0, ice > 0), List.of(sawFireball, sawLightning, wallBlocks, iceCasts > 0),
                "fireball, lightning, fire wall blocks, ice at distance " + distance);
    }

    /** Steve, 6 blocks away on a pillar Herobrine can't climb, is attacked by the goals that don't need a way to walk. */
    @Test
    void aPlayerOutOfReachIsTeleportedBehindStruckFromTheSkyAndTargetedByTheThrownPickaxe() {
        ServerLevel level = Game.world(5, 20);
        ServerPlayer player = onAPillar(level, 6);
        HerobrineEntity herobrine = summon(level);
        herobrine.m_217043_().setSeed(1);
        BlockPos spot = player.m_20183_();
        level.tick();
        // 4-10 blocks away: he appears behind Steve (within the 2 blocks behind, give or take 2) and lightning strikes Steve's spot
        assertTrue(level.playedSounds.contains(SoundEvents.f_11852_));
        // Behind Steve means a lower z, since he faces +z.
        assertTrue(herobrine.m_20189_() < player.m_20189_() && herobrine.m_20270_(player) < 4, herobrine.m_20182_().toString());
        // At least two bolts within 2.6 blocks of the spot Steve stood on.
        assertTrue(level.m_45976_(LightningBolt.class, box(spot, 2.6)).size() >= 2);

        // swift flight: 12 blocks up, hovering while lightning rains within 6 blocks of Steve
        for (int tick = 0; tick < 300 && herobrine.m_20186_() < 75.9; tick++) level.tick();
        assertTrue(herobrine.isNoGravity() && herobrine.m_20186_() >= 75.9, herobrine.m_20182_().toString());
        Set<LightningBolt> barrage = new HashSet<>();
        List<ThrownPickaxeEntity> pickaxes = List.of();
        double chargedAt = -1; // the distance when he starts the throw's charge-up
        for (int tick = 0; tick < 400 && pickaxes.isEmpty(); tick++) {
            int sounds = level.playedSounds.size();
            level.tick();
            // Kept in a set so a bolt that lasts several ticks is counted once.
            if (herobrine.m_20186_() >= 75.9) barrage.addAll(level.m_45976_(LightningBolt.class, box(spot, 6.6)));
            // The distance is taken on the tick the charge-up sound plays.
            if (level.playedSounds.subList(sounds, level.playedSounds.size()).contains(SoundEvents.f_12517_)) chargedAt = herobrine.m_20270_(player);
            pickaxes = thrown(level);
        }
        assertTrue(barrage.size() > 3, "bolts while hovering: " + barrage.size()); // more than his lightning power's 3 in 5 seconds

        // in sight and 8-24 blocks away he charges and throws the pickaxe from his off hand; it comes back, both weapons in hand again
        assertTrue(chargedAt >= 8 && chargedAt <= 24, "charged at " + chargedAt);
        assertEquals(1, pickaxes.size());
        assertSame(herobrine, pickaxes.get(0).m_19749_());
        // His off hand stays empty while the pickaxe is in flight.
        assertTrue(herobrine.m_21206_().m_41619_());
        for (int tick = 0; tick < 100 && !thrown(level).isEmpty(); tick++) level.tick();
        assertTrue(thrown(level).isEmpty());
        assertArmed(herobrine);
    }

    /** Under a bedrock roof 4 blocks above the ground his flight stops at the roof instead of going into it. */
    @Test
    void swiftFlightUnderALowRoofStaysBelowIt() {
        ServerLevel level = Game.world(9, 20);
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                // The roof is solid from y = 68 to 79, 4 blocks above the ground at 64.
                for (int y = 68; y < 80; y++) level.m_7731_(new BlockPos(x, y, z), Game.block("bedrock").m_49966_(), 3);
            }
        }
        ServerPlayer player = onAPillar(level, 6);
        player.m_6034_(6.5, 66, 0.5);
        HerobrineEntity herobrine = summon(level);
        herobrine.m_217043_().setSeed(1);
        double top = 0;
        int flying = 0;
        // Runs until he has taken off and landed again, for at most 1200 ticks.
        for (int tick = 0; tick < 1200 && (flying == 0 || herobrine.isNoGravity()); tick++) {
            level.tick();
            if (herobrine.isNoGravity()) flying++;
            // The top of his head is his y plus his height.
            top = Math.max(top, herobrine.m_20186_() + herobrine.m_20206_());
        }
        assertTrue(flying > 0, "he took off");
        assertTrue(top <= 68, "his head stayed under the roof: " + top);
    }

    /** Walled into a bedrock box whose door is a gold block under a stone block, Steve 36 blocks beyond it. */
    @Test
    void stuckBehindBlocksHerobrineMinesTheWhitelistedOnesThrowsHisPickaxeAtTheRestAndWalksThrough() {
        ServerLevel level = Game.world(6, 40);
        Block bedrock = Game.block("bedrock"), gold = Game.block("gold_block"), stone = Game.block("stone");
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Only the edge of the 5×5 box is filled, 14 high. The inside stays open.
                for (int y = 64; y < 78 && (Math.abs(x) == 2 || Math.abs(z) == 2); y++) level.m_7731_(new BlockPos(x, y, z), bedrock.m_49966_(), 3);
            }
        }
        BlockPos door = new BlockPos(2, 64, 0);
        level.m_7731_(door, gold.m_49966_(), 3);
        level.m_7731_(door.m_7494_(), stone.m_49966_(), 3);
        Game.player(level, "Steve", 38.5, 0.5);
        HerobrineEntity herobrine = summon(level);
        herobrine.m_217043_().setSeed(1);
        // Ticks until the stone above the door is gone, for at most 600 ticks.
        for (int tick = 0; tick < 600 && level.m_8055_(door.m_7494_()).m_60713_(stone); tick++) level.tick();
        assertTrue(level.m_8055_(door.m_7494_()).m_60795_(), "the stone is mined");
        assertTrue(level.m_8055_(door).m_60713_(gold) && herobrine.m_20185_() < 2, "gold is not on the mining list; he is still inside");
        assertArmed(herobrine);

        for (int tick = 0; tick < 600 && thrown(level).isEmpty(); tick++) level.tick();
        assertEquals(1, thrown(level).size(), "stuck, he throws the pickaxe at the gold between him and Steve");
        assertTrue(herobrine.m_21206_().m_41619_());
        for (int tick = 0; tick < 100 && !thrown(level).isEmpty(); tick++) level.tick();
        // Gold is on the pickaxe's list in this test's config, so the returning throw breaks it.
        assertTrue(level.m_8055_(door).m_60795_());
        assertArmed(herobrine);
        for (int tick = 0; tick < 200 && herobrine.m_20185_() < 3; tick++) level.tick();
        assertTrue(herobrine.m_20185_() >= 3, "out through the door");
        // Only the two door blocks were cleared. The bedrock above and beside the door is still
        // there.
        assertTrue(level.m_8055_(door.m_7918_(0, 2, 0)).m_60713_(bedrock) && level.m_8055_(door.m_7918_(0, 0, 1)).m_60713_(bedrock));
    }

    /** Steve 11 blocks away on a pillar, in a world that has run 15 seconds (the barrier's cooldown). */
    @Test
    void belowHalfHealthHeRaisesAnObsidianBarrierTowardTheTargetBelow30PercentHeCallsPhantoms() {
        ServerLevel level = Game.world(7, 16);
        Game.tick(level, 300);
        ServerPlayer player = onAPillar(level, 11);
        HerobrineEntity herobrine = summon(level);
        herobrine.m_217043_().setSeed(1);
        AABB around = new AABB(-16, 0, -16, 16, 100, 16);
        // 151 is just over half of 300, so no barrier yet.
        herobrine.m_21153_(151);
        Game.tick(level, 5);
        assertFalse(level.playedSounds.contains(SoundEvents.f_12447_));
        // 120 is under half, at 40%.
        herobrine.m_21153_(120);
        // His x is read before the tick, since the wall is placed 3 blocks from this x.
        double x = herobrine.m_20185_();
        level.tick();
        // a wall 3 blocks toward Steve, 3 high and 5 wide, across the line between them
        assertTrue(level.playedSounds.contains(SoundEvents.f_12447_));
        List<BlockPos> wall = new ArrayList<>();
        for (int bx = -4; bx <= 12; bx++) {
            for (int by = 60; by <= 80; by++) {
                for (int bz = -4; bz <= 4; bz++) if (level.m_8055_(new BlockPos(bx, by, bz)).m_60713_(Game.block("obsidian"))) wall.add(new BlockPos(bx, by, bz));
            }
        }
        assertEquals(15, wall.size(), wall.toString());
        assertEquals(3, wall.stream().map(BlockPos::m_123342_).distinct().count());
        // Every block at x = (int)(x + 3) and |z| ≤ 2: 5 wide × 3 high = 15.
        assertTrue(wall.stream().allMatch(pos -> pos.m_123341_() == (int) (x + 3) && Math.abs(pos.m_123343_()) <= 2), wall.toString());
        Game.tick(level, 5);
        // At 40% he calls no phantoms.
        assertTrue(level.m_45976_(HerobrinePhantomEntity.class, around).isEmpty());
        // 89 is under 30% of 300, which is 90.
        herobrine.m_21153_(89);
        Game.tick(level, 2);
        List<HerobrinePhantomEntity> phantoms = level.m_45976_(HerobrinePhantomEntity.class, around);
        assertEquals(2, phantoms.size());
        // Each phantom targets Steve and stays within 7.1 blocks of Herobrine.
        assertTrue(phantoms.stream().allMatch(phantom -> phantom.m_5448_() == player && phantom.m_20270_(herobrine) <= 7.1));

        // The wall was raised 8 ticks ago. After 191 more, at 199 ticks, it must still stand, and
        // 2 ticks later it must be gone.
        Game.tick(level, 191);
        assertTrue(wall.stream().allMatch(pos -> level.m_8055_(pos).m_60713_(Game.block("obsidian"))), "the wall stands 200 ticks");
        Game.tick(level, 2);
        assertTrue(wall.stream().allMatch(pos -> level.m_8055_(pos).m_60795_()), "then it is gone");
    }

    /** Steve on a pillar beside Herobrine, in a world that has run 5 seconds (the blocking cooldown), throws his own Herobrine Pickaxe. */
    @Test
    void whileBlockingHeSendsAPlayersThrownPickaxeBack() {
        ServerLevel level = Game.world(8, 8);
        // 100 ticks is 5 s, the blocking cooldown.
        Game.tick(level, 100);
        ServerPlayer player = onAPillar(level, 3);
        HerobrineEntity herobrine = summon(level);
        herobrine.m_217043_().setSeed(1);
        for (int tick = 0; tick < 300 && !herobrine.m_21254_(); tick++) level.tick();
        assertTrue(herobrine.m_21254_());
        // Leaves out any hurt from before the throw.
        playerHurts.clear();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ElteRaMain.HEROBRINE_PICKAXE.get()));
        player.setShiftKeyDown(true);
        // Aimed at his eye height.
        player.lookAt(herobrine.m_20182_().m_82520_(0, herobrine.m_20192_(), 0));
        player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, thrown(level).size());
        level.tick();
        // turned back before it reached him: it hits Steve (8) and, now Herobrine's, goes to his hand instead of Steve's
        assertTrue(level.playedSounds.contains(SoundEvents.f_12018_));
        assertEquals(List.of(8.0F), playerHurts);
        // Herobrine takes no damage, and the pickaxe goes back neither to the world nor to Steve's
        // hand.
        assertTrue(herobrineHurts.isEmpty() && thrown(level).isEmpty() && player.m_21205_().m_41619_());
    }

    @Test
    void inReachHerobrineChainsCombosTimesPerfectHitsAndSwingsItsPickaxe() {
        ServerLevel level = Game.world(4, 8);
        HerobrineEntity herobrine = summon(level);
        herobrine.m_217043_().setSeed(1);
        // 40 ticks pass before Steve joins.
        Game.tick(level, 40);
        ServerPlayer player = Game.player(level, "Steve", 1.5, 0.5);
        // Runs until the 15 of the pickaxe swing shows up, for at most 200 ticks.
        for (int tick = 0; tick < 200 && !playerHurts.contains(15.0F); tick++) level.tick();
        // a plain hit (10 + the sword's 6), a second strike within 30 ticks doubled, combo hits 12 and 14, the pickaxe swing 15
        assertTrue(playerHurts.containsAll(List.of(16.0F, 32.0F, 12.0F, 14.0F, 15.0F)), playerHurts.toString());
        // The first hit is the plain 10 + 6 = 16.
        assertEquals(16.0F, playerHurts.get(0));
        assertTrue(player.m_21023_(MobEffects.f_19613_));
        assertTrue(herobrine.m_21023_(MobEffects.f_19600_));
    }
}
