// Stand-in for Minecraft: the server; a task handed to it runs at once on the calling thread.
package net.minecraft.server;

import java.util.concurrent.Executor;

public class MinecraftServer implements Executor {
    @Override
    public void execute(Runnable task) { task.run(); }
}
