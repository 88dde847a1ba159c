/*
 * Runs a charged ranged attack. m_8036_ passes on a 50% roll once Herobrine has a target, the
 * cooldown since lastThrowTick has run out, a HerobrinePickaxeItem is in either hand, and the
 * target is visible and within minRange to maxRange; it also stores that target. m_8056_ opens a
 * wind-up, and m_8037_ counts it to PREPARATION_TIME with sound and particles. throwPickaxe then
 * hands the attack to the item's performThrowAttack. m_8041_ clears target, isPreparing and
 * preparationTicks and stamps lastThrowTick, which the next cooldown check measures from.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.item.HerobrinePickaxeItem;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Makes Herobrine throw floating pickaxes at the player
 * Requires Herobrine to have a pickaxe in his hands
 */
public class HerobrinePickaxeThrowGoal extends Goal {
    
    private final HerobrineEntity herobrine;
    private final double maxRange;
    private final double minRange;
    /**
     * Smallest allowed gap between herobrine.f_19797_ and lastThrowTick before another throw may
     * start.
     */
    private final int cooldownTicks;
    
    /**
     * Starts at 0, so even the first throw waits until f_19797_ is at least cooldownTicks.
     */
    private int lastThrowTick = 0;
    private int preparationTicks = 0;
    private static final int PREPARATION_TIME = 15; // 0.75 seconds charge-up
    
    private LivingEntity target;
    /**
     * Set by m_8056_ and cleared when the throw fires or m_8041_ runs; while it is set, m_8045_
     * keeps the goal running even if the target leaves range.
     */
    private boolean isPreparing = false;

    public HerobrinePickaxeThrowGoal(HerobrineEntity herobrine, double minRange, double maxRange, int cooldownTicks) {
        this.herobrine = herobrine;
        this.minRange = minRange;
        this.maxRange = maxRange;
        this.cooldownTicks = cooldownTicks;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Check if we have a target
        if (herobrine.m_5448_() == null) {
            return false;
        }

        // Check cooldown
        if (herobrine.f_19797_ - lastThrowTick < cooldownTicks) {
            return false;
        }

        // Check if we have a pickaxe
        if (!hasPickaxe()) {
            // DEBUG: Log when pickaxe check fails
            System.out.println("Herobrine pickaxe throw failed: No pickaxe found. Main hand: " + herobrine.m_21205_().m_41720_().getClass().getSimpleName() + 
                             ", Off hand: " + herobrine.m_21206_().m_41720_().getClass().getSimpleName());
            return false;
        }

        // The field is set here even if a later check below rejects this target; m_8041_ clears it
        // again.
        target = herobrine.m_5448_();
        double distance = herobrine.m_20270_(target);

        // Check if target is in range
        if (distance < minRange || distance > maxRange) {
            return false;
        }

        // Check line of sight
        if (!herobrine.m_142582_(target)) {
            return false;
        }

        // 50% chance to throw when conditions are met
        boolean shouldThrow = herobrine.m_217043_().m_188501_() < 0.5f;
        if (shouldThrow) {
            System.out.println("Herobrine attempting pickaxe throw at distance: " + distance);
        }
        return shouldThrow;
    }

    @Override
    public boolean m_8045_() {
        // Outside the wind-up, the goal goes on only while the target passes m_6084_ and stays
        // within maxRange; once m_8041_ has cleared both fields, this is false.
        return isPreparing || (target != null && target.m_6084_() && herobrine.m_20270_(target) <= maxRange);
    }

    @Override
    public void m_8056_() {
        isPreparing = true;
        preparationTicks = 0;
        
        // Stop moving and face the target
        herobrine.m_21573_().m_26573_();
        if (target != null) {
            herobrine.m_21563_().m_24960_(target, 30.0f, 30.0f);
        }
    }

