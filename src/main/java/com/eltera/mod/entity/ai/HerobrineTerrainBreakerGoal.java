package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.entity.ThrownPickaxeEntity;
import com.eltera.mod.item.HerobrinePickaxeItem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Custom AI goal for Herobrine to break terrain when stuck
 */
public class HerobrineTerrainBreakerGoal extends Goal {
    /**
     * Runs only while a target exists, a HerobrinePickaxeItem is held in either hand, the cooldown
     * has passed and Herobrine has barely moved for STUCK_THRESHOLD checks.
     */
    private final HerobrineEntity herobrine;
    private final int cooldownTicks;
    /**
     * Starting at 0 lets the first break happen once f_19797_ reaches cooldownTicks.
     */
    private int lastBreakTick = 0;
    private int stuckTicks = 0;
    private Vec3 lastPosition;
    private LivingEntity target;
    private BlockPos targetBlock;
    /**
     * This counts evaluations of m_8036_ that get past the target, pickaxe and cooldown checks,
     * not ticks.
     */
    private static final int STUCK_THRESHOLD = 40; // Checks without movement before counting as stuck
    private static final double MOVEMENT_THRESHOLD = 0.3; // Minimum movement between checks
    
    public HerobrineTerrainBreakerGoal(HerobrineEntity herobrine, int cooldownTicks) {
        this.herobrine = herobrine;
        this.cooldownTicks = cooldownTicks;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        // Seeded here so the first movement check has a baseline.
        this.lastPosition = herobrine.m_20182_();
    }
    
    @Override
    public boolean m_8036_() {
        this.target = this.herobrine.m_5448_();
        // Check if we have a target
        if (this.target == null) {
            return false;
        }
        
        // Check if Herobrine has a pickaxe
        if (!hasPickaxe()) {
            return false;
        }
        
        // Check cooldown
        if (this.herobrine.f_19797_ - this.lastBreakTick < this.cooldownTicks) {
            return false;
        }
        
        // Check if Herobrine is stuck
        Vec3 currentPos = this.herobrine.m_20182_();
        double distanceMoved = currentPos.m_82554_(this.lastPosition);
        
        // Movement is measured between consecutive checks, not in total. Creeping under 0.3 per
        // check still counts as stuck.
        if (distanceMoved < MOVEMENT_THRESHOLD) {
            this.stuckTicks++;
        } else {
            this.stuckTicks = 0;
        }
        
        // This is updated on every check that gets this far, whether or not it counts as stuck.
        this.lastPosition = currentPos;
        
        // Check if stuck for too long
        if (this.stuckTicks < STUCK_THRESHOLD) {
            return false;
        }
        
        // Find a block in the way
        this.targetBlock = findBlockingBlock();
        
        // stuckTicks is not reset when no block is found, so the search repeats on every check
        // until Herobrine moves 0.3 or more.
        return this.targetBlock != null;
    }
    
    @Override
    public boolean m_8045_() {
        // The stuck state is not rechecked here. The run ends once m_8041_ clears targetBlock or
        // the target dies.
        return this.targetBlock != null && this.target != null && this.target.m_6084_();
    }
    
    @Override
    public void m_8056_() {
        // Stop moving temporarily while we break the block
        this.herobrine.m_21573_().m_26573_();
        
        // Look at the block to break
        if (this.targetBlock != null) {
            this.herobrine.m_21563_().m_24950_(this.targetBlock.m_123341_() + 0.5, 
                    this.targetBlock.m_123342_() + 0.5, this.targetBlock.m_123343_() + 0.5, 
                    30.0F, 30.0F);
        }
        
        // Play swing sound when starting to break
        this.herobrine.m_5496_(SoundEvents.f_12317_, 1.0F, 0.8F);
    }
    
