/*
 * Breaks one nearby block when Herobrine has a target but has barely moved across STUCK_THRESHOLD
 * consecutive m_8036_ calls. m_8036_ both samples movement and, once the count is reached,
 * searches for a block that BlockWhitelistHelper allows. m_8056_ breaks that block at once with
 * sound and particles, then calls m_8041_. m_8041_ clears targetBlock, resets stuckTicks and
 * stamps lastMineTick for the cooldown. Clearing targetBlock makes m_8045_ false, so each
 * activation breaks one block.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.util.BlockWhitelistHelper;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Simplified miner goal for testing - mines any block when Herobrine gets stuck
 */
public class HerobrineSimpleMinerGoal extends Goal {
    
    private final HerobrineEntity herobrine;
    private final int cooldownTicks;
    
    /**
     * Starts at 0, so mining waits until herobrine.f_19797_ is at least cooldownTicks.
     */
    private int lastMineTick = 0;
    /**
     * Counts m_8036_ calls, not ticks, since it only changes there. Any larger move resets it to
     * 0, and so does m_8041_.
     */
    private int stuckTicks = 0;
    private Vec3 lastPosition;
    private LivingEntity target;
    private BlockPos targetBlock;
    
    private static final int STUCK_THRESHOLD = 20; // checks with little movement before mining
    /**
     * Distance in blocks between two consecutive m_8036_ samples; a smaller move counts as stuck.
     */
    private static final double MOVEMENT_THRESHOLD = 0.1;

    public HerobrineSimpleMinerGoal(HerobrineEntity herobrine, int cooldownTicks) {
        this.herobrine = herobrine;
        this.cooldownTicks = cooldownTicks;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        // Seeded here so the first comparison in m_8036_ has a position to measure from.
        this.lastPosition = herobrine.m_20182_();
    }

    @Override
    public boolean m_8036_() {
        target = herobrine.m_5448_();
        if (target == null) {
            return false;
        }

        // Check cooldown
        if (herobrine.f_19797_ - lastMineTick < cooldownTicks) {
            return false;
        }

        // Check if stuck
        Vec3 currentPos = herobrine.m_20182_();
        double distanceMoved = currentPos.m_82554_(lastPosition);
        
        // Example: moving 0.05 blocks per call for 20 calls reaches STUCK_THRESHOLD; a single move
        // of 0.1 or more drops the count back to 0.
        if (distanceMoved < MOVEMENT_THRESHOLD) {
            stuckTicks++;
        } else {
            stuckTicks = 0;
        }
        lastPosition = currentPos;
        
        // Only activate if stuck for a bit
        if (stuckTicks < STUCK_THRESHOLD) {
            return false;
        }

        // Find any nearby block to mine
        targetBlock = findAnyNearbyBlock();
        // When nothing breakable is nearby, stuckTicks stays at or above the threshold, so the
        // search repeats on every later call until a block turns up or Herobrine moves.
        boolean found = targetBlock != null;
        if (found) {
            System.out.println("Simple miner: Found block to mine at " + targetBlock + " (stuck " + stuckTicks + " ticks)");
        }
        return found;
    }

    @Override
    public boolean m_8045_() {
        // m_8056_ ends with m_8041_, which sets targetBlock to null, so this is already false
        // right after start.
        return targetBlock != null && target != null && target.m_6084_();
    }

    @Override
    public void m_8056_() {
        System.out.println("Simple miner: Starting to mine block at " + targetBlock);
        mineBlockInstantly();
        m_8041_(); // Done after one block
    }

    /**
     * Left empty because the whole action happens in m_8056_.
     */
    @Override
    public void m_8037_() {
        // This will rarely be called since we mine instantly
    }

    @Override
    public void m_8041_() {
        targetBlock = null;
        stuckTicks = 0;
        lastMineTick = herobrine.f_19797_;
    }

    private BlockPos findAnyNearbyBlock() {
        // Scans with x outermost, then z, then y, and returns the first allowed block, so lower x
        // wins first, then lower z, then lower y. 98 of the 100 cells are checked, skipping the
        // feet cell and the cell above it.
        BlockPos herobrinePos = herobrine.m_20183_();
        
        // Look for blocks in a 5x5x4 area around Herobrine
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                for (int y = 0; y <= 3; y++) {
                    // Skip the two blocks Herobrine stands in
                    if (x == 0 && z == 0 && y <= 1) continue;
                    
                    BlockPos checkPos = herobrinePos.m_7918_(x, y, z);
                    BlockState state = herobrine.m_9236_().m_8055_(checkPos);
                    if (canMineBlock(state)) {
                        return checkPos;
                    }
                }
            }
        }
        
        // Also check in front of Herobrine
        Vec3 lookDir = herobrine.m_20154_();
        // Reached only if the box held nothing. Look components are truncated toward zero: an x of
        // 0.7 gives offsets 0, 1 and 2 for distances 1 to 3, all one block above the feet.
        for (int distance = 1; distance <= 3; distance++) {
            BlockPos checkPos = herobrinePos.m_7918_((int)(lookDir.f_82479_ * distance), 1, (int)(lookDir.f_82481_ * distance));
            BlockState state = herobrine.m_9236_().m_8055_(checkPos);
            if (canMineBlock(state)) {
                return checkPos;
            }
        }
        
        return null;
    }

    private boolean canMineBlock(BlockState state) {
        return BlockWhitelistHelper.canHerobrineBreakBlock(state);
    }

    private void mineBlockInstantly() {
        if (targetBlock == null) {
            return;
        }

        // The state is read again and checked against the whitelist again, so a block that changed
        // since the search is left alone and nothing else happens.
        BlockState state = herobrine.m_9236_().m_8055_(targetBlock);
        if (canMineBlock(state)) {
            // Instant mining
            herobrine.m_9236_().m_46961_(targetBlock, true);
            
            // Play appropriate break sound based on block type
            herobrine.m_5496_(state.m_60827_().m_56775_(), 1.5f, 0.8f);
            // A second, fixed sound is layered over the block's own break sound.
            herobrine.m_5496_(SoundEvents.f_12316_, 1.0f, 0.9f);
            
            // Spawn block-specific particles
            if (herobrine.m_9236_() instanceof ServerLevel serverLevel) {
                // Block break particles with actual block texture
                serverLevel.m_8767_(new BlockParticleOption(
                    ParticleTypes.f_123794_, state),
                    targetBlock.m_123341_() + 0.5, targetBlock.m_123342_() + 0.5, targetBlock.m_123343_() + 0.5,
                    30, // More particles for better effect
                    0.8, 0.8, 0.8, 0.3);
                
                // Add a few extra particles for Herobrine's evil aura
                serverLevel.m_8767_(ParticleTypes.f_123813_,
                    targetBlock.m_123341_() + 0.5, targetBlock.m_123342_() + 0.5, targetBlock.m_123343_() + 0.5,
                    2, 0.2, 0.2, 0.2, 0.0);
            }
            
            System.out.println("Simple miner: Instantly broke " + state.m_60734_().getClass().getSimpleName() + " at " + targetBlock);
        }
    }

    @Override
    public boolean m_183429_() {
        return true;
    }
}
