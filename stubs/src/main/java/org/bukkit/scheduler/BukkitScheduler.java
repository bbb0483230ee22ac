// Stand-in for the Bukkit API's BukkitScheduler: 20 ticks a second in real time, on one server thread.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
    private static final long TICK_MS = 50;
    private final ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor(task -> daemon(task, "Server thread"));

    private static Thread daemon(Runnable task, String name)
    {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    /** Runs the task on the server thread after delay ticks, then every period ticks. */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period)
    {
        serverThread.scheduleAtFixedRate(() -> {
            // An Error ends all later runs; Bukkit logs any Throwable and repeats.
            try { task.run(); } catch (RuntimeException e) { e.printStackTrace(); }
        }, delay * TICK_MS, period * TICK_MS, TimeUnit.MILLISECONDS);
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) { daemon(task, "Async task").start(); }

    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) { return serverThread.submit(task); }
}
