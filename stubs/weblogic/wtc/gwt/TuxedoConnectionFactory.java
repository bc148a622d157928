/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): the factory bound as
 * tuxedo.services.TuxedoConnection, giving connections to the stand-in Tuxedo domain.
 */
package weblogic.wtc.gwt;

public class TuxedoConnectionFactory {

	public TuxedoConnection getTuxedoConnection() {
		return new TuxedoConnection();
	}
}
