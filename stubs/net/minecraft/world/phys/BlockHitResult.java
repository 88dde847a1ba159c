// Stand-in for Minecraft: a projectile's hit on a block, where its path met the block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult {
    private final Vec3 location;
    private final BlockPos pos;

    public BlockHitResult(Vec3 location, BlockPos pos) {
        this.location = location;
        this.pos = pos;
    }

    public Vec3 m_82450_() { return location; }
    public BlockPos m_82425_() { return pos; }
}
