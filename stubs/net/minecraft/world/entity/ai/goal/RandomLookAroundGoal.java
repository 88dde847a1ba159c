// Stand-in for Minecraft: looks around idly; nothing here to observe, so it never runs.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(Mob mob) {}

    @Override
    public boolean m_8036_() { return false; }
}
