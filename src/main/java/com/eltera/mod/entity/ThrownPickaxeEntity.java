/*
 * Implements a thrown pickaxe projectile that spins while flying, damages and knocks back entities
 * it hits, and breaks a 3x3x3 cube of whitelisted blocks where it lands. Its item, its damage, the
 * thrower's original hand items and which hand it left are held in synced entity data, which the
 * public setters fill and which is saved with the entity. A successful entity hit leads to
 * returnToOwner, and so does the first tick after landing once lifeTime is past 60. That method
 * gives the item back to the owner's hand, inventory or the ground and then removes the entity. If
 * it never lands, a lifetime past 200 ticks removes it without returning anything.
 */
package com.eltera.mod.entity;

import com.eltera.mod.ElteRaMain;
import com.eltera.mod.util.BlockWhitelistHelper;

import javax.annotation.Nonnull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownPickaxeEntity extends AbstractArrow {
    
    /**
     * Synced stack the projectile carries: it returns to the owner, drops when there is no living
     * owner, and is the pickup item.
     */
    private static final EntityDataAccessor<ItemStack> PICKAXE_ITEM = 
        SynchedEntityData.m_135353_(ThrownPickaxeEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Float> DAMAGE = 
        SynchedEntityData.m_135353_(ThrownPickaxeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Owner's hand items stored at throw time, read only when returning to a HerobrineEntity. Both
     * default to the empty stack.
     */
    private static final EntityDataAccessor<ItemStack> ORIGINAL_MAIN_HAND = 
        SynchedEntityData.m_135353_(ThrownPickaxeEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<ItemStack> ORIGINAL_OFF_HAND = 
        SynchedEntityData.m_135353_(ThrownPickaxeEntity.class, EntityDataSerializers.f_135033_);
    /**
     * Chooses which hand a returning Player gets the pickaxe in; the default is false, so an unset
     * value targets the off hand.
     */
    private static final EntityDataAccessor<Boolean> THROWN_FROM_MAIN_HAND = 
        SynchedEntityData.m_135353_(ThrownPickaxeEntity.class, EntityDataSerializers.f_135035_);
    
    /**
     * Counts ticks since spawn, not since landing. For example, a pickaxe that lands at tick 70
     * already has lifeTime above 60 and returns on its next tick.
     */
    private int lifeTime = 0;
    /**
     * Not saved, so it is 200 again after loading.
     */
    private int maxLifeTime = 200;
    private boolean hasHitGround = false;
    /**
     * Only paces the every-second-tick particles; not saved, so it restarts at 0 after loading.
     */
    private int rotationTicks = 0;
    
    public ThrownPickaxeEntity(EntityType<? extends ThrownPickaxeEntity> entityType, Level level) {
        super(entityType, level);
    }
    
    /**
     * The shooter becomes the owner, which returnToOwner later reads to decide where the item
     * goes.
     */
    public ThrownPickaxeEntity(Level level, LivingEntity shooter) {
        super(ElteRaMain.THROWN_PICKAXE.get(), shooter, level);
    }
    
    @Override
    protected void m_8097_() {
        // Registers the five synced values with their defaults: 8.0 damage, empty original hand
        // stacks and the hand flag false. The parent registers its own entries first.
        super.m_8097_();
        this.f_19804_.m_135372_(PICKAXE_ITEM, new ItemStack(Items.f_42390_));
        this.f_19804_.m_135372_(DAMAGE, 8.0f);
        this.f_19804_.m_135372_(ORIGINAL_MAIN_HAND, ItemStack.f_41583_);
        this.f_19804_.m_135372_(ORIGINAL_OFF_HAND, ItemStack.f_41583_);
        this.f_19804_.m_135372_(THROWN_FROM_MAIN_HAND, false);
    }
    
    public void m_8119_() {
        super.m_8119_();
        ++this.lifeTime;
        ++this.rotationTicks;
        
        // Spin and trail are visual and run only on the client. Yaw grows by 30 degrees per tick,
        // so a full turn takes 12 ticks. Pitch grows by 15 degrees per tick. A particle appears on
        // even rotationTicks within a 0.5-wide cube around the entity.
        if (this.m_9236_().f_46443_) {
            this.m_146922_(this.m_146908_() + 30.0f);
            this.m_146926_(this.m_146909_() + 15.0f);
            
            if (this.rotationTicks % 2 == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123797_, 
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.5, 
                    this.m_20186_() + (this.f_19796_.m_188500_() - 0.5) * 0.5, 
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.5, 
                    0.0, 0.0, 0.0);
            }
        }

        // Hard cap: after 201 ticks the entity is removed, and no item is handed back here.
        if (this.lifeTime > this.maxLifeTime) {
            this.m_146870_();
        }
        
        // Only a landed pickaxe returns here; one still in flight continues until it hits
        // something or the cap removes it.
        if (this.hasHitGround && this.lifeTime > 60) {
            this.returnToOwner();
        }
    }
    
    protected void m_5790_(@Nonnull EntityHitResult result) {
        final Entity entity = result.m_82443_();
        final Entity owner = this.m_19749_();
        
        // Hits on the thrower are ignored entirely: no damage and no return.
        if (entity == owner) {
            return;
        }
        
        float damage = this.getDamage();
        // Damage is credited to the owner when there is one, otherwise to the pickaxe itself.
        DamageSource damageSource = this.m_269291_().m_269525_(this, 
            owner != null ? owner : this);
        
        // Knockback, effects and the return happen only if the target accepted the damage;
        // otherwise this hit does not return the pickaxe.
        if (entity.m_6469_(damageSource, damage)) {
            if (entity instanceof LivingEntity livingEntity) {
                // The flight direction is scaled to length 1.5 and added to the target's velocity.
                // Flying along +x, for example, pushes the target 1.5 along +x whatever the speed.
                final Vec3 knockback = this.m_20184_().m_82541_().m_82490_(1.5);
                livingEntity.m_20256_(livingEntity.m_20184_().m_82549_(knockback));
            }
            
            this.m_5496_(SoundEvents.f_12514_, 1.0f, 1.0f);
            
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123797_, 
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                    10, 0.3, 0.3, 0.3, 0.1);
            }
            
            this.returnToOwner();
        }
    }
    
    protected void m_8060_(@Nonnull BlockHitResult result) {
        final BlockPos hitPos = result.m_82425_();
        // Read before the area break so the particles below show the struck block, which the break
        // may turn into air.
        final BlockState hitState = this.m_9236_().m_8055_(hitPos);
        
        // Break blocks in an area when the pickaxe hits
        this.breakBlocksInArea(hitPos, 1);
        
        // Play impact sounds
        this.m_5496_(SoundEvents.f_12442_, 1.2f, 0.8f);
        this.m_5496_(SoundEvents.f_12018_, 1.0f, 1.0f);
        
        // Spawn particles
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, hitState), 
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                15, 0.5, 0.5, 0.5, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_123813_, 
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                3, 0.5, 0.5, 0.5, 0.1);
        }
        
        // Stop movement and mark as hit ground
        this.hasHitGround = true;
        // The parent's block-hit handling runs last. The hasHitGround flag set above is what lets
        // the tick method return the pickaxe once lifeTime passes 60.
        super.m_8060_(result);
    }
    
    /**
     * Offsets run from -radius to radius on each axis, so radius 1 tests 3x3x3 = 27 positions,
     * including the hit block. Each block that passes the whitelist is destroyed with drops and
     * plays its own break sound at half volume.
     */
    private void breakBlocksInArea(BlockPos center, int radius) {
        if (this.m_9236_().f_46443_) {
            return; // Don't break blocks client-side
        }
        
        for (int x = -radius; x <= radius; ++x) {
            for (int y = -radius; y <= radius; ++y) {
                for (int z = -radius; z <= radius; ++z) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = this.m_9236_().m_8055_(pos);
                    if (this.canBreakBlock(state)) {
                        this.m_9236_().m_46961_(pos, true);
                        // Play break sound
                        this.m_9236_().m_5594_(null, pos, state.m_60827_().m_56775_(), 
                            SoundSource.BLOCKS, 0.5f, 1.0f);
                    }
                }
            }
        }
    }
    
    /**
     * Which blocks break is decided entirely by BlockWhitelistHelper.
     */
    private boolean canBreakBlock(BlockState state) {
        return BlockWhitelistHelper.canPickaxeBreakBlock(state);
    }
    
    /**
     * Every path ends by removing the entity, and every stack it hands out is a copy of synced
     * data.
     */
    private void returnToOwner() {
        Entity owner = this.m_19749_();
        // A missing or non-living owner gets no item back; the pickaxe drops where it is. A living
        // owner of neither handled type gets the teleport and effects but no item.
        if (owner instanceof LivingEntity) {
            // Return to Herobrine - restore both original weapons
            if (owner instanceof HerobrineEntity herobrine) {
                ItemStack originalMainHand = this.getOriginalMainHand();
                ItemStack originalOffHand = this.getOriginalOffHand();
                
                // Restore the weapons in the correct slots
                if (!originalMainHand.m_41619_()) {
                    // An empty stored main hand leaves the current main-hand item in place.
                    herobrine.m_8061_(EquipmentSlot.MAINHAND, originalMainHand.m_41777_());
                }
                
                if (!originalOffHand.m_41619_()) {
                    // The pickaxe goes to the off hand only when the stored off-hand stack was
                    // empty; otherwise the stored item is put back instead.
                    herobrine.m_8061_(EquipmentSlot.OFFHAND, originalOffHand.m_41777_());
                } else {
                    // If original off-hand was empty, add the pickaxe back to off-hand
                    herobrine.m_8061_(EquipmentSlot.OFFHAND, this.getPickaxeItem().m_41777_());
                }
                
                System.out.println("Both weapons restored to Herobrine: Main=" + originalMainHand.m_41720_().getClass().getSimpleName() + 
                                 ", Off=" + this.getPickaxeItem().m_41720_().getClass().getSimpleName());
            }
            // Return to Player - restore to the appropriate hand
            else if (owner instanceof Player player) {
                // Determine which hand should get the pickaxe back
                boolean thrownFromMainHand = this.getThrownFromMainHand();
                
                // The target hand must be empty right now. If it is occupied, the pickaxe goes to
                // the inventory.
                if (thrownFromMainHand) {
                    // Thrown from main hand, return to main hand if empty, otherwise inventory
                    if (player.m_21205_().m_41619_()) {
                        // Main hand was thrown from and is empty, return pickaxe to main hand
                        player.m_21008_(InteractionHand.MAIN_HAND, this.getPickaxeItem().m_41777_());
                        System.out.println("Pickaxe returned to player's main hand");
                    } else {
                        // Main hand occupied, add to inventory
                        if (!player.m_150109_().m_36054_(this.getPickaxeItem().m_41777_())) {
                            // If the inventory cannot take the stack, the player drops it so the
                            // item still ends up in the world.
                            player.m_36176_(this.getPickaxeItem().m_41777_(), false);
                        }
                        System.out.println("Pickaxe returned to player's inventory (main hand occupied)");
                    }
                } else {
                    // Thrown from off hand, return to off hand if empty, otherwise inventory
                    if (player.m_21206_().m_41619_()) {
                        // Off hand was thrown from and is empty, return pickaxe to off hand
                        player.m_21008_(InteractionHand.OFF_HAND, this.getPickaxeItem().m_41777_());
                        System.out.println("Pickaxe returned to player's off hand");
                    } else {
                        // Off hand occupied, add to inventory
                        if (!player.m_150109_().m_36054_(this.getPickaxeItem().m_41777_())) {
                            player.m_36176_(this.getPickaxeItem().m_41777_(), false);
                        }
                        System.out.println("Pickaxe returned to player's inventory (off hand occupied)");
                    }
                }
            }
            
            // Move entity to owner position
            this.m_6021_(owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_());
            
            // Play return sound
            this.m_5496_(SoundEvents.f_12516_, 1.0f, 1.0f);
            
            // Spawn return particles
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123760_, 
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                    20, 0.5, 0.5, 0.5, 0.1);
            }
        } else {
            // No owner to return to: drop the pickaxe where it is
            this.m_19983_(this.getPickaxeItem().m_41777_());
        }
        
        // Reached on every path, including the no-owner drop.
        this.m_146870_();
    }
    
    protected ItemStack m_7941_() {
        // A copy, so the synced stack is not shared with whatever picks it up.
        return this.getPickaxeItem().m_41777_();
    }
    
    protected SoundEvent m_7239_() {
        // Default hit sound handed to the arrow base class; block hits here also play two sounds
        // of their own.
        return SoundEvents.f_12515_;
    }
    
    // Getters and setters
    public ItemStack getPickaxeItem() {
        return this.f_19804_.m_135370_(PICKAXE_ITEM);
    }
    
    /**
     * Until a thrower calls this, the stack registered in the data-defining method is used.
     */
    public void setItem(ItemStack item) {
        this.f_19804_.m_135381_(PICKAXE_ITEM, item);
    }
    
    public float getDamage() {
        return this.f_19804_.m_135370_(DAMAGE);
    }
    
    public void setDamage(float damage) {
        this.f_19804_.m_135381_(DAMAGE, damage);
    }
    
    public ItemStack getOriginalMainHand() {
        return this.f_19804_.m_135370_(ORIGINAL_MAIN_HAND);
    }
    
    public void setOriginalMainHand(ItemStack item) {
        this.f_19804_.m_135381_(ORIGINAL_MAIN_HAND, item);
    }
    
    public ItemStack getOriginalOffHand() {
        return this.f_19804_.m_135370_(ORIGINAL_OFF_HAND);
    }
    
    public void setOriginalOffHand(ItemStack item) {
        this.f_19804_.m_135381_(ORIGINAL_OFF_HAND, item);
    }
    
    public boolean getThrownFromMainHand() {
        return this.f_19804_.m_135370_(THROWN_FROM_MAIN_HAND);
    }
    
    public void setThrownFromMainHand(boolean thrownFromMainHand) {
        this.f_19804_.m_135381_(THROWN_FROM_MAIN_HAND, thrownFromMainHand);
    }
    
    /**
     * Synced values are replaced only when their key exists, so older saves keep the registered
     * defaults. lifeTime and hasHitGround are read unconditionally, so missing keys give 0 and
     * false.
     */
    public void m_7378_(@Nonnull CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("PickaxeItem")) {
            this.setItem(ItemStack.m_41712_(tag.m_128469_("PickaxeItem")));
        }
        if (tag.m_128441_("Damage")) {
            this.setDamage(tag.m_128457_("Damage"));
        }
        if (tag.m_128441_("OriginalMainHand")) {
            this.setOriginalMainHand(ItemStack.m_41712_(tag.m_128469_("OriginalMainHand")));
        }
        if (tag.m_128441_("OriginalOffHand")) {
            this.setOriginalOffHand(ItemStack.m_41712_(tag.m_128469_("OriginalOffHand")));
        }
        if (tag.m_128441_("ThrownFromMainHand")) {
            this.setThrownFromMainHand(tag.m_128471_("ThrownFromMainHand"));
        }
        this.lifeTime = tag.m_128451_("LifeTime");
        this.hasHitGround = tag.m_128471_("HasHitGround");
    }
    
    /**
     * Writes every synced value plus lifeTime and hasHitGround. rotationTicks and maxLifeTime are
     * left out and reset on load.
     */
    public void m_7380_(@Nonnull CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("PickaxeItem", this.getPickaxeItem().m_41739_(new CompoundTag()));
        tag.m_128350_("Damage", this.getDamage());
        tag.m_128365_("OriginalMainHand", this.getOriginalMainHand().m_41739_(new CompoundTag()));
        tag.m_128365_("OriginalOffHand", this.getOriginalOffHand().m_41739_(new CompoundTag()));
        tag.m_128379_("ThrownFromMainHand", this.getThrownFromMainHand());
        tag.m_128405_("LifeTime", this.lifeTime);
        tag.m_128379_("HasHitGround", this.hasHitGround);
    }
}
