/*
 * Command-line client that looks up the stateful "tuxedo" bean through WebLogic JNDI, publishes
 * "456" to its topic and prints the getQueue result. The provider URL comes from a system
 * property, with a built-in default.
 */
package cn.brivirio.tuxedojms.ejb;

import java.util.Properties;

import javax.naming.InitialContext;

public class Test {

	public static void main(String[] args) {
		
		try {
			System.out.println("3423");
			final Properties props = new Properties();
			props.setProperty("java.naming.factory.initial", "weblogic.jndi.WLInitialContextFactory");
			props.setProperty("java.naming.provider.url", System.getProperty("java.naming.provider.url", "t3://203.0.113.1:7001"));
			final InitialContext ctx = new InitialContext(props);
			// The name follows WebLogic's mappedName#interface form for the bean's remote view.
			final TuxedoRemote test  = (TuxedoRemote) ctx.lookup("tuxedo#cn.brivirio.tuxedojms.ejb.TuxedoRemote");
			test.publish("456");
			System.out.println(test.getQueue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
