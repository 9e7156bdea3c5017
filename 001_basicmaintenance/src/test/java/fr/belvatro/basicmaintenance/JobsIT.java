/*
 * Runs the plug-in's jobs end to end in a separate Java process and checks what that process
 * prints and the files left in the plug-in's data folder. Before each test, clean wipes the server
 * folder, copies the jar into plugins and picks an unused local port. Server then starts the
 * server jar in that folder with its HTTP proxy pointed at that port, writes console lines to its
 * standard input, and closes that input to end the run. Expected texts come from the French
 * language file, which is the default the first test asserts.
 */
package fr.belvatro.basicmaintenance;

import static org.bukkit.ChatColor.DARK_GRAY;
import static org.bukkit.ChatColor.GRAY;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.ChatColor.WHITE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateFeed;

/**
 * Each job of the plug-in, driven through the stand-in server as a server drives it: console lines,
 * then what it prints and the files it writes. The build sets the part's jar and the server folder.
 */
class JobsIT {
    static final File dir = new File(System.getProperty("server.dir"));
    static final File data = new File(dir, "plugins/BasicMaintenance");
    /**
     * Must equal the version in plugin.yml: versionShowsThePluginYmlVersion compares the two, and
     * the update test builds the current-version feed title from it.
     */
    static final String version = System.getProperty("plugin.version");
    static final String bm = "[BasicMaintenance] ";
    /** Where the update check is sent: by default a closed port, so no test leaves this machine. */
    int feedPort;

    @BeforeEach
    void clean() throws IOException {
        // The walk is sorted in reverse, so children come before their parents; for example
        // plugins/BasicMaintenance/options.txt is deleted before plugins/BasicMaintenance, and
        // each directory is empty when File.delete reaches it.
        if (dir.exists()) {
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        new File(dir, "plugins").mkdirs();
        // This copy does not replace an existing file, so it relies on the wipe above having
        // emptied the folder.
        Files.copy(Path.of(System.getProperty("plugin.jar")), dir.toPath().resolve("plugins/BasicMaintenance.jar"));
        data.mkdirs();
        // Binding port 0 yields a free port, and closing the socket at once leaves nothing
        // listening there, so HTTP requests sent through it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            feedPort = socket.getLocalPort();
        }
    }

    /**
     * Static and filled on the first fr call, so the file is read once for the whole test class; a
     * missing key gives null.
     */
    static final Properties french = new Properties();

    static String fr(String key) throws IOException {
        if (french.isEmpty()) {
            french.load(JobsIT.class.getResourceAsStream("/lang-fr.txt"));
        }
        return french.getProperty(key);
    }

    static void write(String file, String text) throws IOException {
        Files.writeString(new File(data, file).toPath(), text);
    }

    static String read(String file) throws IOException {
        return Files.readString(new File(data, file).toPath());
    }

    /**
     * Throws if options.txt is absent, so callers assume a run has already written it.
     */
    static Properties options() throws IOException {
        Properties options = new Properties();
        try (FileInputStream in = new FileInputStream(new File(data, "options.txt"))) {
            options.load(in);
        }
        return options;
    }

    /** One start of the stand-in server in the test folder, fed console lines. */
    final class Server {
        final Process process;
        final Writer console;
        /**
         * A StringBuffer, because the reader thread appends to it while await searches it from the
         * test thread.
         */
        final StringBuffer out = new StringBuffer();
        final Thread reader;

