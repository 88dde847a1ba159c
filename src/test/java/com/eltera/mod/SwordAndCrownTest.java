/*
 * JUnit tests that run the mod's Enhanced Sword and Builder's Crown in worlds and players made by
 * Game, then check health, effects, item damage, tooltips and projectile motion. Game.load runs
 * once before all tests, and the sword item fetched after it is shared by every test. Each test
 * builds its own world with Game.world and spawns its own player and mobs. The helpers armed,
 * zombie, amplifier and tooltip set up a sword-holding Steve, place zombies at y 64, read effect
 * amplifiers and turn an item's tooltip into plain strings. Time moves only through Game.tick, so
 * the tick counts in each test are part of what is checked.
 */
package com.eltera.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eltera.mod.entity.ThrownPickaxeEntity;
import com.eltera.mod.item.EnhancedSwordItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder.Result;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.Vec3;

/** The Enhanced Sword and its blocking, and the Builder's Crown. */
class SwordAndCrownTest {
    /**
     * The registered sword item, cast once in load; every stack the tests build or read is a stack
     * of this one item.
     */
    private static EnhancedSwordItem sword;

    @BeforeAll
    static void load() throws Exception {
        Game.load(null);
        sword = (EnhancedSwordItem) ElteRaMain.ENHANCED_SWORD.get();
    }

    /**
     * Steve stands at x 0.5, z 0.5 with a new sword stack in the main hand; tests read that same
     * stack back through m_21205_ as held.
     */
    private static ServerPlayer armed(ServerLevel level) {
        ServerPlayer player = Game.player(level, "Steve", 0.5, 0.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(sword));
        return player;
    }

    /**
     * Mobs are placed relative to the player at 0.5, 0.5, so a zombie at (2, 0) stands about two
     * blocks away along x.
     */
    private static Zombie zombie(ServerLevel level, int x, int z) {
        return EntityType.ZOMBIE.spawn(level, new BlockPos(x, 64, z), MobSpawnType.COMMAND);
    }

    /**
     * An absent effect gives -1, so it cannot be mistaken for amplifier 0, the weakest level; a
     * level II effect reads 1.
     */
    private static int amplifier(LivingEntity entity, MobEffect effect) {
        return entity.m_21023_(effect) ? entity.getEffect(effect).getAmplifier() : -1;
    }

