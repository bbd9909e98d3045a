/*
 * Wraps the Bukkit scheduler for one plugin. It starts repeating async tasks and delayed tasks and
 * returns their task ids. Tasks can be cancelled by id, by a name recorded when they were created,
 * or all at once for the plugin. Start delays, periods and delays are in server ticks.
 */
package shop.ultracore.core.schedulers;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class SchedulerManager {

    /**
     * Maps each name to the id of the task most recently created under it; only the named overload
     * of createAsyncRepeatingScheduler adds entries.
     */
    private HashMap<String, Integer> schedulers = new HashMap<>();
    private BukkitScheduler bukkitScheduler;
    /**
     * Static, so every instance shares it, and each new SchedulerManager replaces the plugin that
     * all instances schedule under.
     */
    private static Plugin plugin;

    public SchedulerManager(Plugin plgin) {
        plugin = plgin;
        bukkitScheduler = Bukkit.getScheduler();
    }

    public int createAsyncRepeatingScheduler(String name, Runnable runnable, long ticksBeforeStart, long ticksDelay) {
        int taskID = bukkitScheduler.scheduleAsyncRepeatingTask(plugin, runnable, ticksBeforeStart, ticksDelay);
        // A repeated name overwrites the earlier id, so the earlier task can then be cancelled
        // only by its id or through cancelAllTasks.
        schedulers.put(name, taskID);
        return taskID;
    }

    /**
     * The task is not recorded by name; keep the returned id to cancel it.
     */
    public int createAsyncRepeatingScheduler(Runnable runnable, long ticksBeforeStart, long ticksDelay) {
        int taskID = bukkitScheduler.scheduleAsyncRepeatingTask(plugin, runnable, ticksBeforeStart, ticksDelay);
        return taskID;
    }


    public int runTaskLater(Runnable runnable, long ticks) {
        return bukkitScheduler.runTaskLater(plugin, runnable, ticks).getTaskId();
    }

    public int runTaskLaterAsynchronously(Runnable runnable, long ticks) {
        return bukkitScheduler.runTaskLaterAsynchronously(plugin, runnable, ticks).getTaskId();
    }

    /**
     * The entry stays in the map after cancelling, so cancelling the same name again passes the
     * old id to the scheduler.
     */
    public void cancelScheduler(String name) {
        // A name that was never registered cancels nothing.
        if (schedulers.containsKey(name))
            bukkitScheduler.cancelTask(schedulers.get(name));
    }

    public void cancelScheduler(int taskID) {
        bukkitScheduler.cancelTask(taskID);
    }

    public BukkitScheduler getBukkitScheduler() {
        return bukkitScheduler;
    }

    /**
     * This cancels every task of the plugin; the tasks of other plugins keep running.
     */
    public void cancelAllTasks() {
        bukkitScheduler.cancelTasks(plugin);
    }

}
