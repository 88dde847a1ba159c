// Stand-in for Forge: network events.
package net.minecraftforge.network;

public class NetworkEvent {
    /** How a message is handled where it arrives; queued work runs at once on the receiving side. */
    public static class Context {
        private boolean packetHandled;

        public void enqueueWork(Runnable work) { work.run(); }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }

        public boolean getPacketHandled() { return packetHandled; }
    }
}