    @Override
    public void m_8037_() {
        if (this.targetBlock != null && this.target != null) {
            // Keep looking at the block
            this.herobrine.m_21563_().m_24950_(this.targetBlock.m_123341_() + 0.5, 
                        this.targetBlock.m_123342_() + 0.5, this.targetBlock.m_123343_() + 0.5, 
                        30.0F, 30.0F);
            
            // Range check - stay within 16 blocks
            double distanceToBlock = this.herobrine.m_20182_().m_82554_(Vec3.m_82512_(this.targetBlock));
            // Beyond 16 the throw is skipped and retried next tick, while Herobrine keeps looking
            // at the block.
            if (distanceToBlock <= 16.0) {
                // Throw the pickaxe at the terrain
                throwPickaxeAtTerrain();
                // Stop the goal after throwing
                this.m_8041_();
            }
        } else {
            // Stop if we don't have valid targets
            this.m_8041_();
        }
    }
    
    @Override
    public void m_8041_() {
        this.targetBlock = null;
        this.stuckTicks = 0;
        // The cooldown counts from the end of the run, not its start.
        this.lastBreakTick = this.herobrine.f_19797_;
    }
    
    private BlockPos findBlockingBlock() {
        if (this.target == null) {
            return null;
        }
        
        // Check navigation path first
        PathNavigation navigation = this.herobrine.m_21573_();
        Path path = navigation.m_26570_();
        
        // Both branches cast the same ray, so the path result only picks the branch.
        if (path != null && !path.m_77392_()) {
            // Look for blocks directly between Herobrine and the target
            Vec3 herobrinePos = this.herobrine.m_20182_();
            Vec3 targetPos = this.target.m_20182_();
            
            // Raycast from Herobrine to target
            return raycastForBlocks(herobrinePos, targetPos);
        }
        
        // Without an active path, cast toward the target as well
        return findBlocksBetweenHerobrineAndTarget();
    }
    
    private BlockPos findBlocksBetweenHerobrineAndTarget() {
        Vec3 herobrinePos = this.herobrine.m_20182_();
        Vec3 targetPos = this.target.m_20182_();
        
        // Raycast toward the target
        return raycastForBlocks(herobrinePos, targetPos);
    }
    
    private BlockPos raycastForBlocks(Vec3 start, Vec3 end) {
        // If start equals end, distance is 0 and the loop below never runs, so the direction is
        // never used.
        Vec3 direction = end.m_82546_(start).m_82541_();
        double distance = start.m_82554_(end);
        
        // Cast rays up to 16 blocks
        for (double d = 1.0; d < distance && d < 16.0; d += 0.5) {
            // Samples every 0.5 from 1.0 up to the smaller of distance and 16. At distance 5 that
            // is 1.0..4.5, or 8 samples, and the nearest breakable block wins.
            Vec3 checkPos = start.m_82549_(direction.m_82490_(d));
            BlockPos blockPos = BlockPos.m_274446_(checkPos);
            
            // Check if this block blocks movement
            for (int yOffset = 0; yOffset <= 1; yOffset++) { // Check feet and eye level
                // Checks the sampled block and the one above it.
                BlockPos checkBlock = blockPos.m_7918_(0, yOffset, 0);
                BlockState state = this.herobrine.m_9236_().m_8055_(checkBlock);
                
                // If we find a solid block we can break
                if (isBreakableBlock(state)) {
                    return checkBlock;
                }
            }
        }
        
        return null;
    }
    
    private boolean isBreakableBlock(BlockState state) {
        Block block = state.m_60734_();
        
        // Don't break blocks with negative hardness
        if (state.m_60800_(this.herobrine.m_9236_(), BlockPos.f_121853_) < 0.0F) {
            // Hardness and shape are both evaluated at BlockPos.f_121853_, not at the block's own
            // position.
            return false;
        }
        
        // Don't break protected blocks
        if (block == Blocks.f_50752_ || block == Blocks.f_50257_ || block == Blocks.f_50258_) {
            return false;
        }
        
        // Skip air and fluids
        if (state.m_60795_() || block == Blocks.f_49990_ || block == Blocks.f_49991_) {
            // Air and the two fluid blocks are rejected before the shape test.
            return false;
        }
        
        // Check if it's a solid block we can break
        return !state.m_60812_(this.herobrine.m_9236_(), BlockPos.f_121853_).m_83281_() && 
               state.m_60815_();
    }
    
