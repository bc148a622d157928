/*
 * Stand-in for WebLogic's logging helper, which only the WebLogic server holds: the server logger
 * is a java.util.logging Logger.
 */
package weblogic.logging;

import java.util.logging.Logger;

public class LoggingHelper {

	public static Logger getServerLogger() {
		return Logger.getLogger("weblogic.Server");
	}
}
