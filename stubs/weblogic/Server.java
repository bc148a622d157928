/*
 * Stand-in for the WebLogic server start: boots the embedded OpenEJB container over this project's
 * classes, with WebLogic's JNDI stand-in as the initial context factory and the remote EJB
 * service (ejbd) on 127.0.0.1:7001, and stays up until it is stopped.
 */
package weblogic;

import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;

public class Server {

	public static void start() {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
		Properties props = new Properties();
		props.setProperty("openejb.embedded.remotable", "true");
		props.setProperty("ejbd.bind", "127.0.0.1");
		props.setProperty("ejbd.port", "7001");
		EJBContainer.createEJBContainer(props);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}
}
