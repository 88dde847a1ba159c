// Stand-in for Minecraft: how a synced value of one type is sent.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
