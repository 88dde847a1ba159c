/*
 * Defines a zombie whose behaviour and spawn gear follow Config. It registers its own goal set,
 * which can include ZombieTowerBuildGoal, and supplies its attribute values. On first spawn it
 * equips a main-hand tool named by two config strings. createToolFromConfig turns those strings
 * into a registry id and falls back to an iron sword when the id does not resolve to an item.
 */
package com.eltera.mod.entity;

import com.eltera.mod.Config;
import com.eltera.mod.entity.ai.ZombieTowerBuildGoal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

public class EnhancedZombieEntity extends Zombie {

    public EnhancedZombieEntity(EntityType<? extends EnhancedZombieEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Replaces the parent's goal list, and lower numbers take precedence. The optional tower goal
     * at 1 therefore sits between floating (0) and melee attack (2).
     * Config.zombieTowerBuildingEnabled is read only when this runs, so changing it later does not
     * affect zombies whose goals are already registered.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new ZombieAttackGoal(this, 1.0D, false));
        if (Config.zombieTowerBuildingEnabled) {
            this.f_21345_.m_25352_(1, new ZombieTowerBuildGoal(this));
        }
        this.f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // The true flag here and on the iron-golem goal requires line of sight, while the villager
        // goal passes false.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22277_, 35.0D)
            .m_22268_(Attributes.f_22279_, 0.23F)
            .m_22268_(Attributes.f_22281_, 3.0D)
            .m_22268_(Attributes.f_22284_, 2.0D)
            .m_22266_(Attributes.f_22287_);
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(@Nonnull ServerLevelAccessor level, @Nonnull DifficultyInstance difficulty, @Nonnull MobSpawnType spawnType, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        // The parent setup runs first, so the tool equipped afterwards replaces any main-hand item
        // it chose. The parent's returned data is passed through unchanged.
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, spawnData, tag);
        equipConfiguredTool();
        return data;
    }

    private void equipConfiguredTool() {
        // With enhanced zombies disabled, the zombie keeps whatever the parent spawn setup gave
        // it.
        if (!Config.enhancedZombiesEnabled) return;

        ItemStack toolStack = createToolFromConfig();
        if (!toolStack.m_41619_()) {
            this.m_8061_(EquipmentSlot.MAINHAND, toolStack);
            this.m_21409_(EquipmentSlot.MAINHAND, 0.1F); // Low drop chance
        }
    }

    private ItemStack createToolFromConfig() {
        // Both strings are lower-cased, so "IRON" and "Sword" build "minecraft:iron_sword". The
        // namespace is always minecraft, so only ids in that namespace can be chosen.
        String toolType = Config.zombieToolType.toLowerCase();
        String material = Config.zombieToolMaterial.toLowerCase();

        // Create item name based on tool type and material
        String itemName = "minecraft:" + material + "_" + toolType;

        // Special cases for materials with different names
        if (material.equals("wood")) {
            // Material "wood" with tool "axe" gives "minecraft:wooden_axe", and "gold" with
            // "pickaxe" gives "minecraft:golden_pickaxe".
            itemName = "minecraft:wooden_" + toolType;
        } else if (material.equals("gold")) {
            itemName = "minecraft:golden_" + toolType;
        }

        // Each of these leads to the fallback below: a name the parser rejects, an id missing from
        // the item registry, a null or Items.f_41852_ result, or any exception thrown here.
        try {
            ResourceLocation resourceLocation = ResourceLocation.m_135820_(itemName);
            if (resourceLocation != null && ForgeRegistries.ITEMS.containsKey(resourceLocation)) {
                Item item = ForgeRegistries.ITEMS.getValue(resourceLocation);
                if (item != null && item != Items.f_41852_) {
                    return new ItemStack(item);
                }
            }
        } catch (Exception e) {
            // Fall through to safe default
        }

        // Safe fallback - always use iron sword
        System.err.println("Invalid tool configuration: " + itemName + ", using iron sword as fallback");
        // Every spawn that reaches this point prints the rejected id to standard error, so a bad
        // setting repeats the message once per zombie.
        return new ItemStack(Items.f_42383_); // Iron sword
    }

    @Override
    public void m_7378_(@Nonnull CompoundTag tag) {
        // Both save and load only delegate to the parent, because this class has no fields of its
        // own to store.
        super.m_7378_(tag);
    }

    @Override
    public void m_7380_(@Nonnull CompoundTag tag) {
        super.m_7380_(tag);
    }
}
