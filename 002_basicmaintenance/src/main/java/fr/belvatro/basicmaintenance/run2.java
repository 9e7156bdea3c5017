package fr.belvatro.basicmaintenance;

/**
 * Broadcasts one countdown step with the same text as run, without sleeping or toggling.
 */
final class run2 implements Runnable
{
    private int countdown;
    private BasicMaintenance plugin;
    
    run2 (final BasicMaintenance b, int countdown)
    {
        plugin= b;
        this.countdown= countdown;
    }
    
    public final void run ()
    {
			plugin.getServer ().broadcastMessage ("[BasicMaintenance] "+ (plugin.on ? params.txt ("endMaintenance") + " " : "") + String.format (params.txt ("maintenanceCountdown"), countdown));
    }
    
}
