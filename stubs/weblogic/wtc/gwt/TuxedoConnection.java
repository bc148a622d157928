/*
 * Stand-in for WebLogic's Tuxedo connector (WTC) and the Tuxedo domain behind it, held in this
 * JVM's memory: every service echoes the request buffer, and each /Q queue space and queue name
 * holds one FIFO queue.
 */
package weblogic.wtc.gwt;

import java.util.HashMap;
import java.util.LinkedList;

import weblogic.wtc.jatmi.DequeueReply;
import weblogic.wtc.jatmi.EnqueueRequest;
import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TypedBuffer;

public class TuxedoConnection {

	private static final HashMap<String, LinkedList<TypedBuffer>> queues = new HashMap<String, LinkedList<TypedBuffer>>();

	public Reply tpcall(String service, TypedBuffer request, int flags) throws TPException {
		return new Reply(request);
	}

	public void tpenqueue(String nameSpace, String queueName, EnqueueRequest request, TypedBuffer message, int flags)
			throws TPException {
		synchronized (queues) {
			String key = nameSpace + "/" + queueName;
			if (!queues.containsKey(key)) {
				queues.put(key, new LinkedList<TypedBuffer>());
			}
			queues.get(key).add(message);
		}
	}

	public DequeueReply tpdequeue(String nameSpace, String queueName, int flags) throws TPException {
		synchronized (queues) {
			LinkedList<TypedBuffer> queue = queues.get(nameSpace + "/" + queueName);
			if (queue == null || queue.isEmpty()) {
				throw new TPException(13, "no message on " + nameSpace + "/" + queueName);
			}
			return new DequeueReply(queue.removeFirst());
		}
	}

	public void tpterm() {
	}
}
