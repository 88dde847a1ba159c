/*
 * Extends MeleeAttackGoal with a three-hit combo for the Herobrine entity. m_8036_ and m_8045_
 * defer to the parent, refuse while m_21254_ is true, and when the target is more than 1.5 away
 * call m_5624_ on m_21573_ with 1.6. When m_6739_ finds the target within m_6639_ and
 * attackCooldown has reached 0, a hit within COMBO_WINDOW of the previous one advances
 * comboCounter and deals combo damage, otherwise the counter restarts at 1 with a normal hit.
 * m_8037_ runs the parent's tick and then lowers attackCooldown by one.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;

import javax.annotation.Nonnull;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.player.Player;

public class HerobrineEnhancedMeleeAttackGoal extends MeleeAttackGoal {
    private final HerobrineEntity herobrine;
    /**
     * Hits in the current chain: 1 after a normal hit, 2 and 3 after combo hits, reset to 0 after
     * the third.
     */
    private int comboCounter = 0;
    /**
     * currentTime of the last landed hit; the window is measured from it, not from the start of
     * the chain.
     */
    private long lastComboTime = 0;
    private static final int COMBO_WINDOW = 30; // 1.5 seconds
    private static final int MAX_COMBO = 3;
    /**
     * Set from getAttackCooldown on each landed hit and lowered by one per m_8037_ call; m_6739_
     * refuses to hit until it is 0 or less.
     */
    private int attackCooldown = 0;

    public HerobrineEnhancedMeleeAttackGoal(HerobrineEntity herobrine, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        super(herobrine, speedModifier, followingTargetEvenIfNotSeen);
        this.herobrine = herobrine;
    }

    @Override
    public boolean m_8036_() {
        boolean canUse = super.m_8036_() && !this.herobrine.m_21254_();

        // Ensure we can track the target properly
        if (canUse && this.herobrine.m_5448_() != null) {
            // Move closer if the target is out of reach
            LivingEntity target = this.herobrine.m_5448_();
            if (target == null) {
                return false;
            }

            double distance = this.herobrine.m_20270_(target);
            // Any m_20270_ value past 1.5 triggers a fresh m_5624_ call on each check, so the path
            // is renewed every time the goal is evaluated.
            if (distance > 1.5) {
                this.herobrine.m_21573_().m_5624_(target, 1.6D);
            }
        }

        return canUse;
    }

    @Override
    public boolean m_8045_() {
        boolean canContinue = super.m_8045_() && !this.herobrine.m_21254_();

        // Continue following target
        if (canContinue && this.herobrine.m_5448_() != null) {
            LivingEntity target = this.herobrine.m_5448_();
            if (target == null) {
                return false;
            }

            double distance = this.herobrine.m_20270_(target);
            if (distance > 1.5) {
                this.herobrine.m_21573_().m_5624_(target, 1.6D);
            }
        }

        return canContinue;
    }

    @Override
    protected void m_6739_(@Nonnull LivingEntity target, double distanceToTarget) {
        double attackRange = this.m_6639_(target);
        // If the target is out of reach or the cooldown is still running, nothing happens, and the
        // combo state is left untouched.
        if (distanceToTarget <= attackRange && this.attackCooldown <= 0) {
            this.attackCooldown = this.getAttackCooldown();

            long currentTime = this.herobrine.m_9236_().m_46467_();

            // Combo system
            if (currentTime - this.lastComboTime <= COMBO_WINDOW && this.comboCounter < MAX_COMBO) {
                this.comboCounter++;
                performComboAttack(target);
            } else {
                this.comboCounter = 1;
                performNormalAttack(target);
            }

            // Updated on every landed hit, so each hit reopens the window.
            this.lastComboTime = currentTime;
        }
    }

    @Override
    public void m_8037_() {
        super.m_8037_();

        // Update attack cooldown
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }
    }

    /**
     * Counted in m_8037_ calls; protected, so a subclass can override the spacing.
     */
    protected int getAttackCooldown() {
        return 5;
    }

    private void performNormalAttack(LivingEntity target) {
        // Normal hits go through m_7327_ on f_25540_, while combo hits call m_6469_ on the target
        // directly with a fixed amount.
        this.f_25540_.m_7327_(target);

        // Enhanced attack effects
        this.herobrine.m_9236_().m_6263_(null,
                this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                SoundEvents.f_12317_, SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    private void performComboAttack(LivingEntity target) {
        // 8.0 plus 2.0 per counter step: 10.0, 12.0 and 14.0 for counters 1 to 3.
        float comboDamage = 8.0f + (this.comboCounter * 2.0f);
        target.m_6469_(this.herobrine.m_269291_().m_269333_(this.herobrine), comboDamage);

        // Combo effects
        switch (this.comboCounter) {
            case 2:
                this.herobrine.m_9236_().m_6263_(null,
                        this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                        SoundEvents.f_12316_, SoundSource.HOSTILE, 1.0f, 1.1f);
                break;
            case 3:
                this.herobrine.m_9236_().m_6263_(null,
                        this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                        SoundEvents.f_12313_, SoundSource.HOSTILE, 1.0f, 1.2f);

                // Special combo finisher effects
                if (target instanceof Player player) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                }
                this.herobrine.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1));
                break;
        }

        if (this.comboCounter >= MAX_COMBO) {
            this.comboCounter = 0; // Reset after finisher
        }
    }

    /**
     * Reach compared with distanceToTarget in m_6739_: the square of twice f_25540_'s m_20205_,
     * plus the target's m_20205_. Example: 0.6 and 0.6 give 1.2 × 1.2 + 0.6 = 2.04.
     */
    protected double m_6639_(@Nonnull LivingEntity entity) {
        return this.f_25540_.m_20205_() * 2.0F * this.f_25540_.m_20205_() * 2.0F + entity.m_20205_();
    }
}
