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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Custom AI goal for Herobrine's teleport attack
 * Teleports behind player, then strikes after a short delay
 */
public class HerobrineTeleportAttackGoal extends Goal {
    /**
     * Drives one teleport-then-strike sequence. teleportCooldown limits how often it can start,
     * and attackCooldown times the strike after a teleport.
     */
    private final HerobrineEntity herobrine;
    private LivingEntity target;
    private int teleportCooldown = 0;
    private int attackCooldown = 0;
    /**
     * teleportCooldown counts calls of m_8036_, not ticks, because it is only decremented there. A
     * reset picks a value from 100 to 199.
     */
    private final int MIN_TELEPORT_COOLDOWN = 100; // 5-10 seconds
    private final int MAX_TELEPORT_COOLDOWN = 200;
    /**
     * The strike fires when this countdown reaches 0. m_8045_ requires it to be above 0, so the
     * run ends right after the strike.
     */
    private final int ATTACK_DELAY = 20; // 1 second delay after teleport
    private final double MIN_DISTANCE_TO_TELEPORT = 4.0; // Minimum distance to consider teleporting
    private final double MAX_DISTANCE_TO_TELEPORT = 10.0; // Maximum distance for teleport attack
    
    public HerobrineTeleportAttackGoal(HerobrineEntity herobrine) {
        this.herobrine = herobrine;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }
    
    @Override
    public boolean m_8036_() {
        // The target is re-read on every check, so a target left over from an earlier run is never
        // reused.
        this.target = this.herobrine.m_5448_();
        if (this.target == null) {
            return false;
        }
        
        // Check cooldown
        if (this.teleportCooldown > 0) {
            // The cooldown only counts down while a target exists, because the null return above
            // comes first.
            this.teleportCooldown--;
            return false;
        }
        
        // Check distance - not too close, not too far
        double distance = this.herobrine.m_20270_(this.target);
        // Both bounds are inclusive: 4.0 and 10.0 both pass.
        return distance >= MIN_DISTANCE_TO_TELEPORT && distance <= MAX_DISTANCE_TO_TELEPORT;
    }
    
    @Override
    public boolean m_8045_() {
        // If the target dies during the delay, the run ends without a strike, and m_8041_ still
        // rolls a new cooldown.
        return this.target != null && this.target.m_6084_() && this.attackCooldown > 0;
    }
    
    @Override
    public void m_8056_() {
        // Perform the teleport attack
        if (this.target != null) {
            // Teleport behind the target
            performTeleportAttack();
            // This is set even when no safe spot was found and nothing moved. The strike can then
            // still fire if the target is within 3.0.
            this.attackCooldown = ATTACK_DELAY;
        }
    }
    
