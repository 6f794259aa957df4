/*
 * Base class for game screens. It adds shared services to the key and pointer handling of
 * CWAInput: a repaint timer used while loading, static screen size, FPS, background colour and
 * font accessors, string-table lookup with "%s" substitution, drawing digits from an image strip,
 * a key-restriction table for tutorials, and the SMS purchase flow. A purchase starts with
 * setSmsType; updateSMS and sendSms then drive setSmsState, and sendSMS hands a message to
 * WMASender. NotifyWMAResult, called back through WMANotify, counts each reply, grants the reward
 * and sets the success or failure state. Subclasses supply render, update, release, init and
 * setState.
 */
package MIDENIA;

import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import com.qq.sms.QQSMS;
import com.sina.utils.wma.WMANotify;
import com.sina.utils.wma.WMASender;

import game.GameEvent;
import game.GamePlayer;
import game.GameUI;
import game.GameWorld;
import game.MainCanvas;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class CWACommon extends CWAInput implements WMANotify {

    /** 游戏状态 */
    public byte gamestate;
    /** 上一个游戏状态 */
    public byte prestate;
    /** UI管理器 */
    public RENBEVOManager _ui;
    /** 游戏界面 */
    public GameUI _gui;

    /** 是否正在进行其他界面的加载 */
	private static boolean loadingActive = false;
    /** 是否在发短信过程中 */
    public static boolean isSmsSend = false;
    /** 教学状态 */
    public static byte teachId = -1;
    /** 教学步骤 */
    public static byte teachStep = 0;
    /** 教学抓鸟idId */
    public static final byte TEACH_CATCH = 0;
    /** 教学装备idId */
    public static final byte TEACH_EQUIP = 1;
    /** 加强抓鸟idId */
    public static final byte FORCE_CATCH = 2;
    /** 装备购买idId */
    public static final byte EQUIP_BUY = 3;
    /** 教学进化idId */
    public static final byte TEACH_EVOLVE = 4;
    /** 教学强化idId */
    public static final byte TEACH_FORCE = 5;
    /** 教学升级属性idId */
    public static final byte TEACH_ACCE = 6;
    /** 提示数*/
    public static final byte TEACH_MAX = 7;

    /** 按键种类 */
    public static final byte TEACH_KEY = 0;
    /** 指定按键索引 */
    public static final byte TEACH_INDEX = 1;
    /** 指定移动方向按键 */
    public static final byte TEACH_LR = 2;

    /** 教学按键数据 */
    private static byte[][] teachData = new byte[TEACH_MAX][3];

    /** 加载计时器 */
	private static Timer loadingTimer;

    /** 加载任务 */
	private static TimerTask loadingTask;

    /** 加载完成 */
	private static boolean loadOver = false;

    /** 是否SMS认证*/
    public static boolean isHaveSms = false;
    /**是否短信检测*/
    public static boolean isSMSCheck = false;

    /** SMS状态*/
    public byte smsState;
    /** 上一次SMS状态*/
    public byte preSmsState;

    /**短信计数*/
    protected static byte[] smsCounts = { 0, 0, 0, 0, 0 };

    /** 短信工具 */
    private static QQSMS qqSms = null;

    /** 短信指令1*/
    private static String smsCode1 = "63";
    /** 短信指令2*/
    private static String smsCode2 = "JG";
    /** 资费1*/
    private static String smsNumber1 = "106662269";
    /** 资费2*/
    private static String smsNumber2 = "1066170073";
    /** 产品ID*/
    private static int productId = 58;
    /** 渠道号*/
    private static String channelCode = "116";
    /** 一级渠道*/
    private static String channelFirst = "FR";
    /** 二级渠道*/
    private static String channelSecond = "SEC";
    /** 内部渠道*/
    private static String interChannel = "ICID";
    /** 产品服务器名*/
    private static String centerName = "";
    /** 产品服务器注册地址*/
    private static String centerUrl = "";
    /** 终端*/
    private static String term = "";
    /** QQ号码*/
    private static String qq = "0";
    /** 关键字*/
    private static String gameCode = "Z600";
    /** 计费提示模式*/
    protected static int feeMode = 0;

    /** 短信发送状态-提示介绍*/
    public static final byte SMS_STATE_INFO = 0;
    /** 短信发送状态-准备中*/
    public static final byte SMS_STATE_READY = 1;
    /** 短信发送状态-发送成功*/
    public static final byte SMS_STATE_SUCCESS = 2;
    /** 短信发送状态-发送失败*/
    public static final byte SMS_STATE_FAILURE = 3;
    /** 短信发送状态-发送中*/
    public static final byte SMS_STATE_SENDING = 4;
    /** 短信发送状态-直接关闭*/
    public static final byte SMS_STATE_CLOSE = 5;

    /** 短信类型-认证*/
    public static final byte SMS_CHECK = 0;
    /** 短信类型-收集球时*/
    public static final byte SMS_BALL = 1;
    /** 短信类型-购买金币时*/
    public static final byte SMS_GOLD = 2;
    /** 短信类型-升级时*/
    public static final byte SMS_LEVEL = 3;
    /** 短信类型-保存徽章时*/
    public static final byte SMS_BADGE = 4;

    /** SMS 用户 */
    private WMASender sender = null;

    /** SMS 类型 */
    private byte smsType;

    /** SMS 当前发送数 */
    private byte curSmsNum;

    /** SMS 要发送的数目 */
    private byte totalSmsNum;

    /**
     * sendSMS sets this to 1 through 7 at successive steps, so after a failure it shows the last
     * step reached; 6 means creating the WMASender threw ClassNotFoundException.
     */
    public static int debug = 0;
    
    /**
     * 绘画
     * 
     * @param g
     */
    public abstract void render(Graphics g);

    /**
     * 更新
     */
    public abstract void update();

    /**
     * 释放
     */
    public abstract void release();

    /**
     * 初始化
     * 
     * @return boolean
     */
    public abstract boolean init();

    /**
     * 设置状态
     * 
     * @param state
     *            byte
     */
    public abstract void setState(byte state);

	/**
	 * 加载
	 */
	public void loading() {
        
        // While the repaint timer is running a second call does nothing, so the same task is not
        // scheduled twice; stopLoading clears the flag.
        if (loadingActive) {
            return;
        }
		
		// The timer and task are created only when stopLoading, or the first call, has left either
		// of them null.
		if (loadingTimer == null || loadingTask == null) {
			loadingTimer = new Timer();
			loadingTask = new LoadingTask();
		}
		// After a 10 ms delay, LoadingTask requests a canvas repaint every 200 ms until
		// stopLoading cancels it.
		loadingTimer.schedule(loadingTask, 10, 200);
		
		loadingActive = true;
	}
    
	/**
	 * Cancels and drops both the task and the timer so the next loading() builds new ones, then
	 * marks loading inactive and finished; loadOver stays true until setloadover changes it.
	 */
	protected static void stopLoading() {
		
		if (loadingTask != null) {
			loadingTask.cancel();
			loadingTask = null;
		}
		
		if (loadingTimer != null) {
			loadingTimer.cancel();
			loadingTimer = null;
			// Runs only after the timer has been cancelled and dropped, so the collector can
			// reclaim it.
			System.gc();
		}
		
		loadingActive = false;
		loadOver = true;
    }
    
    /**
     * Reports whether the repaint timer is running, not whether loading has finished; loadover
     * answers that.
     */
    public boolean loadState() {
        return loadingActive;
    }
    
    public void setloadover(boolean s) {
        loadOver = s;
    }
    
    /**
     * stopLoading sets this to true, and only setloadover sets it again.
     */
    public boolean loadover() {
    	return loadOver;
	}
	
	
    
    /**
     * 设置屏幕大小
     * 
     * @param w
     *            short
     * @param h
     *            short
     */
    public static void setScreen(short w, short h) {
        // These values are static, so every screen shares one size.
        screenWidth = w;
        screenHeight = h;
    }

    /**
     * 返回屏幕宽
     * 
     * @return short
     */
    public static short getWidth() {
        return screenWidth;
    }

    /**
     * 返回屏幕高
     * 
     * @return short
     */
    public static short getHeight() {
        return screenHeight;
    }

    /**
     * 返回屏幕宽的一半
     * 
     * @return short
     */
    public static short getHalfWidth() {
        // Integer division truncates; for example, a width of 175 gives 87.
        return (short) (screenWidth / 2);
    }

    /**
     * 返回屏幕高的一半
     * 
     * @return short
     */
    public static short getHalfHeight() {
        return (short) (screenHeight / 2);
    }

    /**
     * 设置帧数
     * 
     * @param b
     *            int
     */
    public static void setFPS(int b) {
        fps = b;
    }

    /**
     * 返回帧数
     * 
     * @return int
     */
    public static int getFPS() {
        return fps;
    }

    /**
     * 设置背景颜色
     * 
     * @param color
     *            int
     */
    public static void setBackColor(int color) {
        backColor = color;
    }

    /**
     * 返回背景颜色
     * 
     * @return int
     */
    public static int getBackColor() {
        return backColor;
    }

    /** 小字体 */
    private static Font fontSmall;

    /** 大字体 */
    private static Font fontLarge;

    /**
     * 返回小字体
     * 
     * @return Font
     */
    public static Font getFontSmall() {
        // Created on the first request and cached in a static field, so later calls return the
        // same Font.
        if (fontSmall == null) {
            fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN
                    , Font.SIZE_SMALL);
        }
        return fontSmall;
    }

    /**
     * 返回大字体
     * 
     * @return Font
     */
    public static Font getFontLarge() {
        if (fontLarge == null) {
            fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN
                    , Font.SIZE_LARGE);
        }
        return fontLarge;
    }

    /**
     * 返回字体宽度
     * 
     * @return int
     */
    public static int getFontWidth() {
        // Returns a fixed width of 18 until getFontSmall has built the font; after that it
        // measures a single CJK character, which is used as the width of one full-width character.
        if(fontSmall == null) {
            return 18;
        }
        return fontSmall.stringWidth("宠");
    }

    /**
     * 返回字体高度
     * 
     * @return int
     */
    public static int getFontHeight() {
        // Unlike getFontWidth this has no fallback, so getFontSmall must already have been called.
        return fontSmall.getHeight();
    }

    /** 屏幕宽 */
    private static short screenWidth;

    /** 屏幕高 */
    private static short screenHeight;

    /** 帧数 */
    private static int fps;

    /** 背景颜色 */
    private static int backColor;

    /**
     * 取字符宽度
     * 
     * @param s String
     * @return int
     */
    public static int getStrWidth(String s) {
        // Goes through getFontSmall, so it works even before the font exists.
        return getFontSmall().stringWidth(s);
    }


    /**
     * 取语言串
     * 
     * @param t int
     * @return String
     */
    public static String STR(int t) {
        // Index 0 is reserved for the empty string and is never read from the table; any other
        // index goes straight into CWADataManager.chs, which must already be loaded.
        if (t == 0) {
            return "";
        }
        return CWADataManager.chs[t];
    }

    /**
     * 取语言串
     * 
     * @param t int
     * @param i int
     * @return String
     */
    public static String STR(int t, int i) {
        if (t == 0) {
            return "";
        }
        int offset;
        // Only the first "%s" is replaced. For example, "Lv %s" with i = 5 gives "Lv 5". A
        // template with no marker is returned unchanged.
        if((offset = STR(t).indexOf("%s")) == -1) {
            return STR(t);
        }
        return STR(t).substring(0, offset) + i +
                STR(t).substring(offset + 2);
    }

    /**
     * 取语言串
     * 
     * @param t int
     * @param name String
     * @return String
     */
    public static String STR(int t, String name) {
        if (t == 0) {
            return "";
        }
        int offset;
        // Works like the int form: the first "%s" takes name and any later markers are left as
        // they are.
        if((offset = STR(t).indexOf("%s")) == -1) {
            return STR(t);
        }
        return STR(t).substring(0, offset) + name +
                STR(t).substring(offset + 2);
    }

    /**
     * 取语言串
     * 
     * @param t String
     * @param name String
     * @return String
     */
    public static String STR(String t, String name) {
        int offset;
        // The split point is the first '&', and the text resumes two characters after it. For
        // example, "a&xb" with "N" gives "aNb".
        if((offset = t.indexOf("&")) == -1) {
            return t;
        }
        return t.substring(0, offset) + name +
                t.substring(offset + 2);
    }

    /**
     * 取语言串
     * 
     * @param t int
     * @param i int[]
     * @return String
     */
    public static String STR(int t, int[] i) {
        String str;

        if (t == 0) {
            return "";
        }
        int index = 0, offset;
        String str2 = "";
        // Each "%s" takes the next array element in order; for example, "%s/%s" with {3,1} gives
        // "3/1". The array needs at least as many elements as there are markers.
        if((offset = STR(t).indexOf("%s", 0)) == -1) {
            return STR(t);
        }
        int start = 0;
        while(offset != -1) {
            str = str2 + STR(t).substring(start, offset) + i[index];
            str2 = str;

            index++;
            start = offset + 2;
            offset = STR(t).indexOf("%s", start);
        }
        // Appends whatever follows the last marker, or the whole text after the final
        // substitution.
        str = str2 + STR(t).substring(start);
        return str;
    }

    /**
     * 取语言串
     * 
     * @param t String
     * @param i int[]
     * @return String
     */
    public static String STR(String t, int[] i) {
        String str;
        int index = 0;

        // An empty template returns at once, the same way the int forms treat index 0.
        if (t.equals("")) {
            return "";
        }
        int offset;
        String str2 = "";
        if((offset = t.indexOf("%s", 0)) == -1) {
            return t;
        }
        int start = 0;
        // Same left-to-right substitution as the int-indexed form, applied directly to the given
        // template.
        while(offset != -1) {
            str = str2 + t.substring(start, offset) + i[index];
            str2 = str;

            index++;
            start = offset + 2;
            offset = t.indexOf("%s", start);
        }
        str = str2 + t.substring(start);
        return str;
    }

    /**
     * 取语言串
     * 
     * @param t int
     * @param name String[]
     * @return String
     */
    public static String STR(int t, String[] name) {
        String str;
        int index = 0;

        if (t == 0) {
            return "";
        }
        int offset;
        String str2 = "";
        if((offset = STR(t).indexOf("%s", 0)) == -1) {
            return STR(t);
        }
        int start = 0;
        // Each "%s" takes the next string in order, so name needs one element per marker.
        while(offset != -1) {
            str = str2 + STR(t).substring(start, offset) + name[index];
            str2 = str;

            index++;
            start = offset + 2;
            offset = STR(t).indexOf("%s", start);
        }
        str = str2 + STR(t).substring(start);
        return str;
    }

    /**
     * 绘画数字
     * 
     * @param g
     *            Graphics
     * @param img
     *            Image
     * @param string
     *            String
     * @param x
     *            int
     * @param y
     *            int
     * @param w
     *            int
     * @param h
     *            int
     * @param dir
     *            int 0左对齐 1居中 2右对齐
     */
    public void drawNum(Graphics g, Image img, String string, int x, int y,
            int w, int h, int dir) {
        int glyph;
        for(int i = 0; i < string.length(); i++) {
            // img is read as a strip of cells, each w wide. Digits 0 to 9 use cells 0 to 9, and
            // both '+' and '-' use cell 10. Any other character uses its character code as the
            // cell index.
            glyph = string.charAt(i);
            if(Character.isDigit(glyph)) {
                glyph -= '0';
            }else {
                switch(glyph) {
			        case '+':
			            glyph = 10;
			            break;
			        case '-':
			            glyph = 10;
			            break;
                }
            }
            switch(dir) {
                case 0:
                    // Left aligned: character i starts at x + i*w.
                    g.drawRegion(img, glyph * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    // Centred: cell i is shifted by ((n-1) - 2i)*w/2. For example, n = 3 and w = 8
                    // put the cells at x-8, x and x+8.
                    g.drawRegion(img, glyph * w, 0, w, h, 0, x - ((((string.length() - 1)
                            - (i << 1))) * w >> 1), y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    // Right aligned: the last character starts at x and each earlier one steps
                    // left by w; for n = 3 the cells start at x-2w, x-w and x.
                    g.drawRegion(img, glyph * w, 0, w, h, 0, x - ((string.length() - 1) - i) * w, y, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        }
    }

    /**
     * 是否教学中
     * 
     * @return boolean
     */
    public static boolean isTeach() {
        // A teachId of -1 means no tutorial; any other value selects a row of teachData.
        if(teachId != -1) {
            return true;
        }
        return false;
    }

    
    /**
     * 教学更新
     */
    public void updateTeach() {
        
    }

    /**
     * 教学按键相应
     */
    public void keyTeach() {
        
    }

    /**
     * 教学按左方向键 
     * 
     * @return boolean
     */ 
    public static boolean canLeftKey() {
        // Outside a tutorial every key is allowed; inside one, left is allowed only when the row's
        // TEACH_KEY slot holds 1.
        if(teachId == -1) {
            return true;
        }
        if(teachData[teachId][TEACH_KEY] == 1) {
            return true;
        }
        return false;
    }

    /**
     * 教学按右方向键
     * 
     * @return boolean
     */
    public static boolean canRightKey() {
        if(teachId == -1) {
            return true;
        }
        // Inside a tutorial, right is allowed only when TEACH_KEY holds 2.
        if(teachData[teachId][TEACH_KEY] == 2) {
            return true;
        }
        return false;
    }

    /**
     * 教学不能按键
     * 
     * @return boolean
     */
    public static boolean noKey() {
        if(teachId == -1) {
            return true;
        }
        // True both outside a tutorial and when the row's TEACH_KEY is 3.
        if(teachData[teachId][TEACH_KEY] == 3) {
            return true;
        }
        return false;
    }
    
    /**
     * 按键
     * 
     * @param key int
     * @param index int
     * @return boolean
     */
    public static boolean canKeyIndex(int key, int index) {
        // Unlike the other checks, this returns false outside a tutorial. Inside one, any index
        // other than the stored TEACH_LR value passes. For the matching index, key must equal
        // TEACH_INDEX, unless TEACH_INDEX is -1, which accepts any key.
        if(teachId == -1) {
            return false;
        }
        if(index != teachData[teachId][TEACH_LR]) {
            return true;
        }
        
        if(teachData[teachId][TEACH_INDEX] == -1) {
            return true;
        }
        
        if(teachData[teachId][TEACH_INDEX] == key) {
            return true;
        }
        
        return false;
    }

    /**
     * 设置教学按键
     * 
     * @param index int
     * @param key int
     */
    public static void setTeachKey(int index, int key) {
        // Writes only into the current tutorial's row and is ignored when there is no tutorial;
        // index selects the TEACH_KEY, TEACH_INDEX or TEACH_LR slot.
        if(teachId == -1) {
            return;
        }
        // A key of -1 also resets the TEACH_LR slot to 0.
        if(key == -1){
            teachData[teachId][TEACH_LR] = 0;
        }
        teachData[teachId][index] = (byte)key;
    }

    /**
     * 返回教学按键
     * 
     * @param index int
     * @return byte
     */
    public static byte getTeachKey(int index) {
        // -1 also serves as the result when no tutorial is active.
        if(teachId == -1) {
            return -1;
        }
        return teachData[teachId][index];
    }

    /**
     * 清除教学状态
     */
    public void clearTeach() {
        // The row is reset while teachId still points at it, so these calls must come before
        // teachId becomes -1; after that, setTeachKey would ignore them.
        setTeachKey(TEACH_INDEX, -1);
        setTeachKey(TEACH_KEY, 0);
        teachId = -1;
        teachStep = 0;
    }

    /**
     *获取服务器名称
     * 
     * @return String
     */
    public static String getCenterName() {
        // Returns the value stored by initQQSms, or the field's initial value if it has not run.
        if(centerName != null) {
            return centerName;
        }
        return null;
    }

    /**
     * 获取服务器URL
     * 
     * @return String
     */
    public static String getCenterUrl() {
        if(centerUrl != null) {
            return centerUrl;
        }
        return null;
    }

    /**
     * 初始化
     */
    public static void initQQSms() {
        // MainCanvas must already exist, because the QQSMS helper is built from its MIDlet.
        qqSms = new QQSMS(MainCanvas.getInstance().getMIDlet());
        // Each requestSMS result is read as a pair: element 0 is the command text and element 1
        // the destination number. Slot 1 fills the first pair of fields and slot 2 the second.
        String[] s1 = qqSms.requestSMS(1);
        String[] s2 = qqSms.requestSMS(2);
        smsCode1 = s1[0];
        smsNumber1 = s1[1];
        smsCode2 = s2[0];
        smsNumber2 = s2[1];
        // productId, channelCode and gameCode are reset to fixed values, while the channel, term,
        // QQ and server fields come from the helper.
        productId = 58;
        channelCode = "116";
        channelFirst = qqSms.getChannelFirst();
        channelSecond = qqSms.getChannelSecond();
        interChannel = qqSms.getInterChannel();
        centerName = qqSms.getGameCenterName();
        centerUrl = qqSms.getGameCenterUrl();
        term = qqSms.getTerm();
        qq = qqSms.getQQ();
        gameCode = "Z600";

        // feeMode decides what sendSMS does: 0 builds the text locally, 1 asks the helper for fee
        // codes, and any other value sends nothing.
        feeMode = qqSms.getFeeMode();
    }

    /**
     * 创建发短信文本
     * 
     * @param mode int
     * @param para1 String
     * @param para2 String
     * @return String
     */
    private static String buildSmsMessage(int mode, String para1, String para2) {
        String code = null;
        if (mode == 1) {
            code = smsCode1;
        } else if (mode == 2) {
            code = smsCode2;
        }
        // Fields are joined with single spaces in a fixed order, with gameCode appearing twice;
        // sendSMS passes a different para1 and para2 for each purchase type.
        return code + " " + productId + " " + channelCode + " "
                + gameCode + " " + channelFirst + " " + channelSecond
                + " " + interChannel + " " + term + " " + qq + " " + para1
                + " " + para2 + " " + gameCode;

    }

    /**
     * 发送短信
     * 
     * @param phone String
     * @param text String
     * @return boolean
     */
    private boolean sendMessage(String phone, String text) {
        // Any exception is printed and turned into false, which sendSms treats as a failed send.
        try {
            return sender.addSendMsg(phone, text, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 发送结果
     * 多条消息发送总和
     * 
     * @param phone String
     * @param text String
     * @param num
     * @param b boolean
     */

    public void NotifyWMAResult(String phone, String text, String num, boolean b) {
        // Results that arrive outside the sending state are ignored, so once the state has moved
        // to success or failure a repeated callback grants nothing.
        if(smsState != SMS_STATE_SENDING){
            return;
        }
        // A single failed message fails the whole purchase, and that message is not counted.
        if(!b){
            setSmsState(SMS_STATE_FAILURE);
            return;
        }
        // curSmsNum counts messages for this purchase; smsCounts keeps a running total per type,
        // indexed by the SMS_* type constants 0 to 4.
        curSmsNum++;
        smsCounts[smsType]++;
        // Rewards are granted only when every message of the purchase has succeeded; with
        // totalSmsNum at 1, that is the first success.
        if (curSmsNum >= totalSmsNum) {
            switch(smsType){
                case SMS_CHECK:
                    isSMSCheck = true;
                    GamePlayer.getInstance().addGold(2000);
                    GamePlayer.getInstance().addItem(1, 5, (byte)0);
                    GamePlayer.getInstance().addItem(4, 5, (byte)0);
                    GamePlayer.getInstance().addItem(11, 2, (byte)0);
                    GamePlayer.getInstance().addBadge(5);
                    // Sets both the stored event table entry and the live room event 5 to state 3.
                    GameEvent.getInstance().eventState[GameWorld.getMapId(9, 0)][5] = 3;
                    GameEvent.getInstance().roomEvent[5].setState((byte)3);
                    break;
                case SMS_BALL:
                    GamePlayer.getInstance().addItem(0,99,(byte)0);
                    break;
                case SMS_GOLD:
                    GamePlayer.getInstance().addGold(10000);
                    break;
                case SMS_LEVEL:
                    // haveLearn is 0 while the list is rebuilt, then becomes 2 if no pet needs a
                    // new skill or 1 if at least one does.
                    GameWorld.haveLearn = 0;
                    // The two vectors are created on first use and then cleared, so they hold only
                    // pets from this level-up.
                    if(GameWorld.VectorIndex == null){
                        GameWorld.VectorIndex = new Vector();
                    }
                    if(GameWorld.VectorlvUp == null){
                        GameWorld.VectorlvUp = new Vector();
                    }
                    GameWorld.VectorIndex.removeAllElements();
                    GameWorld.VectorlvUp.removeAllElements();
                    for(int i=0;i<GamePlayer.getInstance().pokPetSize;i++){
                        // Pets already at level 50 evolve instead of gaining levels.
                        if(GamePlayer.getInstance().pokPet[i].getLevel() == 50){
                            GamePlayer.getInstance().pokPet[i].evolve();
                        }
                        else{
                            GamePlayer.getInstance().pokPet[i].setPreProp();
                            // The gain is 5 levels, capped at 50; for example, level 47 gains 3
                            // and level 30 reaches 35.
                            if(GamePlayer.getInstance().pokPet[i].getLevel()+5>=50){
                                GamePlayer.getInstance().pokPet[i].addLevel(50-GamePlayer.getInstance().pokPet[i].getLevel());
                            }
                            else{
                                GamePlayer.getInstance().pokPet[i].addLevel(5);
                            }
                            GamePlayer.getInstance().pokPet[i].resetPet();
                            // A pet is listed when it has fewer than 5 usable skills and fewer
                            // than level/10 + 1. For example, at level 35 the threshold is 4, so a
                            // pet with 3 skills is listed.
                            if(GamePlayer.getInstance().pokPet[i].canUseSkillNum()<5){
                                if(GamePlayer.getInstance().pokPet[i].canUseSkillNum()<GamePlayer.getInstance().pokPet[i].getLevel()/10+1){
                                    GameWorld.VectorlvUp.addElement(GamePlayer.getInstance().pokPet[i]);
                                    // VectorIndex stores the pet's slot as a string, in step with
                                    // VectorlvUp.
                                    GameWorld.VectorIndex.addElement(""+i);
                                }
                            }
                        }
                    }
                    if(GameWorld.VectorlvUp.size()<=0){
                        GameWorld.haveLearn = 2;
                    }           
                    else{
                        GameWorld.haveLearn = 1;
                    }
                    break;
                case SMS_BADGE:
                    // Falls through into default, which does nothing further.
                    GamePlayer.getInstance().addBadge(10);
                default:
                break;
            }
        }
        // Reached on every successful reply; setSmsState then chooses the tip text according to
        // sendSucess.
        setSmsState(SMS_STATE_SUCCESS);
    }

    /**
     * 发送
     *
     * @return boolean
     */
    public boolean sendSMS() {
        debug = 1;
        // The WMASender is created once and reused; it is given this object as its WMANotify, so
        // results come back to NotifyWMAResult.
        if (sender == null) {
            debug = 2;
            try {
                debug = 3;
                sender = new WMASender(this);                
                debug = 4;
                sender.setConnection("sms://");
                debug = 5;
            } catch (ClassNotFoundException e) {
                debug = 6;
                return false;
            }
        }
        debug = 7;
        // For check and badge, the text is built with mode 2 and sent to the second number; ball,
        // gold and level use mode 1 and the first number.
        if (feeMode == 0) {
            switch (smsType) {
                case SMS_CHECK:
                    return sendMessage(smsNumber2,buildSmsMessage(2, "01", "01"));
                case SMS_BALL:
                    return sendMessage(smsNumber1,buildSmsMessage(1, "03", "03"));
                case SMS_GOLD:
                    return sendMessage(smsNumber1,buildSmsMessage(1, "06", "05"));
                case SMS_LEVEL:
                    return sendMessage(smsNumber1,buildSmsMessage(1, "15", "02"));
                case SMS_BADGE:
                    return sendMessage(smsNumber2,buildSmsMessage(2, "10", "04"));
            }
        } else if (feeMode == 1) {
            // The helper returns a pair for each fee slot: element 0 is the text and element 1 the
            // number. The slots used are 1 for check, 3 for ball, 5 for gold, 2 for level and 4
            // for badge.
            switch (smsType) {
                case SMS_CHECK:
                    /** 激活产品*/
                    String[] s = qqSms.getDoFeeCode(1, productId);
                    return sendMessage(s[1], s[0]);
                case SMS_BALL:
                    String[] s2 = qqSms.getDoFeeCode(3, productId);
                    return sendMessage(s2[1], s2[0]);
                case SMS_GOLD:
                    String[] s3 = qqSms.getDoFeeCode(5, productId);
                    return sendMessage(s3[1], s3[0]);
                case SMS_LEVEL:
                    String[] s4 = qqSms.getDoFeeCode(2, productId);
                    return sendMessage(s4[1], s4[0]);
                case SMS_BADGE:
                    /** 存徽章*/
                    String[] s5 = qqSms.getDoFeeCode(4, productId);
                    return sendMessage(s5[1], s5[0]);
            }
        } else {
            return true;
        }
        // A type outside 0 to 4 matches no case in either switch and is reported as sent.
        return true;
    }

    /**
     * 设置SMS类型
     * 
     * @param type byte
     * @return boolean
     */
    public boolean setSmsType(byte type) {
        // Must be called before sendSms: it fixes the type read by sendSMS and NotifyWMAResult.
        // Every known type needs one message; an unknown type keeps the previous totalSmsNum.
        smsType = type;

        switch (type) {

            case SMS_CHECK:
                totalSmsNum = 1;
                break;
            case SMS_BALL:
                totalSmsNum = 1;
                break;
            case SMS_GOLD:
                totalSmsNum = 1;
                break;
            case SMS_LEVEL:
                totalSmsNum = 1;
                break;
            case SMS_BADGE:
                totalSmsNum = 1;
                break;
        }
        // Resetting the count makes sendSucess false until NotifyWMAResult counts enough replies.
        curSmsNum = 0;
        return true;
    }

    /**
     * 设置SMS状态
     * 
     * @param state byte
     */
    public void setSmsState(byte state) {
        // preSmsState records the state being left.
        preSmsState = smsState;
        // Every state except close and info re-initialises the tip before its text is set.
        if(state != SMS_STATE_CLOSE && state != SMS_STATE_INFO){
            _gui.initSmsTip();
        }
        switch (state) {
            case SMS_STATE_INFO:
                break;
            case SMS_STATE_READY:
                // The two numbers fill the text's "%s" markers in order: first the total, then the
                // count sent so far.
                _gui.setSmsTip(STR(513,new int[]{totalSmsNum,curSmsNum}));
                break;
            case SMS_STATE_SUCCESS:
                if(sendSucess()){
                    // A completed check purchase gets an extra string appended after the success
                    // text.
                    if(smsType == SMS_CHECK){
                        _gui.setSmsTip(STR(515)+STR(633));
                    }
                    else{
                        _gui.setSmsTip(STR(515));
                    }
                }
                else{
                    _gui.setSmsTip(STR(516));
                }
                break;
            case SMS_STATE_FAILURE:
                _gui.setSmsTip(STR(516));
                break;
            case SMS_STATE_SENDING:
                _gui.setSmsTip(STR(514));
                break;
            case SMS_STATE_CLOSE:
                // Closing clears the isSmsSend flag that sendSms set.
                isSmsSend = false;
                _gui.closeSmsTip();
                break;
        }

        // The state is stored after the tip is updated. Closing then calls this method once more
        // to move to info, so smsState never stays at close and preSmsState ends up as close.
        smsState = state;
        if(state == SMS_STATE_CLOSE){
            setSmsState(SMS_STATE_INFO);
        }
    }

    public int getsmsType(){
    	return smsType;
    }
    
    /**
     * 判断SMS是否发送成功
     * 
     * @return boolean
     */
    public boolean sendSucess() {
        // True once the counted replies reach the total.
        if(curSmsNum >= totalSmsNum){
            return true;
        }
        return false;
    }

    /**
     * 返回状态
     * 
     * @return byte
     */
    public byte getSmsState() {
        return smsState;
    }

    /**
     * 返回已发送短信数
     * 
     * @return byte
     */
    public byte getCurSmsNum() {
        return curSmsNum;
    }

    /**
     * 返回要发送的短信总数
     * 
     * @return byte
     */
    public byte getTotalSmsNum() {
        return totalSmsNum;
    }

    /**
     * 发送短信
     *
     * @param key int 1发送 2关闭
     */
    public void sendSms(int key) {
        // Key 1 enters the sending state before sendSMS is called, so NotifyWMAResult will accept
        // the reply; if sendSMS fails at once, the state goes to failure. Key 2 closes. Any other
        // key only sets isSmsSend.
        isSmsSend = true;
        if(key == 1){
            setSmsState(SMS_STATE_SENDING);
            if(!sendSMS()){
                setSmsState(SMS_STATE_FAILURE);
            }
        }
        else if(key == 2){
            setSmsState(SMS_STATE_CLOSE);
        }
    }

    /**
     * 更新SMS
     *
     * @param key int
     */
    public void updateSMS(int key) {
        
        // Only the ready and failure states react to keys here: ready forwards the key to sendSms,
        // and failure closes on key 1 or 2. Sending, success and info ignore input.
        switch(smsState){
            case SMS_STATE_READY:
                sendSms(key);
                break;
            case SMS_STATE_FAILURE:
                if(key == 1 || key == 2){
                    setSmsState(SMS_STATE_CLOSE);
                }
        }
        
    }

	/**
	 * Runs on the Timer's thread, and its only work is requesting a repaint of the MainCanvas
	 * singleton.
	 */
	public class LoadingTask extends TimerTask {
		
		public LoadingTask() { }
		
		public void run() {
			MainCanvas.getInstance().repaint();
		}
	}
}
