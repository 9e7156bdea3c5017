/*
 * Stand-in game server (the host, not rebuilt): started in a server folder, it loads each
 * plugins/*.jar as a server does, passes events to the registered handlers by priority, runs
 * scheduled tasks and console lines on one main thread at 20 ticks a second, and reads console
 * lines from standard input: "<command> [args]", "join <name> [op] [<permission>...]",
 * "as <name> <command> [args]", "ping", "stop".
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class GameServer implements Server, PluginManager, BukkitScheduler {
    private static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private static final Logger log = Logger.getLogger("Minecraft");

    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean isOp() {
            return true;
        }
    };

    private record Registered(EventPriority priority, Listener listener, Method method) {
    }

    public static void main(String[] args) throws Exception {
        System.setOut(out);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        GameServer server = new GameServer();
        Bukkit.setServer(server);
        server.mainThread.submit(server::load).get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            String[] words = line.trim().split("\\s+");
            server.mainThread.execute(() -> safely(() -> server.console(words)));
        }
        server.mainThread.submit(() -> server.plugins.forEach(JavaPlugin::onDisable)).get();
        System.exit(0);
    }

    private static void safely(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
    }

    private void load() {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
                PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
                JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
                plugin.init(this, description, new File("plugins", description.getName()), jar);
                plugins.add(plugin);
                plugin.onEnable();
            } catch (Exception e) {
                log.severe("Could not load " + jar + ": " + e);
            }
        }
    }

    private void console(String[] words) {
        String[] rest = Arrays.copyOfRange(words, 1, words.length);
        switch (words[0]) {
            case "" -> { }
            case "join" -> join(rest[0], new HashSet<>(Arrays.asList(rest).subList(1, rest.length)));
            case "ping" -> {
                ServerListPingEvent ping = new ServerListPingEvent("A Minecraft Server");
                callEvent(ping);
                out.println("MOTD: " + ping.getMotd());
            }
            case "as" -> {
                if (online.containsKey(rest[0])) {
                    command(online.get(rest[0]), Arrays.copyOfRange(rest, 1, rest.length));
                } else {
                    out.println(rest[0] + " is not online");
                }
            }
            default -> command(console, words);
        }
    }

    private void command(CommandSender sender, String[] words) {
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (JavaPlugin plugin : plugins) {
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                if (command.getKey().equalsIgnoreCase(words[0])) {
                    if (!plugin.onCommand(sender, new Command(), words[0], args)) {
                        // The usage entry is sent exactly as written, whereas a Bukkit server
                        // first replaces <command> in it with the label typed.
                        sender.sendMessage(String.valueOf(command.getValue().get("usage")));
                    }
                    return;
                }
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    private void join(String name, Set<String> permissions) {
        Player player = new Player() {
            public String getName() {
                return name;
            }

            public String getDisplayName() {
                return name;
            }

            public boolean isOp() {
                return permissions.contains("op");
            }

            public boolean hasPermission(String permission) {
                return isOp() || permissions.contains(permission);
            }

            public void sendMessage(String message) {
                out.println("[to " + name + "] " + message);
            }

            public void kickPlayer(String message) {
                online.remove(name);
                out.println("[kick " + name + "] " + message);
            }
        };
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            out.println("[refused " + name + "] " + login.getKickMessage());
            return;
        }
        online.put(name, player);
        callEvent(new PlayerJoinEvent(player));
    }

    private void callEvent(Object event) {
        for (Registered handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    log.severe("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener() + ": " + e.getCause());
                }
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Registered(annotation.priority(), listener, method));
            }
        }
        handlers.sort(Comparator.comparing(Registered::priority));
    }

    @Override
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        mainThread.schedule(() -> safely(task), delay * 50, TimeUnit.MILLISECONDS);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void broadcastMessage(String message) {
        // Printed once to standard output and sent to no online player, whereas a Bukkit server
        // also delivers a broadcast to each player.
        out.println(message);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    @Override
    public String getUpdateFolder() {
        // Fixed here; a Bukkit server reads this folder name from its configuration.
        return "update";
    }
}