    @Override
    public void m_8037_() {
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
            // This fires exactly once, on the tick the counter drops from 1 to 0.
            if (this.attackCooldown == 0) {
                // After delay, perform the actual attack
                performStrike();
            }
        }
    }
    
    @Override
    public void m_8041_() {
        this.target = null;
        this.attackCooldown = 0;
        // Reset teleport cooldown for next time
        RandomSource random = this.herobrine.m_217043_();
        // m_188503_(100) gives 0..99, so the cooldown falls in 100..199.
        this.teleportCooldown = MIN_TELEPORT_COOLDOWN + random.m_188503_(MAX_TELEPORT_COOLDOWN - MIN_TELEPORT_COOLDOWN);
    }
    
    private void performTeleportAttack() {
        // Calculate position behind the player
        Vec3 targetPos = this.target.m_20182_();
        // behindTarget is targetPos minus twice targetDirection. For (0,0,1) at (10,64,10) that is
        // (10,64,8), before findSafeTeleportPosition jitters it.
        Vec3 targetDirection = this.target.m_20252_(1.0F);
        
        // Store player position for lightning
        BlockPos playerPos = this.target.m_20183_();
        
        // Position behind player at 2 blocks distance
        Vec3 behindTarget = targetPos.m_82546_(targetDirection.m_82490_(2.0));
        
        // Find safe teleport position
        BlockPos teleportPos = findSafeTeleportPosition(behindTarget);
        // With no safe spot there is no move, sound, particles or lightning.
        if (teleportPos != null) {
            // Teleport away with particles
            spawnTeleportParticles(this.herobrine.m_20182_());
            // This sound plays at the old position because it comes before the move. The second
            // one plays at the new position at pitch 0.8.
            this.herobrine.m_9236_().m_6263_(null, 
                    this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                    SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 1.0F);
            
            // Move to new position
            this.herobrine.m_6021_(
                    teleportPos.m_123341_() + 0.5, 
                    teleportPos.m_123342_(), 
                    teleportPos.m_123343_() + 0.5);
            
            // Spawn particles at new position
            spawnTeleportParticles(this.herobrine.m_20182_());
            this.herobrine.m_9236_().m_6263_(null, 
                    this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                    SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.8F);
            
            // Face the target
            this.herobrine.m_21563_().m_24960_(this.target, 30.0F, 30.0F);
            
            // Summon lightning strikes at player position
            summonLightningAtPlayer(playerPos);
        }
    }
    
    private void summonLightningAtPlayer(BlockPos playerPos) {
        // Summon 2-3 lightning bolts at player position
        if (this.herobrine.m_9236_() instanceof ServerLevel serverLevel) {
            RandomSource random = this.herobrine.m_217043_();
            // The bound 2 yields 0 or 1, so 2 or 3 bolts.
            int lightningCount = 2 + random.m_188503_(2); // 2-3 lightning bolts
            
            for (int i = 0; i < lightningCount; i++) {
                // Add slight random offset so they don't all hit the exact same spot
                int offsetX = random.m_188503_(5) - 2; // -2 to +2 blocks
                // Each offset is in -2..+2, so bolts land in a 5x5 square centred on playerPos.
                // Two bolts can share a column.
                int offsetZ = random.m_188503_(5) - 2;
                BlockPos strikePos = playerPos.m_7918_(offsetX, 0, offsetZ);
                
                LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
                if (lightning != null) {
                    // The +0.5 centres the bolt in the block column. The y is the stored block y.
                    lightning.m_6027_(strikePos.m_123341_() + 0.5, strikePos.m_123342_(), strikePos.m_123343_() + 0.5);
                    serverLevel.m_7967_(lightning);
                }
            }
            
            // Play thunder sound
            serverLevel.m_5594_(
                null, playerPos, SoundEvents.f_12090_, SoundSource.HOSTILE, 2.0F, 0.8F);
        }
    }
    
    private void performStrike() {
        // Single strike if still in reach
        if (this.target != null && this.herobrine.m_20270_(this.target) <= 3.0) {
            // The range is rechecked after the delay. The landing spot is 2 back plus up to 2 of
            // jitter per axis, so the strike can miss.
            this.herobrine.m_7327_(this.target);
            
            // Play attack sound
            this.herobrine.m_9236_().m_6263_(
                null, 
                this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                SoundEvents.f_12317_, SoundSource.HOSTILE, 1.0F, 1.2F);
        }
    }
    
    /**
     * Makes up to 10 tries, each with x and z jittered by up to 2 on either side and y unchanged.
     * Returns null when every try fails.
     */
    private BlockPos findSafeTeleportPosition(Vec3 preferredPos) {
        Level level = this.herobrine.m_9236_();
        RandomSource random = this.herobrine.m_217043_();
        
        // Try to find a safe position near the preferred position
        for (int attempts = 0; attempts < 10; attempts++) {
            // Add some randomness
            double x = preferredPos.f_82479_ + (random.m_188500_() - 0.5) * 4.0;
            double y = preferredPos.f_82480_;
            double z = preferredPos.f_82481_ + (random.m_188500_() - 0.5) * 4.0;
            
            BlockPos pos = BlockPos.m_274561_(x, y, z);
            
            // Check if the position is safe (air to stand in, solid ground)
            if (level.m_46859_(pos) && 
                level.m_46859_(pos.m_7494_()) &&
                !level.m_46859_(pos.m_7495_())) {
                // Accepts pos only if it and the block above pass m_46859_ and the block below
                // does not.
                return pos;
            }
            
            // Try finding ground level
            for (int yOffset = -2; yOffset <= 2; yOffset++) {
                // Scans from 2 below to 2 above, lowest first, so a lower floor wins. Offset 0
                // repeats the check above.
                BlockPos testPos = pos.m_7918_(0, yOffset, 0);
                if (level.m_46859_(testPos) && 
                    level.m_46859_(testPos.m_7494_()) &&
                    !level.m_46859_(testPos.m_7495_())) {
                    return testPos;
                }
            }
        }
        
        return null;
    }
    
    private void spawnTeleportParticles(Vec3 position) {
        if (this.herobrine.m_9236_() instanceof ServerLevel serverLevel) {
            // Spawns 20 single particles, spread by up to 1 on either side in x and z and 0 to 2
            // upward.
            for (int i = 0; i < 20; i++) {
                double offsetX = (this.herobrine.m_217043_().m_188500_() - 0.5) * 2.0;
                double offsetY = this.herobrine.m_217043_().m_188500_() * 2.0;
                double offsetZ = (this.herobrine.m_217043_().m_188500_() - 0.5) * 2.0;
                
                serverLevel.m_8767_(
                    ParticleTypes.f_123760_,
                    position.f_82479_ + offsetX,
                    position.f_82480_ + offsetY,
                    position.f_82481_ + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }
}
