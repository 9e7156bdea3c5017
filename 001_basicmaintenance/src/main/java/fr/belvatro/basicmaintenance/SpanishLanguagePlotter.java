/*
 * Plotter for the Metrics language graph. It reports 1 when the configured language is "es",
 * ignoring case, and 0 otherwise.
 */
package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics;

final class SpanishLanguagePlotter extends Metrics.Plotter
{
    private String language;

    SpanishLanguagePlotter(final String name, String language) {
        super(name);
        this.language = language;
    }

    @Override
    public final int getValue() {
        if (this.language.equalsIgnoreCase("es")) {
            return 1;
        }
        return 0;
    }
}
