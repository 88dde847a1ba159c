// Stand-in for Minecraft: swims up in water; the stand-in world has no water; nothing here to observe, so it never runs.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {}

    @Override
    public boolean m_8036_() { return false; }
}
