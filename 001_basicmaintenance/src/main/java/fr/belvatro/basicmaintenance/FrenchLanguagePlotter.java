/*
 * Plotter for the Metrics language graph. It reports 1 when the configured language is "fr",
 * ignoring case, and 0 otherwise.
 */
package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics;

final class FrenchLanguagePlotter extends Metrics.Plotter
{
    private String language;

    FrenchLanguagePlotter(final String name, String language) {
        super(name);
        this.language = language;
    }

    @Override
    public final int getValue() {
        if (this.language.equalsIgnoreCase("fr")) {
            return 1;
        }
        return 0;
    }
}
