/* Stand-in for the game server's API (Bukkit): only what the plug-in calls and the stand-in server needs. */
package org.bukkit.command;

/** The command a plug-in is asked to run; the plug-in reads only its label. */
public class Command {
}
