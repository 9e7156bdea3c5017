/*
 * Bukkit listener that announces a pending update when players join. While maintenance is active,
 * it also admits or kicks players at login according to the configured access mode. The plugin
 * reference is static, so every instance uses the plugin passed to the most recently constructed
 * listener.
 */
package fr.belvatro.basicmaintenance.listeners;

import fr.belvatro.basicmaintenance.AccessMode;
import fr.belvatro.basicmaintenance.BasicMaintenance;
import fr.belvatro.basicmaintenance.Settings;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public final class JoinListener implements Listener {
	
	private static BasicMaintenance plugin;
	/**
	 * This counter belongs to the listener instance. After it reaches 3, public announcements
	 * stop.
	 */
	private int joinCount = 0;
	
	public JoinListener(BasicMaintenance instance)
	{
		plugin = instance;
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public final void onPlayerJoin(PlayerJoinEvent event)
	{
		// The first three joins after an update is flagged are broadcast to everyone. From the
		// fourth join on, only operators get a private message.
		if(plugin.updateAvailable && joinCount < 3)
		{
			joinCount++;
			plugin.getServer().broadcastMessage("[BasicMaintenance] " + ChatColor.RED + Settings.getMessage("newVersion"));
		}
		else if(plugin.updateAvailable && event.getPlayer().isOp())
		{
			event.getPlayer().sendMessage("[BasicMaintenance] " + ChatColor.RED + Settings.getMessage("newVersion"));
		}
	}

	/**
	 * HIGHEST priority means this login decision is applied after lower-priority listeners have
	 * run.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public final void onPlayerLogin(PlayerLoginEvent event)
	{
		if(plugin.maintenanceActive)
		{
			Player player = event.getPlayer();
			boolean permission_mode = Settings.getMode() == AccessMode.PERMISSION;
			boolean op_mode = Settings.getMode() == AccessMode.OP;

			// PERMISSION mode needs the basicmaintenance.join node and OP mode needs operator
			// status. Any other mode checks the player's name against the whitelist. && binds
			// tighter than ||, so each mode's test is grouped.
			if(permission_mode && player.hasPermission("basicmaintenance.join")
					|| op_mode && player.isOp()
					|| !permission_mode && !op_mode && Settings.getWhitelist().contains(player.getName()))
			{
				// Admitted players are announced to everyone, but their login is left as it is.
				plugin.getServer().broadcastMessage("[BasicMaintenance] " + Settings.getMessage("connection") + ChatColor.GREEN + player.getDisplayName());
			}
			else
			{
				plugin.getServer().broadcastMessage("[BasicMaintenance] kick (" + Settings.getMode().getKey() + ") : " + ChatColor.RED + player.getDisplayName());
				// Refused players get a KICK_WHITELIST result with the configured kick message.
				event.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, Settings.getMessage("kickMsg"));
			}
		}
	}
}
