// Stand-in for Minecraft: what moves an entity.
package net.minecraft.world.entity;

/**
 * Only SELF here; Minecraft's enum has more values.
 */
public enum MoverType { SELF }
