/*
 * Declares the remote EJB contract for clients to reach Tuxedo services and queues and JMS
 * messaging; Tuxedo methods may throw the jatmi TPException.
 */
package cn.brivirio.tuxedojms.ejb;

import java.util.HashMap;

import javax.ejb.Remote;

import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TPReplyException;

/**
 * EJB远程接口
 *
 */
@Remote
public interface TuxedoRemote {
	public String HelloEjb();
	/**
	 * This no-argument overload returns a String; the other overload takes and returns a
	 * String-to-String HashMap.
	 */
	public String CallTuxedo() throws TPException;
	
	//EJB调用byte[]
	public void callQueueByte(String reqStr) throws TPException, TPReplyException;
	//EJB调用HashMap
	public HashMap<String, String> CallTuxedo(HashMap<String, String> map) throws TPException;

	public void callQueue(String reqStr) throws TPException, TPReplyException;
	public String getQueue() throws TPException, TPReplyException;
	
	//call JMS EJB
	public void callJMS();
	public String getJMS();
	
	// JMS Topic method
	 public void initialParameter(String nameSpace,String sendQueueName,String receiveQueueName,String corrID);
	 /**
	  * The interface enforces no call order relative to initialParameter.
	  */
	 public void publish(String messageText);
	 public void subscribe();

}
