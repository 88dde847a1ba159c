package com.eltera.mod.item;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Builder's Crown armor item with the "Builder's Guard" ability
 * While worn, it creates a protective aura that affects hostile mobs and
 * deflects projectiles within 8 blocks.
 */
public class BuildersCrownItem extends ArmorItem {

    // Constants for the Builder's Guard ability
    private static final double PROTECTION_RADIUS = 8.0;
    /**
     * Both intervals are taken from the level's game time, so every crown fires on the same ticks.
     * 5 ticks is four times per second.
     */
    private static final int PARTICLE_UPDATE_INTERVAL = 5; // Show particles every 5 ticks
    /**
     * 20 ticks is one pass per second.
     */
    private static final int EFFECT_UPDATE_INTERVAL = 20; // Apply effects every 20 ticks

    /**
     * Constructor for the Builder's Crown
     */
    public BuildersCrownItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
    }

    /**
     * Per-tick inventory update that drives the Builder's Guard protective aura
     * This runs every tick when the item is in a player's inventory
     */
    @Override
    public void m_6883_(@Nonnull ItemStack stack, @Nonnull Level level, @Nonnull Entity entity, int slotId, boolean isSelected) {
        // This runs once per tick for each crown stack in the inventory, not only the worn one.
        if (entity instanceof Player player) {
            // Check if player is wearing a Builder's Crown
            boolean isWearing = isWearingHelmet(player, stack);

            // isWearing is also true for a crown sitting in the inventory while any crown is on
            // the head. The else branch strips the effect only while some crown is still carried
            // but none is worn.
            if (isWearing) {
                // Without the reference check, every carried crown would repeat the scans each
                // interval. The 400-tick effect is renewed every tick, so it never runs out while
                // worn.
                if (!level.f_46443_ && player.m_6844_(EquipmentSlot.HEAD) == stack) { // the worn crown alone runs the aura
                    // Grant the helmet's effect while it is worn
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400, 0, false, false));

                    // Apply Builder's Guard protective effects every 20 ticks
                    if (level.m_46467_() % EFFECT_UPDATE_INTERVAL == 0) {
                        // Hostile checks run on multiples of 20 and deflection on multiples of 5.
                        // Every 20th tick, both run.
                        applyHostileMobEffects(player, level);
                    }

                    // Handle projectile deflection every 5 ticks for responsiveness
                    if (level.m_46467_() % PARTICLE_UPDATE_INTERVAL == 0) {
                        handleProjectileDeflection(player, level);
                    }
                }

                // Create circulating particles on the client
                if (level.f_46443_ && level.m_46467_() % PARTICLE_UPDATE_INTERVAL == 0) {
                    // Each draw spawns 3 rings of 32 particles plus 5 sparkles, 101 in all.
                    createCirculatingParticles(player, level);
                }
            } else if (!level.f_46443_ && player.m_21023_(MobEffects.f_19611_)) {
                // Remove effect if not wearing the helmet anymore
                player.m_21195_(MobEffects.f_19611_);
            }
        }

        // The base update still runs for every stack, worn or not.
        super.m_6883_(stack, level, entity, slotId, isSelected);
    }

    /**
     * Check if the player is wearing this helmet or another Builder's Crown
     */
    private boolean isWearingHelmet(Player player, ItemStack stack) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // Any crown in the head slot counts, not just this stack.
        return helmet == stack || helmet.m_41720_() instanceof BuildersCrownItem;
    }

    /**
     * Create circulating particles around the player for visual effect
     */
    private void createCirculatingParticles(Player player, Level level) {
        // Calculate time-based offset for circulating motion
        long gameTime = level.m_46467_();
        // The ring turns 0.1 rad per tick, so at one draw per 5 ticks it advances 0.5 rad between
        // draws.
        double time = gameTime * 0.1;

        // Create multiple layers of circulating particles
        for (int ring = 0; ring < 3; ring++) {
            // Radii are 8.0, 8.5 and 9.0, at heights +1.0, +1.3 and +1.6 above the player's feet.
            double radius = PROTECTION_RADIUS + ring * 0.5;
            double height = player.m_20186_() + 1.0 + ring * 0.3;

            // Create particles in a circular pattern
            for (int i = 0; i < 32; i++) {
                // 32 points give a spacing of 2π/32 ≈ 0.196 rad, and each ring is offset a further
                // 0.5 rad so the layers are staggered.
                double angle = (double) i / 32 * 2 * Math.PI + time + ring * 0.5;
                double x = player.m_20185_() + Math.cos(angle) * radius;
                double z = player.m_20189_() + Math.sin(angle) * radius;

                // Particles for the protective aura ring
                level.m_7106_(
                    ParticleTypes.f_123810_,
                    x, height, z,
                    0.0, 0.02, 0.0
                );
            }
        }

        // Add some sparkle effects around the player
        for (int i = 0; i < 5; i++) {
            double angle = level.m_213780_().m_188500_() * 2 * Math.PI;
            // Distance is uniform in 0–8 rather than by area, so sparkles gather toward the
            // player.
            double distance = level.m_213780_().m_188500_() * PROTECTION_RADIUS;
            double x = player.m_20185_() + Math.cos(angle) * distance;
            double z = player.m_20189_() + Math.sin(angle) * distance;
            double y = player.m_20186_() + level.m_213780_().m_188500_() * 3.0;

            level.m_7106_(
                ParticleTypes.f_123809_,
                x, y, z,
                0.0, 0.1, 0.0
            );
        }
    }

    /**
     * Apply Builder's Guard effects to hostile mobs within protection radius
     */
    private void applyHostileMobEffects(Player player, Level level) {
        // Get all living entities within 8 blocks
        AABB searchArea = new AABB(
            player.m_20185_() - PROTECTION_RADIUS,
            player.m_20186_() - PROTECTION_RADIUS,
            player.m_20189_() - PROTECTION_RADIUS,
            player.m_20185_() + PROTECTION_RADIUS,
            player.m_20186_() + PROTECTION_RADIUS,
            player.m_20189_() + PROTECTION_RADIUS
        );

        // The query box is a 16-wide cube. The distance check below trims its corners to a sphere
        // of radius 8.
        List<LivingEntity> allEntities = level.m_45976_(LivingEntity.class, searchArea);

        for (LivingEntity entity : allEntities) {
            if (entity == player) continue; // Skip the player

            double distance = entity.m_20270_(player);
            if (distance <= PROTECTION_RADIUS) {
                // Check if it's a hostile mob
                boolean isHostile = false;

                // Any one of these tests marks the entity hostile, and checking stops at the first
                // match.
                if (entity instanceof Monster) {
                    isHostile = true;
                } else if (entity instanceof Enemy) {
                    isHostile = true;
                } else if (entity instanceof Mob mob && mob.m_5448_() == player) {
                    // If a mob is targeting the player, it's hostile
                    isHostile = true;
                } else if (entity.m_21188_() == player) {
                    // Entities tied to the player by recent combat count as hostile
                    isHostile = true;
                }

                if (isHostile) {
                    // Apply the aura's effects to the hostile mob
                    entity.m_20254_(3);

                    // Lasts 60 ticks (3 seconds) at amplifier 1. It is reapplied every 20 ticks,
                    // so a mob staying in range keeps it.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 1));

                    // Show particles around affected mobs
                    if (level instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(
                            ParticleTypes.f_123744_,
                            entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2.0F, entity.m_20189_(),
                            5, 0.3, 0.3, 0.3, 0.02
                        );
                    }
                }
            }
        }
    }

    /**
     * Handle projectile deflection when projectiles come within the protection radius
     */
    private void handleProjectileDeflection(Player player, Level level) {
        // Check for projectiles approaching the protection radius
        AABB searchArea = new AABB(
            player.m_20185_() - PROTECTION_RADIUS - 5.0, // Wider area for early detection
            player.m_20186_() - PROTECTION_RADIUS - 5.0,
            player.m_20189_() - PROTECTION_RADIUS - 5.0,
            player.m_20185_() + PROTECTION_RADIUS + 5.0,
            player.m_20186_() + PROTECTION_RADIUS + 5.0,
            player.m_20189_() + PROTECTION_RADIUS + 5.0
        );

        // Get all projectiles in the area
        List<Projectile> projectiles = level.m_45976_(Projectile.class, searchArea);

        // Deflection sets the owner to the player, so later passes skip that projectile. Otherwise
        // one still inside the radius would be turned again every 5 ticks, gaining 1.5× speed each
        // time.
        for (Projectile projectile : projectiles) {
            // Skip projectiles thrown by the player
            if (projectile.m_19749_() == player) continue;

            // Check if projectile is heading toward the player/protection zone
            Vec3 projectilePos = projectile.m_20182_();
            Vec3 playerPos = player.m_20182_();

            // The box reaches 13 blocks from the player, but only projectiles within 9 pass the
            // test below. Inside 8 they are always deflected; between 8 and 9, only if they are
            // moving inward.
            double distanceToPlayer = projectilePos.m_82554_(playerPos);
            boolean approachingThreat = false;

            // Check if projectile is within or very close to protection radius
            if (distanceToPlayer <= PROTECTION_RADIUS ||
                Math.abs(distanceToPlayer - PROTECTION_RADIUS) <= 1.0) {

                // Check if the projectile's velocity is pointing toward the player
                Vec3 velocity = projectile.m_20184_();
                Vec3 directionToPlayer = playerPos.m_82546_(projectilePos).m_82541_();

                // A positive dot means the velocity is within 90° of the line to the player.
                double dot = velocity.m_82541_().m_82526_(directionToPlayer);
                // Projectile is moving toward player or is already inside the radius
                if (dot > 0 || distanceToPlayer <= PROTECTION_RADIUS) {
                    approachingThreat = true;
                }
            }

            if (approachingThreat) {
                deflectProjectile(projectile, player, level);
            }
        }
    }

    /**
     * Deflect a projectile away from the player with visual effects
     */
    private void deflectProjectile(Projectile projectile, Player player, Level level) {
        Vec3 playerPos = player.m_20182_();
        Vec3 projectilePos = projectile.m_20182_();

        // Calculate deflection direction - away from player
        Vec3 deflectionDirection = projectilePos.m_82546_(playerPos).m_82541_();

        // Set new velocity - away from player with increased speed
        Vec3 currentVelocity = projectile.m_20184_();
        // For example, 2.0 blocks per tick becomes 3.0. The new direction points straight outward
        // from the player, whatever the incoming angle.
        double speed = currentVelocity.m_82553_() * 1.5; // 150% speed

        Vec3 newVelocity = deflectionDirection.m_82490_(speed);
        projectile.m_20256_(newVelocity);

        // Update projectile owner so it doesn't hit the player back
        projectile.m_5602_(player);

        // Play deflection sound
        level.m_6263_(null, projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                       SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0F, 1.5F);

        // Create particles at the projectile
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123797_,
                projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                10, 0.2, 0.2, 0.2, 0.1
            );
        }
    }

  /**
   * Add tooltip text for the Builder's Crown with the Builder's Guard ability
   */
  @Override
  public void m_7373_(@Nonnull ItemStack stack, @Nullable Level level, @Nonnull List<Component> tooltip, @Nonnull TooltipFlag flag) {
    // The base lines come first. The four keys need entries in the language files, or the raw keys
    // are shown.
    super.m_7373_(stack, level, tooltip, flag);

    tooltip.add(Component.m_237115_("item.eltera.builders_crown.tooltip.1"));

    tooltip.add(Component.m_237115_("item.eltera.builders_crown.tooltip.2"));

    tooltip.add(Component.m_237115_("item.eltera.builders_crown.tooltip.3"));

    tooltip.add(Component.m_237115_("item.eltera.builders_crown.tooltip.4"));
    }
}
