/*
 * Metrics plotter reporting 1 when the stored language equals "es" ignoring case, otherwise 0.
 */
package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics.Plotter;

final class PlotterEs extends Plotter {
	private String lang;
	PlotterEs(String name, String lang) {
		super(name);
		this.lang = lang;
	}

	@Override
	public int getValue() {
		return lang.equalsIgnoreCase("es") ? 1 : 0;
	}
}
