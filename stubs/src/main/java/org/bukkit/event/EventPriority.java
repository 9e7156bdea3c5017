/* Stand-in for the game server's API (Bukkit): only what the plug-in calls and the stand-in server needs. */
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority {
    NORMAL, HIGH, HIGHEST
}
