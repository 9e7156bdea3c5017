package fr.belvatro.basicmaintenance;

/**
 * Modes for VersionCheck; VerCheckRun never downloads in nod mode and only marks the result ok.
 */
public final class Type {
	/**
	 * Check only, do not download
	 */
	public static final int nod = 3;
	
	public static final int no = 2;
}
