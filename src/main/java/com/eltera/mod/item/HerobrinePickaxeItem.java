/*
 * Turns the pickaxe into a throwable weapon by spawning a ThrownPickaxeEntity that carries a copy
 * of the stack. A player throws it through use while m_6047_ holds, limited by a 5000 ms
 * wall-clock cooldown stored on the stack under LastThrowTime, which the tooltip also reports. Any
 * LivingEntity can throw it at a target through performThrowAttack, which saves copies of both
 * hands and aims straight at the target. Both paths run only when level.f_46443_ is false, copy
 * the stack, empty the hand it came from, set THROW_DAMAGE, spawn the entity and play a sound.
 */
package com.eltera.mod.item;

import com.eltera.mod.entity.ThrownPickaxeEntity;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class HerobrinePickaxeItem extends PickaxeItem {
    
    private static final int THROW_COOLDOWN = 100;
    private static final int THROW_RANGE = 24;
    /**
     * Passed to every ThrownPickaxeEntity through setDamage, on both the player path and
     * performThrowAttack.
     */
    private static final float THROW_DAMAGE = 8.0f;

    public HerobrinePickaxeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level level, @Nonnull Player player, @Nonnull InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // A throw needs m_6047_ and a lapsed cooldown. Otherwise m_19098_ is returned and nothing
        // else happens; unlike the sword, no hold is started.
        if (player.m_6047_() && canThrowPickaxe(itemStack)) {
            throwPickaxe(level, player, itemStack);
            return InteractionResultHolder.m_19090_(itemStack);
        }
        
        return InteractionResultHolder.m_19098_(itemStack);
    }

    private boolean canThrowPickaxe(ItemStack stack) {
        long lastThrow = getLastThrowTime(stack);
        long currentTime = System.currentTimeMillis();
        // Wall-clock milliseconds from the LastThrowTime tag. A stack without that tag reads as 0
        // and can always be thrown.
        return currentTime - lastThrow > 5000;
    }

    private void throwPickaxe(Level level, Player player, ItemStack stack) {
        // When level.f_46443_ is true nothing is thrown, though m_7203_ still returns m_19090_.
        if (!level.f_46443_) {
            InteractionHand usedHand;
            boolean thrownFromMainHand;
            
            // Hands are matched by reference against the stack taken in m_7203_. If neither hand
            // holds that instance, the method logs and returns before anything is spawned or
            // changed.
            if (player.m_21205_() == stack) {
                usedHand = InteractionHand.MAIN_HAND;
                thrownFromMainHand = true;
            } else if (player.m_21206_() == stack) {
                usedHand = InteractionHand.OFF_HAND;
                thrownFromMainHand = false;
            } else {
                System.out.println("ERROR: No pickaxe found in either hand!");
                return;
            }
            
            // The entity gets this copy, so setting the hand to f_41583_ afterwards does not alter
            // the stack the entity carries.
            ItemStack originalStack = stack.m_41777_();
            ThrownPickaxeEntity thrownPickaxe = new ThrownPickaxeEntity(level, player);
            thrownPickaxe.setItem(originalStack);
            thrownPickaxe.setDamage(THROW_DAMAGE);
            thrownPickaxe.m_5602_(player);
            thrownPickaxe.setThrownFromMainHand(thrownFromMainHand);
            thrownPickaxe.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 2.0F, 1.0F);
            level.m_7967_(thrownPickaxe);
            // The hand is emptied only after the entity has been spawned with its copy.
            player.m_21008_(usedHand, ItemStack.f_41583_);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0F, 1.2F);
            // The cooldown is written on the copy handed to setItem, not on the stack that was in
            // the hand.
            setLastThrowTime(originalStack, System.currentTimeMillis());
            System.out.println("Player threw pickaxe from " + (thrownFromMainHand ? "main hand" : "off hand") + " - temporarily removed from inventory");
        }
    }

    public void performThrowAttack(Level level, LivingEntity thrower, LivingEntity target) {
        System.out.println("performThrowAttack called for " + thrower.getClass().getSimpleName() + " targeting " + target.getClass().getSimpleName());
        
        if (!level.f_46443_) {
            // Both hands are copied before any slot is cleared, then passed to the entity through
            // setOriginalMainHand and setOriginalOffHand.
            ItemStack originalMainHand = thrower.m_21205_().m_41777_();
            ItemStack originalOffHand = thrower.m_21206_().m_41777_();
            // Returns null when neither hand holds a HerobrinePickaxeItem, which ends the attack
            // before anything is spawned.
            ItemStack thrownPickaxeStack = removePickaxeFromInventoryPreservingSword(thrower);
            
            if (thrownPickaxeStack == null) {
                System.out.println("ERROR: No pickaxe found to throw!");
                return;
            }
            
            ThrownPickaxeEntity thrownPickaxe = new ThrownPickaxeEntity(level, thrower);
            thrownPickaxe.setItem(thrownPickaxeStack.m_41777_());
            thrownPickaxe.setDamage(THROW_DAMAGE);
            thrownPickaxe.m_5602_(thrower);
            thrownPickaxe.setOriginalMainHand(originalMainHand);
            thrownPickaxe.setOriginalOffHand(originalOffHand);
            
            double dx = target.m_20185_() - thrower.m_20185_();
            // Aims from the thrower's y plus its m_20192_ to the target's y plus its m_20192_, so
            // both ends use the same offset.
            double dy = (target.m_20186_() + target.m_20192_()) - thrower.m_20186_() - thrower.m_20192_();
            double dz = target.m_20189_() - thrower.m_20189_();
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            
            // Dividing by distance and scaling by 2.0 gives a velocity of length 2 at any range.
            // Example: dx 3, dy 0, dz 4 gives distance 5 and velocity (1.2, 0, 1.6).
            thrownPickaxe.m_20334_(dx / distance * 2.0, dy / distance * 2.0, dz / distance * 2.0);
            level.m_7967_(thrownPickaxe);
            // Played under HOSTILE here, while the player path uses PLAYERS.
            level.m_6263_(null, thrower.m_20185_(), thrower.m_20186_(), thrower.m_20189_(),
                    SoundEvents.f_12520_, SoundSource.HOSTILE, 1.0F, 1.2F);
            System.out.println("SUCCESS: Pickaxe thrown while preserving sword in " + thrower.getClass().getSimpleName() + "'s main hand");
        } else {
            System.out.println("Client side - not throwing pickaxe");
        }
    }

    private ItemStack removePickaxeFromInventoryPreservingSword(LivingEntity entity) {
        ItemStack mainHand = entity.m_21205_();
        ItemStack offHand = entity.m_21206_();
        
        // The main hand is checked first, so if both hands hold one only the main-hand pickaxe is
        // taken. The match is by item class, not by a particular stack.
        if (mainHand.m_41720_() instanceof HerobrinePickaxeItem) {
            // Copied before the slot is set to f_41583_, so the returned stack is still intact
            // after the slot is cleared.
            ItemStack result = mainHand.m_41777_();
            entity.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            return result;
        } else if (offHand.m_41720_() instanceof HerobrinePickaxeItem) {
            ItemStack result = offHand.m_41777_();
            entity.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            return result;
        }
        return null;
    }

    private long getLastThrowTime(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag or a missing key both read as 0, which canThrowPickaxe and the tooltip
        // treat as no throw yet.
        if (tag != null && tag.m_128441_("LastThrowTime")) {
            return tag.m_128454_("LastThrowTime");
        }
        return 0L;
    }

    private void setLastThrowTime(ItemStack stack, long time) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128356_("LastThrowTime", time);
    }

    @Override
    public void m_7373_(@Nonnull ItemStack stack, @Nullable Level level, @Nonnull List<Component> tooltip, @Nonnull TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("item.eltera.herobrine_pickaxe.tooltip.1"));
        tooltip.add(Component.m_237115_("item.eltera.herobrine_pickaxe.tooltip.2"));
        tooltip.add(Component.m_237115_("item.eltera.herobrine_pickaxe.tooltip.3"));
        long lastThrow = getLastThrowTime(stack);
        long currentTime = System.currentTimeMillis();
        // Example: 2500 ms after a throw this is 2500, shown as 2 seconds. From 5000 ms on it is
        // zero or less, and the ready line appears.
        long cooldownRemaining = 5000 - (currentTime - lastThrow);
        
        if (cooldownRemaining > 0) {
            tooltip.add(Component.m_237110_("item.eltera.herobrine_pickaxe.cooldown", cooldownRemaining / 1000L));
        } else {
            tooltip.add(Component.m_237115_("item.eltera.herobrine_pickaxe.ready"));
        }
    }

    public int getThrowCooldown() { return THROW_COOLDOWN; }
    public int getThrowRange() { return THROW_RANGE; }
    public float getThrowDamage() { return THROW_DAMAGE; }
}
