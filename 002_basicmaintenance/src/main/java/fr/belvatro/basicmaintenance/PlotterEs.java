package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics.Plotter;

final class PlotterEs extends Plotter {
	private String Lang;
	PlotterEs(String n, String l) {
		super(n);
		this.Lang = l;
	}

	@Override
	public int getValue() {
		// Reports 1 when the configured language is "es", ignoring case, otherwise 0.
		return Lang.equalsIgnoreCase("es") ? 1 : 0;
	}
}
