// Stand-in for Minecraft: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11667_ = of("block.anvil.hit");
    public static final SoundEvent f_11668_ = of("block.anvil.land");
    public static final SoundEvent f_11736_ = of("block.beacon.activate");
    public static final SoundEvent f_11738_ = of("block.beacon.deactivate");
    public static final SoundEvent f_11852_ = of("entity.enderman.teleport");
    public static final SoundEvent f_11862_ = of("entity.evoker.cast_spell");
    public static final SoundEvent f_11887_ = of("block.enchantment_table.use");
    public static final SoundEvent f_11894_ = of("entity.ender_dragon.growl");
    public static final SoundEvent f_11913_ = of("entity.generic.explode");
    public static final SoundEvent f_11983_ = of("block.glass.break");
    public static final SoundEvent f_12018_ = of("entity.item.break");
    public static final SoundEvent f_12090_ = of("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12313_ = of("entity.player.attack.crit");
    public static final SoundEvent f_12316_ = of("entity.player.attack.strong");
    public static final SoundEvent f_12317_ = of("entity.player.attack.sweep");
    public static final SoundEvent f_12346_ = of("item.shield.block");
    public static final SoundEvent f_12404_ = of("particle.soul_escape");
    public static final SoundEvent f_12442_ = of("block.stone.break");
    public static final SoundEvent f_12446_ = of("block.stone.hit");
    public static final SoundEvent f_12447_ = of("block.stone.place");
    public static final SoundEvent f_12513_ = of("item.totem.use");
    public static final SoundEvent f_12514_ = of("item.trident.hit");
    public static final SoundEvent f_12515_ = of("item.trident.hit_ground");
    public static final SoundEvent f_12516_ = of("item.trident.return");
    public static final SoundEvent f_12517_ = of("item.trident.riptide_1");
    public static final SoundEvent f_12520_ = of("item.trident.throw");
    public static final SoundEvent f_12554_ = of("entity.wither.ambient");
    public static final SoundEvent f_12556_ = of("entity.wither.death");
    public static final SoundEvent f_12558_ = of("entity.wither.shoot");
    public static final SoundEvent f_12563_ = of("entity.wither.spawn");

    private SoundEvents() {}

    private static SoundEvent of(String id) { return new SoundEvent(new ResourceLocation(id)); }
}
