package fr.belvatro.basicmaintenance;

public final class DownloadPhase {
	/**
	 * Phases are plain int codes compared against updater.phase.
	 */
	public static final int STATE_CHECK;
	
	public static final int STATE_DOWNLOAD;
	
	static {
	    STATE_CHECK = 2;
	    STATE_DOWNLOAD = 3;
	    int[] values = new int[] {1, 2, 3};
	}
}
