/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): a STRING buffer.
 */
package weblogic.wtc.jatmi;

public class TypedString implements TypedBuffer {

	private final String text;

	public TypedString(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
