// Stand-in for Minecraft: the damage type tags the mod checks.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

public final class DamageTypeTags {
    /**
     * Minecraft keys these tags to DamageType within a registry; here they key DamageSource.
     */
    public static final TagKey<DamageSource> f_268415_ = of("is_explosion");
    public static final TagKey<DamageSource> f_268419_ = of("is_freezing");
    public static final TagKey<DamageSource> f_268490_ = of("bypasses_armor");
    public static final TagKey<DamageSource> f_268725_ = of("is_lightning");
    public static final TagKey<DamageSource> f_268745_ = of("is_fire");

    private DamageTypeTags() {}

    private static TagKey<DamageSource> of(String id) { return new TagKey<>(new ResourceLocation(id)); }
}
