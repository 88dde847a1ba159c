// Stand-in for Minecraft: walks a mob straight toward its target at its speed (in the air at the flying speed), jumping where the way goes up a block.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** How fast a mob steers off the ground (LivingEntity's flying speed), and how high its jump reaches. */
    private static final double FLYING_SPEED = 0.02, JUMP_HEIGHT = 1.25;
    private final Mob mob;
    @Nullable
    private Path path;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_5624_(Entity entity, double speed) { return moveTo(new Path(entity::m_20182_), speed); }

    /** To a point: as a ground mob's navigation does, a point in the air is taken down to the ground under it. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        while (pos.m_123342_() > mob.m_9236_().m_141937_() && mob.m_9236_().m_8055_(pos).m_60795_() && mob.m_9236_().m_8055_(pos.m_7495_()).m_60795_()) {
            pos = pos.m_7495_();
        }
        Vec3 target = new Vec3(x, mob.m_9236_().m_8055_(pos).m_60795_() ? pos.m_123342_() : y, z);
        return moveTo(new Path(() -> target), speed);
    }

    /**
     * Always true here, unlike Minecraft, which returns false when it finds no path.
     */
    private boolean moveTo(Path newPath, double speed) {
        path = newPath;
        speedModifier = speed;
        return true;
    }

    /** A way to the entity if the mob stands on the ground and can walk there: no more than a jump up, and room for its two blocks of body at each step of the straight line, level or one block up. */
    @Nullable
    public Path createPath(Entity entity, int accuracy) {
        if (!mob.onGround() || entity.m_20186_() - mob.m_20186_() > 1.5) return null;
        Vec3 from = mob.m_20182_(), to = entity.m_20182_().m_82546_(from);
        int steps = (int) Math.ceil(Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_) * 2);
        for (int i = 1; i <= steps; i++) {
            BlockPos feet = BlockPos.m_274446_(from.m_82549_(to.m_82490_((double) i / steps)));
            if (!free(feet.m_7494_()) || !free(feet) && !free(feet.m_6630_(2))) return null;
        }
        return new Path(entity::m_20182_);
    }

    private boolean free(BlockPos pos) { return mob.m_9236_().m_8055_(pos).m_60812_(mob.m_9236_(), pos).m_83281_(); }

    public void m_26573_() { path = null; }

    @Nullable
    public Path m_26570_() { return path; }

    /** Swimming: the stand-in world has no water to swim in. */
    public void m_7008_(boolean canFloat) {}

    public void tick() {
        if (path == null || path.m_77392_()) return;
        Vec3 to = path.getTarget().m_82546_(mob.m_20182_());
        double distance = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        if (distance < 0.1 && Math.abs(to.f_82480_) < 1) {
            path.setDone();
            return;
        }
        double step = Math.min(distance, mob.onGround() ? speedModifier * mob.m_21133_(Attributes.f_22279_) : FLYING_SPEED);
        double dx = distance > 1.0E-4 ? to.f_82479_ / distance * step : 0, dz = distance > 1.0E-4 ? to.f_82481_ / distance * step : 0;
        if (distance > 1.0E-4) {
            mob.m_146922_((float) Math.toDegrees(Math.atan2(to.f_82481_, to.f_82479_)) - 90F);
            mob.move(new Vec3(dx, 0, dz));
        }
        boolean climb = to.f_82480_ > mob.maxUpStep() && to.f_82480_ <= JUMP_HEIGHT && distance * distance < Math.max(1.0, mob.m_20205_());
        if (mob.onGround() && (climb || mob.horizontalCollision() && clearsAJumpUp(dx, dz))) mob.m_20334_(mob.m_20184_().f_82479_, 0.42, mob.m_20184_().f_82481_);
    }

    /** Whether the way ahead that stopped the mob is free one block up, so a jump gets it on. */
    private boolean clearsAJumpUp(double dx, double dz) {
        for (int y = 1; y < 1 + mob.m_20206_(); y++) {
            BlockPos pos = BlockPos.m_274561_(mob.m_20185_() + dx, mob.m_20186_() + y, mob.m_20189_() + dz);
            if (!free(pos)) return false;
        }
        return true;
    }
}
