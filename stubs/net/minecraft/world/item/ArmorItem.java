// Stand-in for Minecraft: a piece of armor.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) { super(properties); }

    public enum Type { HELMET }
}
