/*
 * Defines a boss monster that carries a sword and a pickaxe, runs a stack of custom AI goals, and
 * adds timed spell attacks, anti-idle pursuit and a distance-limited boss bar on top of the parent
 * tick. Each server tick m_8119_ runs the boss bar, then the fire, lightning and ice handlers,
 * which share cooldown counters that only handleFireAbilities counts down, then the anti-idle
 * logic that re-acquires players by stored UUID or by a 256-block search. Incoming damage passes
 * through m_6469_, where isBlocking cuts it and may trigger a parry. Outgoing hits pass through
 * m_7327_, which doubles damage inside a 30-tick combo window. Ritual spawns adopt a boss bar
 * built elsewhere and leave it alone until setRitualComplete. Death and removal both close the bar
 * and clear PlayerDeathHandler tracking, and removal also clears the goals' barriers and phantoms.
 */
package com.eltera.mod.entity;

import com.eltera.mod.Config;
import com.eltera.mod.ElteRaMain;
import com.eltera.mod.entity.ai.HerobrineBarrierGoal;
import com.eltera.mod.entity.ai.HerobrineBlockingGoal;
import com.eltera.mod.entity.ai.HerobrineEnhancedMeleeAttackGoal;
import com.eltera.mod.entity.ai.HerobrinePhantomSummonGoal;
import com.eltera.mod.entity.ai.HerobrinePickaxeMeleeGoal;
import com.eltera.mod.entity.ai.HerobrinePickaxeThrowGoal;
import com.eltera.mod.entity.ai.HerobrineSimpleMinerGoal;
import com.eltera.mod.entity.ai.HerobrineSwiftFlightGoal;
import com.eltera.mod.entity.ai.HerobrineTeleportAttackGoal;
import com.eltera.mod.entity.ai.HerobrineTerrainBreakerGoal;
import com.eltera.mod.event.HerobrineRitualHandler;
import com.eltera.mod.event.PlayerDeathHandler;
import com.eltera.mod.item.EnhancedSwordItem;
import com.eltera.mod.item.HerobrinePickaxeItem;

import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * The Herobrine entity with all special abilities and behaviors
 */
public class HerobrineEntity extends Monster {
    /**
     * Set through setBlocking and reported by m_21254_. While true, m_6469_ reduces hits from
     * living attackers and the fire, lightning and ice handlers sit out.
     */
    private boolean isBlocking = false;
    /**
     * Game time of the previous hit made through m_7327_. It starts at 0, so a hit before game
     * time 30 already counts as a combo.
     */
    private long lastAttackTime = 0;
    /**
     * A hit landing within ATTACK_COMBO_WINDOW ticks of the previous one is multiplied by this.
     * Blocked damage keeps 1 - BLOCK_DAMAGE_REDUCTION of its amount, so a blocked 10 becomes 4.
     */
    private static final float PERFECT_TIMING_DAMAGE_MULTIPLIER = 2.0f;
    private static final float BLOCK_DAMAGE_REDUCTION = 0.6f;
    private static final int ATTACK_COMBO_WINDOW = 30;
    
    /**
     * Held in fields as well as registered in m_8099_, so the tick can advance the barrier goal
     * every tick and removal can clear what these two goals created.
     */
    private HerobrineBarrierGoal barrierGoal;
    private HerobrinePhantomSummonGoal phantomSummonGoal;
    /**
     * Cooldowns count the ticks left until an ability may fire again. handleFireAbilities
     * decrements all four once per server tick, the lightning and ice ones included, and each
     * ability resets its own counter to the matching constant when it fires.
     */
    private int fireballCooldownTicks = 0;
    private int fireWallCooldownTicks = 0;
    private static final int FIREBALL_COOLDOWN = 60;
    private static final int FIREWALL_COOLDOWN = 80;
    
    // Lightning cooldown
    private int lightningCooldownTicks = 0;
    private static final int LIGHTNING_COOLDOWN = 100;
    
    // Ice power cooldown
    private int iceSpikeCooldownTicks = 0;
    private static final int ICE_SPIKE_COOLDOWN = 120;
    
    // Anti-idle variables
    private Vec3 lastPosition = Vec3.f_82478_;
    /**
     * Consecutive ticks in which the position moved less than 0.1 blocks. Reaching MAX_IDLE_TICKS
     * makes handleAntiIdle re-path and possibly attack.
     */
    private int idleTicks = 0;
    private static final int MAX_IDLE_TICKS = 20; // 1 second to trigger anti-idle behavior
    /**
     * Counts up every server tick and is reset only when handleAntiIdle forces a close-range hit.
     * After a long approach, that hit therefore comes as soon as the target is within 4 blocks.
     */
    private int forceAttackTimer = 0;
    private static final int FORCE_ATTACK_INTERVAL = 60; // Force attack every 3 seconds if close
    
    // Boss bar instance
    private ServerBossEvent bossEvent;
    /**
     * Guards creation so that onAddedToWorld and handleBossBar, which can both create the bar,
     * make at most one. setRitualBossBar also sets it so an adopted bar is not replaced.
     */
    private boolean bossBarCreated = false;
    
    // Ritual spawn tracking
    private boolean isRitualSpawn = false;
    
