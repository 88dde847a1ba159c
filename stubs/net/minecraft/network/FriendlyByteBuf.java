// Stand-in for Minecraft: the bytes of a network packet.
package net.minecraft.network;

import java.nio.ByteBuffer;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuffer buffer = ByteBuffer.allocate(32 * 1024);
    private int readerIndex;

    public FriendlyByteBuf writeBoolean(boolean value) {
        buffer.put((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() { return buffer.get(readerIndex++) != 0; }

    /**
     * Writes three ints (twelve bytes), unlike Minecraft, which packs the position into one long.
     */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        buffer.putInt(pos.m_123341_()).putInt(pos.m_123342_()).putInt(pos.m_123343_());
        return this;
    }

    public BlockPos m_130135_() {
        BlockPos pos = new BlockPos(buffer.getInt(readerIndex), buffer.getInt(readerIndex + 4), buffer.getInt(readerIndex + 8));
        readerIndex += 12;
        return pos;
    }
}
