/* Stand-in for the game server's API (Bukkit): only what the plug-in calls and the stand-in server needs. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    void broadcastMessage(String message);

    Collection<? extends Player> getOnlinePlayers();

    /** Name of the folder, beside the plug-ins, where updated plug-in files are put. */
    String getUpdateFolder();
}
