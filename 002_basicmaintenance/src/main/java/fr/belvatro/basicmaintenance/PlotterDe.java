/*
 * Metrics plotter reporting 1 when the stored language equals "de" ignoring case, otherwise 0.
 */
package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics.Plotter;

final class PlotterDe extends Plotter {
	private String lang;
	PlotterDe(String name, String lang) {
		super(name);
		this.lang = lang;
	}

	@Override
	public int getValue() {
		return lang.equalsIgnoreCase("de") ? 1 : 0;
	}
}
