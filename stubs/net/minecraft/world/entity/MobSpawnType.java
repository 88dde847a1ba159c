// Stand-in for Minecraft: why a mob spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, COMMAND, SPAWN_EGG
}
