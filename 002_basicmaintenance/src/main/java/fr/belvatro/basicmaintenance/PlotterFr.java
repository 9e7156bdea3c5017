/*
 * Metrics plotter reporting 1 when the stored language equals "fr" ignoring case, otherwise 0.
 */
package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics.Plotter;

final class PlotterFr extends Plotter {
	private String lang;
	PlotterFr(String name, String lang) {
		super(name);
		this.lang = lang;
	}

	@Override
	public int getValue() {
		return lang.equalsIgnoreCase("fr") ? 1 : 0;
	}
}
