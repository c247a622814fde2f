package javax.wireless.messaging;

/**
 * Stand-in for JSR-120 (WMA), a phone feature no registry serves: a text message.
 */
public interface TextMessage extends Message {
	void setPayloadText(String text);
}
