package fr.belvatro.basicmaintenance;

/**
 * Result codes of the version check; onEnable compares result() against updateAvailable.
 */
public final class enumCheck {
	public static final int ras = 1;
	public static final int no = 2;
	public static final int faild = 4;
	public static final int failb = 5;
	public static final int failn = 6;
	public static final int failba = 7;
	public static final int faila = 8;
	public static final int updateAvailable = 9;
}
