/*
 * Lets the Herobrine entity break a block in its way when it has stopped moving while it has a
 * target. Each m_8036_ call, outside the cooldown, compares the position with lastPosition to
 * count stuckTicks, and only after STUCK_THRESHOLD consecutive low-movement checks does
 * findNearestBlockingBlock search along the line to the target. m_8056_ resets miningTicks and
 * passes the block centre to m_21563_; m_8037_ counts miningTicks up to MINING_TIME with particles
 * and sound every 8, then mineBlock destroys the block and m_8041_ clears the counters and starts
 * the cooldown. canMineBlock runs both when the block is chosen and again just before it is
 * destroyed.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class HerobrineBlockMinerGoal extends Goal {
    private final HerobrineEntity herobrine;
    private final int cooldownTicks;
    /**
     * Holds f_19797_ from the last m_8041_ call; starting at 0, m_8036_ also returns false while
     * f_19797_ is below cooldownTicks.
     */
    private int lastMineTick = 0;
    /**
     * Counts consecutive m_8036_ calls in which the entity moved less than MOVEMENT_THRESHOLD; a
     * larger move resets it to 0.
     */
    private int stuckTicks = 0;
    /**
     * Seeded at construction, so the first check measures from the position the entity had when
     * the goal was created.
     */
    private Vec3 lastPosition;
    /**
     * Refreshed at the start of every m_8036_ call and read by the other methods; m_8041_ leaves
     * it set.
     */
    private LivingEntity target;
    private BlockPos targetBlock;
    private int miningTicks = 0;

    private static final int STUCK_THRESHOLD = 40;
    private static final double MOVEMENT_THRESHOLD = 0.15;
    private static final int MINING_TIME = 40;
    /**
     * Farthest sample along the line to the target: the scan uses 1.0, 1.5 and so on up to 4.0,
     * seven samples.
     */
    private static final double MINING_RANGE = 4.0;

    public HerobrineBlockMinerGoal(HerobrineEntity herobrine, int cooldownTicks) {
        this.herobrine = herobrine;
        this.cooldownTicks = cooldownTicks;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        this.lastPosition = herobrine.m_20182_();
    }

    @Override
    public boolean m_8036_() {
        this.target = this.herobrine.m_5448_();

        if (this.target == null) {
            return false;
        }

        // The cooldown check comes before movement tracking, so stuckTicks does not grow during
        // the cooldown, and the first check afterwards measures from the position stored before
        // it.
        if (this.herobrine.f_19797_ - this.lastMineTick < this.cooldownTicks) {
            return false;
        }

        Vec3 currentPos = this.herobrine.m_20182_();
        double distanceMoved = currentPos.m_82554_(this.lastPosition);

        // Example: moving 0.1 between checks adds one to stuckTicks; moving 0.2 resets it to 0.
        if (distanceMoved < MOVEMENT_THRESHOLD) {
            this.stuckTicks++;
        } else {
            this.stuckTicks = 0;
        }

        this.lastPosition = currentPos;

        // Logs on every 20th consecutive stuck check, e.g. at 20, 40 and 60.
        if (this.stuckTicks > 0 && this.stuckTicks % 20 == 0) {
            System.out.println("Herobrine stuck for " + this.stuckTicks + " ticks (moved " + distanceMoved + ")");
        }

        // Needs 40 consecutive stuck checks; returning false here keeps the count, so the next
        // call continues from it.
        if (this.stuckTicks < STUCK_THRESHOLD) {
            return false;
        }

        this.targetBlock = findNearestBlockingBlock();
        boolean foundBlock = this.targetBlock != null;

        System.out.println("Mining check: stuck=" + this.stuckTicks + ", target found=" +
                foundBlock + (foundBlock ? " at " + this.targetBlock : ""));

        return foundBlock;
    }

    @Override
    public boolean m_8045_() {
        // Ends once targetBlock is cleared, the target is null or fails m_6084_, or miningTicks
        // reaches MINING_TIME.
        return this.targetBlock != null &&
                this.target != null &&
                this.target.m_6084_() &&
                this.miningTicks < MINING_TIME;
    }

    @Override
    public void m_8056_() {
        this.miningTicks = 0;
        this.herobrine.m_21573_().m_26573_();

        if (this.targetBlock != null) {
            this.herobrine.m_21563_().m_24950_(
                    this.targetBlock.m_123341_() + 0.5,
                    this.targetBlock.m_123342_() + 0.5,
                    this.targetBlock.m_123343_() + 0.5,
                    30.0f, 30.0f
            );
        }

        this.herobrine.m_5496_(SoundEvents.f_12446_, 1.0f, 0.8f);
        System.out.println("Herobrine started mining block at: " + this.targetBlock);
    }

    @Override
    public void m_8037_() {
        // If either field is null the run ends through m_8041_ without breaking anything.
        if (this.targetBlock != null && this.target != null) {
            this.herobrine.m_21563_().m_24950_(
                    this.targetBlock.m_123341_() + 0.5,
                    this.targetBlock.m_123342_() + 0.5,
                    this.targetBlock.m_123343_() + 0.5,
                    30.0f, 30.0f
            );

            this.miningTicks++;

            // Fires at 8, 16, 24, 32 and 40, five times; pitch is 1.0 + miningTicks/40, rising
            // from 1.2 to 2.0. Particles use the state read now, so they match whatever block is
            // currently there.
            if (this.miningTicks % 8 == 0) {
                if (this.herobrine.m_9236_() instanceof ServerLevel serverLevel) {
                    BlockState state = this.herobrine.m_9236_().m_8055_(this.targetBlock);
                    serverLevel.m_8767_(
                            new BlockParticleOption(ParticleTypes.f_123794_, state),
                            this.targetBlock.m_123341_() + 0.5,
                            this.targetBlock.m_123342_() + 0.5,
                            this.targetBlock.m_123343_() + 0.5,
                            8, 0.3, 0.3, 0.3, 0.1
                    );
                }

                this.herobrine.m_5496_(SoundEvents.f_12446_, 0.8f, 1.0f + (this.miningTicks / (float)MINING_TIME));
            }

            // Calling m_8041_ here sets targetBlock to null and miningTicks to 0, so the next
            // m_8045_ check fails on the null block.
            if (this.miningTicks >= MINING_TIME) {
                mineBlock();
                this.m_8041_();
            }
        } else {
            this.m_8041_();
        }
    }

    @Override
    public void m_8041_() {
        this.miningTicks = 0;
        this.targetBlock = null;
        this.stuckTicks = 0;
        // Starts the cooldown now and clears stuckTicks, so another block needs cooldownTicks plus
        // 40 fresh stuck checks.
        this.lastMineTick = this.herobrine.f_19797_;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    private BlockPos findNearestBlockingBlock() {
        if (this.target == null) return null;

        Vec3 herobrinePos = this.herobrine.m_20182_();
        Vec3 targetPos = this.target.m_20182_();
        // Full 3D unit vector, so samples rise or fall with the target's height.
        Vec3 direction = targetPos.m_82546_(herobrinePos).m_82541_();

        for (double distance = 1.0; distance <= MINING_RANGE; distance += 0.5) {
            Vec3 checkPos = herobrinePos.m_82549_(direction.m_82490_(distance));

            // Rows 0 to 2 are tested bottom first at each sample, so the nearest sample wins and,
            // within it, the lowest qualifying block.
            for (int yOffset = 0; yOffset <= 2; yOffset++) {
                BlockPos blockPos = BlockPos.m_274561_(
                        checkPos.f_82479_,
                        checkPos.f_82480_ + yOffset,
                        checkPos.f_82481_
                );

                BlockState state = this.herobrine.m_9236_().m_8055_(blockPos);

                // Both tests must pass; isBlockingMovement reads the state again and also limits
                // the m_123331_ value to m_20183_ to 16.0.
                if (canMineBlock(state) && isBlockingMovement(blockPos)) {
                    return blockPos;
                }
            }
        }

        return null;
    }

    /**
     * Rejects, in order: a negative m_60800_ result, three listed block types, states passing
     * m_60795_ and two more listed types; it accepts only a non-empty m_60812_ shape with m_60815_
     * true. Both queries use BlockPos.f_121853_ as the position.
     */
    private boolean canMineBlock(BlockState state) {
        Block block = state.m_60734_();

        if (state.m_60800_(this.herobrine.m_9236_(), BlockPos.f_121853_) < 0) {
            return false;
        }

        if (block == Blocks.f_50752_ || block == Blocks.f_50257_ || block == Blocks.f_50258_) {
            return false;
        }

        if (state.m_60795_() || block == Blocks.f_49990_ || block == Blocks.f_49991_) {
            return false;
        }

        return !state.m_60812_(this.herobrine.m_9236_(), BlockPos.f_121853_).m_83281_() &&
                state.m_60815_();
    }

    /**
     * Requires a non-empty m_60812_ shape queried at pos itself and an m_123331_ value from
     * m_20183_ of at most 16.0.
     */
    private boolean isBlockingMovement(BlockPos pos) {
        BlockState state = this.herobrine.m_9236_().m_8055_(pos);
        return !state.m_60812_(this.herobrine.m_9236_(), pos).m_83281_() &&
                pos.m_123331_(this.herobrine.m_20183_()) <= 16.0;
    }

    private void mineBlock() {
        if (this.targetBlock == null) return;

        BlockState state = this.herobrine.m_9236_().m_8055_(this.targetBlock);

        // Rechecked because the block can change during the 40 ticks of mining; if it no longer
        // qualifies nothing is destroyed, though m_8041_ still starts the cooldown.
        if (canMineBlock(state)) {
            this.herobrine.m_9236_().m_46961_(this.targetBlock, true);

            // Uses the state captured before m_46961_, since the position holds a different state
            // afterwards.
            this.herobrine.m_5496_(
                    state.m_60827_().m_56775_(),
                    1.2f,
                    0.8f
            );

            // Particles also use the earlier state: 20 block particles plus one of a second type
            // at the block centre.
            if (this.herobrine.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        new BlockParticleOption(ParticleTypes.f_123794_, state),
                        this.targetBlock.m_123341_() + 0.5,
                        this.targetBlock.m_123342_() + 0.5,
                        this.targetBlock.m_123343_() + 0.5,
                        20, 0.5, 0.5, 0.5, 0.2
                );

                serverLevel.m_8767_(
                        ParticleTypes.f_123813_,
                        this.targetBlock.m_123341_() + 0.5,
                        this.targetBlock.m_123342_() + 0.5,
                        this.targetBlock.m_123343_() + 0.5,
                        1, 0, 0, 0, 0
                );
            }

            System.out.println("Herobrine mined block: " + state.m_60734_().getClass().getSimpleName() +
                    " at " + this.targetBlock);
        }
    }
}
