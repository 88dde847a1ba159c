// Stand-in for Minecraft: kinds of entities.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, MISC
}
