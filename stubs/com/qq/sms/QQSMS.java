/*
 * STAND-IN, not the real thing: a plain replacement for com.qq.sms.QQSMS, the entry class of the
 * QQ premium-SMS billing SDK, which is not part of this project. It has only the members
 * MIDENIA.CWACommon calls. It bills nothing and confirms nothing: its answers are the game's own
 * built-in codes and numbers (so CWACommon.initQQSms changes nothing) and fee mode 0, so every
 * purchase still goes through WMASender, whose sms:// connection sends nothing here; the purchase
 * then ends unpaid.
 */
package com.qq.sms;

import javax.microedition.midlet.MIDlet;

public class QQSMS {

	public QQSMS(MIDlet midlet) {
	}

	/** [0] instruction code, [1] destination number. */
	public String[] requestSMS(int type) {
		if (type == 1) {
			return new String[] { "63", "106662269" };
		}
		return new String[] { "JG", "1066170073" };
	}

	public String getChannelFirst() {
		return "FR";
	}

	public String getChannelSecond() {
		return "SEC";
	}

	public String getInterChannel() {
		return "ICID";
	}

	public String getGameCenterName() {
		return "";
	}

	public String getGameCenterUrl() {
		return "";
	}

	public String getTerm() {
		return "";
	}

	public String getQQ() {
		return "0";
	}

	/** 0: CWACommon builds and sends the message itself. */
	public int getFeeMode() {
		return 0;
	}

	/** [0] message text, [1] destination number; empty, since no fee code is issued here. */
	public String[] getDoFeeCode(int opCode, int productId) {
		return new String[] { "", "" };
	}
}
