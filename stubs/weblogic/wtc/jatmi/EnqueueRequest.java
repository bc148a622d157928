/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): the control data of a /Q enqueue.
 */
package weblogic.wtc.jatmi;

public class EnqueueRequest {

	private byte[] corrid;

	public void setcorrid(byte[] corrid) {
		this.corrid = corrid;
	}
}
