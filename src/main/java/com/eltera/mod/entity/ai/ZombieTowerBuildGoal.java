package com.eltera.mod.entity.ai;

import com.eltera.mod.Config;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Custom AI goal for zombies to build towers to reach targets above them
 * Zombies place blocks to construct towers they can climb up
 */
public class ZombieTowerBuildGoal extends Goal {
    /**
     * Places blocks under the zombie's feet to climb toward a target at least 2 blocks higher.
     */
    private final Zombie zombie;
    private int lastBuildTick = 0;
    private int towerHeight = 0;
    private BlockPos towerBase = null;
    private LivingEntity target;
    private static final int BUILD_RANGE = 3;
    
    public ZombieTowerBuildGoal(Zombie zombie) {
        this.zombie = zombie;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
    }
    
    @Override
    public boolean m_8036_() {
        // Check if feature is enabled
        if (!Config.zombieTowerBuildingEnabled) {
            return false;
        }
        
        this.target = this.zombie.m_5448_();
        // Only build towers if we have a target significantly higher than us
        if (this.target == null || !this.target.m_6084_()) {
            return false;
        }
        
        // Check if target is higher
        double heightDifference = this.target.m_20186_() - this.zombie.m_20186_();
        // The y gap must be at least 2.0. A gap of 1.9 never starts a tower.
        if (heightDifference < 2.0) {
            return false;
        }
        
        // Check cooldown
        if (this.zombie.f_19797_ - this.lastBuildTick < Config.zombieTowerBuildCooldown) {
            return false;
        }
        
        // Check chance
        if (this.zombie.m_217043_().m_188500_() > Config.zombieTowerBuildChance) {
            // A draw in [0,1) above the configured chance blocks the start. A chance of 1.0 never
            // blocks.
            return false;
        }
        
        // Check distance - must be close to the target
        double horizontalDistance = Math.sqrt(
            Math.pow(this.target.m_20185_() - this.zombie.m_20185_(), 2.0) +
            Math.pow(this.target.m_20189_() - this.zombie.m_20189_(), 2.0)
        );
        // This is horizontal distance only. dx 3 and dz 4 give exactly 5.0, which still passes.
        if (horizontalDistance > 5.0) {
            return false;
        }
        
        // Find a suitable position for tower
        this.towerBase = findTowerPosition();
        return this.towerBase != null;
    }
    
    @Override
    public boolean m_8045_() {
        // Building continues until the height cap is reached or the zombie's y is within 1.0 of
        // the target's.
        return this.target != null && this.target.m_6084_() && 
               this.towerHeight < Config.zombieTowerMaxHeight &&
               this.zombie.m_20186_() < this.target.m_20186_() - 1.0;
    }
    
    @Override
    public void m_8056_() {
        // The height restarts at 0 on every run, so the cap applies per run.
        this.towerHeight = 0;
    }
    
    @Override
    public void m_8037_() {
        if (this.towerBase == null) {
            return;
        }
        
        // Move to build position
        double distanceToBase = this.zombie.m_20182_().m_82554_(Vec3.m_82514_(this.towerBase, this.towerHeight));
        // Until within 0.5 of the point for the current height, the tick only moves and places
        // nothing.
        if (distanceToBase > 0.5) {
            this.zombie.m_21573_().m_26519_(
                this.towerBase.m_123341_() + 0.5,
                this.towerBase.m_123342_() + 1 + this.towerHeight,
                this.towerBase.m_123343_() + 0.5,
                1.0
            );
            return;
        }
        
        // Build up if we have a block
        BlockPos feetPos = this.zombie.m_20183_();
        BlockState currentState = this.zombie.m_9236_().m_8055_(feetPos);
        
        // Check if we're standing in air, water or lava
        if (currentState.m_60795_() || currentState.m_60734_() == Blocks.f_49990_ || currentState.m_60734_() == Blocks.f_49991_) {
            // A block is placed only when the block at the zombie's feet is air, water or lava.
            BlockState towerBlock = getTowerBlock();
            if (towerBlock != null) {
                // Place block where we stand
                this.zombie.m_9236_().m_7731_(feetPos, towerBlock, 3);
                // Play building sound
                this.zombie.m_5496_(SoundEvents.f_12447_, 1.0F, 1.0F);
                // This counts placed blocks, which m_8045_ compares with zombieTowerMaxHeight.
                this.towerHeight++;
                // Jump up onto it
                this.zombie.m_20256_(this.zombie.m_20184_().m_82520_(0.0, 0.5, 0.0));
            }
        }
    }
    
    @Override
    public void m_8041_() {
        // The cooldown counts from when the run ends.
        this.lastBuildTick = this.zombie.f_19797_;
        this.towerBase = null;
        this.towerHeight = 0;
    }
    
    private BlockPos findTowerPosition() {
        // Look for a spot near the zombie that's good for building
        BlockPos zombiePos = this.zombie.m_20183_();
        
        // Check current position first
        if (isValidTowerPosition(zombiePos)) {
            // The zombie's own position comes first, then the 8 neighbours in order of x then z
            // from -1 to 1.
            return zombiePos;
        }
        
        // Check adjacent positions
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x == 0 && z == 0) continue;
                
                BlockPos checkPos = zombiePos.m_7918_(x, 0, z);
                if (isValidTowerPosition(checkPos)) {
                    return checkPos;
                }
            }
        }
        
        return null;
    }
    
    private boolean isValidTowerPosition(BlockPos pos) {
        // Check if we can build at this position
        BlockState groundState = this.zombie.m_9236_().m_8055_(pos.m_7495_());
        BlockState currentState = this.zombie.m_9236_().m_8055_(pos);
        BlockState aboveState = this.zombie.m_9236_().m_8055_(pos.m_7494_());
        
        // Need solid ground below and air or non-solid blocks at current and above positions
        return groundState.m_60828_(this.zombie.m_9236_(), pos.m_7495_()) &&
               (currentState.m_60795_() || !currentState.m_60828_(this.zombie.m_9236_(), pos)) &&
               (aboveState.m_60795_() || !aboveState.m_60828_(this.zombie.m_9236_(), pos.m_7494_()));
    }
    
    private BlockState getTowerBlock() {
        // Get the configured tower block
        try {
            // An unparsable id, an unknown block or f_50016_ all fall through to the default
            // block.
            ResourceLocation blockId = ResourceLocation.m_135820_(Config.zombieTowerBlock);
            if (blockId != null && ForgeRegistries.BLOCKS.containsKey(blockId)) {
                Block block = ForgeRegistries.BLOCKS.getValue(blockId);
                if (block != null && block != Blocks.f_50016_) {
                    return block.m_49966_();
                }
            }
        } catch (Exception e) {
            // Invalid block ID, use default
        }
        
        // Fall back to the default block
        return Blocks.f_50652_.m_49966_();
    }
}
