/*
 * Runs a timed aerial attack as a phase machine driven by flightPhase and phaseTimer. m_8056_
 * records startY and the target's block position, calls m_20242_(true) and enters phase 1. m_8037_
 * counts phaseTimer down once per call and dispatches to tickAscend, tickStrike or tickDescend,
 * and each of these moves on to the next phase when the timer reaches 0. The goal ends when
 * tickDescend sets flightPhase to 0 or the target stops passing m_6084_. m_8041_ then calls
 * m_20242_(false) and draws a random cooldown that m_8036_ counts down.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class HerobrineSwiftFlightGoal extends Goal {
    
    private final HerobrineEntity herobrine;
    private LivingEntity target;
    /**
     * Counted down by one on each m_8036_ call, so it is measured in checks, not in m_8037_ calls.
     */
    private int flightCooldown = 0;
    private int flightPhase = 0; // 0=none, 1=ascend, 2=hover strike, 3=descend
    private int phaseTimer = 0;
    /**
     * Feet height when the flight began. The ascent aims at startY plus FLIGHT_HEIGHT, and the
     * descent never aims below startY.
     */
    private double startY;
    /**
     * Center for lightning strikes. It is set at start, set again on entering phase 2, and
     * refreshed every 20 timer steps during phase 2.
     */
    private BlockPos targetPos;
    
    private static final int MIN_COOLDOWN = 200;
    private static final int MAX_COOLDOWN = 400;
    private static final int ASCEND_DURATION = 40;
    private static final int STRIKE_DURATION = 60;
    private static final int DESCEND_DURATION = 40;
    private static final double FLIGHT_HEIGHT = 12.0;
    
    public HerobrineSwiftFlightGoal(HerobrineEntity herobrine) {
        this.herobrine = herobrine;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }
    
    @Override
    public boolean m_8036_() {
        // While cooling down, each check spends one unit and fails, so no roll happens until the
        // cooldown reaches 0.
        if (flightCooldown > 0) {
            flightCooldown--;
            return false;
        }
        
        target = herobrine.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        
        // Example: 13 of 20 gives 0.65, which is under 0.7, so the chance is 30%; 14 of 20 gives
        // exactly 0.7, so the chance is only 10%.
        float healthRatio = herobrine.m_21223_() / herobrine.m_21233_();
        RandomSource random = herobrine.m_217043_();
        
        // More likely to fly when health is lower
        float triggerChance = healthRatio < 0.7f ? 0.3f : 0.1f; // 30% chance when low health, 10% otherwise
        return random.m_188501_() < triggerChance;
    }
    
    @Override
    public boolean m_8045_() {
        // Turns false once tickDescend sets flightPhase back to 0, or as soon as the target is
        // null or fails m_6084_.
        return target != null && target.m_6084_() && flightPhase > 0;
    }
    
    @Override
    public void m_8056_() {
        flightPhase = 1;
        phaseTimer = ASCEND_DURATION;
        startY = herobrine.m_20186_();
        targetPos = target.m_20183_();
        
        herobrine.m_20242_(true);
        
        herobrine.m_9236_().m_6263_(null, herobrine.m_20185_(), herobrine.m_20186_(), herobrine.m_20189_(),
                SoundEvents.f_12558_, SoundSource.HOSTILE, 2.0f, 0.5f);
        
        spawnFlightParticles();
    }
    
    @Override
    public void m_8037_() {
        // Decremented before dispatch, so the first call of a phase sees its duration minus one
        // and the last call sees 0.
        phaseTimer--;
        
        switch (flightPhase) {
            case 1:
                tickAscend();
                break;
            case 2:
                tickStrike();
                break;
            case 3:
                tickDescend();
                break;
        }
        
        if (target != null) {
            herobrine.m_21563_().m_24960_(target, 30.0f, 30.0f);
        }
    }
    
    private void tickAscend() {
        // Progress runs from 0.025 at timer 39 to 1.0 at timer 0; at timer 20 the scheduled height
        // is startY + 6.
        double ascendProgress = 1.0 - (double) phaseTimer / ASCEND_DURATION;
        double targetHeight = startY + FLIGHT_HEIGHT * ascendProgress;
        
        herobrine.m_20334_(0, 0.3, 0);
        // Passes the gap between the current height and the scheduled height as the vertical
        // component to m_6478_; Math.min caps the schedule at startY + FLIGHT_HEIGHT.
        herobrine.m_6478_(MoverType.SELF, new Vec3(0, Math.min(targetHeight, startY + FLIGHT_HEIGHT) - herobrine.m_20186_(), 0));
        
        // Fires on every even timer value: 20 bursts over the ascent.
        if (phaseTimer % 2 == 0) {
            spawnFlightParticles();
        }
        
        if (phaseTimer <= 0) {
            flightPhase = 2;
            phaseTimer = STRIKE_DURATION;
            if (target != null) {
                // Points the barrage at where the target stands when the hover begins.
                targetPos = target.m_20183_();
            }
        }
    }
    
    private void tickStrike() {
        herobrine.m_20256_(Vec3.f_82478_);
        
        // The timer runs from 59 down to 0 in this phase, so barrages fire at 48, 36, 24, 12 and
        // 0: five in all.
        if (phaseTimer % 12 == 0) {
            summonLightningBarrage();
        }
        
        // Refreshes at timer 40, 20 and 0. The barrage at 0 runs before this refresh, so it still
        // uses the older position.
        if (phaseTimer % 20 == 0 && target != null) {
            targetPos = target.m_20183_();
        }
        
        if (phaseTimer % 4 == 0) {
            spawnHoverParticles();
        }
        
        if (phaseTimer <= 0) {
            flightPhase = 3;
            phaseTimer = DESCEND_DURATION;
        }
    }
    
    private void tickDescend() {
        // Mirrors the ascent: at timer 39 the scheduled height is startY + 11.7, and at 0 it is
        // startY.
        double descendProgress = 1.0 - (double) phaseTimer / DESCEND_DURATION;
        double targetHeight = startY + FLIGHT_HEIGHT * (1.0 - descendProgress);
        
        herobrine.m_20334_(0, -0.25, 0);
        // Math.max keeps the scheduled height from going below startY.
        herobrine.m_6478_(MoverType.SELF, new Vec3(0, Math.max(targetHeight, startY) - herobrine.m_20186_(), 0));
        
        // Also ends early once Herobrine is within one block of startY, so m_20242_(false) can run
        // before the timer runs out.
        if (phaseTimer <= 0 || herobrine.m_20186_() <= startY + 1) {
            flightPhase = 0;
            herobrine.m_20242_(false);
        }
    }
    
    private void summonLightningBarrage() {
        if (!(herobrine.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        RandomSource random = herobrine.m_217043_();
        // Gives 3 to 5 bolts per barrage. Offsets of -6 to 6 spread them over a 13 by 13 block
        // square at targetPos's height, each placed at a block center in x and z.
        int lightningCount = 3 + random.m_188503_(3);
        
        for (int i = 0; i < lightningCount; i++) {
            int offsetX = random.m_188503_(13) - 6;
            int offsetZ = random.m_188503_(13) - 6;
            BlockPos strikePos = targetPos.m_7918_(offsetX, 0, offsetZ);
            
            LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
            // Creation can yield null, so only a bolt that was created is placed and added.
            if (lightning != null) {
                lightning.m_6027_(strikePos.m_123341_() + 0.5, strikePos.m_123342_(), strikePos.m_123343_() + 0.5);
                serverLevel.m_7967_(lightning);
            }
        }
        
        // One sound per barrage, at Herobrine's position rather than at each bolt.
        serverLevel.m_5594_(null, herobrine.m_20183_(),
                SoundEvents.f_12090_, SoundSource.HOSTILE, 2.5f, 0.7f);
    }
    
    private void spawnFlightParticles() {
        if (!(herobrine.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        RandomSource random = herobrine.m_217043_();
        
        for (int i = 0; i < 10; i++) {
            // Ten particles within 0.75 blocks sideways and up to 2 blocks above the feet.
            double offsetX = (random.m_188500_() - 0.5) * 1.5;
            double offsetY = random.m_188500_() * 2.0;
            double offsetZ = (random.m_188500_() - 0.5) * 1.5;
            
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                    herobrine.m_20185_() + offsetX,
                    herobrine.m_20186_() + offsetY,
                    herobrine.m_20189_() + offsetZ,
                    1, 0, -0.2, 0, 0.05);
        }
    }
    
    private void spawnHoverParticles() {
        if (!(herobrine.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        RandomSource random = herobrine.m_217043_();
        
        // Five spawn calls of 3 particles each, half a block below the feet and within 1 block
        // sideways.
        for (int i = 0; i < 5; i++) {
            double offsetX = (random.m_188500_() - 0.5) * 2.0;
            double offsetZ = (random.m_188500_() - 0.5) * 2.0;
            
            serverLevel.m_8767_(ParticleTypes.f_175830_,
                    herobrine.m_20185_() + offsetX,
                    herobrine.m_20186_() - 0.5,
                    herobrine.m_20189_() + offsetZ,
                    3, 0.3, 0.1, 0.3, 0.02);
        }
    }
    
    @Override
    public void m_8041_() {
        flightPhase = 0;
        phaseTimer = 0;
        target = null;
        targetPos = null;
        // Undoes the m_20242_(true) call from m_8056_, whatever phase the flight ended in.
        herobrine.m_20242_(false);
        
        RandomSource random = herobrine.m_217043_();
        // The bound passed is 200, so the cooldown comes out between 200 and 399 m_8036_ calls.
        flightCooldown = MIN_COOLDOWN + random.m_188503_(MAX_COOLDOWN - MIN_COOLDOWN);
    }
}
