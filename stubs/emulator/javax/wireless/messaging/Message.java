package javax.wireless.messaging;

/**
 * Stand-in for JSR-120 (WMA), a phone feature no registry serves: a message.
 */
public interface Message {
}
