/*
 * Reads one feed message per call from a blocking InputStream into a new Message. The first byte
 * picks the path: 1 or 2 starts a command message, anything else an update; both copy bytes until
 * one below space arrives. A command must end in ETX (3), which is kept in the body. An update may
 * end in ETX, which is not stored, or in a byte 4 to 31 that begins the next message; that byte is
 * kept in carryOverByte and used as the first byte of the next call, so calls for one stream must
 * go through one instance in order.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class MessageReader {

  private static final Hashtable cspIdMap = new Hashtable();
  static {
    cspIdMap.put("Get_SYS",new Integer(0x40000a));
    cspIdMap.put("Set_DDF",new Integer(0x40000b));
    cspIdMap.put("Get_SymD",new Integer(0x40000c));
    cspIdMap.put("Clear_ExWL",new Integer(0x40000d));
    cspIdMap.put("Add_ExWL",new Integer(0x40000e));
    cspIdMap.put("Del_ExWL",new Integer(0x40000f));
    cspIdMap.put("Init_ExWL",new Integer(0x400010));
    cspIdMap.put("Add_SymWL",new Integer(0x400011));
    cspIdMap.put("Del_SymWL",new Integer(0x400012));
    cspIdMap.put("Set_User",new Integer(0x400013));
  }

	byte carryOverByte;
	boolean carryOver = false;
	boolean isQuoteMessage = false;

  String className = "MessageReader"; // for Log
  /**
   * Read from the property file once, when the class loads, with defaults of 320 and 64 bytes.
   */
  public static int initialBufferSize = PropertyFile.getInstance().getInteger("ComstockInitialBuff", 320);
  public static int incBufferIncrease = PropertyFile.getInstance().getInteger("ComstockIncreaseBuff", 64);

  public Message readNextDdfMessage(InputStream inputStream) throws IOException, MessageDataStreamFormatException {
    int value;
    if (carryOver) {
      value = carryOverByte;
      carryOver = false;
    } else {
      value = inputStream.read(); // blocks at least one byte available
    }
    // Only a real read can give -1, because a carried-over byte is always 4 to 31.
    if (value == -1) {throw new IOException("End of stream on socket.");} // EOF

    Message msg = new Message(initialBufferSize, incBufferIncrease);

    if (value == 1 || value == 2) { // for command messages
      return parseCommandMessage(msg, value, inputStream);
    } else {
      return parseUpdateMessage(msg, value, inputStream);
    }
  }

  private Message parseCommandMessage(Message msg, int value, InputStream inputStream) throws IOException, MessageDataStreamFormatException {
    int i = 0;
    byte[] msgBody = msg.getBody();
    msgBody[i++] = (byte) value;

    value = inputStream.read();
    while (value >= ' ') { // while non \n or \r, etc
      // Growing while one slot is still free leaves room for the ETX written after the loop.
      if ((i + 1) >= msgBody.length) {
        msgBody = msg.expandBuffer();
      }
      msgBody[i++] = (byte) value;
      value = inputStream.read();
    }

    // Rejects any other terminator, including -1 at end of stream and carriage return or newline.
    if (value != 3) {
      Log.error(className, "parseCommandMessage", "message did not end in a ETX : " + value);
      throw new MessageDataStreamFormatException("message did not end in a ETX : " + value, value);
    } else {
      msgBody[i++] = (byte) value; // to ensure ETX in later parsing rounds
    }
    return msg;
  }

  private Message parseUpdateMessage(Message msg, int value, InputStream inputStream) throws IOException, MessageDataStreamFormatException {
    int i = 0;
    byte[] msgBody = msg.getBody();
    msgBody[i++] = (byte) value;

    while ((value = inputStream.read()) >= ' ') { // while non \n or \r, etc
      if ((i + 1) >= msgBody.length) {
        msgBody = msg.expandBuffer();
      }
      msgBody[i++] = (byte) value;
    }

    // End of stream (-1) and bytes 0 to 2 reject the message. ETX ends it with nothing stored, so
    // the body's trailing zeros mark its end. Any byte from 4 up to space is held back for the
    // next message.
    if (value < 3) {
      Log.debug(className, "readDdf", "message did not end in a ETX : " + value);
      throw new MessageDataStreamFormatException("message did not end in a ETX : " + value, value);
    } else if (3 == value) {
    } else { // the terminating byte starts the next message
      carryOver = true;
      carryOverByte = (byte) value;
      Log.debug(className, "readDdf", "read from socket : " + new String(msgBody));
    }
    return msg;
  }

  /**
   * Accepts byte values 6 through 31, so a carriage return (13) counts as an exchange id.
   */
  public static boolean isExchangeId(byte b) {
    return (6 <= b && b <= 31);
  };
  
	public static void main(String[] args) {
		// Prints the zero-filled body before and after one expandBuffer, which takes 512 bytes to
		// 1024.
		Message m = new Message(512, 512);
		System.out.println(new String(m.getBody()));
		m.expandBuffer();
		System.out.println(new String(m.getBody()));
	}

}