    /**
     * The tooltip is built with a null level and the NORMAL flag, and each line is reduced to its
     * plain string so tests compare text only.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void blockingTakesFortyPercentOfAMobsHitAndWearsTheSwordButNotOfFire() {
        ServerLevel level = Game.world(1, 8);
        ServerPlayer player = armed(level);
        Zombie zombie = zombie(level, 2, 0);
        ItemStack held = player.m_21205_();
        // The assertions below treat this attribute value as the full damage of one zombie blow.
        float hit = (float) zombie.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);

        // A use without sneaking starts blocking: CONSUME, the held stack becomes the used item,
        // BLOCK animation and a 72000-tick use duration.
        assertEquals(Result.CONSUME, sword.m_7203_(level, player, InteractionHand.MAIN_HAND).getResult());
        assertTrue(player.m_6117_());
        assertSame(held, player.m_21211_());
        assertEquals(UseAnim.BLOCK, sword.m_6164_(held));
        assertEquals(72000, sword.m_8105_(held));

        zombie.m_7327_(player);
        // Blocking keeps 40% of the blow, so if hit were 3, health drops from 20 to 18.8; the
        // blocked hit also sets the stack's Damage tag to 1.
        assertEquals(20 - 0.4F * hit, player.m_21223_(), 1e-4);
        assertEquals(1, held.m_41783_().m_128451_("Damage"));
        player.f_19802_ = 0; // each hurt comes after the last one's invulnerability
        // A source of 4 damage goes through in full (20 - 0.4 * hit - 4 = 16 - 0.4 * hit), and
        // Damage stays 1, so only blocked hits wear the sword.
        player.m_6469_(level.damageSources().m_269233_(), 4);
        assertEquals(16 - 0.4F * hit, player.m_21223_(), 1e-4, "lava is not blocked");
        assertEquals(1, held.m_41783_().m_128451_("Damage"));

        player.releaseUsingItem();
        assertFalse(player.m_6117_());
        player.f_19802_ = 0;
        zombie.m_7327_(player);
        // After release the next blow lands in full, so health falls by a further hit to 16 - 1.4
        // * hit.
        assertEquals(16 - 1.4F * hit, player.m_21223_(), 1e-4, "no longer blocking");
    }

    @Test
    void sneakUseGrantsStrengthSpeedResistanceOnceInFiveSeconds() {
        ServerLevel level = Game.world(2, 8);
        ServerPlayer player = armed(level);
        player.setShiftKeyDown(true);
        ItemStack held = player.m_21205_();

        // Sneaking changes the use: SUCCESS, the three effects are granted, and no blocking
        // starts.
        assertEquals(Result.SUCCESS, sword.m_7203_(level, player, InteractionHand.MAIN_HAND).getResult());
        assertEquals(List.of(2, 1, 1), List.of(amplifier(player, MobEffects.f_19600_), amplifier(player, MobEffects.f_19596_),
                amplifier(player, MobEffects.f_19606_)));
        assertEquals(200, player.getEffect(MobEffects.f_19600_).getDuration());
        assertFalse(player.m_6117_());

        // The effects are cleared first, so a missing effect after the second use can only mean no
        // new special attack, not a leftover from the first.
        List.of(MobEffects.f_19600_, MobEffects.f_19596_, MobEffects.f_19606_).forEach(player::m_21195_);
        sword.m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertFalse(player.m_21023_(MobEffects.f_19600_), "on cooldown: no second special attack");
        assertTrue(player.m_6117_(), "it blocks instead");

        List<String> lines = tooltip(held);
        assertEquals("Right-click to block: takes 60% less damage", lines.get(0));
        assertEquals("Forged by Herobrine himself", lines.get(3));
        // The used stack shows a countdown of 1 to 5 seconds, while a never-used stack reads ready
        // on the same fifth line.
        assertTrue(lines.get(4).matches("Special attack ready in [1-5] s"), lines.get(4));
        assertEquals("Special attack ready", tooltip(new ItemStack(sword)).get(4));
    }

    @Test
    void aSecondHitWithinTenTicksStrikesHarderAndGivesTheEffects() {
        ServerLevel level = Game.world(3, 8);
        ServerPlayer player = armed(level);
        Zombie first = zombie(level, 2, 0), late = zombie(level, 0, 2), timed = zombie(level, -2, 0);
        Game.tick(level, 5);

        // plain is the damage of an untimed hit, taken as max health minus the health left.
        player.attack(first);
        float plain = first.m_21233_() - first.m_21223_();
        Game.tick(level, 11);
        // Eleven ticks after the first hit is outside the window, so this hit gives no bonus and
        // no effects.
        player.attack(late);
        assertEquals(plain, late.m_21233_() - late.m_21223_(), 1e-4, "11 ticks later: a plain hit");
        assertFalse(late.m_21023_(MobEffects.f_19615_));
        assertFalse(player.m_21023_(MobEffects.f_19600_));

        Game.tick(level, 10);
        // The ten ticks count from the late hit, so even an untimed hit starts the window; with
        // m_43299_ at 6 the timed hit would deal plain + 9.
        player.attack(timed);
        assertEquals(plain + sword.m_43299_() * 1.5F, timed.m_21233_() - timed.m_21223_(), 1e-4, "10 ticks later: perfect timing");
        assertTrue(timed.m_21023_(MobEffects.f_19615_));
        assertEquals(1, amplifier(player, MobEffects.f_19600_));
        assertTrue(player.m_21023_(MobEffects.f_19596_));
    }

    @Test
    void wornCrownGivesNightVisionAndBurnsAndPoisonsHostileMobsNearby() {
        ServerLevel level = Game.world(4, 12);
        ServerPlayer player = Game.player(level, "Steve", 0.5, 0.5);
        ItemStack crown = new ItemStack(ElteRaMain.BUILDERS_CROWN.get());
        player.m_8061_(EquipmentSlot.HEAD, crown);
        Zombie near = zombie(level, 3, 0), far = zombie(level, 6, 6); // 8.5 blocks: in the search box, out of range
        // A golem type built here with a 1.4 by 2.7 size and the MISC category gives passive mobs:
        // golem is never attacked and must stay untouched, while struck is hit by the wearer.
        EntityType<IronGolem> golemType = EntityType.Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F)
                .m_20712_("iron_golem");
        IronGolem golem = golemType.m_20615_(level), struck = golemType.m_20615_(level);
        golem.m_6034_(-2.5, 64, 0.5);
        struck.m_6034_(0.5, 64, -2.5);
        level.m_7967_(golem);
        level.m_7967_(struck);
        player.attack(struck); // a passive mob the wearer fights counts as hostile

        // One tick is enough for the first pulse: night vision on the wearer, fire and poison on
        // near and struck, nothing on far or golem.
        Game.tick(level, 1);
        assertTrue(player.m_21023_(MobEffects.f_19611_));
        assertTrue(near.m_6060_() && near.m_21023_(MobEffects.f_19614_));
        assertTrue(struck.m_21023_(MobEffects.f_19614_));
        assertFalse(far.m_6060_() || far.m_21023_(MobEffects.f_19614_));
        assertFalse(golem.m_6060_() || golem.m_21023_(MobEffects.f_19614_));

        Zombie newcomer = zombie(level, 0, 3); // game time 1: waits for the next multiple of 20
        // Nineteen ticks are not enough and the twentieth brings fire and poison, so a mob that
        // arrives between pulses waits for the next one.
        Game.tick(level, 19);
        assertFalse(newcomer.m_21023_(MobEffects.f_19614_));
        Game.tick(level, 1);
        assertTrue(newcomer.m_6060_() && newcomer.m_21023_(MobEffects.f_19614_));

        // The crown leaves the head slot but stays with the player through m_150109_().m_36054_,
        // and a tick later night vision is gone; the tooltip is then read from that same stack.
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        player.m_150109_().m_36054_(crown);
        Game.tick(level, 1);
        assertFalse(player.m_21023_(MobEffects.f_19611_), "taken off: night vision ends");
        assertEquals(List.of("Builder's Guard", "Grants night vision while worn", "Burns and poisons hostile mobs within 8 blocks",
                "Turns back projectiles flying at you"), tooltip(crown));
    }

    @Test
    void crownTurnsBackAProjectileFlyingAtTheWearerAndLeavesOneFlyingAway() {
        ServerLevel level = Game.world(5, 12);
        ServerPlayer player = Game.player(level, "Steve", 0.5, 0.5);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ElteRaMain.BUILDERS_CROWN.get()));
        // Both start 8.5 blocks from the wearer along z at speed -1: incoming flies toward the
        // player and outgoing flies away.
        ThrownPickaxeEntity incoming = projectile(level, 9.0, -1), outgoing = projectile(level, -8.0, -1);

        Game.tick(level, 1);
        // then each flies a tick: drag takes 1% of its speed, gravity pulls it down 0.05
        assertEquals(List.of(0.0, -0.05, 1.5 * 0.99), motion(incoming), "turned back, half as fast again");
        assertSame(player, incoming.m_19749_());
        assertEquals(List.of(0.0, -0.05, -1.0 * 0.99), motion(outgoing));
        assertNull(outgoing.m_19749_());
    }

    /**
     * The components go into a list, and lists compare their elements exactly, so these checks use
     * no tolerance.
     */
    private static List<Double> motion(ThrownPickaxeEntity projectile) {
        Vec3 v = projectile.m_20184_();
        return List.of(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** A projectile 8.5 blocks from the wearer along z, flying at the given speed along z. */
    private static ThrownPickaxeEntity projectile(ServerLevel level, double z, double speed) {
        ThrownPickaxeEntity projectile = new ThrownPickaxeEntity(ElteRaMain.THROWN_PICKAXE.get(), level);
        // With x 0.5 the projectile lines up with the player at 0.5, so its path runs along z
        // only.
        projectile.m_6034_(0.5, 64, z);
        projectile.m_20334_(0, 0, speed);
        level.m_7967_(projectile);
        return projectile;
    }
}
