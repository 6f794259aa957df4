package com.sina.utils.wma;

/**
 * Receives the outcome of a message handed to WMASender; called on the sender's own thread.
 */
public interface WMANotify {
	/**
	 * phone, text and port identify the message handed in; success tells whether it was sent.
	 */
	public void NotifyWMAResult(String phone, String text, String port, boolean success);
}
