/*
 * Listener that tells players about an available update when they join, and while maintenance is
 * on lets a login through only if the configured mode admits the player, otherwise refusing it.
 * The admission rule depends on params.mode(): permission mode checks basicmaintenance.join, op
 * mode checks operator status, and any other mode looks the name up in params.list().
 */
package fr.belvatro.basicmaintenance.listener;

import fr.belvatro.basicmaintenance.BasicMaintenance;
import fr.belvatro.basicmaintenance.mod;
import fr.belvatro.basicmaintenance.params;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public final class join implements Listener
{
    /**
     * Counts the update messages this listener has broadcast to everyone; it is never reset, so
     * only the first three joins trigger one.
     */
    private int versionMessages= 0;
    private static BasicMaintenance plugin;
    
    public join (final BasicMaintenance b)
    {
        plugin= b;
    }
    
    
	@EventHandler (priority= EventPriority.NORMAL, ignoreCancelled= true)
    public final void onPlayerJoin (final PlayerJoinEvent event)
    {
    	// Example: with an update pending, joins one to three broadcast to everyone; from the
    	// fourth on, only operators are told, privately.
    	if((plugin.updateAvailable==true) && (versionMessages < 3))	// Message d'information lors de l'arrivée de nouveaux joueurs
	    {
	    	versionMessages++;
	    	plugin.getServer().broadcastMessage("[BasicMaintenance] " + ChatColor.RED + params.txt ("newVersion"));
	    }
	    else if((plugin.updateAvailable==true) && event.getPlayer().isOp())
	    {
	    	event.getPlayer().sendMessage("[BasicMaintenance] " + ChatColor.RED + params.txt ("newVersion"));
	    }
    }
    
	@EventHandler (priority= EventPriority.HIGHEST, ignoreCancelled=true)
	public final void onPlayerLogin (final PlayerLoginEvent event)
	{
		if(plugin.on==true)
		{
			final Player j= event.getPlayer();
			final boolean permissionMode= params.mode() == mod.PERMISSION, opMode=params.mode() == mod.OP;
			
			  // List mode matches the player's name exactly against the entries of params.list().
			  if ( (permissionMode && j.hasPermission("basicmaintenance.join")) || (opMode && j.isOp()) || (!permissionMode && !opMode && params.list().contains(j.getName())) )
		  		{
			    	plugin.getServer().broadcastMessage("[BasicMaintenance] " + params.txt ("connection") + ChatColor.GREEN + j.getDisplayName());	// Envoi d'un message disant que quelqu'un a rejoint le serveur pendant le serveur en maintenance
		  		}
			    else
			    {
			    	plugin.getServer().broadcastMessage("[BasicMaintenance] " + "kick (" + params.mode().str() + ") : " + ChatColor.RED + j.getDisplayName());
			    	event.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, params.txt("kickMsg"));
		  		}
		}
	}
	
}
