/*
 * Sends SMS text messages one at a time on a background thread through the Wireless Messaging API.
 * A constructor first checks that the messaging classes exist and throws ClassNotFoundException
 * before any thread starts. addSendMsg hands over the phone, text and port and wakes the thread.
 * run builds an address from the prefix set by setConnection, sends, closes the connection and
 * reports to the optional listener before taking the next message.
 */
package com.sina.utils.wma;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class WMASender implements Runnable{
	/**
	 * Set by addSendMsg and cleared once run finishes a send, whether it worked or not. While it
	 * is set, new messages are refused.
	 */
	private volatile boolean pending = false;
	private String port;
	
	private WMANotify listener = null;
	private Thread thread = null;
	private String prefix;
	private String phone;
	private String content;
	
	public WMASender() throws ClassNotFoundException{
		Class.forName("javax.wireless.messaging.Message");		

		listener = null;
		if (thread == null){
	    	thread = new Thread(this);
	    	thread.start();
	    }
	}
	
	public WMASender(WMANotify listener) throws ClassNotFoundException{
		Class.forName("javax.wireless.messaging.Message");		

		this.listener = listener;
		if (thread == null){
	    	thread = new Thread(this);
	    	thread.start();
	    }
	}
	
	public synchronized void setConnection(String prefix){
		this.prefix = prefix;
	}
	
	/**
	 * Returns false and queues nothing while a message is still pending, so callers must try again
	 * later.
	 */
	public synchronized boolean addSendMsg(String phone, String msg,String port){
		if (!pending){
			this.phone = phone;
			this.content = msg;
			pending = true;
			this.port = port;
			notify();
			return true;
		}
		return false;
	}
	
	public void run() {		
		while(true){			
			String szAddress;
			String mobile;
			synchronized(this){
				// With nothing pending, the thread waits on this object until addSendMsg fills the
				// fields and calls notify.
				if(!pending){
					try {
						wait();
					} catch (Exception e){
					}						
				}
			}
			int nlen = phone.length();
			// Strips a leading "+86" country code, or else any leading "+".
			if (nlen >= 3 && phone.substring(0, 3).equals("+86")){
				mobile = phone.substring(3);
			}else if (nlen > 0 && phone.substring(0, 1).equals("+")){
				mobile = phone.substring(1);
			}else{
				mobile = phone;
			}
		
			MessageConnection conn = null;			
			boolean sent = false;
			try {
				if(port != null){
					szAddress = prefix + mobile + ":" + port;
				}else{
					szAddress = prefix + mobile;
				}
			
				try {
					conn = (MessageConnection) Connector.open(szAddress);			
					TextMessage txmsg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
					txmsg.setAddress(szAddress);
					txmsg.setPayloadText(content);	
					conn.send(txmsg);
					sent = true;
				}catch (Exception e){			
					System.out.println(e.getMessage());
				}finally{						
					if (conn != null){
						conn.close();
					}
					// The listener is told of every attempt; sent stays false when opening or
					// sending threw.
					if(listener != null){
						listener.NotifyWMAResult(mobile, content, port, sent);
					}			
				}
							
			} catch (IOException e) {
				System.out.println(e.getMessage());
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}finally{
				// Cleared last, after the listener call, so the next message is accepted only once
				// this one is fully handled.
				pending = false;
			}			
		}		
	}
}
