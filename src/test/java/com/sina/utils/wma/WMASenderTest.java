package com.sina.utils.wma;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

/** The purchase's message: on a phone whose sms:// connection takes messages, it is sent before success is reported. */
public class WMASenderTest {
	@Test
	public void queuedMessageIsSentBeforeSuccess() throws Exception {
		final Vector sent = new Vector();
		InvocationHandler phone = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("open")) {
					return proxy(MessageConnection.class, this);
				} else if (method.getName().equals("newMessage")) {
					return proxy(TextMessage.class, this);
				} else if (method.getName().equals("send")) {
					// Each message given to send is kept, so the callback can count what went out
					// before it ran.
					sent.addElement(args[0]);
				}
				return null;
			}
		};
		Object connector = proxy(ConnectorDelegate.class, phone);
		ImplFactory.registerGCF("sms", connector);
		try {
			final Vector results = new Vector();
			WMASender sender = new WMASender(new WMANotify() {
				public void NotifyWMAResult(String number, String text, String port, boolean success) {
					synchronized (results) {
						// The count is read when success is reported, so "true after 1 sent" fails
						// if the report comes before the send.
						results.addElement(success + " after " + sent.size() + " sent");
						results.notify();
					}
				}
			});
			sender.setConnection("sms://");
			synchronized (results) {
				// The message is queued while the lock is held, so a callback on another thread
				// waits until wait releases the lock and cannot notify too early.
				sender.addSendMsg("+8610660000", "text", null);
				results.wait(5000);
			}
			assertEquals("[true after 1 sent]", results.toString());
		} finally {
			// Unregistering in finally keeps this fake connector from reaching later tests, even
			// when the assertion fails.
			ImplFactory.unregistedGCF("sms", connector);
		}
	}

	private static Object proxy(Class type, InvocationHandler handler) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}
}
