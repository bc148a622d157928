/*
 * Contract of the Tuxedo bean's local view, covering Tuxedo calls, queue transfers, JMS and topic
 * messaging. initialParameter must come before the queue methods, which read the names and
 * correlation id it stores.
 */
package cn.brivirio.tuxedojms.ejb;

import java.util.HashMap;

import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TPReplyException;

public interface TuxedoLocal {
 	public String HelloEjb();
 	public String CallTuxedo() throws TPException;
 	public void callQueueByte(String reqStr) throws TPException, TPReplyException;
 	/**
 	 * Declares only TPException; the bean's added TPReplyException is a subclass, so catching
 	 * TPException covers both.
 	 */
 	public HashMap<String,String> CallTuxedo(HashMap<String,String> map) throws TPException;
 	public void callQueue(String reqStr) throws TPException, TPReplyException;
 	public String getQueue() throws TPException,TPReplyException;
 	public void callJMS();
 	public String getJMS();
 	public void initialParameter(String nameSpace, String sendQueueName, String receiveQueueName,
 			String corrID);
 	public void publish(String messageText);
 	public void subscribe();
}
