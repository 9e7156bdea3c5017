/*
 * Single broadcast of the seconds left, sent halfway through by /maintenance with half the delay;
 * the endMaintenance prefix is added while maintenance is already on.
 */
package fr.belvatro.basicmaintenance;

final class CountdownBroadcastTask implements Runnable
{
    private BasicMaintenance plugin;
    private int seconds;

    CountdownBroadcastTask(final BasicMaintenance plugin, int seconds) {
        this.plugin = plugin;
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        this.plugin.getServer().broadcastMessage("[BasicMaintenance] " + (this.plugin.maintenanceActive ? Settings.getMessage("endMaintenance") + " " : "") + String.format(Settings.getMessage("maintenanceCountdown"), this.seconds));
    }
}
