/*
 * Keeps every loaded UI control in one shared instance: a name-to-control table for lookup, a
 * Vector in draw order and a Vector of their names. show loads a control by name and pushes it on
 * top as curControl; close removes it and makes the last remaining one current. draw renders in
 * Vector order, so later controls cover earlier ones. show and close never release the
 * "/data/ui/dialog.ui" control, and it stays in the table, so it is reused instead of reloaded.
 */
package RENBEVO;

import MIDENIA.CWACommon;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RENBEVOManager
{
    private Hashtable controlsByName=new Hashtable();     //UI控件集合
	private Vector controlsArray=new Vector();     //UI控件集合
	/**
	 * Names in the same order as controlsArray; the last entry is the top control.
	 */
	private Vector curKyeArray=new Vector();     //UI的Key值的Key集合
    public RENBEVOControl curControl;                       //当前活动控件
    
    public RENBEVOFonts fonts = new RENBEVOFonts(12);
	private static RENBEVOManager instance = null;
    
    private RENBEVOManager() 
    {
		fonts.LoadFonts("/data/script/fonts_12.mid");
    }	
	
	/**
	 * 描述：得到管理器的实例
	 * @return RENBEVOManager内部独立实例
	 */
	public static RENBEVOManager getInstance() 
	{
		if ( instance == null ) 
		{
			instance = new RENBEVOManager();
		}
		
		return instance; 
	}
   
   /**
    * Only the instance's controls are cleared; the instance itself is kept, so getInstance returns
    * the same object afterwards.
    */
   public void release()
   {
		if (instance != null) 
		{
			instance.clear();
		}
	
	   curControl=null;
	   System.gc();
   }
   
   /**
    * 描述：绘制界面管理器的所有控件
    * @param g 绘图上下文
    */
   public void draw(Graphics g)
   {
	 if(controlsArray!=null)
	 {
	 	for (int i=0;i<controlsArray.size();i++)
	 	{
	 		((RENBEVOControl)controlsArray.elementAt(i)).RenderAll(g);
	 	}
	 }
	 // Restores a full-screen clip after all controls have drawn.
	 g.setClip(0, 0, CWACommon.getWidth() , CWACommon.getHeight()) ;			
   }
   
   
   /**
    * 描述：更新当前按钮组和当前选中的按钮
    */
   public void update()
   {
      if(curControl!= null)
       curControl.updateAll();
   }

    /**
     * 描述：加载并显示控件
     * @param controlName 控件名称
     * @param spriteId 控件中要装载的对象名称
      * @param cmdlistener 控件回调，参考 RENBEVOCommandListener  
     */
   public void show(String controlName,int spriteId,RENBEVOCommandListener cmdlistener)
   {
		RENBEVOControl con=null;
		RENBEVOControl newControl=null;
		// When the name is already loaded, any control other than the dialog is released and
		// loaded anew, while the dialog is moved to the top and reused without reloading.
		if((con=(RENBEVOControl)controlsByName.get(controlName))!=null)
		{
			if(controlName.equals("/data/ui/dialog.ui"))
			{
			}
			else
			{
				controlsByName.remove(controlName);
			}
			controlsArray.removeElement(con);
			curKyeArray.removeElement(controlName);
			if(controlName.equals("/data/ui/dialog.ui"))
			{
				
			}
			else
			{
				con.Release();
				con = null;
			}

			if(controlName.equals("/data/ui/dialog.ui"))
			{
				controlsArray.addElement(con);      //加入控件集合
				curControl = con;
				curKyeArray.addElement(controlName);      //加入控件集合
			}
		}
		
		// Also reached after a non-dialog control was released above, since con is then null.
		if (con == null)
		{
			newControl=new RENBEVOControl(cmdlistener);
			newControl.Load(fonts);
			newControl.Load(controlName, spriteId, false);
			controlsByName.put(controlName,newControl);
			controlsArray.addElement(newControl);      //加入控件集合	
			curControl = newControl;
			curKyeArray.addElement(controlName);      //加入控件集合
		}
    }  

    /**
     * 描述：从管理器中关闭该控件
     * @param controlName 控件名称
     */
    public void close(String controlName)
    {
		RENBEVOControl con;
		if((con=(RENBEVOControl)controlsByName.get(controlName))!=null)
		{
			if(curControl != null && curControl.equals(con))
			{
				curControl = null;
			}
			if(controlName.equals("/data/ui/dialog.ui"))
			{
			}
			else
			{
				controlsByName.remove(controlName);
			}
			controlsArray.removeElement(con);
			curKyeArray.removeElement(controlName);
			// The dialog stays in controlsByName without being released, so a later show finds it
			// there and clear still releases it.
			if(controlName.equals("/data/ui/dialog.ui"))
			{
			}
			else
			{
				con.Release();
			}
		}
		
		// If controls remain, the top one becomes current, even when the closed name was not
		// loaded.
		if(controlsByName.size() > 0 && controlsArray.size() > 0)
		{
			curControl = (RENBEVOControl)controlsArray.lastElement();
		}
	}
	/**  
	 * 描述：清空管理器
	 */
	public void clear()
	{
		for (Enumeration e = controlsByName.elements(); e.hasMoreElements();) 
		{
			((RENBEVOControl)e.nextElement()).Release();
		}
		controlsByName.clear();
		controlsArray.removeAllElements();
		curKyeArray.removeAllElements();
	}
	
	public boolean checkCurKey(String key)
	{
		// The first name belongs to the oldest, bottom-most control, while checkUpKey tests the
		// last, topmost one.
		if(curKyeArray.size() > 0 && curKyeArray.firstElement().equals(key))
		{
			return true;
		}
		else
		{
			return false;	
		}
	}
	
	public boolean checkUpKey(String key)
	{
		if(curKyeArray.size() > 0 && curKyeArray.lastElement().equals(key))
		{
			return true;
		}
		else
		{
			return false;	
		}
	}
	
	public boolean isContain(String key)
	{
		if(curKyeArray.size() > 0 && curKyeArray.contains(key))
		{
			return true;
		}
		else
		{
			return false;	
		}
	}
	
	/**  
     * 描述：得到完整的控件对象
     * @param controlName 控件名称
     * @return 控件共享对象
     */
    public RENBEVOControl getControl(String controlName)
    {       
		return (RENBEVOControl)controlsByName.get(controlName); 
    }
	
	/**  
     * 描述：得到顶层控件的Key
     * @return 顶层控件的Key
     */
    public String curKey()
    {   
    	if(curKyeArray.size() > 0 )
    	{
    		return (String)curKyeArray.lastElement();
    	}
    	return null;
    }

    public boolean getSprFrame(RENBEVOControl curcon, int id, int frmId)
    {
        // Only the item's unselected frame set is read, whatever its selection; getSprFrame,
        // isEndFrame and getDelay all look there, the last two inside curControl.
        RENBEVOItem item = (RENBEVOItem)curcon.GetRefFromId(id);
        RENBEVOItemUIData uiFront =  item.GetUiFrontData();
		CWAUIIFrames frame = uiFront.UnSelectedIFrame;
	    if(frame.getSprite().isCheckFrame(frmId))
    	{
    		return true;
    	}
		return false;
    }
    
    public int getSprFrame(RENBEVOControl curcon, int id)
    {
        RENBEVOItem item = (RENBEVOItem)curcon.GetRefFromId(id);
        RENBEVOItemUIData uiFront =  item.GetUiFrontData();
        CWAUIIFrames frame = uiFront.UnSelectedIFrame;
    	return frame.getSprite().getCurFrame();
    }
    
    public boolean isEndFrame(int itemid)
    {
		// True only when the sprite reports both isEndFrame and isEnddelay.
		if(((RENBEVOItem)curControl.GetRefFromId(itemid)).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame()
    	&&(((RENBEVOItem)curControl.GetRefFromId(itemid)).GetUiFrontData().UnSelectedIFrame.getSprite().isEnddelay())
		)
		{
			return true;
		}
		else
		{
			return false;
		}
    }
    
    public int getDelay(int itemid)
    {
    	return ((RENBEVOItem)curControl.GetRefFromId(itemid)).GetUiFrontData().UnSelectedIFrame.getSprite().delay();
    }
    
    
}
