// Stand-in for Minecraft: a kind of particle; a plain kind is its own options.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> implements ParticleOptions {
    private final String id;

    ParticleType(String id) { this.id = id; }

    @Override
    public String toString() { return "minecraft:" + id; }
}
