// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Tick-based: a delay of 0 or 1 means the next tick. Asynchronous tasks run on the next tick too,
 * on the same thread. A task that throws is reported and the others go on.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    private BukkitTask schedule(Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period <= 0 ? 0 : Math.max(1, period));
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 1, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(task, 1, 0);
    }

    /** Advances one tick and runs what is due then, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            try {
                task.runIfDue(currentTick);
            } catch (RuntimeException e) {
                Bukkit.getServer().print("[error] task failed: " + e);
                task.cancel();
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** Tasks not yet run or still repeating. */
    public int getPendingCount() {
        tasks.removeIf(BukkitTask::isCancelled);
        return tasks.size();
    }
}
