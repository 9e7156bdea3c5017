/*
 * Metrics plotter reporting 1 when the stored language equals "en" ignoring case, otherwise 0.
 */
package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics.Plotter;

final class PlotterEn extends Plotter {
	private String lang;
	PlotterEn(String name, String lang) {
		super(name);
		this.lang = lang;
	}

	@Override
	public int getValue() {
		return lang.equalsIgnoreCase("en") ? 1 : 0;
	}
}
