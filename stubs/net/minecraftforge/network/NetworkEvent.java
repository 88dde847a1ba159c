// Stand-in for Forge: network events.
package net.minecraftforge.network;

public class NetworkEvent {
    /** How a message is handled where it arrives; queued work runs at once on the receiving side. */
    public static class Context {
        public void enqueueWork(Runnable work) { work.run(); }

        /** Unhandled packets are reported by Forge; the stand-in has no such report. */
        public void setPacketHandled(boolean handled) {}
    }
}
