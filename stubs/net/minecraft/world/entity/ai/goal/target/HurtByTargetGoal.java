// Stand-in for Minecraft: targets whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.Mob;

public class HurtByTargetGoal extends TargetGoal {
    private int timestamp;

    /**
     * The ignored attacker classes are dropped; Minecraft skips those attackers.
     */
    public HurtByTargetGoal(Mob mob, Class<?>... toIgnoreDamage) { super(mob); }

    @Override
    public boolean m_8036_() {
        targetMob = mob.m_21188_();
        return targetMob != null && targetMob.m_6084_() && mob.getLastHurtByMobTimestamp() != timestamp;
    }

    @Override
    public void m_8056_() {
        timestamp = mob.getLastHurtByMobTimestamp();
        super.m_8056_();
    }
}
