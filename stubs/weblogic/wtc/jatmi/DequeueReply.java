/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): the reply of a /Q dequeue.
 */
package weblogic.wtc.jatmi;

public class DequeueReply extends Reply {

	public DequeueReply(TypedBuffer buffer) {
		super(buffer);
	}
}
