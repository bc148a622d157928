/*
 * Stateful EJB bridging the application to Tuxedo through WebLogic WTC, and to WebLogic JMS. Each
 * Tuxedo method looks up a TuxedoConnectionFactory, opens one connection, makes one tpcall,
 * tpenqueue or tpdequeue, and ends the connection with tpterm in finally. The enqueue and dequeue
 * methods read the namespace, queue names and correlation id that initialParameter stored, so it
 * must run first on the same bean instance. The map form of CallTuxedo turns a field map into
 * FML32, calls the service configured for the map's application, and converts the reply back,
 * applying default and fixed values from the transform definitions.
 */
package cn.brivirio.tuxedojms.ejb;

import cn.brivirio.tuxedojms.allocate.TuxedoConst;
import cn.brivirio.tuxedojms.allocate.TxServiceHelper;
import cn.brivirio.tuxedojms.utils.Configuration;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJB;
import javax.ejb.Stateful;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import weblogic.wtc.gwt.TuxedoConnection;
import weblogic.wtc.gwt.TuxedoConnectionFactory;
import weblogic.wtc.jatmi.DequeueReply;
import weblogic.wtc.jatmi.EnqueueRequest;
import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TPReplyException;
import weblogic.wtc.jatmi.TypedCArray;
import weblogic.wtc.jatmi.TypedFML32;
import weblogic.wtc.jatmi.TypedString;

/**
 * Stateful bean, so the four fields below, set by initialParameter, stay with the client that set
 * them.
 */
@Stateful(mappedName = "tuxedo")
@TransactionManagement(value = TransactionManagementType.CONTAINER)
public class Tuxedo implements TuxedoRemote, TuxedoLocal {

	@EJB
	private LogLocal loger;

	/**
	 * All four stay null until initialParameter runs. Enqueueing with corrID still null ends in a
	 * NullPointerException, which is rethrown as a TPESYSTEM TPException.
	 */
	String nameSpace = null;
	String sendQueueName = null;
	String receiveQueueName = null;
	String corrID = null;

	/**
	 * JNDI names used by callJMS and getJMS. publish casts the same factory to
	 * TopicConnectionFactory, so the bound object must serve both queue and topic connections.
	 */
	public static final String JMS_FACTORY = "JmsFactory";
	public static final String QUEUE = "epasOut";

	@Override
	public String HelloEjb() {
		return "Hello EJB.";
	}

	@Override
	public void initialParameter(String nameSpace, String sendQueueName, String receiveQueueName, String corrID) {
		this.nameSpace = nameSpace;
		this.sendQueueName = sendQueueName;
		this.receiveQueueName = receiveQueueName;
		this.corrID = corrID;
	}

	/**
	 * NOT_SUPPORTED runs the call outside any container transaction. It calls the service
	 * "myImport" with a fixed string. The reply must be a TypedString, otherwise the cast throws.
	 */
	@Override
	@TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
	public String CallTuxedo() throws TPException, TPReplyException {
		TuxedoConnection myTux;

		// 得到一个监听器，连接上tuxedo服务。
		try {
			// Default InitialContext, so the lookup hits the server's own JNDI. The map-based
			// CallTuxedo instead builds its context from Configuration.
			Context ctx = new InitialContext();
			TuxedoConnectionFactory tcf = (TuxedoConnectionFactory) ctx.lookup("tuxedo.services.TuxedoConnection");
			myTux = tcf.getTuxedoConnection();
		} catch (NamingException ne) {
			// Naming failures are rethrown as TPException so callers handle a single exception
			// type.
			throw new TPException(6, "Could not get TuxedoConnectionFactory : " + ne);
		}

		// myTux is now a connection to the Tuxedo
		// ATMI services.
		// Call the tpcall service synchronously.

		Reply myRtn;

		System.out.println("About to call tpcall");
		
		try {
			// Synchronous call with flags 0. The reply must be a TypedString, or the cast after
			// the call throws.
			myRtn = myTux.tpcall("myImport", new TypedString("hello"), 0);
		} catch (TPReplyException tre) {
			System.out.println("tpcall threw TPReplyExcption " + tre);
			throw tre;

		} catch (TPException te) {
			System.out.println("tpcall threw TPException " + te);
			throw te;

		} catch (Exception ee) {
			System.out.println("tpcall threw exception: " + ee);
			throw new TPException(TPException.TPESYSTEM, "Exception: " + ee);
		} finally {
			// Runs on success and failure alike. The reply is already held in myRtn, so it can
			// still be read after the connection ends.
			myTux.tpterm();
		}

		System.out.println("tpcall successfull!");

		// Successfull tpcall...
		// Get the service's returned data buffer...
		TypedString myData = (TypedString) myRtn.getReplyBuffer();

		// return results to client...
		return myData.toString();
	}
	
	

