// Stand-in for Minecraft: the armor materials.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    DIAMOND
}
