// Stand-in for Minecraft: a world; blocks in a map (absent = air), entities in a list, game time, a seeded random, sounds played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));

    public enum ExplosionInteraction { NONE, BLOCK, MOB }

    public final RandomSource f_46441_;
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    /** Every sound played, in order: what players nearby would hear. */
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, long seed, boolean clientSide) {
        this.dimension = dimension;
        this.f_46441_ = RandomSource.create(seed);
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return gameTime; }
    public RandomSource m_213780_() { return f_46441_; }
    public DamageSources damageSources() { return damageSources; }
    /**
     * Fixed for every dimension; Minecraft takes the range from the dimension type, so the Nether
     * and End run from 0 to 256.
     */
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }

    @Override
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    /**
     * Ignores the flags and height limits and always returns true; Minecraft sends updates by the
     * flags and returns false outside the world or when nothing changes.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /** Breaks the block; the stand-in's blocks drop nothing. */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Adds the entity; Forge's onAddedToWorld follows, and the level's players start seeing it (or it them). */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        entity.onAddedToWorld();
        for (ServerPlayer player : players()) {
            if (player != entity) entity.m_6457_(player);
        }
        if (entity instanceof ServerPlayer player) {
            for (Entity other : List.copyOf(entities)) {
                if (other != player) other.m_6457_(player);
            }
        }
        return true;
    }

    /** Called by Entity.remove: the entity leaves, and players stop seeing it. */
    public void removeEntity(Entity entity) {
        if (!entities.remove(entity)) return;
        for (ServerPlayer player : players()) entity.m_6452_(player);
        if (entity instanceof ServerPlayer player) {
            for (Entity other : List.copyOf(entities)) other.m_6452_(player);
        }
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.m_20191_().intersects(box)) found.add(type.cast(entity));
        }
        return found;
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    @Nullable
    public Player m_45930_(Entity from, double maxDistance) {
        return players().stream().filter(p -> p.m_6084_() && (maxDistance < 0 || from.m_20270_(p) <= maxDistance))
                .min(Comparator.comparingDouble(from::m_20280_)).orElse(null);
    }

    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** Particles are drawn by clients; a server level has none to add. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /** Blocks (not bedrock-like) within the radius break, unless Forge's Detonate event spares them; living things within twice it are hurt. */
    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(new Vec3(x, y, z));
        List<BlockPos> toBlow = new ArrayList<>();
        BlockPos center = BlockPos.m_274561_(x, y, z);
        int r = (int) Math.ceil(radius);
        // Any interaction but NONE breaks blocks and the fire flag is ignored; Minecraft keeps
        // blocks for MOB when mob griefing is off and sets fires when the flag is on.
        for (int dx = -r; interaction != ExplosionInteraction.NONE && dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    BlockState state = m_8055_(pos);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !state.m_60795_() && state.m_60800_(this, pos) >= 0) toBlow.add(pos);
                }
            }
        }
        double reach = radius * 2;
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, toBlow));
        Entity attacker = source instanceof net.minecraft.world.entity.projectile.Projectile p ? p.m_19749_() : source;
        for (Entity entity : m_45976_(LivingEntity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            // No exposure factor and no knockback: walls never shield, unlike Minecraft, which
            // scales impact by how much of the entity the blast sees.
            double impact = 1 - Math.sqrt(entity.m_20275_(x, y, z)) / reach;
            if (impact > 0) entity.m_6469_(damageSources.m_269036_(source, attacker), (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
        }
        toBlow.forEach(pos -> m_7731_(pos, Blocks.f_50016_.m_49966_(), 3));
        return explosion;
    }
}
