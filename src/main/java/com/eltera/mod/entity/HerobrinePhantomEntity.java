/*
 * Defines a short-lived melee summon tied to a HerobrineEntity master. It holds an enhanced sword
 * and takes the master's target whenever it has no living target of its own. After 600 server-side
 * ticks it removes itself with particles and a sound. Its hits deal 70% of its f_22281_ value and
 * apply a 3-second effect to players, and damage it receives is raised by 20%.
 */
package com.eltera.mod.entity;

import com.eltera.mod.ElteRaMain;

import javax.annotation.Nonnull;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class HerobrinePhantomEntity extends Monster {
    
    /**
     * Stays null until setMasterHerobrine is called. tick checks for null and for a living master
     * before reading the master's target.
     */
    private HerobrineEntity masterHerobrine;
    /**
     * Incremented once per tick in the branch where f_46443_ is false, before the limit check, so
     * removal happens on the 600th such tick.
     */
    private int lifeTicks = 0;
    private static final int MAX_LIFE_TICKS = 600; // 30 seconds
    private static final float PHANTOM_DAMAGE_MULTIPLIER = 0.7f; // 70% of own attack damage
    
    public HerobrinePhantomEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        
        // Equip an enhanced sword
        this.m_8061_(EquipmentSlot.MAINHAND, 
            new ItemStack(ElteRaMain.ENHANCED_SWORD.get()));
        
        this.m_21573_().m_7008_(true);
        this.m_274367_(1.0f);
    }
    
    /**
     * Sets the master Herobrine entity
     */
    public void setMasterHerobrine(HerobrineEntity master) {
        this.masterHerobrine = master;
    }
    
    @Override
    protected void m_8099_() {
        // Basic combat AI
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The true flag keeps the chase going even when the target cannot be seen.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true)); // Faster chase speed
        this.f_21345_.m_25352_(2, new MoveTowardsTargetGoal(this, 1.0D, 32.0F));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.f_21345_.m_25352_(4, new RandomStrollGoal(this, 0.8D));
        
        // Target selection
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // Create phantom particle effects
        if (this.m_9236_().f_46443_ && this.m_217043_().m_188501_() < 0.3f) {
            this.m_9236_().m_7106_(
                ParticleTypes.f_123745_,
                this.m_20185_() + (this.m_217043_().m_188501_() - 0.5f) * 0.5f,
                this.m_20186_() + this.m_217043_().m_188501_() * 2.0f,
                this.m_20189_() + (this.m_217043_().m_188501_() - 0.5f) * 0.5f,
                0.0, 0.1, 0.0
            );
        }
        
        // despawnPhantom casts the level to ServerLevel, so it must only be called from this
        // branch.
        if (!this.m_9236_().f_46443_) {
            lifeTicks++;
            
            // Despawn after max life ticks
            if (lifeTicks >= MAX_LIFE_TICKS) {
                despawnPhantom();
                // Returning here skips target syncing on the tick the phantom is removed.
                return;
            }
            
            // Adopt the master's target while alive
            if (masterHerobrine != null && masterHerobrine.m_6084_()) {
                LivingEntity masterTarget = masterHerobrine.m_5448_();
                
                // Only sync if we're not already fighting something and master has a target
                if (masterTarget != null && masterTarget.m_6084_() && (this.m_5448_() == null || !this.m_5448_().m_6084_())) {
                    this.m_6710_(masterTarget);
                }
            }
        }
    }
    
    /**
     * Spreads 20 particles up to 1 block each way horizontally and 2 upward, plays a sound at the
     * phantom's position, then removes it with m_146870_ rather than through damage.
     */
    private void despawnPhantom() {
        // Create despawn particles
        for (int i = 0; i < 20; i++) {
            ((ServerLevel) this.m_9236_()).m_8767_(
                ParticleTypes.f_123746_,
                this.m_20185_() + (this.m_217043_().m_188501_() - 0.5f) * 2.0f,
                this.m_20186_() + this.m_217043_().m_188501_() * 2.0f,
                this.m_20189_() + (this.m_217043_().m_188501_() - 0.5f) * 2.0f,
                0, 0.0, 0.1, 0.0, 1.0
            );
        }
        
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
            SoundEvents.f_12404_,
            SoundSource.HOSTILE, 1.0f, 0.8f);
        
        this.m_146870_();
    }
    
    @Override
    public boolean m_7327_(@Nonnull Entity target) {
        if (target instanceof LivingEntity livingTarget) {
            // Reduced damage
            float damage = (float) this.m_21133_(Attributes.f_22281_);
            damage *= PHANTOM_DAMAGE_MULTIPLIER;
            
            // Add phantom effect on players
            if (livingTarget instanceof Player) {
                // 60 ticks at amplifier 0 gives a first-level effect lasting 3 seconds.
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
            }
            
            // The damage source is built from this mob, and the boolean returned by the target's
            // m_6469_ is passed back to the caller. Entities that are not living use the parent
            // handling instead.
            return livingTarget.m_6469_(this.m_269291_().m_269333_(this), damage);
        }
        
        return super.m_7327_(target);
    }
    
    @Override
    public boolean m_6469_(@Nonnull DamageSource damageSource, float damageAmount) {
        // Phantoms take slightly more damage
        damageAmount *= 1.2f;
        return super.m_6469_(damageSource, damageAmount);
    }
    
    @Override
    public void m_6667_(@Nonnull DamageSource damageSource) {
        // Create death particles
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 15; i++) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123746_,
                    this.m_20185_() + (this.m_217043_().m_188501_() - 0.5f) * 2.0f,
                    this.m_20186_() + this.m_217043_().m_188501_() * 2.0f,
                    this.m_20189_() + (this.m_217043_().m_188501_() - 0.5f) * 2.0f,
                    0, 0.0, 0.1, 0.0, 1.0
                );
            }
        }
        
        super.m_6667_(damageSource);
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        // The f_22281_ value set here is the base that m_7327_ multiplies by
        // PHANTOM_DAMAGE_MULTIPLIER.
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 20.0D) // Standard health
            .m_22268_(Attributes.f_22279_, 0.3D) // Fast movement
            .m_22268_(Attributes.f_22281_, 8.0D) // Good damage
            .m_22268_(Attributes.f_22284_, 2.0D) // Decent armor
            .m_22268_(Attributes.f_22282_, 0.5D) // Some knockback
            .m_22268_(Attributes.f_22277_, 32.0D); // High follow range
    }
}
