/*
 * Table model behind the debug frame: a first-in, first-out list of messages shown as a single
 * column of message bodies.
 */
package com.brirador.sahara.quotefeed.comstock.debuggui;

import com.brirador.sahara.quotefeed.comstock.Message;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class MessageListModel extends AbstractTableModel {

	
	ArrayList msgList = new ArrayList();

	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	public int getRowCount(){
		// The row count is fixed at 15, so rows past the buffered messages show blank and any
		// message after the fifteenth is not displayed.
		return 15;
	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex) {
		if( rowIndex >= msgList.size())
			return "";
		return new String(((Message)msgList.get(rowIndex)).getBody());
	}

	public synchronized Message removeNextMessage() {
		if (!msgList.isEmpty()) {
			return (Message) msgList.remove(0);
		}	
		return null;
	}


	public boolean hasNextMsg() {
		return !msgList.isEmpty();
	}
	
	public synchronized boolean addMsg(Object msg) {
		return msgList.add(msg);
	}
	
	public boolean isEmpty(){
		return msgList.isEmpty();
	}
}
