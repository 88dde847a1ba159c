/*
 * Places a temporary wall of one block type between the Herobrine entity and its target, and puts
 * back what was there when each block is due. m_8036_ requires a target, a gap of cooldownTime
 * since lastBarrierTime, m_21223_ below half of m_21233_, and an m_20280_ value inside a fixed
 * band; m_8056_ then builds the wall and stamps the time. Each placed position is kept in three
 * collections at once: activeBarriers, its prior state in originalBlocks and its due time in
 * barrierRemovalTimes. removeBarrierBlock drops a position from all three together; m_8037_ calls
 * it for due positions, and clearAllBarriers calls it for every tracked one.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class HerobrineBarrierGoal extends Goal {
    private final HerobrineEntity herobrine;
    /**
     * Used squared in m_8036_, so 12.0 becomes a ceiling of 144.0.
     */
    private final double activationRange;
    /**
     * Added to the placement time of each block to give its due time; m_8037_ restores it once
     * currentTime reaches that value.
     */
    private final int barrierDuration;
    /**
     * Minimum gap between walls: with 300 and a wall built at 1000, m_8036_ returns false until
     * currentTime reaches 1300.
     */
    private final int cooldownTime;
    /**
     * Starting at 0 means the first cooldown check passes once currentTime is at least 300.
     */
    private long lastBarrierTime;

    // Barrier tracking
    private final Set<BlockPos> activeBarriers;
    /**
     * Holds the state found at each position before the wall block replaced it, so removal can
     * restore that exact state.
     */
    private final Map<BlockPos, BlockState> originalBlocks;
    /**
     * Due time per position; m_8037_ only scans this map, so a position tracked elsewhere but
     * missing here is not restored by the tick path.
     */
    private final Map<BlockPos, Long> barrierRemovalTimes;

    public HerobrineBarrierGoal(HerobrineEntity herobrine) {
        this.herobrine = herobrine;
        this.activationRange = 12.0;
        this.barrierDuration = 200;
        this.cooldownTime = 300;
        this.lastBarrierTime = 0;

        this.activeBarriers = new HashSet<>();
        this.originalBlocks = new HashMap<>();
        this.barrierRemovalTimes = new HashMap<>();

        // Claims MOVE and LOOK, so goals sharing either flag are not run alongside this one.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.herobrine.m_5448_() == null) {
            return false;
        }

        long currentTime = this.herobrine.m_9236_().m_46467_();
        if (currentTime - this.lastBarrierTime < this.cooldownTime) {
            return false;
        }

        LivingEntity target = this.herobrine.m_5448_();
        if (target == null) {
            return false;
        }

        double distance = this.herobrine.m_20280_(target);
        // Example: with m_21233_ at 40.0, m_21223_ must be under 20.0.
        boolean needsCover = this.herobrine.m_21223_() < this.herobrine.m_21233_() * 0.5f;
        // Both bounds apply to the same m_20280_ value: 16.0 is a fixed floor and the ceiling is
        // activationRange squared, so with 12.0 it must lie strictly between 16.0 and 144.0.
        boolean inRange = distance > 16.0 && distance < this.activationRange * this.activationRange;

        return needsCover && inRange;
    }

    @Override
    public boolean m_8045_() {
        return false;
    }

    @Override
    public void m_8056_() {
        createBarrier();
        // Stamped after createBarrier returns, so the cooldown starts even when no block was
        // placed or the level check returned early.
        this.lastBarrierTime = this.herobrine.m_9236_().m_46467_();
    }

    @Override
    public void m_8037_() {
        long currentTime = this.herobrine.m_9236_().m_46467_();

        // Remove expired barriers
        List<BlockPos> toRemove = new ArrayList<>();
        // Due positions are gathered first because removeBarrierBlock deletes from
        // barrierRemovalTimes, and removing during this iteration would throw
        // ConcurrentModificationException.
        for (Map.Entry<BlockPos, Long> entry : this.barrierRemovalTimes.entrySet()) {
            if (currentTime >= entry.getValue()) {
                toRemove.add(entry.getKey());
            }
        }

        for (BlockPos pos : toRemove) {
            removeBarrierBlock(pos);
        }
    }

    private void createBarrier() {
        Level level = this.herobrine.m_9236_();
        // On any level that is not a ServerLevel, nothing is placed or tracked.
        if (!(level instanceof ServerLevel)) return;

        LivingEntity target = this.herobrine.m_5448_();
        if (target == null) return;

        // Unit vector toward the target; perpendicular swaps x and z and negates one, a quarter
        // turn in the horizontal plane, so the wall runs across the line of approach.
        Vec3 direction = target.m_20182_().m_82546_(this.herobrine.m_20182_()).m_82541_();
        Vec3 perpendicular = new Vec3(-direction.f_82481_, 0, direction.f_82479_).m_82541_();

        // Five columns by three rows, at most 15 positions, centred 3.0 ahead along direction.
        // Example: a level target along +x from (0,64,0) gives columns at x=3, z from -2 to 2.
        for (int width = -2; width <= 2; width++) {
            for (int height = 0; height <= 2; height++) {
                Vec3 barrierPos = this.herobrine.m_20182_()
                        .m_82549_(direction.m_82490_(3.0))
                        .m_82549_(perpendicular.m_82490_(width));

                BlockPos blockPos = BlockPos.m_274561_(barrierPos.f_82479_, barrierPos.f_82480_ + height, barrierPos.f_82481_);
                BlockState currentState = level.m_8055_(blockPos);

                // Positions failing both state checks are skipped, so the wall can have gaps and
                // only replaced blocks are ever tracked or restored.
                if (currentState.m_60795_() || currentState.m_247087_()) {
                    this.originalBlocks.put(blockPos, currentState);
                    level.m_7731_(blockPos, Blocks.f_50080_.m_49966_(), 3);
                    this.activeBarriers.add(blockPos);

                    // Example: a block placed at 1000 with barrierDuration 200 is due at 1200.
                    long removalTime = level.m_46467_() + this.barrierDuration;
                    this.barrierRemovalTimes.put(blockPos, removalTime);
                }
            }
        }

        level.m_6263_(null, this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
                SoundEvents.f_12447_, SoundSource.HOSTILE, 1.0f, 0.8f);
    }

    private void removeBarrierBlock(BlockPos pos) {
        Level level = this.herobrine.m_9236_();
        if (!(level instanceof ServerLevel)) return;

        // A position with no stored state is set to the default state of Blocks.f_50016_ instead
        // of being left as it is.
        BlockState originalState = this.originalBlocks.get(pos);
        if (originalState != null) {
            level.m_7731_(pos, originalState, 3);
        } else {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }

        // All three collections drop the position together, so they stay in step.
        this.activeBarriers.remove(pos);
        this.originalBlocks.remove(pos);
        this.barrierRemovalTimes.remove(pos);

        level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                SoundEvents.f_12442_, SoundSource.HOSTILE, 0.8f, 1.2f);
    }

    public void clearAllBarriers() {
        // Iterates a copy because removeBarrierBlock removes from activeBarriers while the loop
        // runs.
        for (BlockPos pos : new ArrayList<>(this.activeBarriers)) {
            removeBarrierBlock(pos);
        }
    }
}
