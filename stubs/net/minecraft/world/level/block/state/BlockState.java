// Stand-in for Minecraft: a block in the world (one state per block).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public boolean m_247087_() { return block.replaceable; }
    public boolean m_60815_() { return block.solid; }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroySpeed; }
    public boolean m_60828_(BlockGetter level, BlockPos pos) { return block.solid; }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.solid ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    /**
     * Every block sounds like stone here; Minecraft gives each block its own sound type.
     */
    public SoundType m_60827_() { return SoundType.STONE; }

    /** A block that isn't solid itself needs a solid block under it. */
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return block.solid || level.m_8055_(pos.m_7495_()).m_60734_().solid;
    }

    @Override
    public String toString() { return block.toString(); }
}
