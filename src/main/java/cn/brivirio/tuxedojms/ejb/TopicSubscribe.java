package cn.brivirio.tuxedojms.ejb;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Subscribes to LogTopic through JmsFactory and prints the text of each message that arrives. The
 * connection stays open, held by this listener, as the container closes one that nothing holds.
 * Every failure is only printed.
 */
public class TopicSubscribe implements MessageListener {

	private TopicConnection connection;

	public void subscribe() {
		try {
			Context context = new InitialContext();
			TopicConnectionFactory factory = (TopicConnectionFactory) context.lookup(Tuxedo.JMS_FACTORY);
			Topic topic = (Topic) context.lookup(Tuxedo.topicName);
			context.close();

			connection = factory.createTopicConnection();
			TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createSubscriber(topic).setMessageListener(this);
			connection.start();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("log异常。");
		}
	}

	@Override
	public void onMessage(Message message) {
		try {
			System.out.println(((TextMessage) message).getText());
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}
}
