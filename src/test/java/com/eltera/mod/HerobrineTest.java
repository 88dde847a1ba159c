package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.eltera.mod.entity.HerobrineEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** J5: fighting Herobrine, summoned as /summon does, in a ticking world. */
class HerobrineTest {
    /** Damage dealt (as LivingHurtEvent reports it) to each player and Herobrine; the test players shrug it off to outlive the fight. */
    private static final List<Float> playerHurts = new ArrayList<>(), herobrineHurts = new ArrayList<>();

    @BeforeEach
    void noHurtsYet() {
        playerHurts.clear();
        herobrineHurts.clear();
    }

    @BeforeAll
    static void load() throws Exception {
        Game.load(null);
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

    @Test
    void summonedArmedHuntsTheNearestPlayerWithin256BlocksAndShowsItsHealthOnTheBossBar() {
        ServerLevel level = Game.world(1, 4);
        ServerPlayer far = Game.player(level, "Far", 300, 0);
        HerobrineEntity herobrine = summon(level);
        assertSame(ElteRaMain.ENHANCED_SWORD.get(), herobrine.m_21205_().m_41720_());
        assertSame(ElteRaMain.HEROBRINE_PICKAXE.get(), herobrine.m_21206_().m_41720_());
        Game.tick(level, 5);
        assertNull(herobrine.m_5448_());

        Game.player(level, "Mid", 0, 200);
        ServerPlayer near = Game.player(level, "Near", 120, 0);
        Game.tick(level, 1);
        assertSame(near, herobrine.m_5448_());
        assertTrue(far.getBossBars().isEmpty());
        ServerBossEvent bar = near.getBossBars().iterator().next();
        assertEquals("Herobrine", bar.getName().getString());
        assertEquals(1.0F, bar.getProgress());
        for (float health : new float[] {150, 60}) {
            herobrine.setHealth(health);
            Game.tick(level, 1);
            assertEquals(health / 300, bar.getProgress(), 1e-6);
        }
        assertEquals("Herobrine - Desperate", bar.getName().getString());
        herobrine.setHealth(150);
        Game.tick(level, 1);
        assertEquals("Herobrine - Enraged", bar.getName().getString());
    }

    @Test
    void immuneToFireLavaLightningExplosionsAndFreezingWhileBlockingTakes40PercentAndParries() {
        ServerLevel level = Game.world(2, 4);
        HerobrineEntity herobrine = summon(level);
        DamageSources sources = level.damageSources();
        for (DamageSource source : List.of(sources.m_269387_(), sources.m_269549_(), sources.m_269233_(), sources.m_269109_(),
                sources.m_269548_(), new DamageSource("freeze", null, null, DamageTypeTags.f_268419_))) {
            assertFalse(herobrine.m_6469_(source, 50), source.toString());
        }
        level.m_255391_(null, 0.5, 64, 0.5, 4, false, Level.ExplosionInteraction.MOB);
        herobrine.m_20254_(10);
        assertFalse(herobrine.m_6060_());
        assertEquals(300, herobrine.m_21223_());

        ServerPlayer player = Game.player(level, "Steve", 2, 0);
        herobrine.setBlocking(true);
        int hits = 0;
        while (playerHurts.isEmpty() && hits < 50) {
            herobrine.m_6469_(sources.m_269075_(player), 10);
            hits++;
        }
        assertEquals(hits, herobrineHurts.size());
        assertTrue(herobrineHurts.stream().allMatch(amount -> Math.abs(amount - 4) < 1e-4), herobrineHurts.toString());
        assertEquals(List.of(4.0F), playerHurts);
        assertTrue(player.m_21023_(MobEffects.f_19613_));
        assertTrue(herobrine.m_21023_(MobEffects.f_19600_));
    }

    /** A bedrock cage holds Herobrine in place while the player watches from a distance. */
    @Test
    void rangedPowersFollowTheDistanceToTheTarget() {
        // distance, fireball, lightning, fire wall, ice spikes: 0 none, 1 a close ring of 2-high ice, 2 a spread of 3-high ice
        rangedBand(36, false, true, false, 0);
        rangedBand(20, true, true, false, 2);
        rangedBand(3.2, false, false, true, 1);
    }

    private static void rangedBand(double distance, boolean fireball, boolean lightning, boolean fireWall, int ice) {
        ServerLevel level = Game.world(3, 50);
        Block bedrock = Game.block("bedrock"), fire = Game.block("fire"), packedIce = Game.block("packed_ice");
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x != 0 || z != 0) {
                    level.m_7731_(new BlockPos(x, 64, z), bedrock.m_49966_(), 3);
                    level.m_7731_(new BlockPos(x, 65, z), bedrock.m_49966_(), 3);
                }
            }
        }
        HerobrineEntity herobrine = summon(level);
        ServerPlayer player = Game.player(level, "Steve", 50, 0.5);
        Game.tick(level, 3);
        player.m_6034_(herobrine.m_20185_() + distance, 64, 0.5);
        herobrine.m_217043_().setSeed(5);
        BlockPos target = player.m_20183_();
        int wallX = (int) Math.floor(herobrine.m_20185_() + distance * 0.6);
        AABB around = new AABB(-40, 0, -40, 40, 100, 40);
        boolean sawFireball = false, sawLightning = false;
        int wallBlocks = 0, iceCasts = 0;
        for (int tick = 0; tick < 75; tick++) {
            int sounds = level.playedSounds.size();
            level.tick();
            sawFireball |= !level.m_45976_(LargeFireball.class, around).isEmpty();
            sawLightning |= !level.m_45976_(LightningBolt.class, around).isEmpty();
            int wall = 0;
            for (int z = -3; z <= 3; z += 6) { // the wall's ends, 7 wide and 3 high, away from fireballs blowing through its middle
                for (int y = 64; y <= 66; y++) wall += level.m_8055_(new BlockPos(wallX, y, z)).m_60713_(fire) ? 1 : 0;
            }
            wallBlocks = Math.max(wallBlocks, wall);
            if (level.playedSounds.subList(sounds, level.playedSounds.size()).contains(SoundEvents.f_11983_)) {
                iceCasts++;
                boolean ring = level.m_8055_(target.m_7918_(0, 1, 1)).m_60713_(packedIce) && level.m_8055_(target.m_7918_(0, 0, -1)).m_60713_(packedIce);
                boolean spread = level.m_8055_(target.m_7918_(0, 2, 0)).m_60713_(packedIce) && level.m_8055_(target.m_7918_(0, 2, -2)).m_60713_(packedIce);
                assertEquals(ice, ring ? 1 : spread ? 2 : -1, "ice at distance " + distance);
                assertTrue(player.m_21023_(MobEffects.f_19597_) && player.m_21023_(MobEffects.f_19599_));
            }
        }
        assertEquals(List.of(fireball, lightning, fireWall ? 6 : 0, ice > 0), List.of(sawFireball, sawLightning, wallBlocks, iceCasts > 0),
                "fireball, lightning, fire wall blocks, ice at distance " + distance);
    }

    @Test
    void inReachHerobrineChainsCombosTimesPerfectHitsAndSwingsItsPickaxe() {
        ServerLevel level = Game.world(4, 8);
        HerobrineEntity herobrine = summon(level);
        herobrine.m_217043_().setSeed(1);
        Game.tick(level, 40);
        ServerPlayer player = Game.player(level, "Steve", 1.5, 0.5);
        for (int tick = 0; tick < 200 && !playerHurts.contains(15.0F); tick++) level.tick();
        // a plain hit (10 + the sword's 6), a second strike within 30 ticks doubled, combo hits 12 and 14, the pickaxe swing 15
        assertTrue(playerHurts.containsAll(List.of(16.0F, 32.0F, 12.0F, 14.0F, 15.0F)), playerHurts.toString());
        assertEquals(16.0F, playerHurts.get(0));
        assertTrue(player.m_21023_(MobEffects.f_19613_));
        assertTrue(herobrine.m_21023_(MobEffects.f_19600_));
    }
}