        Server() throws IOException {
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dhttp.proxyHost=127.0.0.1",
                    "-Dhttp.proxyPort=" + feedPort, "-jar", System.getProperty("server.jar"))
                    .directory(dir).redirectErrorStream(true).start();
            console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
            // Output is drained continuously so the server cannot block on a full pipe.
            reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null;) {
                        out.append(line).append('\n');
                    }
                } catch (IOException e) {
                    // The exception text is kept in the output, where the assertions will see it.
                    out.append(e);
                }
            });
            reader.start();
        }

        Server send(String... lines) throws IOException {
            for (String line : lines) {
                console.write(line + "\n");
            }
            // A single flush after all lines, so they reach the server in order.
            console.flush();
            return this;
        }

        void await(String text) throws InterruptedException {
            // Polls every 100 ms, up to 300 times (about 30 seconds), then returns even if the
            // text never appeared; the caller's assertions then decide.
            for (int i = 0; i < 300 && out.indexOf(text) < 0; i++) {
                Thread.sleep(100);
            }
        }

        /** Ends the console input, which stops the server, and returns what it printed, one line each. */
        List<String> stop() throws Exception {
            // End of input ends the server's console loop, which stops it.
            console.close();
            assertTrue(process.waitFor(30, TimeUnit.SECONDS));
            // Joining after the exit ensures every printed line has been appended before the
            // buffer is split.
            reader.join();
            return out.toString().lines().toList();
        }
    }

    List<String> run(String... lines) throws Exception {
        return new Server().send(lines).stop();
    }

    @Test
    void startWritesDefaultSettingsAndLogsThem() throws Exception {
        // Removes the empty data folder that clean created, so the plug-in starts with no folder
        // and writes every default itself.
        data.delete();
        List<String> out = run();
        Properties options = options();
        assertEquals("fr", options.get("lang"));
        assertEquals("op", options.get("mode"));
        assertEquals("true", options.get("motd"));
        assertEquals(fr("kickMsg"), options.get("motdText"));
        assertEquals("true", options.get("maj"));
        assertTrue(new File(data, "liste.txt").exists());
        assertTrue(out.contains("[INFO] " + bm + fr("mode") + " : OP"));
        assertTrue(out.contains("[INFO] " + bm + fr("lang") + " : fr"));
        assertTrue(out.contains("[INFO] " + bm + fr("motd") + " : true"));
    }

    @Test
    void unknownLanguageFallsBackToEnglish() throws Exception {
        write("options.txt", "lang=xx\n");
        // The unknown code xx falls back to English, so the label is the English word, not a value
        // from the French file.
        assertTrue(run().contains("[INFO] " + bm + "Language : en"));
    }

    @Test
    void restartRestoresMaintenance() throws Exception {
        run("maintenance");
        assertEquals("1", read("activation.txt"));
        // A new process, so bob's refusal shows that the state written in activation.txt is read
        // back at start.
        List<String> out = run("join bob");
        assertTrue(out.contains("[INFO] " + bm + String.format(fr("maintenanceActivated"), fr("configFile"))));
        assertTrue(out.contains("[refused bob] " + fr("kickMsg")));
    }

    @Test
    void updateNoticeOnlyWhenTheFeedNamesAnotherVersion() throws Exception {
        String notice = bm + RED + fr("newVersion");
        int closedPort = feedPort;
        // The check reads the first title: "BasicMaintenance 9.9" splits at the space into 9.9,
        // which differs from the plugin.yml version and so counts as an update.
        HttpServer feed = UpdateFeed.start(0, "BasicMaintenance 9.9", "BasicMaintenance " + version);
        feedPort = feed.getAddress().getPort();
        List<String> out = run("join a", "join b", "join c", "join d", "join e op");
        assertTrue(out.contains("[WARNING] " + bm + fr("newVersion") + "9.9"));
        // Only lines that are exactly the notice match, that is, lines printed without a player
        // prefix; the line sent to e carries "[to e] " and is checked on its own.
        assertEquals(3, out.stream().filter(notice::equals).count());
        assertFalse(out.contains("[to d] " + notice));
        assertTrue(out.contains("[to e] " + notice));
        feed.stop(0);

        // The only title names the current version, so no notice is expected.
        feed = UpdateFeed.start(0, "BasicMaintenance " + version);
        feedPort = feed.getAddress().getPort();
        assertFalse(String.join("\n", run("join a")).contains(fr("newVersion")));
        feed.stop(0);

        // Back to the closed port: the feed cannot be read and no notice is shown either.
        feedPort = closedPort;
        assertFalse(String.join("\n", run("join a")).contains(fr("newVersion")));
    }

    @Test
    void statisticsCountOnlyTheConfiguredLanguage() throws Exception {
        List<String> out = run();
        // Only the start of the French label is matched; the configured language fr counts 1 and
        // each other language 0.
        assertTrue(out.stream().anyMatch(line -> line.matches("\\[INFO\\] \\[Metrics\\] BasicMaintenance Langues: Fran.* = 1")));
        assertTrue(out.contains("[INFO] [Metrics] BasicMaintenance Langues: Espagnol = 0"));
        assertTrue(out.contains("[INFO] [Metrics] BasicMaintenance Langues: Allemand = 0"));
        assertTrue(out.contains("[INFO] [Metrics] BasicMaintenance Langues: Anglais = 0"));
    }

    @Test
    void helpListsTheCommands() throws Exception {
        String out = String.join("\n", run("BMhelp"));
        assertTrue(out.contains(GRAY + bm + fr("cmdAvailable")));
        for (String command : new String[] {"/BMversion ", "/maintenance ", "/BMhelp ", "/changemotd "}) {
            assertTrue(out.contains(WHITE + command));
        }
    }

    @Test
    void versionShowsThePluginYmlVersion() throws Exception {
        assertTrue(run("BMversion").stream()
                .anyMatch(line -> line.startsWith(GRAY + "Plugin BasicMaintenance v" + GREEN + version + GRAY + " by ")));
    }

    @Test
    void changeMotdStoresTheTextForOpsOnly() throws Exception {
        // The stored text is each word followed by a space, so "Back soon" becomes "Back soon ";
        // the final changemotd with no text must print the command's usage.
        List<String> out = run("changemotd Back soon", "join bob", "as bob changemotd Open", "changemotd");
        assertEquals("Back soon ", options().get("motdText"));
        assertTrue(out.contains("[to bob] " + bm + RED + fr("notOp")));
        assertTrue(out.contains("/changemotd <motd>"));
    }

    @Test
    void maintenanceTogglesAtOnceForOpsOnly() throws Exception {
        // alice is an op and stays; bob is kicked, which gives the count of 1 kicked player.
        List<String> out = run("join alice op", "join bob", "as bob maintenance", "maintenance");
        assertTrue(out.contains("[to bob] " + bm + RED + fr("notOp")));
        assertEquals("1", read("activation.txt"));
        assertTrue(out.contains(bm + String.format(fr("maintenanceActivated"), DARK_GRAY + fr("console"))));
        assertTrue(out.contains("[kick bob] " + fr("kickMsg")));
        assertTrue(out.contains(bm + String.format(fr("allKickMsg"), 1)));

        // The state restored from the file is on, so this single toggle turns it off and writes 0.
        out = run("maintenance");
        assertEquals("0", read("activation.txt"));
        assertTrue(out.contains(bm + String.format(fr("maintenanceDeactivated"), DARK_GRAY + fr("console"))));
    }

    @Test
    void delayedMaintenanceCountsDownFromTwelveSecondsAtLeast() throws Exception {
        // Maintenance after 5 seconds with a custom kick text; the test waits for bob's kick
        // before stop closes the input, which would end the server first.
        Server server = new Server().send("join bob", "maintenance 5 Back at noon");
        server.await("[kick bob]");
        List<String> out = server.stop();
        int last = -1;
        for (int seconds : new int[] {12, 6, 5, 4, 3, 2, 1}) {
            // indexOf gives -1 for a missing line, which fails the check because last starts at
            // -1; each step must also appear after the previous one.
            int line = out.indexOf(bm + String.format(fr("maintenanceCountdown"), seconds));
            assertTrue(line > last, "countdown " + seconds);
            last = line;
        }
        assertTrue(out.indexOf("[kick bob] Back at noon") > last);
    }

    @Test
    void delayThatIsNotANumberShowsTheUsage() throws Exception {
        assertTrue(run("maintenance soon").contains("/maintenance [<seconds>] [<message>]"));
        assertFalse(new File(data, "activation.txt").exists());
    }

    @Test
    void eachAccessModeAdmitsItsPlayersAtLoginAndAtTheKick() throws Exception {
        // Each entry gives a mode and how alice joins under it: as an op, with the join
        // permission, or only by being named in liste.txt.
        for (String[] mode : new String[][] {{"op", "alice op"}, {"permission", "alice basicmaintenance.join"}, {"list", "alice"}}) {
            // Each mode starts from a wiped folder, so no state carries over from the previous
            // round.
            clean();
            write("options.txt", "mode=" + mode[0] + "\n");
            write("liste.txt", "alice\n");
            List<String> out = run("join " + mode[1], "join bob", "maintenance", "join bob", "join " + mode[1]);
            assertTrue(out.contains("[kick bob] " + fr("kickMsg")), mode[0]);
            assertFalse(out.contains("[kick alice] " + fr("kickMsg")), mode[0]);
            assertTrue(out.contains(bm + String.format(fr("allKickMsg"), 1)), mode[0]);
            assertTrue(out.contains("[refused bob] " + fr("kickMsg")), mode[0]);
            assertTrue(out.contains(bm + fr("connection") + GREEN + "alice"), mode[0]);
        }
    }

    @Test
    void serverListShowsTheMotdDuringMaintenance() throws Exception {
        List<String> out = run("ping", "maintenance", "changemotd &cClosed", "ping");
        // The first ping, before maintenance, shows the unchanged text; the second shows the [BM]
        // prefix, the &c code turned into the colour character and the trailing space that
        // changemotd adds.
        assertEquals(List.of("MOTD: A Minecraft Server", "MOTD: [BM] \u00a7cClosed "),
                out.stream().filter(line -> line.startsWith("MOTD: ")).toList());

        clean();
        write("options.txt", "motd=false\n");
        // With motd=false, maintenance leaves the server-list text unchanged.
        assertTrue(run("maintenance", "ping").contains("MOTD: A Minecraft Server"));
    }
}
