/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): an FML32 buffer, its fields held by name.
 */
package weblogic.wtc.jatmi;

import java.util.HashMap;

public class TypedFML32 implements TypedBuffer {

	private final HashMap<String, String> fields = new HashMap<String, String>();

	public void Fchg(String name, String value) {
		fields.put(name, value);
	}

	public String Fget(String name) {
		return fields.get(name);
	}
}
