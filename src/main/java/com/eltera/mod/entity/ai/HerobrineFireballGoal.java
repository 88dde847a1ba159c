/*
 * Fires one large fireball at the target when it is 16 to 32 blocks away, then waits a random
 * cooldown. m_8056_ aims, shoots at once and sets hasFired, which makes m_8045_ false right away,
 * so m_8041_ follows and rolls the next cooldown.
 */
package com.eltera.mod.entity.ai;

import com.eltera.mod.entity.HerobrineEntity;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.phys.Vec3;

public class HerobrineFireballGoal extends Goal {
    private final HerobrineEntity herobrine;
    private LivingEntity target;
    /**
     * Any positive value blocks the attack; it is decremented only inside m_8036_ after a target
     * was found.
     */
    private int fireballCooldown = 0;

    // Configuration
    private final int MIN_FIREBALL_COOLDOWN = 60;
    private final int MAX_FIREBALL_COOLDOWN = 120;
    private final double FIREBALL_RANGE = 32.0;
    private final double MIN_DISTANCE_FOR_FIREBALL = 16.0;

    private boolean hasFired = false;

    public HerobrineFireballGoal(HerobrineEntity herobrine) {
        this.herobrine = herobrine;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        this.target = this.herobrine.m_5448_();
        if (this.target == null) {
            return false;
        }

        if (fireballCooldown > 0) {
            fireballCooldown--;
            return false;
        }

        if (herobrine.m_21254_()) {
            return false;
        }

        double distance = herobrine.m_20270_(target);
        boolean canUseFireball = distance >= MIN_DISTANCE_FOR_FIREBALL && distance <= FIREBALL_RANGE;

        if (canUseFireball) {
            System.out.println("Herobrine trying to use fireball at distance: " + distance);
        }

        return canUseFireball;
    }

    @Override
    public boolean m_8045_() {
        // The goal ends as soon as the shot is out, which is why m_8037_ has nothing to do.
        return !hasFired;
    }

    @Override
    public void m_8056_() {
        this.hasFired = false;
        if (target != null) {
            this.herobrine.m_21563_().m_24960_(target, 30.0F, 30.0F);
            System.out.println("Herobrine firing fireball immediately!");
            shootFireball();
            hasFired = true;
        }
    }

    @Override
    public void m_8037_() {
        // No continuous action needed since we fire immediately
    }

    @Override
    public void m_8041_() {
        this.target = null;
        this.hasFired = false;
        RandomSource random = herobrine.m_217043_();
        // The cooldown is 60 plus an m_188503_ draw bounded by the 60-tick gap between the limits.
        this.fireballCooldown = MIN_FIREBALL_COOLDOWN + random.m_188503_(MAX_FIREBALL_COOLDOWN - MIN_FIREBALL_COOLDOWN);
    }

    /**
     * Aims between the two points raised by m_20192_, normalised. The fireball starts 1.5 units
     * along that direction horizontally, at Herobrine's raised height: a target due east gives a
     * spawn point 1.5 blocks east.
     */
    private void shootFireball() {
        if (target == null) return;

        Vec3 herobrinePos = herobrine.m_20182_().m_82520_(0, herobrine.m_20192_(), 0);
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20192_(), 0);

        Vec3 direction = targetPos.m_82546_(herobrinePos).m_82541_();

        LargeFireball fireball = new LargeFireball(herobrine.m_9236_(), herobrine,
                                                  direction.f_82479_, direction.f_82480_, direction.f_82481_, 1);

        double offsetDistance = 1.5;
        fireball.m_6034_(
            herobrinePos.f_82479_ + direction.f_82479_ * offsetDistance,
            herobrinePos.f_82480_,
            herobrinePos.f_82481_ + direction.f_82481_ * offsetDistance
        );

        // Initial motion is the unit direction scaled by 0.5.
        fireball.m_20256_(direction.m_82490_(0.5));

        herobrine.m_9236_().m_7967_(fireball);
    }
}
