/* Stand-in for the game server's API (Bukkit): only what the plug-in calls and the stand-in server needs. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();

    String getDisplayName();

    boolean hasPermission(String name);

    void kickPlayer(String message);
}
