// Stand-in for Minecraft: the attributes the mod sets.
package net.minecraft.world.entity.ai.attributes;

/**
 * Has seven attributes and none of the minimum and maximum bounds that clamp Minecraft's values.
 */
public final class Attributes {
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0);
    public static final Attribute f_22277_ = new Attribute("generic.follow_range", 32.0);
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.7);
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 2.0);
    public static final Attribute f_22282_ = new Attribute("generic.attack_knockback", 0.0);
    public static final Attribute f_22284_ = new Attribute("generic.armor", 0.0);
    public static final Attribute f_22287_ = new Attribute("zombie.spawn_reinforcements", 0.0);

    private Attributes() {}
}
