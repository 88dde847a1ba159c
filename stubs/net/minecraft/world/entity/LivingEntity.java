// Stand-in for Minecraft: an entity with health, attributes, effects, equipment and item use; hurt (with the 10 ticks after a hurt that only count more damage) and die post Forge's events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * A much simpler living entity than Minecraft's: attribute values are base values with no
 * modifiers except a main-hand sword's damage, and hurt takes nothing off for armor, resistance or
 * absorption, where Minecraft's does.
 */
public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health, lastHurt;
    private boolean dead;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    /** The attribute's value; attack damage counts the main-hand sword's bonus, as the item's attribute modifier does. */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        double value = instance != null ? instance.getBaseValue() : attribute.getDefaultValue();
        return attribute == Attributes.f_22281_ && m_21205_().m_41720_() instanceof SwordItem sword ? value + sword.m_43299_() : value;
    }

    /** The entity's own instance of an attribute its type's supplier holds, starting at the supplier's value; null for others. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        AttributeSupplier supplier = DefaultAttributes.getSupplier(getType());
        if (supplier == null || !supplier.hasAttribute(attribute)) return null;
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(supplier.getValue(a)));
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || dead || health <= 0) return false;
        boolean again = f_19802_ > 10; // hurt within the last 10 ticks: only what exceeds that hurt counts
        if (again && amount <= lastHurt) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, again ? amount - lastHurt : amount);
        lastHurt = amount;
        if (!again) f_19802_ = 20;
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
        }
        m_21153_(health - event.getAmount());
        if (health <= 0) m_6667_(source);
        return true;
    }

    public void m_6667_(DamageSource source) {
        // Minecraft's death also drops loot and credits the killer; here it only posts the event
        // and sets the flag.
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
    }

    @Nullable
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    /** A plain attack with the attack damage attribute. */
    public boolean m_7327_(Entity target) {
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** True if no solid block lies between the eyes of both. */
    public boolean m_142582_(Entity other) {
        Vec3 from = m_20182_().m_82520_(0, m_20192_(), 0), to = other.m_20182_().m_82520_(0, other.m_20192_(), 0);
        int steps = (int) Math.ceil(from.m_82554_(to) * 4);
        for (int i = 1; i < steps; i++) {
            BlockPos pos = BlockPos.m_274446_(from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps)));
            if (!m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos).m_83281_()) return false;
        }
        return true;
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** The break animation players would see. */
    public void m_21190_(InteractionHand hand) {}

    /**
     * Replaces any instance of the same effect outright, where Minecraft's merges the new one into
     * the existing one and can refuse it by returning false.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    @Nullable
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public InteractionHand m_7655_() { return usedHand; }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** What the host does when the use key is let go. */
    public void releaseUsingItem() {
        if (m_6117_()) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        m_5810_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        effects.values().removeIf(effect -> !effect.tick());
        // When the count reaches zero, use just stops; Minecraft's instead finishes using the
        // item, so the item takes its effect.
        if (m_6117_() && --useItemRemaining <= 0) m_5810_();
        // Removes a dead non-player on the very next tick, where Minecraft's waits out 20 ticks of
        // death animation.
        if (health <= 0 && !(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }
}
