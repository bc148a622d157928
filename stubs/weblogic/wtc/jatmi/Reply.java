/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): the reply of a tpcall.
 */
package weblogic.wtc.jatmi;

public class Reply {

	private final TypedBuffer buffer;

	public Reply(TypedBuffer buffer) {
		this.buffer = buffer;
	}

	public TypedBuffer getReplyBuffer() {
		return buffer;
	}
}
