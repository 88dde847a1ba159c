// Stand-in for Minecraft: idle looking at a nearby entity; nothing here to observe, so it never runs.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {}

    @Override
    public boolean m_8036_() { return false; }
}
