/*
 * Loads tuxedojms.properties from the classpath root into one shared instance, built on the first
 * getInstance call. The getters return the JNDI context factory, the provider URL and the lookup
 * name, or null when a key is absent.
 */
package cn.brivirio.tuxedojms.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The JNDI settings of the generic tpcall, read once from tuxedojms.properties.
 */
public class Configuration {

	private static Configuration instance;

	private final Properties props = new Properties();

	private Configuration() throws IOException {
		InputStream in = Configuration.class.getResourceAsStream("/tuxedojms.properties");
		try {
			props.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance. A failed load throws
	 * before instance is assigned, so the next call tries again.
	 */
	public static synchronized Configuration getInstance() throws IOException {
		if (instance == null) {
			instance = new Configuration();
		}
		return instance;
	}

	public String getContextFactory() {
		return props.getProperty("context.factory");
	}

	public String getContextUrl() {
		return props.getProperty("context.url");
	}

	public String getContextLookup() {
		return props.getProperty("context.lookup");
	}
}
