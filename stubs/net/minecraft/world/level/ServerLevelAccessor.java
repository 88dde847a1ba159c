// Stand-in for Minecraft: a server world, as finalizeSpawn sees it.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelReader {
}
