// Stand-in for Minecraft: walks a mob straight toward its target at its speed, jumping where the way goes up.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    @Nullable
    private Path path;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_5624_(Entity entity, double speed) { return moveTo(new Path(entity::m_20182_), speed); }

    public boolean m_26519_(double x, double y, double z, double speed) {
        Vec3 target = new Vec3(x, y, z);
        return moveTo(new Path(() -> target), speed);
    }

    private boolean moveTo(Path newPath, double speed) {
        path = newPath;
        speedModifier = speed;
        return true;
    }

    /** A way to the entity if the mob can walk there: no more than a jump up, and no wall two blocks high on the straight line. */
    @Nullable
    public Path createPath(Entity entity, int accuracy) {
        if (entity.m_20186_() - mob.m_20186_() > 1.5) return null;
        Vec3 from = mob.m_20182_(), to = entity.m_20182_().m_82546_(from);
        int steps = (int) Math.ceil(Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_) * 2);
        for (int i = 1; i <= steps; i++) {
            BlockPos head = BlockPos.m_274446_(from.m_82549_(to.m_82490_((double) i / steps))).m_7494_();
            if (!mob.m_9236_().m_8055_(head).m_60812_(mob.m_9236_(), head).m_83281_()) return null;
        }
        return new Path(entity::m_20182_);
    }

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
        double step = Math.min(distance, speedModifier * mob.m_21133_(Attributes.f_22279_));
        if (distance > 1.0E-4) {
            mob.m_146922_((float) Math.toDegrees(Math.atan2(to.f_82481_, to.f_82479_)) - 90F);
            mob.move(new Vec3(to.f_82479_ / distance * step, 0, to.f_82481_ / distance * step));
        }
        boolean climb = to.f_82480_ > mob.maxUpStep() && distance * distance < Math.max(1.0, mob.m_20205_());
        if (mob.onGround() && (climb || mob.horizontalCollision())) mob.m_20334_(mob.m_20184_().f_82479_, 0.42, mob.m_20184_().f_82481_);
    }
}
