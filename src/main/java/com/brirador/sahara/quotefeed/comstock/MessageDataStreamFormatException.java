/*
 * Checked exception that MessageReader throws when a message ends on a byte other than ETX.
 * lastChar holds that byte's value, and stays 0 when a constructor without it is used.
 */
package com.brirador.sahara.quotefeed.comstock;

public class MessageDataStreamFormatException extends Exception {

	protected int lastChar;

	public int getLastChar() {
		return lastChar;
	}

	public MessageDataStreamFormatException() {
		super();
	}

	public MessageDataStreamFormatException(int lastChar) {
		this.lastChar = lastChar;
	}

	public MessageDataStreamFormatException(String s) {
		super(s);
	}
	
	public MessageDataStreamFormatException(String s, int lastChar) {
		super(s);
		this.lastChar = lastChar;
	}

	public MessageDataStreamFormatException(String message, Throwable cause) {
		super(message, cause);
	}

	public MessageDataStreamFormatException(Throwable cause) {
		super(cause);
	}

}
