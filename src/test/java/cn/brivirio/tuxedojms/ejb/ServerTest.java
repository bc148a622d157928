/*
 * Checks that the remote view answers. It also checks that the Test class, run in a separate JVM
 * over a t3 URL, prints its expected output.
 */
package cn.brivirio.tuxedojms.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class ServerTest extends ServerTestBase {

	@Test
	public void helloThroughRemoteView() {
		assertEquals("Hello EJB.", tuxedo.HelloEjb());
	}

	@Test
	public void standaloneClientRunsAgainstServer() throws Exception {
		// The child JVM reuses this JVM's java binary and classpath. Its stderr is merged into
		// stdout so that any stack trace lands in the captured text.
		Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.naming.provider.url=t3://127.0.0.1:7001",
				"cn.brivirio.tuxedojms.ejb.Test").redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = client.getInputStream();
		byte[] buf = new byte[4096];
		// Reads until end of stream before waitFor, so the child never blocks on a full output
		// pipe.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		client.waitFor();
		String text = out.toString("UTF-8");
		// The whole output is passed as the assert message so that a failure shows what the client
		// printed.
		assertTrue(text, text.startsWith("3423"));
		assertTrue(text, text.trim().endsWith("null"));
		assertFalse(text, text.contains("Exception"));
	}
}
