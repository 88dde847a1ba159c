// Stand-in for Minecraft: the type of a registry, named by registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
