/*
 * Stand-in for WebLogic's JNDI client. In the server's JVM a plain name resolves against the
 * container's resources (OpenEJB binds them at openejb/Resource/NAME), whatever provider URL is
 * given; in any other JVM a t3://host:port URL reaches the server's remote EJB service through
 * OpenEJB's client at ejbd://host:port.
 */
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.openejb.client.RemoteInitialContextFactory;
import org.apache.openejb.core.ivm.naming.ContextWrapper;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;

public class WLInitialContextFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		if (SystemInstance.isInitialized() && SystemInstance.get().getComponent(ContainerSystem.class) != null) {
			return new ContextWrapper(SystemInstance.get().getComponent(ContainerSystem.class).getJNDIContext()) {
				@Override
				public Object lookup(String name) throws NamingException {
					return context.lookup("openejb/Resource/" + name);
				}
			};
		}
		Hashtable<Object, Object> env = new Hashtable<Object, Object>(environment);
		env.put(Context.PROVIDER_URL, String.valueOf(env.get(Context.PROVIDER_URL)).replace("t3://", "ejbd://"));
		return new RemoteInitialContextFactory().getInitialContext(env);
	}
}
