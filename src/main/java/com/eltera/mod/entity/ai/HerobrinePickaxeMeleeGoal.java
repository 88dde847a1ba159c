package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.item.HerobrinePickaxeItem;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * AI Goal for Herobrine to perform special pickaxe melee attacks
 * Herobrine will use his pickaxe for enhanced melee combat
 */
public class HerobrinePickaxeMeleeGoal extends Goal {

    private final HerobrineEntity herobrine;
    private final double attackRange;
    private final int cooldownTicks;
    /**
     * Compared against f_19797_. Starting at 0 means no attack until f_19797_ reaches
     * cooldownTicks.
     */
    private int lastAttackTick = 0;
    private LivingEntity target;

    // Attack animation
    private int attackAnimationTicks = 0;
    private static final int ATTACK_ANIMATION_TIME = 20;
    private boolean isAttacking = false;

    public HerobrinePickaxeMeleeGoal(HerobrineEntity herobrine, double attackRange, int cooldownTicks) {
        this.herobrine = herobrine;
        this.attackRange = attackRange;
        this.cooldownTicks = cooldownTicks;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Only activate if Herobrine has a target
        if (herobrine.m_5448_() == null) {
            return false;
        }

        // Check cooldown
        if (herobrine.f_19797_ - lastAttackTick < cooldownTicks) {
            return false;
        }

        // Only activate if Herobrine has a pickaxe equipped
        if (!hasPickaxe()) {
            return false;
        }

        target = herobrine.m_5448_();
        double distance = herobrine.m_20270_(target);

        // Only use pickaxe attack when target is within range
        if (distance > attackRange) {
            return false;
        }

        // Only activate 30% of the time to avoid being too spammy
        return herobrine.m_217043_().m_188501_() < 0.3f;
    }

    @Override
    public boolean m_8045_() {
        // Allows one block of slack past attackRange while waiting. After m_8041_ clears target
        // and isAttacking, this returns false.
        return isAttacking || (target != null && target.m_6084_() && herobrine.m_20270_(target) <= attackRange + 1.0);
    }

    @Override
    public void m_8056_() {
        isAttacking = true;
        attackAnimationTicks = 0;

        // Stop moving and look at target
        herobrine.m_21573_().m_26573_();
        if (target != null) {
            herobrine.m_21563_().m_24960_(target, 30.0f, 30.0f);
        }

        // Play attack start sound
        herobrine.m_5496_(SoundEvents.f_12317_, 0.7f, 0.8f);
    }

    @Override
    public void m_8037_() {
        if (target == null) {
            // Calls m_8041_ directly so the state resets and the cooldown is stamped.
            m_8041_();
            return;
        }

        herobrine.m_21563_().m_24960_(target, 30.0f, 30.0f);

        if (isAttacking) {
            attackAnimationTicks++;

            // Add particles during attack animation
            if (attackAnimationTicks % 4 == 0 && herobrine.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123797_,
                    herobrine.m_20185_() + (herobrine.m_217043_().m_188500_() - 0.5) * 1.5,
                    herobrine.m_20186_() + herobrine.m_20192_() + (herobrine.m_217043_().m_188500_() - 0.5) * 0.5,
                    herobrine.m_20189_() + (herobrine.m_217043_().m_188500_() - 0.5) * 1.5,
                    0, 0, 0, 0, 1.0);
            }

            // Perform the pickaxe attack
            if (attackAnimationTicks >= ATTACK_ANIMATION_TIME) {
                performPickaxeAttack();
                isAttacking = false;

                m_8041_();
            }
        }
    }

    @Override
    public void m_8041_() {
        isAttacking = false;
        attackAnimationTicks = 0;
        target = null;
        // The cooldown counts from when the attack ends, not from when it starts.
        lastAttackTick = herobrine.f_19797_;
    }

    /**
     * Performs the actual pickaxe melee attack with enhanced effects
     */
    private void performPickaxeAttack() {
        // Pickaxe and range are checked again at impact. A miss applies no damage, effects or self
        // buffs.
        if (target == null || !hasPickaxe()) return;

        double distance = herobrine.m_20270_(target);
        if (distance <= attackRange) {
            // Calculate damage (enhanced damage for pickaxe)
            float damage = 15.0f;

            // Apply damage
            target.m_6469_(herobrine.m_269291_().m_269333_(herobrine), damage);

            // Add enhanced pickaxe effects (even without enchantments)
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2)); // Slowness III for 5 seconds
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80, 1)); // Mining Fatigue for 4 seconds
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0)); // Weakness for 3 seconds

            // Knockback
            if (target instanceof Player player) {
                // Only players get knockback. It adds the m_20154_ vector times 1.5 horizontally
                // plus a fixed 0.3 upward to their current motion.
                Vec3 knockback = herobrine.m_20154_().m_82490_(1.5);
                player.m_20256_(player.m_20184_().m_82520_(knockback.f_82479_, 0.3, knockback.f_82481_));
            }

            // Enhanced sound effects
            herobrine.m_5496_(SoundEvents.f_12313_, 1.2f, 0.8f);
            herobrine.m_5496_(SoundEvents.f_11668_, 0.8f, 1.5f);

            // Enhanced particle effects
            if (herobrine.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123766_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    8, 1.0, 0.5, 1.0, 0.1);
                serverLevel.m_8767_(ParticleTypes.f_123797_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    15, 1.0, 1.0, 1.0, 0.2);
            }

            // Self effects - Herobrine gets stronger after successful hit
            herobrine.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 0)); // Strength
            herobrine.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0)); // Speed
        }
    }

    /**
     * Checks if Herobrine has a pickaxe equipped
     */
    private boolean hasPickaxe() {
        // Check main hand
        ItemStack mainHand = herobrine.m_21205_();
        // The main hand is checked first, then the off hand. Either one qualifies.
        if (mainHand.m_41720_() instanceof HerobrinePickaxeItem) {
            return true;
        }

        // Check off hand (in case pickaxe is in off hand)
        ItemStack offHand = herobrine.m_21206_();
        if (offHand.m_41720_() instanceof HerobrinePickaxeItem) {
            return true;
        }

        return false;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }
}
