/*
 * Replaces the server-list MOTD with configured text prefixed by "[BM] ". This happens only while
 * maintenance is active and the MOTD option is enabled.
 */
package fr.belvatro.basicmaintenance.listeners;

import fr.belvatro.basicmaintenance.BasicMaintenance;
import fr.belvatro.basicmaintenance.Settings;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public final class MotdListener implements Listener {
	
	/**
	 * This static field is set by the constructor, so it must be assigned before any ping event is
	 * handled.
	 */
	private static BasicMaintenance plugin;
	
	@EventHandler(priority = EventPriority.HIGH)
	public final void changeMotd(ServerListPingEvent event)
	{
		if(plugin.maintenanceActive && Settings.isMotdEnabled())
		{
			// '&' colour codes in the configured text become Minecraft colour codes, e.g.
			// "&cClosed" shows in red.
			event.setMotd("[BM] " + ChatColor.translateAlternateColorCodes('&', Settings.getMotdText()));
		}
	}
	
	public MotdListener(BasicMaintenance instance)
	{
		plugin = instance;
	}
}
