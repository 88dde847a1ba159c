/*
 * Puts the Herobrine entity into a timed blocking stance against a target and turns back arrows
 * aimed at it while the stance lasts. m_8036_ needs a target passing m_6084_, a gap of
 * COOLDOWN_DURATION since lastBlockTime and a 30% roll; m_8056_ then sets the blocking flag,
 * records the time, plays a sound and applies an effect of length 60. Each m_8037_ call counts
 * blockingTime, scans nearby arrows and points m_21563_ at the target; m_8045_ ends the stance
 * after BLOCKING_DURATION calls or when the target is gone, and m_8041_ clears the flag.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class HerobrineBlockingGoal extends Goal {
    private final HerobrineEntity herobrine;
    /**
     * Counts m_8037_ calls since m_8056_; reset there and in m_8041_.
     */
    private int blockingTime = 0;
    private static final int BLOCKING_DURATION = 60; // 3 seconds
    private static final int COOLDOWN_DURATION = 100; // 5 seconds cooldown
    /**
     * Set when blocking starts, so the cooldown runs from the start: a stance started at 1000
     * lasts until 1060, and m_8036_ can pass again from 1100, only 40 after it ends.
     */
    private long lastBlockTime = 0;

    public HerobrineBlockingGoal(HerobrineEntity herobrine) {
        this.herobrine = herobrine;
        // Only LOOK is claimed, so goals holding MOVE can keep running during the stance.
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.herobrine.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        // Check cooldown
        long currentTime = this.herobrine.m_9236_().m_46467_();
        // Measured with currentTime rather than blockingTime, so the cooldown keeps elapsing while
        // the goal is inactive.
        if (currentTime - lastBlockTime < COOLDOWN_DURATION) {
            return false;
        }

        // 30% chance to start blocking
        return currentTime - lastBlockTime >= COOLDOWN_DURATION &&
                this.herobrine.m_217043_().m_188501_() < 0.3f;
    }

    @Override
    public boolean m_8045_() {
        // m_5448_ is read again on each check, so a switch to a different target that passes
        // m_6084_ keeps the stance going.
        return this.blockingTime < BLOCKING_DURATION &&
                this.herobrine.m_5448_() != null &&
                this.herobrine.m_5448_().m_6084_();
    }

    @Override
    public void m_8056_() {
        this.herobrine.setBlocking(true);
        this.blockingTime = 0;
        this.lastBlockTime = this.herobrine.m_9236_().m_46467_();
        this.herobrine.m_9236_().m_6263_(null,
                this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                SoundEvents.f_12346_, SoundSource.HOSTILE, 0.8f, 1.0f);

        // Add damage resistance effect
        this.herobrine.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0));
    }

    @Override
    public void m_8041_() {
        this.herobrine.setBlocking(false);
        this.blockingTime = 0;
    }

    @Override
    public void m_8037_() {
        // Incremented before anything else, so the 60th call brings blockingTime to 60 and the
        // next m_8045_ check ends the stance.
        this.blockingTime++;

        // Check for incoming projectiles
        checkForIncomingProjectiles();

        // Look at target
        LivingEntity target = this.herobrine.m_5448_();
        if (target != null) {
            this.herobrine.m_21563_().m_24960_(target, 30.0f, 30.0f);
        }
    }

    private void checkForIncomingProjectiles() {
        // Entity bounds grown by 3.0 on every side; arrows outside the box are ignored on this
        // call.
        AABB detectionBox = this.herobrine.m_20191_().m_82400_(3.0D);
        List<AbstractArrow> arrows = this.herobrine.m_9236_().m_45976_(
                AbstractArrow.class,
                detectionBox
        );

        for (AbstractArrow arrow : arrows) {
            // Arrows whose m_19749_ returns the entity itself, or that fail m_6084_, are skipped.
            if (arrow.m_19749_() != this.herobrine && arrow.m_6084_()) {
                // Check if arrow is heading towards Herobrine
                Vec3 arrowMotion = arrow.m_20184_();
                Vec3 toHerobrine = this.herobrine.m_20182_().m_82546_(arrow.m_20182_()).m_82541_();

                // Cosine between the arrow's motion and the direction to the entity; above 0.8
                // means within about 37 degrees. Example: motion (1,0,0) and direction
                // (0.9,0,0.44) give 0.9, so the arrow is turned.
                double dotProduct = arrowMotion.m_82541_().m_82526_(toHerobrine);
                if (dotProduct > 0.8) { // Arrow is heading towards Herobrine
                    deflectArrow(arrow);
                }
            }
        }
    }

    private void deflectArrow(AbstractArrow arrow) {
        // Send the arrow back towards the player who shot it
        if (arrow.m_19749_() instanceof Player player) {
            // New velocity is the unit vector to the player plus 0.2 up, scaled by 1.5: a level
            // player along +x gives (1.5, 0.3, 0).
            Vec3 deflectionDirection = player.m_20182_().m_82546_(this.herobrine.m_20182_()).m_82541_();
            deflectionDirection = deflectionDirection.m_82520_(0, 0.2, 0); // Add slight upward angle

            arrow.m_20256_(deflectionDirection.m_82490_(1.5));
            arrow.m_5602_(this.herobrine);

            // Play sound effects
            this.herobrine.m_9236_().m_6263_(null,
                    this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                    SoundEvents.f_12018_, SoundSource.HOSTILE, 1.0f, 1.5f);

            this.herobrine.m_9236_().m_6263_(null,
                    this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                    SoundEvents.f_12346_, SoundSource.HOSTILE, 0.8f, 1.2f);
        }
    }
}