    // Persistent hunt variables
    private boolean persistentHunt = false;
    /**
     * Stored by setLastKnownTarget and read only when persistentHunt is true and there is no
     * current target. handleAntiIdle then looks the player up by this UUID before any wider
     * search.
     */
    private UUID lastKnownTargetUUID = null;
    /**
     * Radius handed to the nearest-player search in handleAntiIdle when no stored target can be
     * re-acquired.
     */
    private static final int EXTENDED_SEARCH_RANGE = 256;
    
    /**
     * A positive configured health overrides the default from createAttributes, and the current
     * value is then set from m_21233_. A zero or negative config leaves the fallback of 300 in
     * place.
     */
    public HerobrineEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        if (Config.herobrineMaxHealth > 0) { // attributes are created before the config loads
            this.m_21051_(Attributes.f_22276_).m_22100_(Config.herobrineMaxHealth);
            this.m_21153_(this.m_21233_());
        }
        // Runs at construction, so every new instance holds its sword and pickaxe before any goal
        // inspects its hands.
        this.ensureProperWeapons();
        
        this.m_21573_().m_7008_(true);
        
        this.m_274367_(1.0F);
    }
    
    /**
     * Ensures Herobrine is holding the correct weapons
     */
    private void ensureProperWeapons() {
        // A fresh stack overwrites the main hand when the current stack reports m_41619_ or holds
        // anything other than an EnhancedSwordItem, so an existing sword is kept. The off hand
        // below follows the same rule for HerobrinePickaxeItem.
        if (this.m_21205_().m_41619_() || 
            !(this.m_21205_().m_41720_() instanceof EnhancedSwordItem)) {
            
            this.m_8061_(EquipmentSlot.MAINHAND, 
                new ItemStack(ElteRaMain.ENHANCED_SWORD.get()));
            
            System.out.println("Restored Enhanced Sword to Herobrine's main hand");
        }
        
        if (this.m_21206_().m_41619_() || 
            !(this.m_21206_().m_41720_() instanceof HerobrinePickaxeItem)) {
            
            this.m_8061_(EquipmentSlot.OFFHAND, 
                new ItemStack(ElteRaMain.HEROBRINE_PICKAXE.get()));
            
            System.out.println("Restored Herobrine Pickaxe to Herobrine's off hand");
        }
    }
    
    @Override
    protected void m_8099_() {
        // Goals are registered with priorities 0 to 12. Pickaxe and sword melee come first, the
        // special abilities follow, and generic movement, looking and blocking come last. The
        // numeric arguments (speeds, ranges, intervals) are interpreted inside each goal class.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new HerobrinePickaxeMeleeGoal(this, 3.5D, 80)); // Close range primary
        this.f_21345_.m_25352_(2, new HerobrineEnhancedMeleeAttackGoal(this, 1.4D, true));
        this.f_21345_.m_25352_(3, new HerobrineSimpleMinerGoal(this, 20)); // Mining abilities
        this.f_21345_.m_25352_(4, new HerobrineTeleportAttackGoal(this)); // Teleport to players directly
        this.f_21345_.m_25352_(5, new HerobrinePickaxeThrowGoal(this, 8.0D, 24.0D, 100)); // Throw pickaxe at medium-long range
        this.f_21345_.m_25352_(6, new HerobrineTerrainBreakerGoal(this, 120)); // Break terrain when players hide
        // These two goals must exist before m_8119_ and m_142687_ can use them, which is why both
        // of those methods null-check the fields.
        this.barrierGoal = new HerobrineBarrierGoal(this);
        this.f_21345_.m_25352_(7, this.barrierGoal); // AI barrier behavior
        this.phantomSummonGoal = new HerobrinePhantomSummonGoal(this);
        this.f_21345_.m_25352_(8, this.phantomSummonGoal); // AI phantom summoning
        this.f_21345_.m_25352_(9, new HerobrineSwiftFlightGoal(this)); // Swift flight
        this.f_21345_.m_25352_(10, new MoveTowardsTargetGoal(this, 1.2D, 64.0F)); // Direct movement to target
        this.f_21345_.m_25352_(11, new LookAtPlayerGoal(this, Player.class, 64.0F)); // Look at players up to 64 blocks away
        this.f_21345_.m_25352_(12, new HerobrineBlockingGoal(this));
        
        // Targeting retaliates first against whatever hurt it, and otherwise picks the nearest
        // Player.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Add goal to specifically target players
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 5, true, false, null));
    }
    
    @Override
    public boolean m_6469_(@Nonnull DamageSource damageSource, float damageAmount) {
        // Sources carrying any of these four tags, or identical to one of these source objects,
        // are rejected before blocking or the boss bar is touched. m_6673_ below tests the same
        // four tags.
        if (damageSource.m_269533_(DamageTypeTags.f_268745_) || 
            damageSource.m_269533_(DamageTypeTags.f_268725_) ||
            damageSource.m_269533_(DamageTypeTags.f_268419_) ||
            damageSource.m_269533_(DamageTypeTags.f_268415_) ||
            damageSource == this.m_269291_().m_269233_() ||
            damageSource == this.m_269291_().m_269549_() ||
            damageSource == this.m_269291_().m_269387_() ||
            damageSource == this.m_269291_().m_269548_() ||
            damageSource == this.m_269291_().m_269109_() ||
            damageSource == this.m_269291_().m_269036_(null, null) ||
            damageSource == this.m_269291_().m_269036_(null, this)) {
            return false;
        }
        
        // Only sources whose m_7639_ is a LivingEntity are reduced, so blocking has no effect on
        // sources without such an entity.
        if (this.isBlocking && damageSource.m_7639_() instanceof LivingEntity attacker) {
            // Keeps 40% of the hit, so 10 damage becomes 4.
            damageAmount *= (1.0f - BLOCK_DAMAGE_REDUCTION);
            
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0F, 1.0F);
            
            // About 30% of blocked hits also trigger a parry, which strikes back before this hit
            // itself is applied.
            if (this.m_217043_().m_188501_() < 0.3f) {
                this.performPerfectParry(attacker);
            }
        }
        
        boolean result = super.m_6469_(damageSource, damageAmount);
        
        // Update boss bar when taking damage
        if (result && this.bossEvent != null && !this.m_9236_().f_46443_) {
            this.updateBossBar();
        }
        
        return result;
    }
    
    /**
     * Deals a flat 4 damage to the attacker, whatever the blocked amount was, with a source built
     * from this entity. It also gives the attacker effect f_19613_ for 60 ticks at amplifier 0,
     * plays a sound, and gives this entity f_19600_ for 100 ticks at amplifier 1.
     */
    private void performPerfectParry(LivingEntity attacker) {
        attacker.m_6469_(this.m_269291_().m_269333_(this), 4.0F);
        
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
        
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), 
            SoundEvents.f_11668_, SoundSource.HOSTILE, 0.8F, 1.5F);
        
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 100, 1));
    }
    
    @Override
    public boolean m_7327_(@Nonnull Entity target) {
        if (target instanceof LivingEntity livingTarget) {
            // Compares m_20280_ against twice this entity's width, squared, plus the target's
            // width. With both widths at 0.6 that is 1.2 * 1.2 + 0.6 = 2.04, and any larger value
            // refuses the hit without updating lastAttackTime.
            double distance = this.m_20280_(target);
            double attackRange = (this.m_20205_() * 2.0F * this.m_20205_() * 2.0F) + target.m_20205_();
            
            if (distance > attackRange) {
                return false;
            }
            
            // Combo timing uses the level's game time. A hit 30 or fewer ticks after the previous
            // one doubles the attack attribute, so the default 10 becomes 20, and adds effect
            // f_19597_ to the target for 40 ticks at amplifier 1.
            long currentTime = this.m_9236_().m_46467_();
            float damage = (float) this.m_21133_(Attributes.f_22281_);
            
            if (currentTime - this.lastAttackTime <= ATTACK_COMBO_WINDOW) {
                damage *= PERFECT_TIMING_DAMAGE_MULTIPLIER;
                
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), 
                    SoundEvents.f_12313_, SoundSource.HOSTILE, 1.0F, 1.2F);
                
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
            }
            
            // Recorded on every hit that passes the range check, combo or not, so hits spaced 30
            // ticks or less apart keep doubling without limit.
            this.lastAttackTime = currentTime;
            
            // Living targets take damage directly through a source built from this entity,
            // skipping the parent method. Only non-living targets fall through to super.
            return livingTarget.m_6469_(this.m_269291_().m_269333_(this), damage);
        }
        
        return super.m_7327_(target);
    }
    
    /**
     * Read by the fire, lightning and ice handlers, which skip their turn while this is true.
     */
    public boolean m_21254_() {
        return this.isBlocking;
    }
    
    /**
     * Writes the flag read by m_6469_ and m_21254_. Nothing in this class resets it on its own.
     */
    public void setBlocking(boolean blocking) {
        this.isBlocking = blocking;
    }
    
    // Immune to fire
    public boolean m_5825_() {
        return true;
    }
    
    // Never counts as burning
    public boolean m_6060_() {
        return false;
    }
    
    // Skip despawn checks
    public void m_6043_() {
    }
    
    // Never despawn when far from players
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }
    
    // Always persistent
    public boolean m_21532_() {
        return true;
    }
    
    // Stays in peaceful difficulty
    public boolean m_8028_() {
        return false;
    }
    
    // Cannot be set on fire
    @Override
    public void m_20254_(int seconds) {
    }
    
    // Lava does not hurt
    public void m_20093_() {
    }
    
    @Override
    public boolean m_6673_(@Nonnull DamageSource damageSource) {
        // These are the same four tags that m_6469_ rejects up front. Any other source is decided
        // by the parent check.
        if (damageSource.m_269533_(DamageTypeTags.f_268415_) ||
            damageSource.m_269533_(DamageTypeTags.f_268745_) ||
            damageSource.m_269533_(DamageTypeTags.f_268725_) ||
            damageSource.m_269533_(DamageTypeTags.f_268419_)) {
            return true;
        }
        return super.m_6673_(damageSource);
    }
    
    public boolean m_6128_() {
        return true;
    }
    
    @Override
    public void m_8119_() {
        // The parent tick runs first, so the handlers below act on this tick's updated position
        // and target.
        super.m_8119_();
        
        // Effect f_19607_ is stripped every tick, on both sides, as soon as it appears.
        if (this.m_21023_(MobEffects.f_19607_)) {
            this.m_21195_(MobEffects.f_19607_);
        }
        
        // All abilities run on the server only. handleFireAbilities must keep running for any
        // cooldown to count down; without it, lightning and ice would fire once and then stay
        // locked.
        if (!this.m_9236_().f_46443_) {
            this.handleBossBar();
            this.handleFireAbilities();
            this.handleLightningStrikes();
            this.handleIcePowers();
            this.handleAntiIdle();
            if (this.barrierGoal != null) {
                this.barrierGoal.m_8037_(); // barriers come down after their time, whichever goal runs then
            }
        }
    }
    
    /**
     * Handles Herobrine's fire-related abilities
     */
    private void handleFireAbilities() {
        // Update cooldowns
        if (fireballCooldownTicks > 0) fireballCooldownTicks--;
        if (fireWallCooldownTicks > 0) fireWallCooldownTicks--;
        if (lightningCooldownTicks > 0) lightningCooldownTicks--;
        if (iceSpikeCooldownTicks > 0) iceSpikeCooldownTicks--;

        // The cooldowns above are decremented before this return, so they keep expiring while
        // there is no target or while blocking.
        LivingEntity target = this.m_5448_();
        if (target == null || this.m_21254_()) return;

        double distance = this.m_20270_(target);

        // 20% chance per tick to use fire abilities
        boolean useFireAbilities = this.m_217043_().m_188501_() < 0.2f;
        // The 20% roll gates only the fireball. The fire wall also fires without the roll when
        // health is below half of m_21233_. Because of the else, at most one of the two fires per
        // tick, and when the roll succeeds with the fireball ready, the fireball wins in the
        // shared 8 to 18 block band.
        if (useFireAbilities && distance >= 8.0 && distance <= 32.0 && fireballCooldownTicks <= 0) {
            System.out.println("Direct fireball at distance: " + distance);
            this.shootFireballDirect(target);
            fireballCooldownTicks = FIREBALL_COOLDOWN;
        }
        else if (distance >= 3.0 && distance <= 18.0 && fireWallCooldownTicks <= 0 &&
                (this.m_21223_() < this.m_21233_() * 0.5f || useFireAbilities)) {
            // Example with 300 max health: at 120 health, 10 blocks away, with the fireball still
            // cooling down, the fire wall fires whatever the roll.
            System.out.println("Direct fire wall at distance: " + distance);
            this.createFireWallDirect(target);
            fireWallCooldownTicks = FIREWALL_COOLDOWN;
        }

        // Keep chasing the target
        this.m_21573_().m_5624_(target, 1.4d);
    }
    
    /**
     * Shoots a fireball directly at the target
     */
    private void shootFireballDirect(LivingEntity target) {
        // Both endpoints are raised by each entity's m_20192_, so the aim runs between those
        // raised points rather than between feet positions.
        Vec3 herobrinePos = this.m_20182_().m_82520_(0, this.m_20192_(), 0);
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20192_(), 0);
        
        // Calculate direction to target
        Vec3 direction = targetPos.m_82546_(herobrinePos).m_82541_();
        
        // Create fireball with direct trajectory
        LargeFireball fireball = new LargeFireball(this.m_9236_(), this, direction.f_82479_, direction.f_82480_, direction.f_82481_, 1);
        
        // Position fireball in front of Herobrine
        double offsetDistance = 1.5;
        // The spawn point sits 1.5 blocks ahead along only the horizontal part of the direction,
        // at the shooter's raised height. An upward shot therefore still starts level with the
        // shooter, and the motion set below is the direction scaled to 0.5.
        fireball.m_6034_(herobrinePos.f_82479_ + direction.f_82479_ * offsetDistance, 
                       herobrinePos.f_82480_, 
                       herobrinePos.f_82481_ + direction.f_82481_ * offsetDistance);
        
        // Set fireball motion
        fireball.m_20256_(direction.m_82490_(0.5));
        
        // Spawn the fireball
        this.m_9236_().m_7967_(fireball);
    }
    
    /**
     * Creates a fire wall in the direction of the target
     */
    private void createFireWallDirect(LivingEntity target) {
        // Positions here are raw feet positions, unlike the fireball's raised ones.
        Vec3 herobrinePos = this.m_20182_();
        Vec3 targetPos = target.m_20182_();
        
        // Calculate direction to target
        Vec3 direction = targetPos.m_82546_(herobrinePos).m_82541_();

        // Create a perpendicular vector for wall width
        Vec3 perpendicular = new Vec3(-direction.f_82481_, 0, direction.f_82479_);

        // Position wall between Herobrine and target
        Vec3 wallCenter = herobrinePos.m_82549_(direction.m_82490_(this.m_20270_(target) * 0.6));

        // Create a 7 block wide fire wall
        for (int x = -3; x <= 3; x++) {
            // Each column steps x times along the perpendicular (-z, 0, x), whose length equals
            // the horizontal part of the direction. A level target gives 1-block spacing, while a
            // direction of (0.6, 0.8, 0) gives (0, 0, 0.6), putting columns 0.6 blocks apart. The
            // centre sits at 60% of the distance, for example 6 blocks out for a target 10 blocks
            // away.
            Vec3 firePos = wallCenter.m_82549_(perpendicular.m_82490_(x));
            BlockPos basePos = BlockPos.m_274446_(firePos);

            // Create 3 blocks high walls
            for (int y = 0; y <= 2; y++) {
                // Up to 21 positions (7 columns, 3 high) are tried. Any position failing m_46859_
                // is skipped rather than overwritten.
                BlockPos fireBlockPos = basePos.m_6630_(y);
                
                if (this.m_9236_().m_46859_(fireBlockPos)) {
                    this.m_9236_().m_7731_(fireBlockPos, Blocks.f_50083_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Handles Herobrine's lightning strike abilities
     */
    private void handleLightningStrikes() {
        // Relies on the lightning cooldown counter that handleFireAbilities decrements.
        LivingEntity target = this.m_5448_();
        if (target == null || this.m_21254_()) return;

        double distance = this.m_20270_(target);
        
        // Lightning strikes for medium-long range attacks
        boolean useLightning = this.m_217043_().m_188501_() < 0.15f;
        // Fires on a 15% roll per tick once the 100-tick cooldown has run out and the target is 4
        // to 40 blocks away.
        if (useLightning && distance >= 4.0 && distance <= 40.0 && lightningCooldownTicks <= 0) {
            System.out.println("Lightning strike at distance: " + distance);
            this.strikeLightning(target);
            lightningCooldownTicks = LIGHTNING_COOLDOWN;
        }
    }
    
    /**
     * Strikes lightning near the target location
     */
    private void strikeLightning(LivingEntity target) {
        BlockPos targetPos = target.m_20183_();
        
        // Create 3 lightning bolts around the target area
        for (int i = 0; i < 3; i++) {
            // Each of the three bolts gets independent offsets of m_188503_(7) - 3 on both
            // horizontal axes, within a 7x7 square around the target's block. Offsets may repeat,
            // so two bolts can share a spot, and Y stays at the target's block height.
            int offsetX = this.m_217043_().m_188503_(7) - 3; // -3 to +3
            int offsetZ = this.m_217043_().m_188503_(7) - 3; // -3 to +3
            
            BlockPos strikePos = targetPos.m_7918_(offsetX, 0, offsetZ);
            
            // The created bolt is checked for null before it is positioned and added.
            LightningBolt lightningBolt = EntityType.f_20465_.m_20615_(this.m_9236_());
            if (lightningBolt != null) {
                lightningBolt.m_6027_(strikePos.m_123341_(), strikePos.m_123342_(), strikePos.m_123343_());
                this.m_9236_().m_7967_(lightningBolt);
            }
        }
        
        // Play lightning sound
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), 
            SoundEvents.f_12090_, SoundSource.HOSTILE, 2.0F, 1.0F);
    }

    /**
     * Handles Herobrine's ice-related powers
     */
    private void handleIcePowers() {
        LivingEntity target = this.m_5448_();
        if (target == null || this.m_21254_()) return;

        double distance = this.m_20270_(target);
        
        // Ice spikes for close to medium range attacks
        boolean useIce = this.m_217043_().m_188501_() < 0.18f;
        // Fires on an 18% roll per tick when the target is 2 to 25 blocks away and the 120-tick
        // cooldown has expired.
        if (useIce && distance >= 2.0 && distance <= 25.0 && iceSpikeCooldownTicks <= 0) {
            System.out.println("Ice spike attack at distance: " + distance);
            this.createIceSpikes(target);
            iceSpikeCooldownTicks = ICE_SPIKE_COOLDOWN;
        }
    }
    
    /**
     * Creates ice spikes around the target
     */
    private void createIceSpikes(LivingEntity target) {
        // Uses the target's block position, and measures the distance again here to choose the
        // pattern.
        BlockPos targetPos = target.m_20183_();
        
        double distance = this.m_20270_(target);
        
        // Within 4 blocks, four positions one block from the target in four directions are filled
        // two high, up to 8 blocks. Farther out, the target's own position plus four positions two
        // blocks away are filled three high, up to 15 blocks. The default cases are never reached
        // because i stays within the listed values.
        if (distance <= 4.0) {
            // Close range: Create defensive ice barriers
            for (int i = 0; i < 4; i++) {
                BlockPos spikePos;
                switch (i) {
                    case 0: spikePos = targetPos.m_122013_(1); break;
                    case 1: spikePos = targetPos.m_122020_(1); break;
                    case 2: spikePos = targetPos.m_122030_(1); break;
                    case 3: spikePos = targetPos.m_122025_(1); break;
                    default: spikePos = targetPos; break;
                }
                
                // Create ice barrier blocks
                for (int y = 0; y < 2; y++) {
                    BlockPos iceBlockPos = spikePos.m_6630_(y);
                    // Only positions passing m_46859_ are filled, so a spot where every height
                    // fails gets nothing.
                    if (this.m_9236_().m_46859_(iceBlockPos)) {
                        this.m_9236_().m_7731_(iceBlockPos, Blocks.f_50354_.m_49966_(), 3);
                    }
                }
            }
        } else {
            // Medium range: Create spiky ice traps
            for (int i = 0; i < 5; i++) {
                BlockPos spikePos;
                switch (i) {
                    case 0: spikePos = targetPos; break;
                    case 1: spikePos = targetPos.m_122013_(2); break;
                    case 2: spikePos = targetPos.m_122020_(2); break;
                    case 3: spikePos = targetPos.m_122030_(2); break;
                    case 4: spikePos = targetPos.m_122025_(2); break;
                    default: spikePos = targetPos; break;
                }
                
                // Create upward ice spikes
                for (int y = 0; y < 3; y++) {
                    BlockPos iceBlockPos = spikePos.m_6630_(y);
                    if (this.m_9236_().m_46859_(iceBlockPos)) {
                        this.m_9236_().m_7731_(iceBlockPos, Blocks.f_50354_.m_49966_(), 3);
                    }
                }
            }
        }
        
        // Apply effects to the target if it is a player
        if (target instanceof Player player) {
            // Only players receive f_19597_ (100 ticks, amplifier 2) and f_19599_ (80 ticks,
            // amplifier 1). Other living targets get only the blocks and the sound.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80, 1));
        }
        
        // Play ice spell sound
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), 
            SoundEvents.f_11983_, SoundSource.HOSTILE, 1.5F, 0.8F);
    }

    /**
     * Handles anti-idle behavior to prevent Herobrine from standing idle with targets
     */
    private void handleAntiIdle() {
        // forceAttackTimer rises every tick, regardless of target or distance.
        Vec3 currentPosition = this.m_20182_();
        forceAttackTimer++;

        // Moving less than 0.1 blocks since the previous tick counts as idle, and any larger step
        // resets the count. lastPosition starts at Vec3.f_82478_, so the first tick compares
        // against that value.
        if (currentPosition.m_82554_(lastPosition) < 0.1) {
            idleTicks++;
        } else {
            idleTicks = 0;
        }
        lastPosition = currentPosition;

        // Re-acquisition runs only when there is no target. The stored UUID is tried first, only
        // if persistentHunt is on and the entity is a Player passing m_6084_. Otherwise the
        // nearest player within EXTENDED_SEARCH_RANGE is used.
        if (this.m_5448_() == null) {
            Player targetPlayer = null;
            if (persistentHunt && lastKnownTargetUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
                Entity entity = serverLevel.m_8791_(lastKnownTargetUUID);
                if (entity instanceof Player player && player.m_6084_()) {
                    targetPlayer = player;
                    System.out.println("Persistent hunt: Re-acquired last known target " + player.m_7755_().getString());
                }
            }

            if (targetPlayer == null) {
                targetPlayer = this.m_9236_().m_45930_(this, EXTENDED_SEARCH_RANGE);
                if (targetPlayer != null) {
                    System.out.println("Extended search: Found new target " + targetPlayer.m_7755_().getString() + " at extended range");
                    // A player found by the wide search becomes the stored target and turns
                    // persistent hunting on, so that player is tried first if the target is lost
                    // later.
                    this.setLastKnownTarget(targetPlayer.m_20148_());
                    this.setPersistentHunt(true);
                }
            }

            if (targetPlayer != null) {
                this.m_6710_(targetPlayer);
            }
        }

        // The target is read again so that a player set just above is chased on this same tick.
        LivingEntity target = this.m_5448_();
        if (target != null) {
            double distance = this.m_20270_(target);
            // Path and look are re-issued every tick while there is a target, on top of whatever
            // the goals are doing.
            this.m_21573_().m_5624_(target, 1.4d);
            this.m_21563_().m_24960_(target, 30.0F, 30.0F);

            // The direct call to m_7327_ bypasses the goals but still goes through its range and
            // combo rules, so it can return false without dealing damage. Example: a target
            // reached after 90 ticks of chasing is hit on the first tick it is within 4 blocks,
            // because the timer already exceeds 60.
            if (distance <= 4.0 && forceAttackTimer >= FORCE_ATTACK_INTERVAL) {
                this.m_7327_(target);
                forceAttackTimer = 0;
                System.out.println("Force attack: Attacking target at distance " + distance);
            }

            // After 20 idle ticks, navigation is stopped and restarted toward the target, and
            // within 6 blocks an attack is also attempted. The idle count starts over either way.
            if (idleTicks >= MAX_IDLE_TICKS) {
                this.m_21573_().m_26573_();

                this.m_21573_().m_5624_(target, 1.4d);
                System.out.println("Anti-idle: Forcing aggressive movement to target at distance " + distance);

                if (distance <= 6.0) {
                    this.m_7327_(target);
                    System.out.println("Anti-idle: Forcing attack at close range");
                }

                idleTicks = 0;
            }
        }
    }
    
    /**
     * Called when entity is added to world - initializes boss bar
     */
    @Override
    public void onAddedToWorld() {
        // Creates the bar once, on the server only. handleBossBar covers any instance whose bar
        // was not made here.
        super.onAddedToWorld();
        if (!this.m_9236_().f_46443_ && !bossBarCreated) {
            this.createBossBar();
            bossBarCreated = true;
        }
    }
    
    /**
     * Called when a player starts tracking this entity
     */
    @Override
    public void m_6457_(@Nonnull ServerPlayer player) {
        super.m_6457_(player);
        // A new tracker sees the bar only within 128 blocks. updateBossBar later adds or removes
        // players as the distance changes.
        if (this.bossEvent != null && this.m_20270_(player) <= 128.0) {
            this.bossEvent.m_6543_(player);
        }
    }
    
    /**
     * Called when a player stops tracking this entity
     */
    @Override
    public void m_6452_(@Nonnull ServerPlayer player) {
        super.m_6452_(player);
        // A player who stops tracking is always removed from the bar, whatever the distance.
        if (this.bossEvent != null) {
            this.bossEvent.m_6539_(player);
        }
    }
    
    /**
     * Handles boss bar functionality
     */
    private void handleBossBar() {
        // Runs every server tick. It makes the bar if neither onAddedToWorld nor setRitualBossBar
        // did, then refreshes progress, name and viewers through updateBossBar.
        if (!bossBarCreated && !this.m_9236_().f_46443_) {
            createBossBar();
            bossBarCreated = true;
        }
        
        if (bossEvent != null) {
            updateBossBar();
            // Handle ritual-specific updates
            if (isRitualSpawn) {
                handleRitualAnimations();
            }
        }
    }
    
    /**
     * Creates the boss bar for Herobrine
     */
    private void createBossBar() {
        // Create different boss bar for ritual spawns
        Component bossName;
        BossEvent.BossBarColor color;
        
        // Ritual spawns get a purple bar with a fixed 0% title and start at 0 progress. Normal
        // spawns get a red bar at the current health ratio.
        if (isRitualSpawn) {
            // Special boss bar for ritual spawns
            bossName = Component.m_237113_("The Ritual Summons Herobrine... 0%")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC);
            color = BossEvent.BossBarColor.PURPLE;
        } else {
            // Normal boss bar
            bossName = Component.m_237113_("Herobrine")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            color = BossEvent.BossBarColor.RED;
        }
        
        this.bossEvent = new ServerBossEvent(
            bossName,
            color,
            BossEvent.BossBarOverlay.PROGRESS
        );
        
        this.bossEvent.m_7003_(true);
        this.bossEvent.m_7006_(true);
        this.bossEvent.m_7005_(true);
        
        // For ritual spawns, start at 0% until ritual completes
        if (isRitualSpawn) {
            this.bossEvent.m_142711_(0.0f);
        } else {
            // Set initial health percentage for normal spawns
            float healthPercentage = this.m_21223_() / this.m_21233_();
            this.bossEvent.m_142711_(healthPercentage);
        }
        
        // Add all nearby players to the boss bar
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Only players within 128 blocks are added here. updateBossBar keeps the list in step
            // afterwards.
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (this.m_20270_(player) <= 128.0) {
                    this.bossEvent.m_6543_(player);
                }
            }
        }
    }
    
    /**
     * Updates the boss bar with current health and player list
     */
    private void updateBossBar() {
        // Only update health progress for non-ritual spawns
        if (!isRitualSpawn) {
            // Progress is current health divided by m_21233_. The suffix is empty above 0.7,
            // Enraged above 0.3 and Desperate otherwise, so a ratio of 0.5 reads Herobrine -
            // Enraged and exactly 0.3 reads Desperate. While isRitualSpawn is set, none of this
            // runs, and the ritual bar's progress and title are left alone.
            float healthPercentage = this.m_21223_() / this.m_21233_();
            this.bossEvent.m_142711_(healthPercentage);
            
            // Update boss bar name with current status
            String healthStatus = healthPercentage > 0.7f ? "" : 
                                 healthPercentage > 0.3f ? " - Enraged" : " - Desperate";
            
            // The name and colour are rebuilt on every call, which happens each server tick and
            // after each accepted hit.
            Component bossName = Component.m_237113_("Herobrine" + healthStatus)
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            this.bossEvent.m_6456_(bossName);
            this.bossEvent.m_6451_(BossEvent.BossBarColor.RED);
        }
        
        // Update player list - add new players and remove distant ones
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Players within 128 blocks who are missing are added, and those beyond 128 are
            // removed. The m_8324_ membership checks keep each player listed at most once.
            for (ServerPlayer player : serverLevel.m_6907_()) {
                double distance = this.m_20270_(player);
                if (distance <= 128.0 && !this.bossEvent.m_8324_().contains(player)) {
                    this.bossEvent.m_6543_(player);
                } else if (distance > 128.0 && this.bossEvent.m_8324_().contains(player)) {
                    this.bossEvent.m_6539_(player);
                }
            }
        }
    }
    
    /**
     * Hook for ritual spawn animations; currently does nothing
     */
    private void handleRitualAnimations() {
    }
    
    /**
     * Sets the ritual spawn flag
     */
    public void setRitualSpawn(boolean ritualSpawn) {
        // Decides which bar style createBossBar picks and whether updateBossBar changes progress
        // and name. Setting it after the bar exists does not restyle that bar.
        this.isRitualSpawn = ritualSpawn;
    }
    
    /**
     * Sets the boss bar for ritual spawn
     */
    public void setRitualBossBar(ServerBossEvent ritualBossBar) {
        // Adopts a bar built elsewhere and marks it created, so neither creation path runs. The
        // adopted bar is then updated, and closed on death or removal, like one made here.
        this.bossEvent = ritualBossBar;
        this.bossBarCreated = true;
    }
    
    /**
     * Called when ritual is complete to transform boss bar
     */
    public void setRitualComplete() {
        // Clearing the flag lets updateBossBar track health from the next tick on. Progress, the
        // red title and the colour are also set here so the change shows at once.
        this.isRitualSpawn = false;
        if (this.bossEvent != null) {
            // Transform boss bar to normal Herobrine boss bar
            float healthPercentage = this.m_21223_() / this.m_21233_();
            this.bossEvent.m_142711_(healthPercentage);
            
            Component finalName = Component.m_237113_("Herobrine")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            this.bossEvent.m_6456_(finalName);
            this.bossEvent.m_6451_(BossEvent.BossBarColor.RED);
        }
    }
    
    /**
     * Sets the persistent hunting state
     */
    public void setPersistentHunt(boolean persistent) {
        // Read only by handleAntiIdle when there is no target. Every change is also printed.
        this.persistentHunt = persistent;
        System.out.println("DEBUG: Herobrine " + this.m_20148_() + " persistent hunt set to: " + persistent);
    }
    
    /**
     * Gets the persistent hunting state
     */
    public boolean isPersistentHunt() {
        return this.persistentHunt;
    }
    
    /**
     * Sets the UUID of the last known target for persistent hunting
     */
    public void setLastKnownTarget(UUID targetUUID) {
        this.lastKnownTargetUUID = targetUUID;
        System.out.println("DEBUG: Herobrine " + this.m_20148_() + " last known target set to: " + targetUUID);
    }
    
    /**
     * Gets the UUID of the last known target
     */
    public UUID getLastKnownTarget() {
        return this.lastKnownTargetUUID;
    }
    
    /**
     * Called when the entity dies - cleans up boss bar
     */
    @Override
    public void m_6667_(@Nonnull DamageSource damageSource) {
        // The bar is closed and nulled before the parent method runs, so later tick or damage code
        // finds it null and skips it.
        if (this.bossEvent != null) {
            this.bossEvent.m_7706_();
            this.bossEvent = null;
        }
        
        // Drop loot and notify handlers on the server
        if (!this.m_9236_().f_46443_) {
            // On the server only, loot drops, the ritual handler is told of the defeat, and
            // PlayerDeathHandler tracking for this UUID is cleared, all before the parent method
            // runs.
            dropHerobrineLoot();
            
            // Notify the ritual handler of the defeat
            HerobrineRitualHandler.onHerobrineDefeated(this.m_9236_());
            
            // Clean up player tracking when Herobrine dies
            PlayerDeathHandler.clearTracking(this.m_20148_());
        }
        
        super.m_6667_(damageSource);
    }
    
    /**
     * Drops Herobrine's unique loot upon defeat
     */
    private void dropHerobrineLoot() {
        // The sword, pickaxe and crown always drop. Config.herobrineBedrockDropCount is used only
        // when positive, as a single stack of that size.
        this.m_19983_(new ItemStack(ElteRaMain.ENHANCED_SWORD.get()));
        this.m_19983_(new ItemStack(ElteRaMain.HEROBRINE_PICKAXE.get()));
        this.m_19983_(new ItemStack(ElteRaMain.BUILDERS_CROWN.get()));
        
        // Drop bedrock blocks (configurable amount)
        int bedrockCount = Config.herobrineBedrockDropCount;
        if (bedrockCount > 0) {
            this.m_19983_(new ItemStack(Items.f_41829_, bedrockCount));
        }
        
        // The three 25% rolls are independent, so anywhere from none to all three extra items can
        // drop.
        if (this.m_217043_().m_188501_() < 0.25f) {
            this.m_19983_(new ItemStack(Items.f_42741_));
        }
        
        if (this.m_217043_().m_188501_() < 0.25f) {
            this.m_19983_(new ItemStack(Items.f_42104_));
        }
        
        if (this.m_217043_().m_188501_() < 0.25f) {
            this.m_19983_(new ItemStack(Items.f_42686_));
        }
    }
    
    /**
     * Handles entity removal to clean up boss bar
     */
    @Override
    public void m_142687_(@Nonnull RemovalReason reason) {
        // Mirrors the cleanup on death: close the bar, have the stored goals remove the barriers
        // and phantoms they created, and clear tracking on the server, all before the parent
        // method runs.
        if (this.bossEvent != null) {
            this.bossEvent.m_7706_();
            this.bossEvent = null;
        }
        
        // Clear barriers and phantoms created by the AI goals
        if (this.barrierGoal != null) {
            this.barrierGoal.clearAllBarriers();
        }
        if (this.phantomSummonGoal != null) {
            this.phantomSummonGoal.clearActivePhantoms();
        }
        
        // Clean up player tracking when Herobrine is removed
        if (!this.m_9236_().f_46443_) {
            PlayerDeathHandler.clearTracking(this.m_20148_());
        }
        
        super.m_142687_(reason);
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        // Falls back to 300 when the config value is not positive, and the constructor applies the
        // configured value once it is available. f_22281_ at 10 is the base that m_7327_ doubles
        // on a combo.
        double maxHealth = Config.herobrineMaxHealth > 0 ? Config.herobrineMaxHealth : 300.0;
        
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, maxHealth)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22281_, 10.0D)
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22282_, 1.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }
}
