// Stand-in for Minecraft: the client's copy of a world; it records each particle added and where.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    public final List<ParticleOptions> particles = new ArrayList<>();
    public final List<Vec3> particlePositions = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension, long seed) { super(dimension, seed, true); }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle);
        particlePositions.add(new Vec3(x, y, z));
    }
}
