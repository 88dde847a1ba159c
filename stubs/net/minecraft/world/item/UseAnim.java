// Stand-in for Minecraft: how an item in use is held.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, BLOCK
}
