package cn.brivirio.tuxedojms.allocate;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import weblogic.wtc.jatmi.TypedFML32;

/**
 * The tpcall and field transform definitions of each application, read from txservice.properties,
 * and the conversions between maps and FML32 buffers.
 */
public class TxServiceHelper {

	private static Properties defs;

	// cacheFlag为true时沿用已读取的定义，否则重新读取。
	private static synchronized Properties getDefs(boolean cacheFlag) {
		if (defs == null || !cacheFlag) {
			Properties props = new Properties();
			try {
				InputStream in = TxServiceHelper.class.getResourceAsStream("/txservice.properties");
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new RuntimeException("Could not read txservice.properties : " + e);
			}
			defs = props;
		}
		return defs;
	}

	/**
	 * application#name#channel#timeout#service#provider URL, the URL "" when there is none.
	 */
	public static String[] getTransTpcallDef(String application, boolean cacheFlag) {
		return getDefs(cacheFlag).getProperty("tpcall." + application).split("#", -1);
	}

	/**
	 * Entries field#description#kind#type#length#value; null when the application has none.
	 */
	public static List<String> getFieldTransformDef(String application, String transformType, boolean cacheFlag) {
		String def = getDefs(cacheFlag).getProperty("transform." + application + "." + transformType);
		return def == null ? null : Arrays.asList(def.split(";"));
	}

	public static TypedFML32 map2fml(HashMap<String, String> map) {
		TypedFML32 fml = new TypedFML32();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			fml.Fchg(entry.getKey(), entry.getValue());
		}
		return fml;
	}

	/**
	 * Each field of the comma list, null where the buffer lacks it.
	 */
	public static HashMap<String, String> fml2map(TypedFML32 fml, String fields, boolean cacheFlag) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String field : fields.split(",")) {
			map.put(field, fml.Fget(field));
		}
		return map;
	}
}
