// Stand-in for Minecraft: targets the nearest living entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    @Nullable
    private final Predicate<LivingEntity> targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    /**
     * mustSee and mustReach are ignored, so targets behind walls or out of reach are taken;
     * Minecraft checks both.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            @Nullable Predicate<LivingEntity> targetConditions) {
        super(mob);
        this.targetType = targetType;
        // Kept as given, so 10 means one try in ten; Minecraft halves it first.
        this.randomInterval = randomInterval;
        this.targetConditions = targetConditions;
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        double range = mob.m_21133_(Attributes.f_22277_);
        targetMob = mob.m_9236_().m_45976_(targetType, mob.m_20191_().m_82400_(range)).stream()
                .filter(e -> e != mob && e.m_6084_() && mob.m_20270_(e) <= range && (targetConditions == null || targetConditions.test(e)))
                .min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return targetMob != null;
    }
}
