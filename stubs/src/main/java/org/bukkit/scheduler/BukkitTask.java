// Stand-in for the Minecraft server API (stubs/, see README): only the members GalveLioUtils calls.
package org.bukkit.scheduler;

/** A task the scheduler runs at a tick, and again every period ticks when it repeats. */
public class BukkitTask {
    private final Runnable body;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable body, long firstTick, long period) {
        this.body = body;
        this.nextTick = firstTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Runs the task when it is due; a task that does not repeat is finished after its run. */
    void runIfDue(long tick) {
        if (!cancelled && nextTick <= tick) {
            body.run();
            if (period <= 0) {
                cancelled = true;
            }
            nextTick = tick + period;
        }
    }
}
