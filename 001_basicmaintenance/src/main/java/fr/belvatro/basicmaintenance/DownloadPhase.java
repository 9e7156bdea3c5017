/*
 * Integer constants for update phases; UpdateRunnable compares the updater's phase against
 * STATE_DOWNLOAD.
 */
package fr.belvatro.basicmaintenance;

public final class DownloadPhase {
	public static final int STATE_CHECK = 2;
	
	public static final int STATE_DOWNLOAD = 3;
}
