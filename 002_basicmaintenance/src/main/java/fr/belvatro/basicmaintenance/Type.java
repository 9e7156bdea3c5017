package fr.belvatro.basicmaintenance;

/**
 * Modes for VersionCheck; VerCheckRun never downloads in noDownload mode and only marks the
 * result updateAvailable.
 */
public final class Type {
	/**
	 * Check only, do not download
	 */
	public static final int noDownload = 3;
	
	public static final int no = 2;
}
