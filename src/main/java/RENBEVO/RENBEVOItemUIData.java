/*
 * Holds the look of one UI item for its selected and unselected states and draws it. RenderUI
 * stores the given area as the bound and resets the clip to the whole screen. It then draws that
 * state's background, border, optional animated frames and content, in that order, so the content
 * lands on top. Content is either a "#P<n>" progress bar or text drawn through
 * CWATools.drawString, which gets ScrollPos, ScrollSpeed and endFlags from this object on every
 * frame. updataUI advances the frames of the given state, and ReleaseUI frees both frame sets.
 */
package RENBEVO;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class RENBEVOItemUIData
{

	public  String                  Content;
	/**
	 * Scroll offsets handed to CWATools.drawString on each frame; index 0 is horizontal and index
	 * 1 is vertical, as the resets in setPosXY and drawContent show.
	 */
	public  int[]                   ScrollPos;
	public  int                     ScrollSpeed;
	public  String                  Command;
	public  int                     ContentAlign;
	public  int                     IFrameAlign;
	public  boolean                 AllowMultiLine;
	public  int                     SelectedBackColor;
	public  int                     SelectedBoundColor;
	public  int                     SelectedContentColor;
	private boolean                 lastSelected = false;	
	private int                     stateCode = 0;
	
	public byte                     IFramePlayType = -1;
	public CWAUIIFrames             SelectedIFrame;
	
	public  int                     UnSelectedBackColor;
	public  int                     UnSelectedBoundColor;
	public  int                     UnSelectedContentColor;
	public  CWAUIIFrames            UnSelectedIFrame;
	private RENBEVORectangle          bound = null;
	private String                   lastText = "";
	/**
	 * Passed to CWATools.drawString together with the scroll offsets; isEndX reads index 0 and
	 * isEndY reads index 1, and in this class only setPosXY clears them.
	 */
	private boolean[] endFlags = {false, false};
	
	public RENBEVOItemUIData()
	{
		Content = "";
		ScrollPos = new int[2];
		ScrollPos[0] = 0;
		ScrollPos[1] = 0;
		ScrollSpeed = 2;
		ContentAlign = RENBEVOAlign.HCENTER_VCENTER;
		IFrameAlign = RENBEVOAlign.HCENTER_VCENTER;
		AllowMultiLine = false;
		// The default 16777215 has zero in its top byte, so the color >> 24 tests skip fill,
		// border and content until a caller sets a value with a nonzero top byte.
		SelectedBackColor = 16777215;
		SelectedBoundColor = 16777215;
		SelectedContentColor = 16777215;
		SelectedIFrame = null;
		UnSelectedBackColor = 16777215;
		UnSelectedBoundColor = 16777215;
		UnSelectedContentColor = 16777215;
		UnSelectedIFrame = null;
		lastSelected = false;
		IFramePlayType = -1;
		stateCode = 0;
	}
	
   private static void fillBackground(Graphics g, RENBEVORectangle r, int color)
   {
       if (g == null) 
			return;
	  	
       // A color whose bits 24 to 31 are all zero draws nothing; a negative color shifts to -1 and
       // is drawn.
       if (color >> 24 != 0)
       {
           g.setColor(color);
           g.fillRect(r.X, r.Y, r.Width, r.Height);
       }
   } 
   
	public void setBound(RENBEVORectangle rect)
	{
		this.bound = rect;
	}
	
	public void setPosXY()
	{
		// Needs setBound or RenderUI to have run first; a 100x20 bound gives offsets -50 and -20.
		this.ScrollPos[1] = - this.bound.Height;
		this.ScrollPos[0] = -this.bound.Width/2;
		endFlags[1] = endFlags[0] = false;
	}

	public RENBEVORectangle getBound()
	{
		return this.bound;
	}

	public boolean isEndX()
	{
		return this.endFlags[0];
	}

	public boolean isEndY()
	{
		return this.endFlags[1];
	}
	
	public boolean isEnd()
	{
		if(isEndX() && isEndY()){
			return true;
		}
		return false;
	}
   
    private void drawContent(Graphics g, RENBEVORectangle r, String content, int color, int align, boolean allowMultiLine, byte fontLibrary, RENBEVOFonts fonts, byte fontFramePattern) {
       if (g == null) 
           return;

       if (color >> 24 != 0)
       {
   		// "#P<n>" 表示绘制百分比进度条
   		if (content.startsWith("#P") && content.length() > 2) {
			boolean errFlag = false;
			int p = 0;
			try {
				p = Integer.parseInt(content.substring(2).trim());
			} catch (Exception e) {
				errFlag = true;
			}

			if (!errFlag && p >= 0 && p <= 100) {
				// Width scales linearly: "#P40" in a 200-wide bound gives 80, filled inside the
				// border from X+1. If parsing fails or the value is outside 0..100, the code falls
				// through and the string is drawn as text.
				int width = (p * r.Width) / 100;
				g.setColor(color);
				g.fillRect(r.X + 1, r.Y + 1, width - 1, r.Height - 1);
				return;
			}
		}
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			 
			// New text restarts scrolling from the same start offsets that setPosXY uses, but
			// endFlags are left as they are.
			if (!lastText.equals(content))
			{
				ScrollPos[1] = -r.Height;
				ScrollPos[0] = -r.Width/2;//初始偏移量＝1/2区域宽
			}
		   lastText = content;			
		   // The text is measured in this font, so it is drawn in it too.
		   g.setFont(font);

		   CWATools.drawString(g, content, color, r.X, r.Y, font.getHeight(), r.Width, r.Height, font, allowMultiLine, align, ScrollPos, ScrollSpeed, fontLibrary, fonts, fontFramePattern, endFlags);
       }
   } 

    private static void drawBorder(Graphics g, RENBEVORectangle r, int color) 
	{
		if (g == null)
			return;

		if (color >> 24 != 0)
		{
			g.setColor(color);
			g.drawRect(r.X, r.Y, r.Width, r.Height);
		}
	} 

	/**
	 * 描述：描述：绘制UI元素
	 * @param g          绘制图形上下文
	 * @param X          绘制X坐标值
	 * @param Y          绘制Y坐标值
	 * @param Width      控件对象宽
	 * @param Height     控件对象高
	 * @param selected   控件是否被选中 
	 */
	 public void RenderUI(Graphics g, int X, int Y, int Width, int Height, boolean selected, byte fontLibrary, byte fontFramePattern, RENBEVOFonts fonts)
	 {
	 		// stateCode is 0 only before the first call, so after that this branch runs only when
	 		// the selection flips.
	 		if(this.lastSelected != selected || this.stateCode == 0)//current state change, change it
			{
				this.stateCode = -1;
				this.lastSelected = selected;
			}

			setBound(new RENBEVORectangle(X,Y,Width,Height));				

			// The clip is reset to the full screen, so drawing is not limited to the bound.
			g.setClip(0, 0, CWACommon.getWidth() , CWACommon.getHeight()) ;			
			if (selected) 
			{
				fillBackground(g, bound, SelectedBackColor);
				drawBorder(g, bound, SelectedBoundColor);

				if (SelectedIFrame != null) 
				{					
					SelectedIFrame.RenderIFrame(g, bound, IFrameAlign);
				}
				drawContent(g, bound, Content, SelectedContentColor, ContentAlign, AllowMultiLine, fontLibrary, fonts, fontFramePattern);
			}
			else 
			{
				fillBackground(g, bound, UnSelectedBackColor);
				drawBorder(g, bound, UnSelectedBoundColor);
				
				if (UnSelectedIFrame != null) 
				{
					UnSelectedIFrame.RenderIFrame(g, bound, IFrameAlign);
				}

				drawContent(g, bound, Content, UnSelectedContentColor, ContentAlign, AllowMultiLine, fontLibrary, fonts, fontFramePattern);
			}
	 }
	 
	 public  void updataUI(boolean selected) 
	 {
		if (selected) 
		{
			if (SelectedIFrame != null) {
				SelectedIFrame.update();
			}
		}
		else 
		{
			if (UnSelectedIFrame != null) {
				UnSelectedIFrame.update();
			}
		}
	 }

	 /**
	  * 描述：描述：释放UI元素
	  */
	 public  void ReleaseUI() 
	 {
		// Each field is set to null after release, so a second ReleaseUI call releases nothing.
		if (SelectedIFrame != null)
		{
			SelectedIFrame.release();
			SelectedIFrame = null;
		}

		if (UnSelectedIFrame != null) 
		{
			UnSelectedIFrame.release();
			UnSelectedIFrame = null;
		}
	 }
}
