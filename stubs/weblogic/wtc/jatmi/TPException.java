/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): a failed ATMI call and its Tuxedo error number.
 */
package weblogic.wtc.jatmi;

public class TPException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int TPESYSTEM = 12;

	public TPException(int errno, String message) {
		super("TPException " + errno + ": " + message);
	}
}
