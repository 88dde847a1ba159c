// Stand-in for Minecraft: walks toward the mob's target while it is within the given distance.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class MoveTowardsTargetGoal extends Goal {
    private final Mob mob;
    private final double speedModifier;
    private final float within;

    public MoveTowardsTargetGoal(Mob mob, double speedModifier, float within) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.within = within;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && mob.m_20270_(target) <= within;
    }

    /**
     * Heads straight for the target here; Minecraft picks a random spot toward it.
     */
    @Override
    public void m_8056_() { mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier); }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }
}
