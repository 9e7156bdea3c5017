/*
 * Stand-in for the plug-in statistics client: start() reports each graph and every plotter's value
 * to the server log, where the real client sends them to the statistics server.
 */
package org.mcstats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
    private final JavaPlugin plugin;
    private final List<Graph> graphs = new ArrayList<>();

    public Metrics(JavaPlugin plugin) throws IOException {
        this.plugin = plugin;
    }

    public Graph createGraph(String name) {
        Graph graph = new Graph(name);
        graphs.add(graph);
        return graph;
    }

    /**
     * Each plotter is read only once, during this call, and true is always returned, whereas the
     * real client keeps reporting from a timer.
     */
    public boolean start() {
        Logger log = Logger.getLogger("Minecraft");
        for (Graph graph : graphs) {
            for (Plotter plotter : graph.plotters) {
                log.info("[Metrics] " + plugin.getDescription().getName() + " " + graph.name + ": "
                        + plotter.name + " = " + plotter.getValue());
            }
        }
        return true;
    }

    public static class Graph {
        private final String name;
        private final List<Plotter> plotters = new ArrayList<>();

        private Graph(String name) {
            this.name = name;
        }

        public void addPlotter(Plotter plotter) {
            plotters.add(plotter);
        }
    }

    public abstract static class Plotter {
        private final String name;

        public Plotter(String name) {
            this.name = name;
        }

        public abstract int getValue();
    }
}
