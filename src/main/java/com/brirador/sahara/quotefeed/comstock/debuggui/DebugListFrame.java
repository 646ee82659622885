/*
 * Swing window that sits between a message producer and a real queue, holding messages in a table
 * so they can be released by hand. Callers pass messages to add, which buffers them in
 * MessageListModel; while auto-release is on, emptyQ forwards everything to the real queue at
 * once, in arrival order. One button releases the oldest buffered message, and the other toggles
 * auto-release, with switching it back on flushing the buffer.
 */
package com.brirador.sahara.quotefeed.comstock.debuggui;

import com.brirador.utils.Queue;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DebugListFrame extends JFrame implements ActionListener {

	MessageListModel debugBufferQ;
	Queue realMsgQ;
	JTable messageTable;
	JScrollPane msgScrollPane;
	/**
	 * This starts as true, so messages pass straight through until the toggle button is pressed;
	 * the text field shows the current value.
	 */
	boolean straightThrough = true;
	String rButTitle = "Release top of Q";
	String stButTitle = "AutoRelease On/Off";
	JTextField text;
	
	public DebugListFrame(Queue msgQ) {

		super();

		this.realMsgQ = msgQ;
		debugBufferQ = new MessageListModel();
		messageTable = new JTable();
		messageTable.setModel(debugBufferQ);

		msgScrollPane = new JScrollPane(messageTable);
		this.getContentPane().add(msgScrollPane, BorderLayout.CENTER);

		
		JButton releaseButton = new JButton(rButTitle);
		JButton stButton = new JButton(stButTitle);
		
		releaseButton.addActionListener(this);
		stButton.addActionListener(this);
		
		JPanel buttonPanel = new JPanel();
		text = new JTextField("true");
		buttonPanel.add(stButton,BorderLayout.WEST);
		buttonPanel.add(text,BorderLayout.CENTER);
		buttonPanel.add(releaseButton,BorderLayout.EAST);
		
		this.getContentPane().add(buttonPanel,BorderLayout.SOUTH);

		this.setVisible(true);

	}

	public synchronized boolean add(Object msg) {
		boolean returnable = debugBufferQ.addMsg(msg);
		
		if(straightThrough)
			emptyQ();
		
		debugBufferQ.fireTableDataChanged();
		return returnable;
	}

	protected synchronized void emptyQ(){
		while(!debugBufferQ.isEmpty()) {
			realMsgQ.enqueue(debugBufferQ.removeNextMessage());
		}

	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// Both checks compare against the button titles, which serve as the action commands; a
		// release on an empty buffer does nothing.
		if(event.getActionCommand().equals(rButTitle) && !debugBufferQ.isEmpty()) {
			realMsgQ.enqueue(debugBufferQ.removeNextMessage());
			debugBufferQ.fireTableDataChanged();
		}
		if(event.getActionCommand().equals(stButTitle)){
			straightThrough = !straightThrough;
			text.setText(""+straightThrough);
			if(straightThrough){
				emptyQ();
				debugBufferQ.fireTableDataChanged();
				
			}
		}	
	
	}


}
