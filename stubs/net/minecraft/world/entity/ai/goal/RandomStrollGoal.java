// Stand-in for Minecraft: idle wandering; nothing here to observe, so it never runs.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomStrollGoal extends Goal {
    public RandomStrollGoal(Mob mob, double speedModifier) {}

    @Override
    public boolean m_8036_() { return false; }
}
