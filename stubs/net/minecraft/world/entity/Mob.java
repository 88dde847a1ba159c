// Stand-in for Minecraft: a mob whose goals, navigation and look control run every server tick.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    @Nullable
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) this.m_8099_();
    }

    protected void m_8099_() {}

    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }

    @Nullable
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(@Nullable LivingEntity target) { this.target = target; }

    /** How likely worn equipment drops on death: the stand-in's mobs drop none. */
    public void m_21409_(EquipmentSlot slot, float chance) {}

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        // Returns the group data untouched; Minecraft's mob also gets a random follow-range bonus
        // and random handedness here.
        return spawnData;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || !m_6084_()) return;
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        lookControl.tick();
    }
}