    private void throwPickaxeAtTerrain() {
        if (this.targetBlock == null) {
            return;
        }
        
        // STORE ORIGINAL WEAPONS/TOOLS before extracting pickaxe
        ItemStack originalMainHand = this.herobrine.m_21205_().m_41777_();
        // Both hands are captured before removal, so the stored main or off hand still holds the
        // pickaxe that is then removed.
        ItemStack originalOffHand = this.herobrine.m_21206_().m_41777_();
        
        // Extract pickaxe from inventory
        ItemStack pickaxe = removePickaxeFromInventory();
        
        // Removal only clears a slot when it also returns a pickaxe, so an early return here
        // leaves the hands untouched.
        if (pickaxe == null || !(pickaxe.m_41720_() instanceof HerobrinePickaxeItem)) {
            return;
        }
        
        // Create thrown pickaxe entity
        ThrownPickaxeEntity thrownPickaxe = 
            new ThrownPickaxeEntity(this.herobrine.m_9236_(), this.herobrine);
        
        // Set the pickaxe ItemStack
        thrownPickaxe.setItem(pickaxe.m_41777_());
        
        // Set damage
        thrownPickaxe.setDamage(8.0F);
        
        // Set owner
        thrownPickaxe.m_5602_(this.herobrine);
        
        // Store original weapons so they can be restored
        thrownPickaxe.setOriginalMainHand(originalMainHand);
        thrownPickaxe.setOriginalOffHand(originalOffHand);
        
        // Calculate trajectory toward the terrain block
        Vec3 herobrinePos = this.herobrine.m_20182_().m_82520_(0.0, this.herobrine.m_20192_(), 0.0);
        // Aims from eye height at the centre of the block.
        Vec3 targetPos = Vec3.m_82512_(this.targetBlock);
        Vec3 direction = targetPos.m_82546_(herobrinePos).m_82541_();
        
        // Position the pickaxe at Herobrine's eye level and launch towards terrain
        thrownPickaxe.m_6034_(herobrinePos.f_82479_, herobrinePos.f_82480_, herobrinePos.f_82481_);
        // The direction is normalized, so the launch speed is 2.0 whatever the distance.
        thrownPickaxe.m_20256_(direction.m_82490_(2.0));
        
        // Spawn the thrown pickaxe
        this.herobrine.m_9236_().m_7967_(thrownPickaxe);
        
        // Play throwing sound
        this.herobrine.m_5496_(SoundEvents.f_12520_, 1.0F, 1.2F);
        this.herobrine.m_5496_(SoundEvents.f_12442_, 1.2F, 0.8F);
        
        System.out.println("Herobrine breaking terrain at: " + this.targetBlock + " to reach target - weapons preserved");
    }
    
    private ItemStack removePickaxeFromInventory() {
        // Check main hand first
        ItemStack mainHand = this.herobrine.m_21205_();
        if (mainHand.m_41720_() instanceof HerobrinePickaxeItem) {
            ItemStack result = mainHand.m_41777_();
            // The main hand is checked first, so at most one pickaxe leaves per throw.
            this.herobrine.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            return result;
        }
        
        // Check off hand
        ItemStack offHand = this.herobrine.m_21206_();
        if (offHand.m_41720_() instanceof HerobrinePickaxeItem) {
            ItemStack result = offHand.m_41777_();
            this.herobrine.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            return result;
        }
        
        return null;
    }
    
    private boolean hasPickaxe() {
        return getPickaxeFromInventory() != null;
    }
    
    /**
     * Returns the held stack itself without copying. hasPickaxe only tests it for null.
     */
    private ItemStack getPickaxeFromInventory() {
        // Check main hand first
        ItemStack mainHand = this.herobrine.m_21205_();
        if (mainHand.m_41720_() instanceof HerobrinePickaxeItem) {
            return mainHand;
        }
        
        // Check off hand
        ItemStack offHand = this.herobrine.m_21206_();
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
