package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics.Plotter;

final class PlotterFr extends Plotter {
	private String Lang;
	PlotterFr(String n, String l) {
		super(n);
		this.Lang = l;
	}

	@Override
	public int getValue() {
		// Reports 1 when the configured language is "fr", ignoring case, otherwise 0.
		return Lang.equalsIgnoreCase("fr") ? 1 : 0;
	}
}