    @Override
    public void m_8037_() {
        if (target == null) {
            m_8041_();
            return;
        }

        // Face the target
        herobrine.m_21563_().m_24960_(target, 30.0f, 30.0f);

        // Preparation phase
        if (isPreparing) {
            // Counts m_8037_ calls. With PREPARATION_TIME at 15, the sound plays on call 1,
            // particles come on calls 3, 6, 9, 12 and 15, and the throw happens on call 15.
            preparationTicks++;

            // Play charge-up sound once at the start
            if (preparationTicks == 1) {
                herobrine.m_5496_(SoundEvents.f_12517_, 1.0f, 1.5f);
            }

            // Spawn charge-up particles
            if (preparationTicks % 3 == 0 && herobrine.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 lookAngle = herobrine.m_20154_();
                // The particle origin sits half a block along the look vector from the position
                // raised by m_20192_.
                serverLevel.m_8767_(ParticleTypes.f_123809_,
                    herobrine.m_20185_() + lookAngle.f_82479_ * 0.5,
                    herobrine.m_20186_() + herobrine.m_20192_() + lookAngle.f_82480_ * 0.5,
                    herobrine.m_20189_() + lookAngle.f_82481_ * 0.5,
                    0, 0, 0, 0, 1.0);
            }

            // Throw the pickaxe after preparation
            if (preparationTicks >= PREPARATION_TIME) {
                throwPickaxe();
                isPreparing = false;
                // Resetting here clears target and isPreparing, so m_8045_ returns false and the
                // goal stops after a single throw.
                m_8041_(); // Goal complete
            }
        }
    }

    @Override
    public void m_8041_() {
        isPreparing = false;
        preparationTicks = 0;
        target = null;
        lastThrowTick = herobrine.f_19797_;
    }

    private void throwPickaxe() {
        // Held items are checked again because they may have changed during the wind-up. If none
        // is found, nothing is thrown, but m_8041_ still stamps the cooldown.
        if (target == null || !hasPickaxe()) {
            return;
        }

        // Get pickaxe
        ItemStack pickaxe = getPickaxeFromInventory();
        // The instanceof pattern both confirms the item again and binds it for the
        // performThrowAttack call.
        if (pickaxe == null || !(pickaxe.m_41720_() instanceof HerobrinePickaxeItem herobrinePickaxe)) {
            return;
        }

        // Perform the throw attack
        herobrinePickaxe.performThrowAttack(herobrine.m_9236_(), herobrine, target);

        // Play throw sound
        herobrine.m_5496_(SoundEvents.f_12520_, 1.0f, 1.0f);

        // Spawn throw particles
        if (herobrine.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 throwPos = herobrine.m_20182_().m_82520_(0, herobrine.m_20192_(), 0);
            serverLevel.m_8767_(ParticleTypes.f_123766_,
                throwPos.f_82479_, throwPos.f_82480_, throwPos.f_82481_,
                5, 0.5, 0.5, 0.5, 0.1);
        }

        // Update cooldown
        lastThrowTick = herobrine.f_19797_;
    }

    /**
     * True when either hand holds a HerobrinePickaxeItem; both m_8036_ and throwPickaxe rely on
     * this check.
     */
    private boolean hasPickaxe() {
        // Check main hand
        ItemStack mainHand = herobrine.m_21205_();
        if (mainHand.m_41720_() instanceof HerobrinePickaxeItem) {
            return true;
        }

        // Check off hand
        ItemStack offHand = herobrine.m_21206_();
        if (offHand.m_41720_() instanceof HerobrinePickaxeItem) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same main-hand-then-off-hand order as hasPickaxe, so when both hands hold one, the
     * main-hand stack is thrown. Returns null only when neither hand holds one.
     */
    private ItemStack getPickaxeFromInventory() {
        // Check main hand first
        ItemStack mainHand = herobrine.m_21205_();
        if (mainHand.m_41720_() instanceof HerobrinePickaxeItem) {
            return mainHand;
        }

        // Check off hand
        ItemStack offHand = herobrine.m_21206_();
        if (offHand.m_41720_() instanceof HerobrinePickaxeItem) {
            return offHand;
        }

        return null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }
}