	@Override
	@TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
	public void callQueueByte(String reqStr) throws TPException, TPReplyException {
		// Sends the request as UTF-8 bytes in a CARRAY buffer rather than as a string buffer.
		TuxedoConnection myTux;

		// 得到一个监听器，连接上tuxedo服务。
		try {
			Context ctx = new InitialContext();
			TuxedoConnectionFactory tcf = (TuxedoConnectionFactory) ctx.lookup("tuxedo.services.TuxedoConnection");
			myTux = tcf.getTuxedoConnection();

		} catch (NamingException ne) {
			throw new TPException(6, "Could not get TuxedoConnectionFactory : " + ne);
		}
		try {

			EnqueueRequest eq = new EnqueueRequest();
			// correlation id buffer, zero-padded to 32 bytes
			byte[] corrid = new byte[32];
			for (int i = 0; i < corrid.length; i++) {
				corrid[i] = (byte) 0;
			}
			// Uses the platform default charset and must fit 32 bytes. A longer id makes arraycopy
			// throw, and the generic catch turns that into TPESYSTEM. Example: "ABC" fills 3 bytes
			// and leaves 29 zeros.
			byte[] msg = corrID.getBytes();
			System.arraycopy(msg, 0, corrid, 0, msg.length);
			eq.setcorrid(corrid);
			
			// Sized by UTF-8 byte count, not character count: "中a" is 2 characters but 4 bytes.
			TypedCArray tca=new TypedCArray(reqStr.getBytes("utf-8").length);
			tca.carray=reqStr.getBytes("utf-8");
			tca.sendSize=reqStr.getBytes("utf-8").length;
			System.out.println("数组长度****************："+tca.sendSize);

			// Enqueues into sendQueueName within nameSpace, with the correlation id carried on eq.
			myTux.tpenqueue(nameSpace, sendQueueName, eq, tca, 0);
			System.out.println("***************发送队列成功****************");
		} catch (TPReplyException tre) {
			// TPReplyException must be caught before TPException because it is a subclass; the
			// reverse order would not compile.
			System.out.println("Queue threw TPReplyExcption " + tre);
			throw tre;
		} catch (TPException te) {
			te.printStackTrace();
			System.out.println("Queue threw TPException " + te);
			throw te;
		} catch (Exception ee) {
			System.out.println("Queue threw exception: " + ee);
			throw new TPException(TPException.TPESYSTEM, "Exception: " + ee);
		} finally {
			myTux.tpterm();
		}
	}
	
	
	@Override
	@TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
	public void callQueue(String reqStr) throws TPException, TPReplyException {
		TuxedoConnection myTux;

		// 得到一个监听器，连接上tuxedo服务。
		try {
			Context ctx = new InitialContext();
			TuxedoConnectionFactory tcf = (TuxedoConnectionFactory) ctx.lookup("tuxedo.services.TuxedoConnection");
			myTux = tcf.getTuxedoConnection();

		} catch (NamingException ne) {
			throw new TPException(6, "Could not get TuxedoConnectionFactory : " + ne);
		}
		try {

			EnqueueRequest eq = new EnqueueRequest();
			// correlation id buffer, zero-padded to 32 bytes
			byte[] corrid = new byte[32];
			for (int i = 0; i < corrid.length; i++) {
				corrid[i] = (byte) 0;
			}
			byte[] msg = corrID.getBytes();
			System.arraycopy(msg, 0, corrid, 0, msg.length);
			eq.setcorrid(corrid);

			myTux.tpenqueue(nameSpace, sendQueueName, eq, new TypedString(reqStr), 0);
		} catch (TPReplyException tre) {
			System.out.println("Queue threw TPReplyExcption " + tre);
			throw tre;
		} catch (TPException te) {
			te.printStackTrace();
			System.out.println("Queue threw TPException " + te);
			throw te;
		} catch (Exception ee) {
			System.out.println("Queue threw exception: " + ee);
			throw new TPException(TPException.TPESYSTEM, "Exception: " + ee);
		} finally {
			myTux.tpterm();
		}
	}

	@Override
	@TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
	public String getQueue() throws TPException, TPReplyException {
		TuxedoConnection myTux;
		// 得到一个监听器，连接上tuxedo服务。
		try {
			Context ctx = new InitialContext();
			TuxedoConnectionFactory tcf = (TuxedoConnectionFactory) ctx.lookup("tuxedo.services.TuxedoConnection");
			myTux = tcf.getTuxedoConnection();

		} catch (NamingException ne) {
			throw new TPException(6, "Could not get TuxedoConnectionFactory : " + ne);
		}
		try {
			// Dequeues from receiveQueueName with flags 0; the reply buffer must be a CARRAY.
			DequeueReply deq = myTux.tpdequeue(nameSpace, receiveQueueName, 0);
			TypedCArray tb = (TypedCArray) deq.getReplyBuffer();
			byte[] result = tb.carray;
			// trim drops leading and trailing characters up to U+0020, which removes trailing zero
			// padding as well as spaces.
			return new String(result,"utf-8").trim();
		} catch (TPException ee) {
			// Any dequeue TPException is swallowed and reported as null, so callers cannot tell a
			// failure from an empty result.
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} finally {
			myTux.tpterm();
		}
	}

