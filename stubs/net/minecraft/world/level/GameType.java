// Stand-in for Minecraft: game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE
}
