/*
 * Runnable that broadcasts a countdown from 5 down to 1, one message per second, then toggles
 * maintenance through the plugin with the sender and message it was built with.
 */
package fr.belvatro.basicmaintenance;

import org.bukkit.command.CommandSender;

final class CountdownAndToggleTask implements Runnable
{
    private CommandSender sender;
    private String msg;
    private BasicMaintenance plugin;
    
    CountdownAndToggleTask (final BasicMaintenance b, final CommandSender commande, final String message)
    {
        plugin= b;
        sender= commande;
        msg= message;
    }
    
    public final void run ()
    {
        try
        {
        	for(int a=5;a>0;a--)
        	{
        		plugin.getServer ().broadcastMessage ("[BasicMaintenance] "+ (plugin.on ? params.txt ("endMaintenance") + " " : "") + String.format (params.txt ("maintenanceCountdown"), a));
                Thread.sleep (1000L);
        	}
        } catch (InterruptedException ie) {}
        // Reached even after an interrupt, which cuts the countdown short but still toggles.
        plugin.toggle (sender, msg);
    }
}
