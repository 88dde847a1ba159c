// Stand-in for Minecraft: why a mob spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    COMMAND
}
