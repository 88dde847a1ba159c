// Stand-in for Minecraft: the way a mob is walking, done once it got there.
package net.minecraft.world.level.pathfinder;

import java.util.function.Supplier;

import net.minecraft.world.phys.Vec3;

public class Path {
    private final Supplier<Vec3> target;
    private boolean done;

    public Path(Supplier<Vec3> target) { this.target = target; }

    public Vec3 getTarget() { return target.get(); }
    public void setDone() { done = true; }
    public boolean m_77392_() { return done; }
}
