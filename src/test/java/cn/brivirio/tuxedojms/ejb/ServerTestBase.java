package cn.brivirio.tuxedojms.ejb;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;

/**
 * Boots the server once for all tests, as weblogic.Server does, and looks the beans up through its
 * remote EJB service.
 */
public abstract class ServerTestBase {

	static TuxedoRemote tuxedo;
	static LogRemote log;
	static Context remote;

	@BeforeClass
	public static void boot() throws Exception {
		if (tuxedo == null) {
			weblogic.Server.start();
			Properties props = new Properties();
			props.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
			props.setProperty(Context.PROVIDER_URL, "ejbd://127.0.0.1:7001");
			remote = new InitialContext(props);
			tuxedo = (TuxedoRemote) remote.lookup("tuxedo#cn.brivirio.tuxedojms.ejb.TuxedoRemote");
			log = (LogRemote) remote.lookup("LogRemote");
		}
	}
}
