/*
 * Sets up one named network channel for the mod and offers helpers that send a packet to every
 * connected player or to a single player. A peer is accepted only when it reports the same
 * protocol string. RitualPacket gets its id and codec in init, which must run before that packet
 * is sent.
 */
package com.eltera.mod.network;

import com.eltera.mod.ElteRaMain;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath(ElteRaMain.MODID, "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Each registered type takes the next id. Client and server must register in the same order so
     * that ids match.
     */
    private static int packetId = 0;

    public static void init() {
        INSTANCE.messageBuilder(RitualPacket.class, packetId++)
                .encoder(RitualPacket::encode)
                .decoder(RitualPacket::decode)
                .consumerMainThread(RitualPacket::handle)
                .add();
    }

    public static void sendToAllPlayers(Object packet) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), packet);
    }

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
