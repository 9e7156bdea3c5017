/*
 * Runs a server maintenance mode. On enable it registers the join and motd listeners, loads
 * settings through params, logs them, checks for an update, restores the maintenance flag from
 * activation.txt and sends language statistics through Metrics. onCommand serves /BMhelp,
 * /BMversion, /changemotd and /maintenance, and the last two are refused to non-operators.
 * /maintenance with no arguments calls toggle at once, while with a delay it schedules two delayed
 * tasks. toggle flips the on flag, writes 1 or 0 to activation.txt so the state survives a
 * restart, broadcasts the change and, when switching on, kicks players the current mode does not
 * admit.
 */
package fr.belvatro.basicmaintenance;

import fr.belvatro.basicmaintenance.listener.join;
import fr.belvatro.basicmaintenance.listener.motd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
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
import org.mcstats.Metrics.Graph;

public class BasicMaintenance extends JavaPlugin{
	 
	// Attribut logger
	public static final Logger log = Logger.getLogger("Minecraft");
	 
	/**
	 * Both listeners receive this plugin instance at construction and are registered with the
	 * plugin manager at the start of onEnable.
	 */
	private final join joinListener = new join(this);
	private final motd motdListener = new motd(this);

	/**
	 * Maintenance state: toggle flips it, and onEnable sets it to true when activation.txt holds a
	 * 1.
	 */
	public boolean on = false;
	public boolean updateAvailable = false;

