package fr.belvatro.basicmaintenance;

import org.mcstats.Metrics.Plotter;

final class PlotterDe extends Plotter {
	private String Lang;
	PlotterDe(String n, String l) {
		super(n);
		this.Lang = l;
	}

	@Override
	public int getValue() {
		// Reports 1 when the configured language is "de", ignoring case, otherwise 0.
		return Lang.equalsIgnoreCase("de") ? 1 : 0;
	}
}
