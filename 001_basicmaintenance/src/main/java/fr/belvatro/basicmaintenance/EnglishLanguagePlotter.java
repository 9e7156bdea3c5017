/*
 * Plotter for the Metrics language graph. It reports 1 when the configured language is "en",
 * ignoring case, and 0 otherwise.
 */
package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics;

final class EnglishLanguagePlotter extends Metrics.Plotter
{
    private String language;

    EnglishLanguagePlotter(final String name, String language) {
        super(name);
        this.language = language;
    }

    @Override
    public final int getValue() {
        if (this.language.equalsIgnoreCase("en")) {
            return 1;
        }
        return 0;
    }
}