	@Override
	public void callJMS() {
		InitialContext ctx;
		QueueConnectionFactory qconFactory;
		Queue queue;
		QueueConnection qcon;
		QueueSession qsession;
		QueueSender sender;
		TextMessage tmsg;
		try {
			ctx = new InitialContext();
			qconFactory = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY);
			queue = (Queue) ctx.lookup(QUEUE);
			qcon = qconFactory.createQueueConnection();
			qsession = qcon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			sender = qsession.createSender(queue);
			tmsg = qsession.createTextMessage();
			String msg = "Hello jms-tuxedoQ.";
			tmsg.setText(msg);
			System.out.println(msg);
			sender.send(tmsg);
			sender.close();
			qsession.close();
			qcon.close();
		} catch (NamingException e) {
			System.out.println("log异常。");
			e.printStackTrace();
		} catch (JMSException e) {
			System.out.println("log异常。");
			e.printStackTrace();
		}

	}

	/**
	 * Receives one message from queue epasOut, waiting a second at most. Returns its text, or null
	 * when none came. Lookup and JMS failures are only printed.
	 */
	@Override
	public String getJMS() {
		InitialContext ctx;
		QueueConnectionFactory qconFactory;
		Queue queue;
		QueueConnection qcon;
		QueueSession qsession;
		QueueReceiver receiver;
		TextMessage tmsg;
		try {
			ctx = new InitialContext();
			qconFactory = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY);
			queue = (Queue) ctx.lookup(QUEUE);
			qcon = qconFactory.createQueueConnection();
			qsession = qcon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			receiver = qsession.createReceiver(queue);
			// A JMS connection delivers nothing to receivers until it is started, so receive would
			// only time out without this call.
			qcon.start();
			// A non-text message makes the cast throw ClassCastException, which is not among the
			// caught types.
			tmsg = (TextMessage) receiver.receive(1000);
			String msg = tmsg == null ? null : tmsg.getText();
			receiver.close();
			qsession.close();
			qcon.close();
			return msg;
		} catch (NamingException e) {
			System.out.println("log异常。");
			e.printStackTrace();
		} catch (JMSException e) {
			System.out.println("log异常。");
			e.printStackTrace();
		}
		return null;
	}

	public final static String topicName = "LogTopic";

	/**
	 * Publishes one text message to LogTopic using the JmsFactory connection factory.
	 */
	@Override
	public void publish(String messageText) {

		try {
			Context context = new InitialContext();

			TopicConnectionFactory factory =
			(TopicConnectionFactory) context.lookup(JMS_FACTORY);
			
			Topic topic = (Topic) context.lookup(topicName);
			// The context is closed once both lookups are done; the objects already retrieved stay
			// usable.
			context.close();
			
			TopicConnection connection =  factory.createTopicConnection();
			
			TopicSession session =  connection.createTopicSession(
					false, Session.AUTO_ACKNOWLEDGE);
			
			TopicPublisher publisher = session.createPublisher(topic);
			TextMessage message = session.createTextMessage(messageText);
			publisher.publish(message);
			
			// Closing the connection also closes its session and publisher.
			connection.close();
			
		}  catch (Exception e) {
			e.printStackTrace();
			System.out.println("log异常。");
		}
		
	}

	@Override
	public void subscribe() {
		// Each call creates a new TopicSubscribe and runs its subscribe method.
		TopicSubscribe sub = new TopicSubscribe();
		sub.subscribe();
	}

	/**
	 * Generic tpcall. The request map becomes FML32, transdef[4] names the service, and a
	 * non-blank transdef[5] replaces the configured provider URL. Returns the reply as a map, with
	 * the request's fields that it lacks added.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	@TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
	public HashMap<String, String> CallTuxedo(HashMap<String, String> map)
			throws TPException, TPReplyException {

		TuxedoConnection myTux = null;
		try {

			Properties props = new Properties();

			// 请求的context
			String contextFactory = Configuration.getInstance().getContextFactory();
			String contextUrl = Configuration.getInstance().getContextUrl();
			String contextLookup = Configuration.getInstance().getContextLookup();

			// Boolean.valueOf is true only for "true", ignoring case; a missing or different
			// cacheFlag means false.
			String[] transdef = TxServiceHelper.getTransTpcallDef(map.get("application"), Boolean.valueOf(map.get("cacheFlag")));
			// A non-empty transdef[5] wins over the configured URL, so one application can be
			// routed to another server.
			if(transdef[5]!=null && !transdef[5].equals("")){
				contextUrl = transdef[5];
			}
			props.setProperty("java.naming.factory.initial", contextFactory);
			props.setProperty("java.naming.provider.url", contextUrl);
			Context ctx = new InitialContext(props);

			TuxedoConnectionFactory tcf = (TuxedoConnectionFactory) ctx.lookup(contextLookup);
			myTux = tcf.getTuxedoConnection();

			
			// The request map is converted to FML32 before timing begins.
			TypedFML32 fml = TxServiceHelper.map2fml(map);
			
			long starttime = System.currentTimeMillis();
			
			// transdef[4] names the service, called synchronously with flags 0.
			Reply myRtn = myTux.tpcall(transdef[4], fml, 0);

			long endtime = System.currentTimeMillis();
			
			// A reply that is not FML32 throws here, and the generic catch turns it into
			// TPESYSTEM.
			fml = (TypedFML32) myRtn.getReplyBuffer();
			
			List<String> transformRspLs = TxServiceHelper.getFieldTransformDef(map.get("application"), TuxedoConst.HOST_TO_PREPOSE_TRANSFORM, Boolean.valueOf(map.get("cacheFlag")));
			List<String> unifiedRspLs = TxServiceHelper.getFieldTransformDef("999999", TuxedoConst.HOST_TO_PREPOSE_TRANSFORM, Boolean.valueOf(map.get("cacheFlag")));
			
			
			// Comma-terminated list of first '#' parts, shared definitions first. Entries "A#…"
			// then "B#…" give "A,B,".
			StringBuilder sbRes=new StringBuilder();
			if(unifiedRspLs!=null){
				for(String ud:unifiedRspLs){
					String[] trans = ud.split("#");
					sbRes.append(trans[0]+",");
				}
			}
			if(transformRspLs!=null){
				for(String tf:transformRspLs){
					String[] trans = tf.split("#");
					sbRes.append(trans[0]+",");
				}
			}
			
			HashMap<String,String> rsMap = TxServiceHelper.fml2map(fml, sbRes.toString(), Boolean.valueOf(map.get("cacheFlag")));
			// Prefixes the reply code with "00": a MSG_CODE of "12" becomes "0012".
			rsMap.put("MSG_CODE", "00"+rsMap.get("MSG_CODE"));
			rsMap.put("cacheFlag", map.get("cacheFlag"));
			rsMap.put("application", map.get("application"));
			
			// Needs at least six '#' parts per entry. Mode "2" sets trans[5] only when the key is
			// absent or mapped to null; mode "3" always overwrites it.
			if(unifiedRspLs!=null){
				for(String ud:unifiedRspLs){
					String[] trans = ud.split("#");
					if(trans[2].equals("2")){
						if(rsMap.containsKey(trans[0])){
							if(rsMap.get(trans[0])==null){
								rsMap.put(trans[0], trans[5]);
							}
						}else{
							rsMap.put(trans[0], trans[5]);
						}
					}
					if(trans[2].equals("3")){
						rsMap.put(trans[0], trans[5]);
					}
				}
			}
			// Application rules run after the shared ones, so an application mode "3" value
			// overrides a shared one.
			if(transformRspLs!=null){
				for(String tf:transformRspLs){
					String[] trans = tf.split("#");
					if(trans[2].equals("2")){
						if(rsMap.containsKey(trans[0])){
							if(rsMap.get(trans[0])==null){
								rsMap.put(trans[0], trans[5]);
							}
						}else{
							rsMap.put(trans[0], trans[5]);
						}
					}
					if(trans[2].equals("3")){
						rsMap.put(trans[0], trans[5]);
					}
				}
			}
			
			// 增加映射中未出现字段。
			Iterator it =   map.entrySet().iterator();
			// Request fields fill only keys the reply still lacks, so reply values and the
			// defaults above take precedence.
			while (it.hasNext()){
				Map.Entry entry = (Map.Entry) it.next();
				if(!rsMap.containsKey(entry.getKey())){
					rsMap.put((String)entry.getKey(), (String)entry.getValue());
				}
			}

			return rsMap;

		} catch (NamingException ne) {
			throw new TPException(6, "Could not get TuxedoConnectionFactory : " + ne);
		} catch (TPReplyException tre) {
			System.out.println("tpcall threw TPReplyExcption " + tre);
			throw tre;

		} catch (TPException te) {
			System.out.println("tpcall threw TPException " + te);
			throw te;

		} catch (Exception ee) {
			System.out.println("tpcall threw exception: " + ee);
			throw new TPException(TPException.TPESYSTEM, "Exception: " + ee);
		} finally {
			// myTux is still null when configuration, lookup or connection fails, so tpterm is
			// skipped then.
			if(myTux!=null){
				myTux.tpterm();
			}
		}
	}

}
