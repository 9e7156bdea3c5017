/*
 * Listener that, on server list pings while maintenance is on and the MOTD option is enabled,
 * replaces the MOTD with "[BM] " plus the configured text, translating '&' colour codes.
 */
package fr.belvatro.basicmaintenance.listener;

import fr.belvatro.basicmaintenance.BasicMaintenance;
import fr.belvatro.basicmaintenance.params;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public final class motd implements Listener
{
    /**
     * Static, so every instance uses the plugin from the last construction.
     */
    private static BasicMaintenance plugin;
    
    public motd(final BasicMaintenance b)
    {
        plugin= b;
    }
    
@EventHandler (priority= EventPriority.HIGH)
public final void changeMotd (ServerListPingEvent event)
{
	  if((plugin.on==true) && params.showMotd()==true)
	  {
		  event.setMotd("[BM] "+ ChatColor.translateAlternateColorCodes('&', params.motdText()));
	  }
 }
    
}
