/*
 * Carries a block position and a start/stop flag to the client, where ritual particles are turned
 * on or off at that position. encode and decode must write and read the fields in the same order.
 * handle defers the particle call to the queued main-thread work and runs it only while a client
 * level exists.
 */
package com.eltera.mod.network;

import com.eltera.mod.client.RitualParticleHandler;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RitualPacket {
    private final BlockPos pos;
    private final boolean start;

    public RitualPacket(BlockPos pos, boolean start) {
        this.pos = pos;
        this.start = start;
    }

    public static void encode(RitualPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.writeBoolean(packet.start);
    }

    public static RitualPacket decode(FriendlyByteBuf buffer) {
        // Reads the position and then the flag, mirroring the order used in encode.
        return new RitualPacket(buffer.m_130135_(), buffer.readBoolean());
    }

    public static void handle(RitualPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // This runs on the client
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // With no level loaded, the packet is marked handled but does nothing.
            if (level != null) {
                if (packet.start) {
                    RitualParticleHandler.startRitualParticles(packet.pos);
                } else {
                    RitualParticleHandler.stopRitualParticles(packet.pos);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
