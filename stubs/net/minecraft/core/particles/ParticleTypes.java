// Stand-in for Minecraft: the particles the mod shows.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<?> f_123744_ = new ParticleType<>("flame");
    public static final ParticleType<?> f_123745_ = new ParticleType<>("soul_fire_flame");
    public static final ParticleType<?> f_123746_ = new ParticleType<>("soul");
    public static final ParticleType<?> f_123755_ = new ParticleType<>("large_smoke");
    public static final ParticleType<?> f_123759_ = new ParticleType<>("poof");
    public static final ParticleType<?> f_123760_ = new ParticleType<>("portal");
    public static final ParticleType<?> f_123762_ = new ParticleType<>("smoke");
    public static final ParticleType<?> f_123766_ = new ParticleType<>("sweep_attack");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block");
    public static final ParticleType<?> f_123797_ = new ParticleType<>("crit");
    public static final ParticleType<?> f_123808_ = new ParticleType<>("enchanted_hit");
    public static final ParticleType<?> f_123809_ = new ParticleType<>("enchant");
    public static final ParticleType<?> f_123810_ = new ParticleType<>("end_rod");
    public static final ParticleType<?> f_123813_ = new ParticleType<>("explosion");
    public static final ParticleType<?> f_175830_ = new ParticleType<>("electric_spark");

    private ParticleTypes() {}
}
