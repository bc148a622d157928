/*
 * Checks the bean's JMS paths: one queue message is received exactly once, and published topic
 * texts reach the printing subscriber.
 */
package cn.brivirio.tuxedojms.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TuxedoJmsTest extends ServerTestBase {

	@Test
	public void sentQueueMessageIsReceivedOnce() {
		tuxedo.callJMS();
		assertEquals("Hello jms-tuxedoQ.", tuxedo.getJMS());
		// The first receive consumed the only message, so a second receive finds the queue empty
		// and returns null.
		assertNull(tuxedo.getJMS());
	}

	@Test
	public void subscriberPrintsPublishedTexts() throws Exception {
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Tees System.out: each byte goes both to the original stream and to a buffer that the
		// asserts read. The original stream is put back in the finally block.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
		try {
			tuxedo.subscribe();
			// the subscription outlives a collection of garbage
			System.gc();
			tuxedo.publish("first log text");
			tuxedo.publish("second log text");
			// Delivery is asynchronous, so this polls every 100 ms, 50 times at most (about 5
			// seconds), until the second text appears.
			for (int i = 0; i < 50 && !printed.toString().contains("second log text"); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("first log text\n"));
		assertTrue(printed.toString().contains("second log text\n"));
	}
}
