/*
 * Builds a temporary wall of fire across the line between Herobrine and its target when the target
 * is 8 to 15 blocks away, then removes it after a set number of ticks. m_8036_ checks for a
 * target, the cooldown and the distance. m_8056_ places the wall at once and sets hasCreated,
 * m_8037_ counts fireWallTicksRemaining down and clears the blocks at zero, and after that m_8045_
 * turns false. m_8041_ removes any fire still recorded and rolls a new random cooldown.
 * fireWallPositions links placement to removal, so clearing only touches blocks this goal placed.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class HerobrineFireWallGoal extends Goal {
    private final HerobrineEntity herobrine;
    private LivingEntity target;
    /**
     * Any positive value blocks the attack; it is decremented only inside m_8036_, and only after
     * a target was found.
     */
    private int fireWallCooldown = 0;

    // Configuration
    private final int MIN_FIREWALL_COOLDOWN = 80;
    private final int MAX_FIREWALL_COOLDOWN = 160;
    private final double FIREWALL_RANGE = 15.0;
    private final double MIN_DISTANCE_FOR_FIREWALL = 8.0;
    /**
     * Lifetime of the wall in ticks, copied into fireWallTicksRemaining each time a wall is built.
     */
    private final int FIRE_DURATION = 200;

    /**
     * While false, m_8045_ keeps the goal running no matter what the tick counter says.
     */
    private boolean hasCreated = false;
    /**
     * Every block placed by the current wall, refilled from empty on each build, so clearing
     * touches nothing else.
     */
    private List<BlockPos> fireWallPositions = new ArrayList<>();
    private int fireWallTicksRemaining = 0;

    public HerobrineFireWallGoal(HerobrineEntity herobrine) {
        this.herobrine = herobrine;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        this.target = this.herobrine.m_5448_();
        if (this.target == null) {
            return false;
        }

        if (fireWallCooldown > 0) {
            fireWallCooldown--;
            if (fireWallCooldown % 20 == 0) { // Log every second
                System.out.println("Fire wall on cooldown: " + fireWallCooldown + " ticks remaining");
            }
            return false;
        }

        if (herobrine.m_21254_()) {
            System.out.println("Fire wall blocked - Herobrine is blocking");
            return false;
        }

        double distance = herobrine.m_20270_(target);
        // Both bounds are inclusive: distances of exactly 8.0 and 15.0 allow the wall, 7.9 does
        // not.
        boolean canUseFireWall = distance >= MIN_DISTANCE_FOR_FIREWALL && distance <= FIREWALL_RANGE;

        System.out.println("Fire wall check - Distance: " + distance + ", Can use: " + canUseFireWall +
                         ", Range: " + MIN_DISTANCE_FOR_FIREWALL + "-" + FIREWALL_RANGE);

        return canUseFireWall;
    }

    @Override
    public boolean m_8045_() {
        // The goal runs until a wall exists and its countdown has reached zero.
        return !hasCreated || fireWallTicksRemaining > 0;
    }

    @Override
    public void m_8056_() {
        // Reset before building, so a missing target leaves the goal marked as not yet created.
        this.hasCreated = false;
        if (target != null) {
            this.herobrine.m_21563_().m_24960_(target, 30.0F, 30.0F);
            System.out.println("Herobrine creating fire wall immediately!");
            createFireWall();
            hasCreated = true;
        }
    }

    @Override
    public void m_8037_() {
        // The clear runs once, on the step from 1 to 0; later ticks skip the branch because the
        // counter stays at zero.
        if (fireWallTicksRemaining > 0) {
            fireWallTicksRemaining--;
            if (fireWallTicksRemaining <= 0) {
                clearFireWall();
            }
        }
    }

    @Override
    public void m_8041_() {
        // Clearing here removes a wall cut short before its countdown ends; after a normal expiry
        // the list is already empty and this does nothing.
        clearFireWall();
        this.target = null;
        this.hasCreated = false;
        RandomSource random = herobrine.m_217043_();
        // The new cooldown is MIN_FIREWALL_COOLDOWN plus an m_188503_ draw bounded by the 80-tick
        // gap between the two limits.
        this.fireWallCooldown = MIN_FIREWALL_COOLDOWN + random.m_188503_(MAX_FIREWALL_COOLDOWN - MIN_FIREWALL_COOLDOWN);
    }

    /**
     * Places up to 21 fire blocks in seven columns, each up to three tall. The columns lie along a
     * horizontal perpendicular centred 60% of the way to the target. Example: a target 10 blocks
     * due east gives direction (1, 0, 0), so the centre is 6 blocks east, the perpendicular is (0,
     * 0, 1) and the columns run along z from -3 to +3.
     */
    private void createFireWall() {
        if (target == null) return;

        Vec3 herobrinePos = herobrine.m_20182_();
        Vec3 targetPos = target.m_20182_();

        // Calculate direction from Herobrine to target
        Vec3 direction = targetPos.m_82546_(herobrinePos).m_82541_();

        // Calculate perpendicular direction for wall width
        Vec3 perpendicular = new Vec3(-direction.f_82481_, 0, direction.f_82479_);

        // Position wall between Herobrine and target
        Vec3 wallCenter = herobrinePos.m_82549_(direction.m_82490_(herobrine.m_20270_(target) * 0.6));

        Level level = herobrine.m_9236_();
        // Starts the record fresh for this wall.
        fireWallPositions.clear();

        // Create a wall of fire blocks
        for (int x = -3; x <= 3; x++) {
            // Each step moves one perpendicular unit, and that unit's length is the horizontal
            // part of the normalised direction, so columns are at most one block apart.
            Vec3 firePos = wallCenter.m_82549_(perpendicular.m_82490_(x));
            BlockPos basePos = BlockPos.m_274446_(firePos);

            // Find ground level
            BlockPos groundPos = findGroundLevel(basePos);
            if (groundPos != null) {
                // Place fire in the blocks above ground
                for (int y = 0; y <= 2; y++) { // Taller fire wall
                    // y + 1 starts one block above the ground block, giving heights 1, 2 and 3.
                    BlockPos fireBlockPos = groundPos.m_6630_(y + 1);

                    // Check if we can place fire here (be more permissive)
                    if (level.m_46859_(fireBlockPos) || level.m_8055_(fireBlockPos).m_247087_()) {
                        // Check if fire can exist at this position or force it
                        if (Blocks.f_50083_.m_49966_().m_60710_(level, fireBlockPos)) {
                            // Both branches place the same fire state and record the position;
                            // they differ only in the flag passed to m_7731_, chosen by the
                            // m_60710_ check.
                            level.m_7731_(fireBlockPos, Blocks.f_50083_.m_49966_(), 3);
                            fireWallPositions.add(fireBlockPos);
                            System.out.println("Placed fire block at: " + fireBlockPos);
                        } else {
                            // Force fire placement
                            level.m_7731_(fireBlockPos, Blocks.f_50083_.m_49966_(), 2);
                            fireWallPositions.add(fireBlockPos);
                            System.out.println("Force placed fire block at: " + fireBlockPos);
                        }
                    } else {
                        // Blocks that fail the m_46859_ / m_247087_ test are skipped, so a column
                        // can be shorter than three.
                        System.out.println("Could not place fire at: " + fireBlockPos + " - block not empty/replaceable");
                    }
                }
            } else {
                System.out.println("Could not find ground level for: " + basePos);
            }
        }

        // The countdown restarts even if no block was placed.
        fireWallTicksRemaining = FIRE_DURATION;

        // Spawn particle effects
        spawnFireWallParticles(wallCenter);
    }

    /**
     * Scans the column down up to 10 blocks (not below m_141937_), then up up to 10 (not above
     * m_151558_), and returns the first block that is not m_46859_ and passes m_60828_. Example:
     * starting at y 64 with ground at 61 returns y 61. If nothing is found either way it returns y
     * 63, so the result is never null.
     */
    private BlockPos findGroundLevel(BlockPos startPos) {
        Level level = herobrine.m_9236_();

        // Check downward first
        for (int y = startPos.m_123342_(); y >= Math.max(startPos.m_123342_() - 10, level.m_141937_()); y--) {
            BlockPos testPos = new BlockPos(startPos.m_123341_(), y, startPos.m_123343_());
            if (!level.m_46859_(testPos) && level.m_8055_(testPos).m_60828_(level, testPos)) {
                return testPos;
            }
        }

        // Check upward if no ground found below (for hills/elevated terrain)
        for (int y = startPos.m_123342_(); y <= Math.min(startPos.m_123342_() + 10, level.m_151558_()); y++) {
            BlockPos testPos = new BlockPos(startPos.m_123341_(), y, startPos.m_123343_());
            if (!level.m_46859_(testPos) && level.m_8055_(testPos).m_60828_(level, testPos)) {
                return testPos;
            }
        }

        // If no ground found, use the block below the original position
        return new BlockPos(startPos.m_123341_(), startPos.m_123342_() - 1, startPos.m_123343_());
    }

    /**
     * Only positions still holding the fire block are replaced, so a block changed since placement
     * is left alone; the list is emptied afterwards either way.
     */
    private void clearFireWall() {
        Level level = herobrine.m_9236_();

        for (BlockPos pos : fireWallPositions) {
            if (level.m_8055_(pos).m_60734_() == Blocks.f_50083_) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); // Replace with air
            }
        }

        fireWallPositions.clear();
    }

    private void spawnFireWallParticles(Vec3 wallCenter) {
        // Particles go out only on a ServerLevel; in any other level the call does nothing.
        if (herobrine.m_9236_() instanceof ServerLevel serverLevel) {
            RandomSource random = herobrine.m_217043_();

            // Spawn particles along the wall
            for (int i = 0; i < 30; i++) {
                // Both particle types share this offset for each point: horizontal offsets are the
                // draw minus 0.5, scaled by 8 around wallCenter, and the vertical offset is the
                // draw scaled by 3.
                double offsetX = (random.m_188500_() - 0.5) * 8.0;
                double offsetY = random.m_188500_() * 3.0;
                double offsetZ = (random.m_188500_() - 0.5) * 8.0;

                serverLevel.m_8767_(ParticleTypes.f_123744_,
                    wallCenter.f_82479_ + offsetX,
                    wallCenter.f_82480_ + offsetY,
                    wallCenter.f_82481_ + offsetZ,
                    1, 0.0, 0.2, 0.0, 0.1);

                serverLevel.m_8767_(ParticleTypes.f_123762_,
                    wallCenter.f_82479_ + offsetX,
                    wallCenter.f_82480_ + offsetY,
                    wallCenter.f_82481_ + offsetZ,
                    1, 0.0, 0.1, 0.0, 0.05);
            }
        }
    }

    // Method to clear fire walls when goal is stopped
    public void clearAllFireWalls() {
        // Public entry to the same removal that m_8041_ performs, for callers outside the goal's
        // own start and stop calls.
        clearFireWall();
    }
}
