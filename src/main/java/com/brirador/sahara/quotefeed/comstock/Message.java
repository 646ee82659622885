/*
 * Holds one raw feed message as a growable byte array that MessageReader fills. It also answers
 * questions about the content: whether it is a quote reply, which decimal precision it carries and
 * which market maker is encoded in its f66 field. The buffer starts at the given size and grows by
 * a fixed step, copying the old bytes. Unused bytes stay zero, and the pattern methods scan the
 * whole array, zeros included.
 */
package com.brirador.sahara.quotefeed.comstock;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Message {
    
    /**
     * Shows a byte range as characters one for one, so a regex can scan the body without first
     * building a String.
     */
    class ByteSequence implements CharSequence {
        private byte[] message;
        private int start;
        private int end;
        private int length;
        
        public ByteSequence(byte[] message, int start, int end) {
            this.message = message;
            this.start = start;
            this.end = end;
            this.length = end-start;
        }

        public char charAt(int index) {
            return (char) message[start+index];
        }

        public int length() {
            return length;
        }        

        public CharSequence subSequence(int start, int end) {
            return new ByteSequence(this.message, start, end);
        }
        
        public String toString() {
            return new String(message, start, length);
        }
    };
    
	public static final int VALID_ASCII_START = 0x0020;
	public final short lengthMMID = 8;
	public final short sizeMMIDPlusEOMChar = lengthMMID + 4;
	public final char firstIntMMBate = '6';  
	public final char secondIntMMBate = '6';
	public final char thirdIntMMBate = 44;

	private byte[] body;
	private int initialBufferSize;
	private int incBufferIncrease;

	public Message(int initialBufferSize, int incBufferIncrease) {
		this.initialBufferSize = initialBufferSize;
		this.incBufferIncrease = incBufferIncrease;
		
		body = new byte[initialBufferSize];
	}

	/**
	 * Returns the new array, because any reference taken earlier from getBody still points at the
	 * old one; callers must reassign it, as MessageReader does.
	 */
	byte[] expandBuffer() {
		byte[] temp = body;
		body = new byte[temp.length + incBufferIncrease];
		System.arraycopy(temp, 0, body, 0, temp.length);  
		return body;
	}

	// a quote reply carries f72,1 before the first lowercase bate
	public boolean isQuoteReply(Message msg) {
		// True only if the first 'f' from index 2 on is followed by "72,1" and no other lowercase
		// letter comes before it; bodies under 7 bytes are never replies, and the loop bound keeps
		// i+4 inside the array.
		boolean quoteReply = false;
		int smallestMessage = 7;
		if (body.length < smallestMessage) {return quoteReply;}

		int locationof_f = 2;
		for (int i = locationof_f; i < body.length-4; i++) {
			if (body[i] == 'f') {
				quoteReply = body[i+1] == '7' && body[i+2] == '2' && body[i+3] == ',' && body[i+4] == '1';				
				break;
			}
			if (Character.isLowerCase(body[i])) {
				quoteReply = false;
				break;
			}
		}
		return quoteReply;
	}
	
	 /**
	  * Matches 'f' and one digit not followed by another digit. So "f4" gives precision 4, while
	  * "f66" and "f72" are passed over; with no match the caller's default comes back.
	  */
	 private final Pattern PRECISION_PATTERN = Pattern.compile("f(\\d)([^\\d]|$)");	 
	 public short getPrecision(short precision) {
		Matcher matcher = PRECISION_PATTERN.matcher(new ByteSequence(body, 0, body.length));
		if (matcher.find()) {
			int start = matcher.start(1);
			return (short)(body[start] - '0');
		}
		return precision;
	}
	
	private Pattern marketMakerPattern_main = Pattern.compile("f66,(\\d+)");
	private Pattern marketMakerPattern_sub = Pattern.compile("\\d\\d");
	public String getMarketMaker() {
		StringBuffer mmid = new StringBuffer();
		Matcher matcher = marketMakerPattern_main.matcher(new String(body));
		if (matcher.find()) {
			StringBuffer temp = new StringBuffer(matcher.group(1));
			
			// A seven-digit value gets a leading zero so its digits split into whole pairs.
			if (temp.length() == 7) {		
				temp.insert(0, "0");
			}
			// each pair of octal digits encodes one letter
			Matcher decoder = marketMakerPattern_sub.matcher(temp);
			while (decoder.find()) {
				// Each pair is read as octal and added to 64: "0102" gives 1 and 2, that is "AB".
				// A pair holding an 8 or 9 makes parseInt throw NumberFormatException.
				mmid.append((char)(64 + Integer.parseInt(decoder.group(), 8)));		
			}
		}
		return mmid.toString();
	}

	public byte[] getBody() {
		return body;
	}
	
  /**
   * Stays 0 until setMsgID is called.
   */
  private int msgID = 0;
	public int getMsgID() {
		return msgID;
	}
	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}
}
