/*
 * send here only logs the number and text, whereas a JSR-120 MessageConnection transmits the
 * message.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.log.Logger;
import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's SMS service (JSR-120, not served): MicroEmulator opens
 * it for Connector.open("sms://NUMBER"); send logs "SMS to NUMBER: TEXT".
 */
public class Connection implements ConnectionImplementation, MessageConnection {

	private String number;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
			throws IOException {
		Connection connection = new Connection();
		connection.number = name.substring("sms://".length());
		return connection;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) throws IOException {
		Logger.info("SMS to " + number + ": " + ((Text) message).text);
	}

	public void close() {
	}

	private static class Text implements TextMessage {
		private String text;

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
