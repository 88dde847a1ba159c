// Stand-in for Minecraft: the server; a task handed to it on its own thread runs at once, one handed in from another thread waits for the server's next tick.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class MinecraftServer implements Executor {
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else pending.add(task);
    }

    /** Runs, on the server's thread, the tasks handed in from other threads. */
    public void runAllTasks() {
        for (Runnable task; (task = pending.poll()) != null;) task.run();
    }
}
