/*
 * Summons helper phantoms when Herobrine has a target, its health is below 30% of the m_21233_
 * value, and it tracks fewer than three live phantoms. m_8036_ counts the cooldown down and drops
 * dead entries from activePhantoms. m_8056_ halts navigation, shows ring and spiral particles,
 * spawns up to two phantoms and starts a 400-tick cooldown. Because m_8045_ always returns false,
 * each start is a single burst. activePhantoms is the count behind the three-phantom limit;
 * getActivePhantomCount also prunes it, and clearActivePhantoms empties it.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.ElteRaMain;
import com.eltera.mod.entity.HerobrineEntity;
import com.eltera.mod.entity.HerobrinePhantomEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class HerobrinePhantomSummonGoal extends Goal {
    private final HerobrineEntity herobrine;
    /**
     * Decremented on every m_8036_ call whether or not a target exists, and checked before the
     * health test.
     */
    private int cooldownTicks = 0;
    private static final int SUMMON_COOLDOWN = 400; // 20 seconds
    private static final float LOW_HEALTH_THRESHOLD = 0.3f;
    /**
     * Cap on live tracked phantoms; one summon adds at most two.
     */
    private static final int MAX_PHANTOMS = 3;

    // Track active phantoms spawned by this Herobrine
    private List<HerobrinePhantomEntity> activePhantoms = new ArrayList<>();

    public HerobrinePhantomSummonGoal(HerobrineEntity herobrine) {
        this.herobrine = herobrine;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Check if Herobrine is at low health and has a target
        if (this.cooldownTicks > 0) {
            this.cooldownTicks--;
            return false;
        }

        // Clean up dead phantoms from our tracking list
        activePhantoms.removeIf(phantom -> !phantom.m_6084_());

        // The comparison is strict: with a maximum of 100, health must be under 30, so exactly 30
        // does not qualify.
        boolean lowHealth = this.herobrine.m_21223_() < this.herobrine.m_21233_() * LOW_HEALTH_THRESHOLD;
        boolean hasTarget = this.herobrine.m_5448_() != null;
        boolean canSummonMore = activePhantoms.size() < MAX_PHANTOMS;

        return lowHealth && hasTarget && canSummonMore;
    }

    @Override
    public boolean m_8045_() {
        return false; // One-time summon action
    }

    @Override
    public void m_8056_() {
        if (this.herobrine.m_5448_() == null) return;

        // Stop Herobrine's movement
        this.herobrine.m_21573_().m_26573_();

        // Create summoning effects
        createSummoningEffects();

        // Spawn Phantom(s)
        int phantomsToSummon = Math.min(MAX_PHANTOMS - activePhantoms.size(), 2); // Summon up to 2 at once
        // The count is the smaller of the free slots and 2: one live phantom gives 2, two give 1.
        for (int i = 0; i < phantomsToSummon; i++) {
            summonPhantom();
        }

        // Play summoning sound
        this.herobrine.m_9236_().m_6263_(null, this.herobrine.m_20185_(), this.herobrine.m_20186_(), this.herobrine.m_20189_(),
            SoundEvents.f_11862_, SoundSource.HOSTILE, 2.0f, 0.8f);

        // Set cooldown
        this.cooldownTicks = SUMMON_COOLDOWN;
    }

    /**
     * Casts the level to ServerLevel, so this must only run server side. The ring places 30
     * particles 12 degrees apart on a radius-2 circle one block up. The spiral places 20 particles
     * over two turns of radius 1, rising from 0 to 2.85 blocks.
     */
    private void createSummoningEffects() {
        // Create dark smoke particles around Herobrine
        for (int i = 0; i < 30; i++) {
            double angle = (i / 30.0) * 2 * Math.PI;
            double radius = 2.0;
            double x = this.herobrine.m_20185_() + Math.cos(angle) * radius;
            double z = this.herobrine.m_20189_() + Math.sin(angle) * radius;
            double y = this.herobrine.m_20186_() + 1.0;

            ((ServerLevel) this.herobrine.m_9236_()).m_8767_(ParticleTypes.f_123745_,
                x, y, z, 0, 0, 0.1, 0, 1.0);
        }

        // Create soul particles spiraling upward
        for (int i = 0; i < 20; i++) {
            double angle = (i / 20.0) * 4 * Math.PI;
            double radius = 1.0;
            double height = (i / 20.0) * 3.0;
            double x = this.herobrine.m_20185_() + Math.cos(angle) * radius;
            double z = this.herobrine.m_20189_() + Math.sin(angle) * radius;
            double y = this.herobrine.m_20186_() + height;

            ((ServerLevel) this.herobrine.m_9236_()).m_8767_(ParticleTypes.f_123746_,
                x, y, z, 0, 0, 0.05, 0, 1.0);
        }
    }

    /**
     * Position, master and target are set before m_7967_ adds the entity, and only then is it
     * tracked, so the list holds only phantoms already added to the level.
     */
    private void summonPhantom() {
        Vec3 herobrinePos = this.herobrine.m_20182_();
        Vec3 spawnPos = findSpawnPosition(herobrinePos);

        if (spawnPos != null) {
            HerobrinePhantomEntity phantom = new HerobrinePhantomEntity(
                ElteRaMain.HEROBRINE_PHANTOM.get(),
                herobrine.m_9236_()
            );

            phantom.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            phantom.setMasterHerobrine(this.herobrine);

            // Inherit target from Herobrine
            LivingEntity target = this.herobrine.m_5448_();
            if (target != null) {
                phantom.m_6710_(target);
            }

            this.herobrine.m_9236_().m_7967_(phantom);
            activePhantoms.add(phantom);

            // Spawn particles at phantom location
            for (int i = 0; i < 15; i++) {
                ((ServerLevel) this.herobrine.m_9236_()).m_8767_(ParticleTypes.f_123746_,
                    spawnPos.f_82479_ + (this.herobrine.m_217043_().m_188501_() - 0.5f) * 2,
                    spawnPos.f_82480_ + this.herobrine.m_217043_().m_188501_() * 2,
                    spawnPos.f_82481_ + (this.herobrine.m_217043_().m_188501_() - 0.5f) * 2,
                    0, 0, 0.1, 0, 1.0);
            }

            // Play phantom spawn sound
            this.herobrine.m_9236_().m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                SoundEvents.f_12404_, SoundSource.HOSTILE, 1.0f, 1.2f);
        }
    }

    /**
     * Makes up to 10 random tries. Each walks down from Herobrine's height up to 10 blocks,
     * looking for a block that is not m_46859_ with two m_46859_ blocks above it, and returns the
     * exact x and z with the y of the first of those two. If every try fails it returns center, so
     * the result is never null.
     */
    private Vec3 findSpawnPosition(Vec3 center) {
        // Try to find a suitable spawn position around Herobrine
        for (int attempts = 0; attempts < 10; attempts++) {
            double angle = this.herobrine.m_217043_().m_188501_() * 2 * Math.PI;
            double radius = 3.0 + this.herobrine.m_217043_().m_188501_() * 4.0; // 3-7 blocks away

            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;

            // Find ground level at this position
            BlockPos testPos = BlockPos.m_274561_(x, center.f_82480_, z);

            // Look for a suitable spawn position
            for (int y = 0; y < 10; y++) {
                BlockPos groundPos = testPos.m_7918_(0, -y, 0);
                BlockPos spawnPos = groundPos.m_7494_();

                if (!this.herobrine.m_9236_().m_46859_(groundPos) &&
                    this.herobrine.m_9236_().m_46859_(spawnPos) &&
                    this.herobrine.m_9236_().m_46859_(spawnPos.m_7494_())) {
                    // x and z stay fractional, so phantoms are not snapped to block centres; only
                    // y comes from the block.
                    return new Vec3(x, spawnPos.m_123342_(), z);
                }
            }
        }

        // Fallback: spawn at Herobrine's location
        return center;
    }

    // Cleanup method called when Herobrine dies or is removed
    public void clearActivePhantoms() {
        // Only live phantoms are removed through m_146870_; the list is emptied regardless, so
        // later counts start from zero.
        for (HerobrinePhantomEntity phantom : activePhantoms) {
            if (phantom.m_6084_()) {
                phantom.m_146870_();
            }
        }
        activePhantoms.clear();
    }

    // Method to get current active phantom count
    public int getActivePhantomCount() {
        // Prunes before counting, so the value reflects only live phantoms.
        activePhantoms.removeIf(phantom -> !phantom.m_6084_());
        return activePhantoms.size();
    }
}
