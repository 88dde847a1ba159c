package com.eltera.mod.event;

import com.eltera.mod.ElteRaMain;
import com.eltera.mod.item.EnhancedSwordItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles combat-related events for enhanced weapon mechanics
 * Includes blocking mechanics for Builder's Tools and other enhanced swords
 */
@Mod.EventBusSubscriber(modid = ElteRaMain.MODID)
public class CombatEventHandler {
    
    /**
     * Handle incoming damage to apply blocking mechanics
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // The attacker branch below runs for every hurt entity, not only players, and it runs
        // whether or not the block reduction applied.
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        
        // Check if the entity is a player
        if (entity instanceof Player player) {
            // Handle blocking for enhanced swords - Builder's Tools mechanics
            if (isBlocking(player)) {
                ItemStack mainHand = player.m_21205_();
                // Two checks must both pass: isBlocking tests the item in use, but the reduction
                // is read from the main-hand stack. Damage in the two tags checked by
                // canBlockDamage passes through unreduced.
                if (mainHand.m_41720_() instanceof EnhancedSwordItem enhancedSword && 
                    canBlockDamage(source)) {
                    
                    // Reduce damage based on the sword's block reduction capability
                    float originalDamage = event.getAmount();
                    // Scales damage by the remaining fraction, e.g. 10 damage with a reduction of
                    // 0.6 becomes 10 * 0.4 = 4. A reduction of 0 leaves the damage unchanged, and
                    // a reduction of 1 leaves zero.
                    float reducedDamage = originalDamage * (1.0f - enhancedSword.getBlockDamageReduction());
                    event.setAmount(reducedDamage);
                    
                    // Add visual and audio feedback for successful blocks
                    if (!player.m_9236_().f_46443_) {
                        // Block sound effect
                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                            SoundEvents.f_12346_, SoundSource.PLAYERS, 0.8F, 1.2F);
                        
                        // Particle effect shown on a successful block
                        if (player.m_9236_() instanceof ServerLevel serverLevel) {
                            // 8 particles at chest height (+1.0), spread 0.3 on each axis, with
                            // speed 0.1.
                            serverLevel.m_8767_(ParticleTypes.f_123797_, 
                                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 
                                8, 0.3, 0.3, 0.3, 0.1);
                        }
                    }
                    
                    // Consume a small amount of durability for successful blocks
                    mainHand.m_41622_(1, player, (p) -> p.m_21190_(player.m_7655_()));
                }
            }
        }
        
        // Handle special interactions based on the attack source
        if (source.m_7639_() instanceof Player attacker) {
            // Only the attacker's main-hand item counts here, so a sword held elsewhere gives no
            // burst.
            ItemStack weapon = attacker.m_21205_();
            
            // Check if the weapon is an enhanced sword with special properties
            if (weapon.m_41720_() instanceof EnhancedSwordItem) {
                // Extra visual effect when the attacker has the required effect active
                if (attacker.m_21023_(MobEffects.f_19600_) && !attacker.m_9236_().f_46443_) {
                    // Particle burst on the hit entity
                    if (attacker.m_9236_() instanceof ServerLevel serverLevel) {
                        // The burst is centred at half the hit entity's height, with 15 particles
                        // spread 0.5 and speed 0.2.
                        serverLevel.m_8767_(ParticleTypes.f_123808_, 
                            entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2.0F, entity.m_20189_(), 
                            15, 0.5, 0.5, 0.5, 0.2);
                    }
                }
            }
        }
    }
    
    /**
     * Check if the player is actively blocking with their weapon
     * 
     * @param player The player to check
     * @return True if the player is blocking with an enhanced sword
     */
    private static boolean isBlocking(Player player) {
        // Check if player is using an item (right-click) and it's an enhanced sword
        return player.m_6117_() && player.m_21211_().m_41720_() instanceof EnhancedSwordItem;
    }
    
    /**
     * Determine if the damage source can be blocked by weapons
     * 
     * @param source The damage source to evaluate
     * @return True if the damage can be blocked
     */
    private static boolean canBlockDamage(DamageSource source) {
        // Exclude certain damage types that cannot be blocked
        return !source.m_269533_(DamageTypeTags.f_268490_) && 
               !source.m_269533_(DamageTypeTags.f_268745_);
    }
}
