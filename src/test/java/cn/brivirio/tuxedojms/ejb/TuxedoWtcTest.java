/*
 * Exercises the Tuxedo bean: a plain tpcall, /Q enqueue and dequeue under settings kept per
 * client, the length limit on the correlation id, and the map call shaped by the
 * txservice.properties definitions.
 */
package cn.brivirio.tuxedojms.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

import weblogic.wtc.gwt.TuxedoConnection;
import weblogic.wtc.jatmi.TPException;

public class TuxedoWtcTest extends ServerTestBase {

	@Test
	public void tpcallReturnsReplyText() throws Exception {
		assertEquals("hello", tuxedo.CallTuxedo());
	}

	@Test
	public void queuedBytesComeBackInOrderThenNull() throws Exception {
		// Sets this client's queue parameters; the enqueue and dequeue calls below use them.
		tuxedo.initialParameter("QSPACE", "BYTEQ", "BYTEQ", "CORR01");
		// another client's settings stay with that client
		TuxedoRemote other = (TuxedoRemote) remote.lookup("tuxedo#cn.brivirio.tuxedojms.ejb.TuxedoRemote");
		other.initialParameter("QSPACE", "OTHERQ", "OTHERQ", "CORR03");
		tuxedo.callQueueByte("中文报文");
		tuxedo.callQueueByte("second");
		// The other client reads its own queue, OTHERQ, which is empty. That read must leave the
		// two messages on BYTEQ untouched.
		assertNull(other.getQueue());
		// Messages come back first in, first out. The non-ASCII text must survive being enqueued
		// as bytes and decoded again.
		assertEquals("中文报文", tuxedo.getQueue());
		assertEquals("second", tuxedo.getQueue());
		// Once BYTEQ is empty, the bean is expected to return null rather than throw.
		assertNull(tuxedo.getQueue());
	}

	@Test
	public void callQueueEnqueuesStringBuffer() throws Exception {
		tuxedo.initialParameter("QSPACE", "STRQ", "STRQ", "CORR02");
		tuxedo.callQueue("text");
		// Dequeues straight through a new TuxedoConnection, bypassing the bean. The stored
		// buffer's toString must therefore be the text that was passed.
		assertEquals("text", new TuxedoConnection().tpdequeue("QSPACE", "STRQ", 0).getReplyBuffer().toString());
	}

	@Test(expected = TPException.class)
	public void corrIdOver32BytesFails() throws Exception {
		// This correlation id is 33 characters long, one more than the 32 allowed, so the enqueue
		// is expected to throw TPException.
		tuxedo.initialParameter("QSPACE", "LONGQ", "LONGQ", "012345678901234567890123456789012");
		tuxedo.callQueueByte("x");
	}

	@Test
	public void mapCallAppliesDefinitions() throws Exception {
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("application", "100001");
		// With cacheFlag false, the definitions are read from txservice.properties again rather
		// than taken from the cached copy.
		req.put("cacheFlag", "false");
		req.put("ACCT_NO", "6222000011112222");
		req.put("CURRENCY", "USD");
		HashMap<String, String> rsp = tuxedo.CallTuxedo(req);
		assertEquals("6222000011112222", rsp.get("ACCT_NO"));
		assertEquals("00null", rsp.get("MSG_CODE"));
		// kind 2 of 999999 comes first and fills; the application's kind 2 then leaves it
		assertEquals("OK", rsp.get("MSG_TEXT"));
		// kind 3 of the application overwrites the reply value, and the request's value is not put back
		assertEquals("CNY", rsp.get("CURRENCY"));
		assertEquals("0.00", rsp.get("BALANCE"));
		assertEquals("100001", rsp.get("application"));
	}

	@Test(expected = TPException.class)
	public void mapCallWithoutDefinitionFails() throws Exception {
		HashMap<String, String> req = new HashMap<String, String>();
		// No call is expected to succeed for application 000000, so the map call must throw
		// TPException.
		req.put("application", "000000");
		req.put("cacheFlag", "true");
		tuxedo.CallTuxedo(req);
	}
}
