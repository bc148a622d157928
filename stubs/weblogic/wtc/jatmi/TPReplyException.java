/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): a failed call that came back with a reply.
 */
package weblogic.wtc.jatmi;

public class TPReplyException extends TPException {

	private static final long serialVersionUID = 1L;

	public TPReplyException(int errno, String message) {
		super(errno, message);
	}
}
