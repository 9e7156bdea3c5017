package fr.belvatro.basicmaintenance;

/**
 * Broadcasts one countdown step with the same text as CountdownAndToggleTask, without sleeping or toggling.
 */
final class CountdownBroadcastTask implements Runnable
{
    private int countdown;
    private BasicMaintenance plugin;
    
    CountdownBroadcastTask (final BasicMaintenance b, int countdown)
    {
        plugin= b;
        this.countdown= countdown;
    }
    
    public final void run ()
    {
			plugin.getServer ().broadcastMessage ("[BasicMaintenance] "+ (plugin.on ? params.txt ("endMaintenance") + " " : "") + String.format (params.txt ("maintenanceCountdown"), countdown));
    }
    
}
