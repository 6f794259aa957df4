package MIDENIA.cwaEX;

import MIDENIA.CWACommon;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 日志工具类,用于显示调试信息.
 */
public class CWADebug
{
	//错误文本容器，静态化，方便调用
	private static Vector messages = new Vector();

	/**
	 * 添加异常控制台显示信息.
	 */
	public static void setErrorMsg(Throwable th, String msg)
	{
		// Each entry is a pair: [0] the message, [1] the throwable text, with null stored as "".
		String[] entry = {"", ""};

		if (null != msg)
		{
			entry[0] = msg;
			System.out.println(entry[0]);
		}
		else
		{
			entry[0] = "";
			System.out.println(entry[0]);
		}
		
		if (null != th)
		{
			entry[1] = th.toString();
		}
		else
		{
			entry[1] = "";
		}
		
		messages.addElement(entry);
	}
	
	/**
	 * 添加异常控制台显示信息.
	 */
	public static void setErrorMsg(String msg)
	{
		String[] entry = {"", ""};

		if (null != msg)
		{
			entry[0] = msg;
			System.out.println(entry[0]);
		}
		else
		{
			entry[0] = "";
			System.out.println(entry[0]);			
		}
		
		entry[1] = "";
		
		messages.addElement(entry);
	}

	/**
	 * 得到异常错误信息.
	 * 
	 * @param Msgindex 消息索引
	 * @param MsgAtt 消息属性
	 * @return 得到异常错误信息
	 */
	public static String getErrorMsg(int Msgindex, int MsgAtt)
	{
		// Msgindex must be below the message count and MsgAtt must be 0 or 1, or an array or
		// vector index exception follows.
		return ((String[]) messages.elementAt(Msgindex))[MsgAtt];
	}

	/**
	 * 显示异常文本信息.
	 * @param g 画笔对象
	 */
	public static void renderMsg(Graphics g)
	{
		g.setColor(0xff0000);
		// Each message is drawn one font line below the one before it.
		for (int i = 0; i < messages.size(); i += 1)
		{
			// With the anchor LEFT | BOTTOM, the first text's bottom-left sits 400
			// pixels above the screen bottom.
			g.drawString(getErrorMsg(i, 0), 
					10, CWACommon.getHeight() - 400 + i * g.getFont().getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		}
	}
}
