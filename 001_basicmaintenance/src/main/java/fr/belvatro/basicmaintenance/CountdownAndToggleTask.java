/*
 * Final five-second countdown scheduled by /maintenance. run broadcasts 5 down to 1, one second
 * apart, adding the endMaintenance prefix while maintenance is on. It then toggles maintenance
 * with the stored sender and kick message; an interrupt skips the remaining counts but the toggle
 * still happens.
 */
package fr.belvatro.basicmaintenance;

import org.bukkit.command.CommandSender;

final class CountdownAndToggleTask implements Runnable
{
    private CommandSender sender;
    private String message;
    private BasicMaintenance plugin;

    CountdownAndToggleTask(final BasicMaintenance plugin, final CommandSender sender, final String message) {
        this.plugin = plugin;
        this.sender = sender;
        this.message = message;
    }

    @Override
    public final void run()
    {
        try {
            for (int i = 5; i > 0; --i) {
                this.plugin.getServer().broadcastMessage("[BasicMaintenance] " + (this.plugin.maintenanceActive ? Settings.getMessage("endMaintenance") + " " : "") + String.format(Settings.getMessage("maintenanceCountdown"), i));
                Thread.sleep(1000L);
            }
        }
        catch (InterruptedException ex) {}
        this.plugin.toggleMaintenance(this.sender, this.message);
    }
}