	/**
	 * Execute à l'activation du plugin 
	 */
	public void onEnable(){
		//register les listeners
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(joinListener, this);
		pm.registerEvents(motdListener, this);

		// The path is relative to the server's working directory. A failed mkdir is only logged,
		// so the later writes to activation.txt can still fail.
		File mainDir = new File("plugins/BasicMaintenance");

		if(!mainDir.exists()) {
			if(!mainDir.mkdir()) {
				log.warning("[BasicMaintenance]  Fail to create folder " + mainDir.getAbsolutePath());
			}
		}

		//charge la config dans le stockage du plugin
		try {
			// If loading throws, the error is logged and startup goes on, so the log lines below
			// report whatever params holds.
			params.start();
		} catch (IOException e) {
			e.printStackTrace();
			log.severe("Can't load config file !");
		}

		log.info("[BasicMaintenance] " + params.txt("mode") + " : " + params.mode());
		log.info("[BasicMaintenance] " + params.txt("lang") + " : " + params.language());
		log.info("[BasicMaintenance] " + params.txt("motd") + " : " + params.showMotd());

		// Vérifie si le plugin est à jour
		VersionCheck updater = new VersionCheck(this, getFile(), Type.noDownload);
		if (updater.result() == enumCheck.updateAvailable) {
			this.updateAvailable = true;
			String[] parts = updater.lastName().split(" ");
			// A name containing a space yields its second word, so "X 2.0" gives "2.0". A name
			// without a space is logged whole.
			String version = parts.length > 1 ? parts[1] : updater.lastName();
			log.warning("[BasicMaintenance] " + params.txt("newVersion") + version);
		}

		//check si le serveur a été redémarré en maintenance
		File f = new File("plugins/BasicMaintenance/activation.txt");
		try {
			if (f.exists()) {
				Scanner sc = new Scanner(f);
				while(sc.hasNextLine()){
					String s = sc.nextLine();
					// Any line containing the character 1 restores maintenance, and scanning stops
					// at the first such line. toggle writes exactly "1" or "0".
					if(s.contains("1")){
						on = true;
						log.info("[BasicMaintenance] " + String.format(params.txt("maintenanceActivated"), params.txt("configFile")));
						break;
					}
				}
				sc.close();
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			String lang = params.language();
			Metrics metrics = new Metrics(this);

			// Each plotter reports 1 only when the configured language matches its code, so at
			// most one of the four counts for this server.
			final Graph g = metrics.createGraph("Langues");
			g.addPlotter(new PlotterFr("FranÃ§ais", lang));
			g.addPlotter(new PlotterEs("Espagnol", lang));
			g.addPlotter(new PlotterDe("Allemand", lang));
			g.addPlotter(new PlotterEn("Anglais", lang));
			metrics.start();
		} catch (IOException e) {
			log.warning("[BasicMaintenance] Metrics : Fail to submit statistics");
		}
	}

	public void onDisable(){
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// The label is compared ignoring case, so an alias typed in another case still matches.
		if (label.equalsIgnoreCase("BMhelp")) {
			sender.sendMessage(ChatColor.GRAY + "[BasicMaintenance] " + params.txt("cmdAvailable"));
			sender.sendMessage(ChatColor.WHITE + "/BMversion " + ChatColor.GRAY + params.txt("getVersion"));
			sender.sendMessage(ChatColor.WHITE + "/maintenance [<secondes>] [<message>] " + ChatColor.GRAY + params.txt("helpMaintenance"));
			sender.sendMessage(ChatColor.WHITE + "/BMhelp " + ChatColor.GRAY + params.txt("displayThis"));
			sender.sendMessage(ChatColor.WHITE + "/changemotd <motd> " + ChatColor.GRAY + params.txt("changeMotd"));
			return true;
		}
		else if (label.equalsIgnoreCase("BMversion")) {
			sender.sendMessage(ChatColor.GRAY + "Plugin BasicMaintenance v" + ChatColor.GREEN + this.getDescription().getVersion() + ChatColor.GRAY + " by ExampleAuthor");
			sender.sendMessage(ChatColor.DARK_AQUA + "http://youtube.com/ExampleAuthor");
			sender.sendMessage(ChatColor.DARK_AQUA + "https://author.example");
			return true;
		}
		else if (label.equalsIgnoreCase("changemotd")) {
			if (sender.isOp()) {
				if (args.length>0) {
					StringBuilder sb = new StringBuilder();
					// A space follows every word, including the last, so "/changemotd a b" stores
					// "a b ".
					for (String s : args) {
						sb.append(s).append(" ");
					}
					params.motdText(sb.toString());
					try {
						// Saves the settings so the new motd is kept after a restart. On failure
						// the motd stays changed in memory only.
						params.end();
					} catch (IOException e1) {
						e1.printStackTrace();
						sender.sendMessage(ChatColor.RED + "[BasicMaintenance]  Une erreur s'est produite : fichier options.txt, le motd ne sera pas maintenu au reboot du serveur.");
					}
					return true;
				}
			} else {
				sender.sendMessage("[BasicMaintenance] " + ChatColor.RED + params.txt("notOp"));
				return true;
			}
		} 
		else if (label.equalsIgnoreCase("maintenance")) {
			if (sender.isOp()) {
				if(args.length==0){
					toggle(sender, params.txt("kickMsg"));
					return true;
				}
				else {
					int delay;
					String msg;
					try{
						// A non-numeric first argument returns false, which makes Bukkit show the
						// command's usage.
						delay = Integer.parseInt(args[0]);
					} catch(Exception ex) {
						sender.sendMessage(ChatColor.RED + "[BasicMaintenance] Correct usage, ex: /maintenance 60" );
						log.warning("[BasicMaintenance] Can not convert to int : " + ex.getMessage() + "  (Player:" + (sender instanceof Player ? ((Player)sender).getDisplayName() : params.txt("console")) + ")");
						return false;
					}
					if(args.length>=2){
						StringBuilder sb = new StringBuilder();
						// Words from the second argument on are rejoined with single spaces to
						// form the kick message.
						for(int i=1; i<args.length; i++){
							if (i > 1) {
								sb.append(" ");
							}
							sb.append(args[i]);
						}
						msg = sb.toString();
					} else {
						msg = params.txt("kickMsg");
					}
					// At 20 ticks per second, the countdown task fires 100 ticks before the end and
					// the broadcast task at the halfway point. From 12 s, the countdown comes after
					// the broadcast: 12 s gives the countdown at 140 ticks and the broadcast at 120.
					if (delay<12) {
						// Negative and zero delays are raised to 12 as well.
						delay = 12;
					}
					// Integer division: 13 s gives a halftime of 6.
					int halftime = delay/2;
					// When maintenance is already on, the announcement is prefixed with the
					// end-of-maintenance text.
					getServer().broadcastMessage("[BasicMaintenance] " + (on ? params.txt("endMaintenance") + " " : "") + String.format(params.txt("maintenanceCountdown"), delay));
					// The delay is converted to ticks. For 60 s this task runs at 1100 ticks and
					// the next one at 600 ticks with a halftime of 30.
					getServer().getScheduler().runTaskLater(this, new CountdownAndToggleTask(this, sender, msg), (delay*20)-100);
					getServer().getScheduler().runTaskLater(this, new CountdownBroadcastTask(this, halftime), (delay*20)/2);
				}
			} else {
				sender.sendMessage("[BasicMaintenance] " + ChatColor.RED + params.txt("notOp"));
			}
			return true;
		}
		// Unknown labels, and /changemotd from an operator with no arguments, end here and return
		// false.
		return false;
	}

	// Pour kicker les joueurs restants
	private void kick (String msg) {
		Collection<? extends Player> players = Bukkit.getOnlinePlayers();
		int count = 0;
		for (final Player p : players) {
			// OP mode kicks non-operators, and PERMISSION mode kicks players without
			// basicmaintenance.join. Any other mode kicks players whose name is not in
			// params.list().
			boolean is_op = params.mode() == mod.OP;
			boolean is_perm = params.mode() == mod.PERMISSION;
			boolean not_op = is_op && !p.isOp();
			boolean not_perm = is_perm && !p.hasPermission("basicmaintenance.join");
			boolean not_list = !is_op && !is_perm && !params.list().contains(p.getName());
			if (not_op || not_perm || not_list) {
				p.kickPlayer(msg);
				count++;
			}
		}
		// The broadcast count covers only the kicked players, not the ones allowed to stay.
		getServer().broadcastMessage("[BasicMaintenance] " + String.format(params.txt("allKickMsg"), count));
	}

	/**
	 * Send a message to all the server to alert that the maintenance mode is ON or OFF
	 * When it is switched ON, kick the players who are not allowed by the current mode
	 * @param sender the one who toggled the maintenance
	 * @param msg the kick message
	 */
	final void toggle(CommandSender sender, String msg){
		//on=>off off=>on
		String name = (sender instanceof Player ? ChatColor.GREEN + ((Player)sender).getDisplayName() : ChatColor.DARK_GRAY + params.txt("console"));
		//Si la maintenance est désactivé, on l'active
		//Si elle était activé, on la désactive
		if(!on){
			on = true;
			//Crée le fichier activation.txt
			try (FileWriter wrt = new FileWriter("plugins/BasicMaintenance/activation.txt")) {
				wrt.write("1");
			} catch (IOException e) {
				sender.sendMessage(ChatColor.RED + "[BasicMaintenance]  Une erreur s'est produite : fichier activation.txt, la maintenance ne sera pas maintenue au reboot du serveur.");
				log.severe("[BasicMaintenance] Can't save maintenance state in activation.txt" + e.getMessage());
			}
			getServer().broadcastMessage("[BasicMaintenance] " + String.format(params.txt("maintenanceActivated"), name));
			// The kick runs after the activation broadcast, so players see why they are removed.
			kick(msg);
		}
		else{
			on = false;
			//écrit dans le fichier activation.txt
			try (FileWriter wrt = new FileWriter("plugins/BasicMaintenance/activation.txt")) {
				// A failed write leaves the previous "1" in the file, so maintenance comes back on
				// at the next start.
				wrt.write("0");
			} catch (IOException e) {
				sender.sendMessage(ChatColor.RED + "[BasicMaintenance]  Une erreur s'est produite : fichier activation.txt, la maintenance se rÃ©activera au reboot du serveur.");
				log.severe("[BasicMaintenance] Can't save maintenance state in activation.txt" + e.getMessage());
			}
			getServer().broadcastMessage("[BasicMaintenance] " + String.format(params.txt("maintenanceDeactivated"), name));
		}
	}

	/**
	* attribut static de plugin class
	*/
	static Class pluginClass;

	/**
	 * Stores this plugin's runtime class in the static pluginClass field each time an instance is
	 * created.
	 */
	public BasicMaintenance(){
		// on l'initialise dans le constructeur
		pluginClass = getClass();
	}
}
