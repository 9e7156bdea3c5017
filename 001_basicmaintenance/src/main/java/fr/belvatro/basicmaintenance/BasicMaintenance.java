/*
 * Runs the plugin. At enable it registers two listeners, loads Settings, checks for updates,
 * restores the maintenance flag from activation.txt and starts Metrics with one plotter per
 * language. onCommand dispatches on the command label; /maintenance either toggles at once or
 * schedules two tasks that broadcast a countdown and end by calling toggleMaintenance.
 * toggleMaintenance flips the shared maintenanceActive flag and saves it as "1" or "0"; when
 * switching on, it also kicks players the current access mode does not admit. The constructor must
 * store pluginClass before Settings reads its language resource, and Settings must be loaded
 * before any message lookup.
 */
package fr.belvatro.basicmaintenance;

import fr.belvatro.basicmaintenance.listeners.JoinListener;
import fr.belvatro.basicmaintenance.listeners.MotdListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class BasicMaintenance extends JavaPlugin
{

    // Enregistrement pour la console.
    public static final Logger logger = Logger.getLogger("Minecraft");
    /**
     * Assigned in the constructor and read by Settings to open the lang-xx.txt resources, so it
     * must be set before loadConfig runs.
     */
    static  Class<? extends BasicMaintenance> pluginClass;

    private final JoinListener joinListener = new JoinListener(this);
    private final MotdListener motdListener = new MotdListener(this);

    /**
     * Shared state that the countdown tasks read to prefix their broadcasts; it is restored at
     * enable from activation.txt and flipped by toggleMaintenance.
     */
    public boolean maintenanceActive = false;
    public boolean updateAvailable = false; // Mise à jour disponible

    public BasicMaintenance() {
        pluginClass = getClass();
    }

    @Override
    public void onEnable()
    {
        // On enregistre nos listeners
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(this.joinListener, this);
        pm.registerEvents(this.motdListener, this);
        // Relative path, resolved against the server's working directory; options.txt, liste.txt
        // and activation.txt are all written inside it. mkdir creates only this last folder, so
        // the plugins folder must already exist.
        File file = new File("plugins/BasicMaintenance");
        // Création du dossier /plugins/BasicMaintenance/
        if(!file.exists()) {
            if(!file.mkdir()){
                logger.warning("[BasicMaintenance]  Fail to create folder " + file.getAbsolutePath());
            }
        }

        // Lecture de la configuration
        try
        {
            Settings.loadConfig();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            logger.severe("Can't load config file !");
        }
        // These log lines read values that loadConfig has just set, so they must come after it.
        logger.info("[BasicMaintenance] "+Settings.getMessage("mode")+" : "+Settings.getMode());
        logger.info("[BasicMaintenance] "+Settings.getMessage("lang")+" : "+Settings.getLanguage());
        logger.info("[BasicMaintenance] "+Settings.getMessage("motd")+" : "+Settings.isMotdEnabled());



        // Mise à jour
        Updater updater = new Updater(this, this.getFile(), UpdateType.NO_DOWNLOAD);
        UpdateResult result = updater.checkForUpdate();


        if(result == UpdateResult.UPDATE_AVAILABLE)
        {
            this.updateAvailable = true;
            // If the latest version name contains a space, only its second token is logged, e.g.
            // "BasicMaintenance 2.1" gives "2.1"; otherwise the whole name is logged.
            String[] split = updater.getLatestVersion().split(" ");
            logger.warning("[BasicMaintenance] "+Settings.getMessage("newVersion")+(split.length > 1 ? split[1] : updater.getLatestVersion()));
        }


        // On vérifie si la maintenance était active au dernier arrêt du serveur
        try
        {
            file = new File("plugins/BasicMaintenance/activation.txt");
            if(file.exists()){
                Scanner scan = new Scanner(file);
                Boolean active = false;
                while(scan.hasNextLine())
                {
                    // Any line containing the character 1 turns maintenance on. toggleMaintenance
                    // writes exactly "1" or "0", so a "0" file or a missing file leaves it off.
                    if(scan.nextLine().contains("1"))
                    {
                        active = true;
                        break;
                    }
                }
                if(active)
                {
                    maintenanceActive=true;
                    // The maintenanceActivated message is formatted with the configFile message in
                    // place of a player name.
                    logger.info("[BasicMaintenance] "+String.format(Settings.getMessage("maintenanceActivated"),Settings.getMessage("configFile")) );
                }
                scan.close();
            }
        } catch (FileNotFoundException ex) { ex.printStackTrace(); }


        // Statistics
        try
        {
            final String language = Settings.getLanguage();
            // Metrics
            final Metrics metrics = new Metrics(this);

            // Graphe des langues utilisées
            final Metrics.Graph languageGraph = metrics.createGraph("Langues");
            // On ajoute un "plotter" pour chaque langue connues
            languageGraph.addPlotter(new FrenchLanguagePlotter("Fran\u00c3\u00a7ais", language));
            languageGraph.addPlotter(new SpanishLanguagePlotter("Espagnol", language));
            languageGraph.addPlotter(new GermanLanguagePlotter("Allemand", language));
            languageGraph.addPlotter(new EnglishLanguagePlotter("Anglais", language));
            metrics.start(); // Envoie des données
        }
        catch (IOException e)
        {
            logger.warning("[BasicMaintenance] Metrics : Fail to submit statistics");
        }
    }

    @Override
    public void onDisable()
    {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

        // The label is the alias that was typed, compared ignoring case; labels that match nothing
        // fall through to return false at the end.
        if(commandLabel.equalsIgnoreCase("BMhelp"))
        {
            sender.sendMessage(ChatColor.GRAY+"[BasicMaintenance] "+Settings.getMessage("cmdAvailable"));
            sender.sendMessage(ChatColor.WHITE+"/BMversion "+ChatColor.GRAY+Settings.getMessage("getVersion"));
            sender.sendMessage(ChatColor.WHITE+"/maintenance [<secondes>] [<message>] "+ChatColor.GRAY+Settings.getMessage("helpMaintenance") );
            sender.sendMessage(ChatColor.WHITE+"/BMhelp "+ChatColor.GRAY+Settings.getMessage("displayThis"));
            sender.sendMessage(ChatColor.WHITE+"/changemotd <motd> "+ChatColor.GRAY+Settings.getMessage("changeMotd"));
            return true;
        }
        if(commandLabel.equalsIgnoreCase("BMversion"))
        {
            sender.sendMessage(ChatColor.GRAY+"Plugin BasicMaintenance v"+ChatColor.GREEN+ this.getDescription().getVersion()+ChatColor.GRAY+" by Orwin512");
            sender.sendMessage(ChatColor.DARK_AQUA+ "http://videos.example/Orwin512");
            sender.sendMessage(ChatColor.DARK_AQUA+ "https://plugin-author.example");
            return true;
        }

        if(commandLabel.equalsIgnoreCase("changemotd"))
        {
            // Non-ops get an error, but the method still returns true, so no usage text follows.
            if(!sender.isOp())
                sender.sendMessage("[BasicMaintenance] " + ChatColor.RED + Settings.getMessage("notOp"));
            else
            {
                if(args.length > 0)
                {
                    StringBuilder sb = new StringBuilder();
                    for (String arg : args)
                    {
                        // Each argument is followed by a space, so "/changemotd Back soon" stores
                        // "Back soon " with a trailing space.
                        sb.append(arg).append(" ");
                    }
                    // The new text is written to options.txt. A save error is printed and told to the
                    // sender, and the in-memory text is kept.
                    Settings.setMotdText(sb.toString());
                    try
                    {
                        Settings.saveConfig();
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        sender.sendMessage(ChatColor.RED+"[BasicMaintenance]  Une erreur s'est produite : fichier options.txt, le motd ne sera pas maintenu au reboot du serveur.");
                    }
                }
                else
                {
                    // Returning false makes Bukkit show the command's usage text.
                    return false;
                }
            }
            return true;
        }

        if(commandLabel.equalsIgnoreCase("maintenance"))
        {

            if(sender.isOp())
            {
                // Si pas d'arguments
                if(args.length == 0) // Passage en/hors maintenance
                {
                    // With no arguments, maintenance toggles immediately and players are kicked
                    // with the default message.
                    toggleMaintenance(sender, Settings.getMessage("kickMsg"));
                    return true;
                }
                int delay;	// Délai avant activation de la maintenance

                // Lecture des arguments
                try{delay = Integer.parseInt(args[0]); } // Si c'est un entier, c'est le délai
                catch(Exception ex) // Sinon on renvoie un message d'aide
                {
                    sender.sendMessage(ChatColor.RED+"[BasicMaintenance] Correct usage, ex: /maintenance 60");
                    logger.warning("[BasicMaintenance] Can not convert to int : " + ex.getMessage() + "  (Player:" + (sender instanceof Player? ((Player)sender).getDisplayName() : Settings.getMessage("console")) + ")");
                    return false;
                }
                String message;
                if(args.length >= 2) // Récupération du message
                {
                    StringBuilder sb = new StringBuilder();
                    // The words after the delay are joined with single spaces: "/maintenance 30
                    // Back soon" gives "Back soon".
                    for (int i = 1; i < args.length; i++) {
                        if (i > 1) {
                            sb.append(" ");
                        }
                        sb.append(args[i]);
                    }
                    message = sb.toString();
                }
                else // Message par défaut
                {
                    message = Settings.getMessage("kickMsg");
                }

                // Lancement de la maintenance dans delay secondes
                if (delay <12)
                {
                    delay = 12;
                }
                // The endMaintenance prefix is added when maintenance is already on, because the
                // scheduled toggle will then switch it off.
                this.getServer().broadcastMessage("[BasicMaintenance] " + (this.maintenanceActive ? Settings.getMessage("endMaintenance")+" " : "") + String.format(Settings.getMessage("maintenanceCountdown"), delay));
                // Runs 5 seconds (100 ticks) before the deadline, leaving the task's own 5-to-1
                // countdown before the toggle. With delay 60 it runs at tick 1100, and the toggle
                // follows about 5 seconds later.
                this.getServer().getScheduler().runTaskLater(this, new CountdownAndToggleTask(this, sender, message), (delay * 20) - (5 * 20));
                // Integer division: a delay of 25 announces "12" at tick 250, which is 12.5
                // seconds in.
                this.getServer().getScheduler().runTaskLater(this, new CountdownBroadcastTask(this, delay / 2), (delay * 20) / 2);
            }
            else
            {
                // Le joueur n'est pas OP, annulation de la commande
                sender.sendMessage("[BasicMaintenance] " + ChatColor.RED + Settings.getMessage("notOp"));
            }
            return true;
        }
        return false;
    }

    private void kickPlayers(String message)
    {
        int kickCount = 0;
        for (Player player : Bukkit.getOnlinePlayers())
        {
            // The mode is read again for each player. OP admits operators, PERMISSION admits
            // holders of basicmaintenance.join, and LIST admits listed names.
            boolean op = (Settings.getMode() == AccessMode.OP);
            boolean perm = (Settings.getMode() == AccessMode.PERMISSION);
            // In LIST mode the player name must equal a line of liste.txt exactly, with case and
            // spaces counted, through List.contains.
            boolean kick = (op && !player.isOp()) || (perm && !player.hasPermission("basicmaintenance.join")) || (!op && !perm && !Settings.getWhitelist().contains(player.getName()));
            if(kick)
            {
                player.kickPlayer(message);
                kickCount += 1;
            }
        }
        // Envoie un message à tous les joueurs connectés
        this.getServer().broadcastMessage("[BasicMaintenance] " + String.format(Settings.getMessage("allKickMsg"), kickCount));
    }

    /**
     * Package-private so that CountdownAndToggleTask can call it after its countdown.
     */
    final void toggleMaintenance(CommandSender sender, String message)
    {
        String playerName;
        if (sender instanceof Player)
        {
            playerName = ChatColor.GREEN + ((Player) sender).getDisplayName();
        }
        else
        {
            playerName = ChatColor.DARK_GRAY+Settings.getMessage("console");
        }
        if(!this.maintenanceActive)
        {
            // The flag is set before the file is written, so a failed write still leaves
            // maintenance on for this run; the sender is told it will not last past a restart.
            this.maintenanceActive = true;
            try (FileWriter fw = new FileWriter("plugins/BasicMaintenance/activation.txt")) {
                fw.write("1");
            } catch (IOException ex) {
                sender.sendMessage(ChatColor.RED+"[BasicMaintenance]  Une erreur s'est produite : fichier activation.txt, la maintenance ne sera pas maintenue au reboot du serveur.");
                logger.severe("[BasicMaintenance] Can't save maintenance state in activation.txt" + ex.getMessage());
            }
            // This broadcast is sent before kickPlayers runs, so the players about to be kicked
            // also receive it.
            this.getServer().broadcastMessage("[BasicMaintenance] " + String.format(Settings.getMessage("maintenanceActivated"), playerName));
            // On kick les joueurs déjà connectés
            kickPlayers(message);
        }
        else
        {
            // Switching off kicks no one. If the file write fails, activation.txt may still hold
            // "1", and maintenance would come back on at the next enable.
            this.maintenanceActive = false;
            try (FileWriter fw = new FileWriter("plugins/BasicMaintenance/activation.txt")) {
                fw.write("0");
            } catch (IOException ex) {
                sender.sendMessage(ChatColor.RED+"[BasicMaintenance]  Une erreur s'est produite : fichier activation.txt, la maintenance se r\u00c3\u00a9activera au reboot du serveur.");
                logger.severe("[BasicMaintenance] Can't save maintenance state in activation.txt"+ ex.getMessage());
            }
            this.getServer().broadcastMessage("[BasicMaintenance] " + String.format(Settings.getMessage("maintenanceDeactivated"), playerName));
        }
    }
}
