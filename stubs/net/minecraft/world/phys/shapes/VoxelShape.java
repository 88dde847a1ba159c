// Stand-in for Minecraft: a block's collision shape, either a full block or nothing.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape BLOCK = new VoxelShape(false), EMPTY = new VoxelShape(true);
    private final boolean empty;

    private VoxelShape(boolean empty) { this.empty = empty; }

    public boolean m_83281_() { return empty; }
}
