// Stand-in for Forge: who a message goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget noArg() { return new PacketTarget(this); }

    /**
     * Ignores the supplier; in Forge it picks the recipients.
     */
    public PacketTarget with(Supplier<T> target) { return new PacketTarget(this); }

    public record PacketTarget(PacketDistributor<?> distributor) {}
}
