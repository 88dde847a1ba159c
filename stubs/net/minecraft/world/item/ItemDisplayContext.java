// Stand-in for Minecraft: where an item is rendered.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GROUND
}
