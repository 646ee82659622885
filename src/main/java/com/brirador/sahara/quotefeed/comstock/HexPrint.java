/*
 * Writes diagnostic output. trace and error tag a log message with the class, method and line
 * number taken from a stack frame. raw logs a byte buffer as text, while hex prints it to standard
 * output as rows of 16 bytes built by convert, byteToHex and intToHex. raw and hex size the buffer
 * the same way: a count of -1 means scan up to and including the first ETX (0x03) or zero byte,
 * and any count still zero or below then falls back to the whole buffer.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.utils.Log;

public class HexPrint {

	public static final char OO = 0;	
	private static final String HEX = "0123456789ABCDEF";	

	public static void trace(String msg) {
		// Element 0 is trace itself, so element 1 is the method that called it.
		StackTraceElement stack = new Throwable().getStackTrace()[1];
		Log.debug(stack.getClassName(),stack.getMethodName()+"<"+stack.getLineNumber()+">",msg);
	}
	public static void error(String msg, Exception ex) {
		StackTraceElement[] stacks = null;
		StackTraceElement stack = null;
		if (ex != null) {
			stacks = ex.getStackTrace();
		} else {
			stacks = new Throwable().getStackTrace();			
		}
		// With an exception, element 0 is where it was thrown; without one, element 0 is this
		// error method.
		stack = stacks[0];
		System.out.println(stack.getClassName()+" "+stack.getMethodName()+"<"+stack.getLineNumber()+"> "+msg);
		Log.error(stack.getClassName(),stack.getMethodName()+"<"+stack.getLineNumber()+">",msg);
	}

	public static void raw(String title,byte[] buffer,int count) {
		if (count == -1) {
			for(int loop=0;loop<buffer.length;loop++) {
				if (buffer[loop] == (byte)0x03 || buffer[loop] == (byte) 0) { 
					// The terminator is counted, so for bytes {'A','B',3} the count becomes 3.
					count = loop+1;break;
				}
			}
		}
		if (count <= 0) {
			count = buffer.length;
		}
		// After the fallback above, the count can only be zero for an empty buffer.
		if (count == 0) {
			Log.notice("BufferDump "+title,"","BUFFER COUNT ZERO!!!");
			return;
		}
		String text = new String(MessageTokenizer.subArray(buffer,0,count));
		Log.notice("BufferDump "+title,"",text);
	}
	public static void hex(String title,byte[] buffer,int count) {
		final String newline = System.getProperty("line.separator");

		if (count == -1) {
			for(int loop=0;loop<buffer.length;loop++) {
				if (buffer[loop] == (byte)0x03 || buffer[loop] == (byte) 0) { 
					count = loop+1;break;
				}
			}
		}
		if (count <= 0) {
			count = buffer.length;
		}
		if (count == 0) {
			Log.notice("BufferDump "+title,"","BUFFER COUNT ZERO!!!");
			return;
		}

		// Rows round up, so a count of 20 gives one full row plus one partial row, 2 in all.
		int rows = count/16; if (count%16 > 0) {rows++;}
		StringBuffer msg = new StringBuffer(1000);
		try {
			System.out.println("BufferDump "+title);
			for (int row=0;row<(rows);row++) {
				msg.append(HexPrint.convert(row,buffer," "));
				msg.append(newline);
			}
			System.out.println(msg.toString());
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	public static String convert(int row,byte[] data,String SEPARATOR) {
		StringBuffer sb = new StringBuffer(200);
		String stripped = null;
		String text = null;
		int col = 0;
		// Each row starts at byte row*16, and its label is that offset as four hex digits.
		int off = row*16;

		sb.append(intToHex(row*16));sb.append(":\t");
		if (SEPARATOR == null) SEPARATOR = "";
		
		try {
			// The last row may hold fewer than 16 bytes; col ends as the number of bytes printed
			// and sizes the text column.
			for (col=0;(col<16 &&  (off + col) < data.length);col++) { // print hex
				sb.append(byteToHex(data[off+col])+SEPARATOR);
			}
			text = new String(data,off,col);			
			stripped = text.replaceAll("[^-+0-9a-zA-Z{}()%#@]?!", ".");
			sb.append("\t");
			sb.append(stripped);
		} catch (Exception ex) { ex.printStackTrace(); }

		return sb.toString();
	}

	/**
	 * Only the low 8 bits are used, so 0x3F gives "3F" and a byte of -1 gives "FF".
	 */
	public static String byteToHex(int val) {
		int hi = (val&0xF0)>>4;
		int lo = val&0x0F;
		return ""+HEX.charAt(hi)+HEX.charAt(lo);
	}

	/**
	 * Only the low 16 bits are used; 32 gives "0020".
	 */
	public static String intToHex(int val) {
		int hi = (val&0xFF00)>>8;
		int lo = val&0x00FF;
		return byteToHex(hi)+byteToHex(lo);
	}

}
