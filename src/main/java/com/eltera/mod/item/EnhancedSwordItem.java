/*
 * Extends the sword with three behaviours, each driven by timestamps kept in the stack's own tag.
 * Hits by a player are compared with the previous hit stored under LastAttackTime: a second hit
 * inside PERFECT_TIMING_WINDOW deals extra damage, plays a sound and applies effects, then clears
 * the timestamp. Use with m_6047_ true fires a special attack, limited by a 5000 ms wall-clock
 * timestamp under LastSpecialAttack, which the tooltip also reads to show the seconds left. Any
 * other use calls m_6672_, and while that lasts m_6883_ applies an effect.
 */
package com.eltera.mod.item;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class EnhancedSwordItem extends SwordItem {
    
    /**
     * Measured in the same units as the values m_46467_ returns, since m_7579_ compares the
     * difference between two of those readings with it.
     */
    protected static final int PERFECT_TIMING_WINDOW = 10;
    /**
     * m_7579_ uses only the part above 1.0, which is 1.5, as extra damage on top of the hit
     * itself.
     */
    private static final float PERFECT_TIMING_DAMAGE_MULTIPLIER = 2.5f;
    /**
     * Read only through getBlockDamageReduction.
     */
    private static final float BLOCK_DAMAGE_REDUCTION = 0.6f;
    private static final int SPECIAL_ATTACK_COOLDOWN = 100;
    private static final int USE_DURATION = 72000;

    public EnhancedSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level level, @Nonnull Player player, @Nonnull InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // On the special-attack path m_6672_ is never called, so no hold begins and m_19090_ is
        // returned.
        if (player.m_6047_() && canUseSpecialAttack(itemStack)) {
            performSpecialAttack(level, player, itemStack);
            return InteractionResultHolder.m_19090_(itemStack);
        }
        
        // Otherwise the hand is passed to m_6672_. canBlock and m_6883_ later look for m_6117_ and
        // for this stack from m_21211_.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(itemStack);
    }

    @Override
    public UseAnim m_6164_(@Nonnull ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public int m_8105_(@Nonnull ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public boolean m_7579_(@Nonnull ItemStack stack, @Nonnull LivingEntity target, @Nonnull LivingEntity attacker) {
        // Only players take part: for any other attacker the stored time is left untouched and
        // just the parent result is returned.
        if (attacker instanceof Player player) {
            long lastAttackTime = getLastAttackTime(stack);
            long currentTime = player.m_9236_().m_46467_();
            
            // A zero timestamp means no pending hit. A fresh stack with no tag reads as 0, and a
            // timed hit resets it to 0, so the next hit only starts a new pair. Example: hits at
            // 500 and 508 differ by 8, inside the window of 10; a gap of 11 instead records the
            // second hit as the new start.
            if (lastAttackTime > 0 && currentTime - lastAttackTime <= PERFECT_TIMING_WINDOW) {
                // Example: if m_43299_ returns 7, the extra damage is 7 × 1.5 = 10.5.
                float extraDamage = this.m_43299_() * (PERFECT_TIMING_DAMAGE_MULTIPLIER - 1.0f);
                target.f_19802_ = 0; // the hit just landed made it invulnerable for a moment: the bonus counts in full
                target.m_6469_(player.m_269291_().m_269075_(player), extraDamage);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5F, 1.5F);
                
                // Grant effects for perfect timing
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 1));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 0));
                
                setLastAttackTime(stack, 0);
            } else {
                setLastAttackTime(stack, currentTime);
            }
        }
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public void m_5551_(@Nonnull ItemStack stack, @Nonnull Level level, @Nonnull LivingEntity entityLiving, int timeLeft) {
        if (entityLiving instanceof Player player) {
            // Calls m_5810_ on a player whatever timeLeft is; other entities are ignored.
            player.m_5810_();
        }
    }

    @Override
    public void m_6883_(@Nonnull ItemStack stack, @Nonnull Level level, @Nonnull Entity entity, int slotId, boolean isSelected) {
        // Apply resistance while blocking
        if (entity instanceof Player player) {
            // The reference comparison with m_21211_ means only this exact stack instance counts,
            // not an equal copy.
            if (isSelected && player.m_6117_() && player.m_21211_() == stack) {
                if (!level.f_46443_ && player instanceof ServerPlayer) {
                    // The effect is added only when absent, with a 2-tick duration and both flags
                    // false. It is not stacked up and runs out within two ticks once the condition
                    // stops holding.
                    if (!player.m_21023_(MobEffects.f_19606_)) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 2, 0, false, false));
                    }
                }
            }
        }
    }

    // Block damage reduction
    public boolean canBlock(ItemStack stack, LivingEntity user) {
        // Same test as in m_6883_, without the isSelected and server checks.
        return user.m_6117_() && user.m_21211_() == stack;
    }
    
    public float getBlockDamageReduction() {
        return BLOCK_DAMAGE_REDUCTION;
    }

    protected long getLastAttackTime(ItemStack stack) {
        // m_41783_ may return null, so a stack without a tag reads as 0, the no-pending-hit value.
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("LastAttackTime")) {
            return tag.m_128454_("LastAttackTime");
        }
        return 0L;
    }

    protected void setLastAttackTime(ItemStack stack, long time) {
        // The timestamp lives in the stack's own tag, so it stays with that stack and each stack
        // keeps its own.
        CompoundTag tag = stack.m_41784_();
        tag.m_128356_("LastAttackTime", time);
    }

    private boolean canUseSpecialAttack(ItemStack stack) {
        long lastSpecialAttack = getLastSpecialAttackTime(stack);
        long currentTime = System.currentTimeMillis();
        // Uses wall-clock milliseconds, not level time. With no tag the stored time is 0, so the
        // difference is huge and the attack is ready.
        return currentTime - lastSpecialAttack > 5000;
    }

    private void performSpecialAttack(Level level, Player player, ItemStack stack) {
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11894_, SoundSource.PLAYERS, 1.0F, 1.2F);
        
        // Three effects of 200 ticks each, with amplifiers 2, 1 and 1.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1));
        
        // Stamped after the effects, so canUseSpecialAttack and the tooltip both measure from this
        // moment.
        setLastSpecialAttackTime(stack, System.currentTimeMillis());
    }

    private long getLastSpecialAttackTime(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128454_("LastSpecialAttack") : 0L;
    }

    private void setLastSpecialAttackTime(ItemStack stack, long time) {
        stack.m_41784_().m_128356_("LastSpecialAttack", time);
    }

    @Override
    public void m_7373_(@Nonnull ItemStack stack, @Nullable Level level, @Nonnull List<Component> tooltip, @Nonnull TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        tooltip.add(Component.m_237115_("item.eltera.enhanced_sword.tooltip.1"));
        tooltip.add(Component.m_237115_("item.eltera.enhanced_sword.tooltip.2"));
        tooltip.add(Component.m_237115_("item.eltera.enhanced_sword.tooltip.3"));
        tooltip.add(Component.m_237115_("item.eltera.enhanced_sword.tooltip.4"));

        long lastSpecialAttack = getLastSpecialAttackTime(stack);
        long currentTime = System.currentTimeMillis();
        // Example: 1200 ms after a special attack this is 3800, shown as 3 because integer
        // division drops the remainder. At 5000 ms or more it is zero or less, and the ready line
        // is shown instead.
        long cooldownRemaining = 5000 - (currentTime - lastSpecialAttack);

        if (cooldownRemaining > 0) {
            tooltip.add(Component.m_237110_("item.eltera.enhanced_sword.cooldown", cooldownRemaining / 1000L));
        } else {
            tooltip.add(Component.m_237115_("item.eltera.enhanced_sword.ready"));
        }
    }
}
