// Stand-in for Minecraft: a thing in the world with position, motion, plain physics (gravity, standing on solid blocks, ceilings) and removal.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    /** Seeded from the entity's id, so that a run of the stand-in repeats itself; a test may seed it anew. */
    public final RandomSource f_19796_ = RandomSource.create(id);
    public int f_19797_;
    /** Ticks left of the invulnerability a hurt gives (20 at a fresh hurt). */
    public int f_19802_;
    protected final SynchedEntityData f_19804_;
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_, deltaMovement = Vec3.f_82478_;
    private float yRot, xRot, maxUpStep = 0.6F;
    private boolean noGravity, onGround, horizontalCollision, shiftKeyDown;
    private int remainingFireTicks;
    @Nullable
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected void m_8097_() {}

    protected void m_7378_(CompoundTag tag) {}

    protected void m_7380_(CompoundTag tag) {}

    public EntityType<?> getType() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public Component m_7755_() { return type.m_20676_(); }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources m_269291_() { return level.damageSources(); }

    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }
    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void m_5997_(double x, double y, double z) { m_20256_(deltaMovement.m_82520_(x, y, z)); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float rot) { yRot = rot; }
    public void m_146926_(float rot) { xRot = rot; }

    /** The direction the entity faces, from its rotations as Minecraft reckons them (yRot 0 faces +z). */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored; Minecraft interpolates from the last tick's rotations.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20154_() { return m_20252_(1.0F); }

    /** Turns the entity to face a point. */
    public void lookAt(Vec3 point) {
        Vec3 d = point.m_82546_(m_20182_().m_82520_(0, m_20192_(), 0));
        // yRot is not wrapped, so it spans -270 to 90 where Minecraft wraps it to -180..180; a
        // point due +z gives 90 - 90 = 0.
        yRot = (float) Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90F;
        xRot = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
    }

    public float m_20205_() { return type.getWidth(); }
    public float m_20206_() { return type.getHeight(); }
    public float m_20192_() { return type.getHeight() * 0.85F; }

    public AABB m_20191_() {
        double w = m_20205_() / 2;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + m_20206_(), m_20189_() + w);
    }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_()); }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }
    public void m_274367_(float maxUpStep) { this.maxUpStep = maxUpStep; }
    public float maxUpStep() { return maxUpStep; }
    public boolean onGround() { return onGround; }
    public boolean horizontalCollision() { return horizontalCollision; }

    public boolean m_6047_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    /**
     * Unlike Minecraft, fire immunity is not consulted.
     */
    public boolean m_6060_() { return remainingFireTicks > 0; }

    public boolean m_6084_() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }

    /**
     * Only removal counts here; Minecraft also checks the invulnerable flag and fire and fall
     * immunity.
     */
    public boolean m_6673_(DamageSource source) { return isRemoved(); }

    /** Plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Always NEUTRAL and never silenced, unlike Minecraft's per-entity sound source and silent
        // check.
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_()) return null;
        // No pickup delay is set, unlike Minecraft's default delay.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        level.m_7967_(item);
        return item;
    }

    /** Forge: called once the level holds the entity. */
    public void onAddedToWorld() {}

    public void m_6452_(ServerPlayer player) {}

    public void m_6457_(ServerPlayer player) {}

    /**
     * Minecraft's base tick does not move an entity; here motion applies, then gravity 0.08, drag
     * 0.98 and friction 0.546 grounded or 0.91 airborne: from rest in air dy becomes -0.0784.
     */
    public void m_8119_() {
        f_19797_++;
        // Burning counts down but never hurts, unlike Minecraft.
        if (remainingFireTicks > 0) remainingFireTicks--;
        move(deltaMovement);
        double friction = onGround ? 0.546 : 0.91;
        double dy = noGravity ? deltaMovement.f_82480_ : deltaMovement.f_82480_ - 0.08;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * friction, dy * 0.98, deltaMovement.f_82481_ * friction);
    }

    public void m_6478_(MoverType type, Vec3 d) { move(d); }

    /** Moves by d: solid blocks stop sideways moves (a step up to maxUpStep is taken), hold the entity up and stop it rising. */
    public void move(Vec3 d) {
        double x = m_20185_() + d.f_82479_, y = m_20186_(), z = m_20189_() + d.f_82481_;
        horizontalCollision = false;
        if ((d.f_82479_ != 0 || d.f_82481_ != 0) && blocked(x, y, z)) {
            // Only whole-block steps are taken, when maxUpStep is at least 1; Minecraft steps any
            // height up to maxUpStep, so the default 0.6 steps nothing here.
            if (onGround && maxUpStep >= 1.0F && !blocked(x, y + 1, z)) {
                y += 1;
            } else {
                x = m_20185_();
                z = m_20189_();
                horizontalCollision = true;
            }
        }
        double newY = y + d.f_82480_;
        for (int by = (int) Math.ceil(y + m_20206_() - 1.0E-5); d.f_82480_ > 0 && by < newY + m_20206_(); by++) {
            if (solid(x, by, z)) { // a ceiling (blocks the box already overlaps don't hold it)
                newY = by - (double) m_20206_();
                deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
            }
        }
        if (d.f_82480_ < 0) {
            for (int by = (int) Math.floor(y - 1.0E-7); by >= (int) Math.floor(newY); by--) {
                if (solid(x, by, z)) {
                    newY = by + 1;
                    deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
                    break;
                }
            }
        }
        onGround = d.f_82480_ <= 0 && newY == Math.floor(newY) && solid(x, (int) newY - 1, z);
        m_6034_(x, newY, z);
    }

    private boolean blocked(double x, double y, double z) {
        for (int by = (int) Math.floor(y); by < y + m_20206_(); by++) {
            if (solid(x, by, z)) return true;
        }
        return false;
    }

    private boolean solid(double x, int y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        // Only the centre column is tested, and any non-empty collision shape acts as a full cube,
        // ignoring width.
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER }
}
