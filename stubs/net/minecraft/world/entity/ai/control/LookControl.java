// Stand-in for Minecraft: turns a mob to what it was told to look at.
package net.minecraft.world.entity.ai.control;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    @Nullable
    private Supplier<Vec3> wanted;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        wanted = () -> entity.m_20182_().m_82520_(0, entity.m_20192_(), 0);
    }

    public void m_24950_(double x, double y, double z, float maxYaw, float maxPitch) {
        Vec3 point = new Vec3(x, y, z);
        wanted = () -> point;
    }

    public void tick() {
        // Turns at once, ignoring the yaw and pitch caps, and keeps looking; Minecraft limits each
        // tick's turn and drops the goal unless it is set again.
        if (wanted != null) mob.lookAt(wanted.get());
    }
}
