/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): a CARRAY buffer of raw bytes.
 */
package weblogic.wtc.jatmi;

public class TypedCArray implements TypedBuffer {

	public byte[] carray;
	public int sendSize;

	public TypedCArray(int size) {
		carray = new byte[size];
		sendSize = size;
	}
}
