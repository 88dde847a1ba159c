// Stand-in for Minecraft: the local difficulty a mob spawns with; the stand-in's mobs don't vary by it.
package net.minecraft.world;

public class DifficultyInstance {
}
