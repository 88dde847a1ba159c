// Stand-in for Minecraft: walks a mob straight toward its target at its speed, jumping where the way goes up.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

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
