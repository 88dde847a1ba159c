// Stand-in for Minecraft: a value of saved data.
package net.minecraft.nbt;

public interface Tag {
}
