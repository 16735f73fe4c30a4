// Stand-in for Easemob's EMMessage (cloud chat service, not served): one chat message with its body and attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {
	/**
	 * Fewer types than the real SDK, whose Type also has VIDEO, LOCATION, FILE and CMD.
	 */
	public enum Type {
		TXT, IMAGE, VOICE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/**
	 * The real Status also has INPROGRESS; here sendMessage settles SUCCESS or FAIL at once.
	 */
	public enum Status {
		CREATE, SUCCESS, FAIL
	}

	public Direct direct;
	public Status status = Status.CREATE;
	private final Type type;
	private MessageBody body;
	private String from;
	private String to;
	private long msgTime;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A new message from the signed-in user; set its body and recipient, then send it. */
	public static EMMessage createSendMessage(Type type) {
		// No message id is assigned, unlike the real createSendMessage.
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** The recipient's copy of a sent message. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		copy.body = body;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.attributes.putAll(attributes);
		return copy;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setBody(MessageBody body) {
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (!(value instanceof String)) {
			throw new EaseMobException("no string attribute " + key);
		}
		return (String) value;
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public boolean getBooleanAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (!(value instanceof Boolean)) {
			throw new EaseMobException("no boolean attribute " + key);
		}
		return (Boolean) value;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}
}
