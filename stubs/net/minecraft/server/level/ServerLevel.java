// Stand-in for Minecraft: a world on the server, with its seed and weather; one tick posts Forge's level tick events around the entities' ticks.
package net.minecraft.server.level;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final long seed;
    private boolean thundering;
    private int clearWeatherTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, seed, false);
        this.server = server;
        this.seed = seed;
    }

    public MinecraftServer m_7654_() { return server; }
    public long m_7328_() { return seed; }
    public List<ServerPlayer> m_6907_() { return players(); }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entities.stream().filter(e -> e.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    /** Every entity of the kind the test picks out that the predicate accepts. */
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        return entities.stream().map(test::tryCast).filter(Objects::nonNull).filter(predicate).toList();
    }

    /** Clear weather for clearWeatherTime ticks (then the weather's own cycle goes on), or the rain and thunder given. */
    public void m_8606_(int clearWeatherTime, int rainTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearWeatherTime;
        this.thundering = thundering;
    }

    public boolean isThundering() { return thundering; }
    public int clearWeatherTime() { return clearWeatherTime; }

    /** Sends particles to the players within 32 blocks; returns how many got them. */
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Nothing is sent; only players in range are counted.
        return (int) players().stream().filter(p -> p.m_20275_(x, y, z) <= 32 * 32).count();
    }

    public void tick() {
        server.runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.m_8119_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
        gameTime++;
    }
}
