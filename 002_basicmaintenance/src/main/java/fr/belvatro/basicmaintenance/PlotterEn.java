package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics.Plotter;

final class PlotterEn extends Plotter {
	private String Lang;
	PlotterEn(String n, String l) {
		super(n);
		this.Lang = l;
	}

	@Override
	public int getValue() {
		// Reports 1 when the configured language is "en", ignoring case, otherwise 0.
		return Lang.equalsIgnoreCase("en") ? 1 : 0;
	}
}
