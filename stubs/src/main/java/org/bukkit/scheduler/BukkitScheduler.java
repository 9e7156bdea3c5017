/* Stand-in for the game server's API (Bukkit): only what the plug-in calls and the stand-in server needs. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
    /** Runs the task on the server's main thread after the given ticks, 20 a second. */
    void runTaskLater(JavaPlugin plugin, Runnable task, long delay);
}
