package com.brirador.sahara.quotefeed.comstock;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Splits a message body into bates and their data.
 */
public final class MessageTokenizer {
	byte[] body;
	int i;
	int end;
	int bateStart = 0;
	int bateEnd = 0;
	byte currentBate;

	boolean isComplexBate = false;
	byte charValueForf = (byte)'f';
	byte charValueForg = (byte)'g';
	byte charValueForComma = (byte)',';

	/**
	 * end excludes a final ETX, or otherwise trailing zero bytes, e.g. a 320-byte buffer holding
	 * 40 data bytes gives end 40.
	 */
	public void init(byte[] body,int off,int len) {
		this.body = body;
		this.i = off;

// pass in length because could be less than messagebody.length (for parsing a portion of a message)
// -1 removes the etx
		if (len > 0 && body[len-1] == (byte) 3) { // does array contain ETX?
			this.end = len-1;
		} else { // does array contain trailing nulls?
			while(len > 0 && body[(len-1)] == (byte) 0) { len--; }
			this.end = len; // if none are trailing nulls it goes to n.length anyway
		}
	}
	public boolean hasNext() {
		return i < end;
	}
	/**
	 * Using the sample in main, "pCSCOf73,15" yields bate "p" with token "CSCO", then bate "f73"
	 * with token "15". A token with no lowercase tag has an empty bate.
	 */
	public byte[] nextToken() {
		while (i < end && body[i] < (byte)' ') {i++;} // skip any leading control characters

		isComplexBate = false;
		if (i < end && Character.isLowerCase((char)body[i])) {
			bateStart = i;
			bateEnd = i+1;	
		} else {
			bateStart = i;
			bateEnd = bateStart; // for singleCharButes
		} 

		while(i < end && (Character.isLowerCase(body[i]) || body[i] == 0x7F)) { // if in lowercase range increment up to datapoint
			i++;
		}

		// An f or g within the first two bytes is never treated as a complex tag.
		if (bateStart > 1) {

			if (body[bateStart] == charValueForf
					|| body[bateStart] == charValueForg) {

				// e.g. f66,1
				isComplexBate = true;
				findComplexBateEnd();				
			}
		}

		while(i < end && 
				!Character.isLowerCase(body[i]) && 
				body[i] != 0x7F) { // if not in lowercase range - increment up to punctuation
			i++;
		}
		// for complex bates skip the tag and the comma
		
		if (isComplexBate && bateEnd < end && body[bateEnd] == charValueForComma) {
			return subArray(body,bateEnd+1,i);
		} else {
			return subArray(body,bateEnd,i);
		}
		
	}
	// ie f66,
	protected void findComplexBateEnd() {
		// The third byte decides: a digit such as in "f66," makes a complex tag ending at the
		// comma. A control or lowercase byte, or a tag at the very end like "f4", keeps it
		// single-letter.
		if (end > bateStart+2) {
			if (body[bateStart+2] < 32  || Character.isLowerCase(body[bateStart+2])) {
				// doesnt have more than 2 chars
				isComplexBate = false;
			} else {
				while (bateEnd < end && body[bateEnd] != charValueForComma) {bateEnd++;}
				// bateEnd now points to the ','
			}
		} else { // means is the last field in the body
			isComplexBate = false;
		}
	}
	/**
	 * Copies [start, end). If end < start, the array allocation throws NegativeArraySizeException.
	 */
	public static byte[] subArray(byte[] parent,int start,int end) {
		int size = end - start;
		byte[] subArray = new byte[size];
		for (int x = 0;x<size;x++) {
			subArray[x] = parent[start + x];
		}
		return subArray;
	
	}
	
	public String getCurrentBate() {
		return new String(subArray(body,bateStart,bateEnd));
	}

	/**
	 * Console loop over a sample body that stops on "exit" or when no tokens remain.
	 */
	public static void main(String[] args) {
		BufferedReader inStream = new BufferedReader(new InputStreamReader(System.in));
		byte[] body = "pCSCOf73,15xp58z0930f16,143000f4".getBytes();
		MessageTokenizer tm = new MessageTokenizer();
		tm.init(body,0,body.length);
		boolean run = true;
		while (run) {
			try {
				if (tm.hasNext()) {

				}
				String nextLine = inStream.readLine();
				if (nextLine.equalsIgnoreCase("exit") || !tm.hasNext()) {
					run = false;
					continue;

				}
			} catch (Exception e) {e.printStackTrace();}
		}
	}
}
