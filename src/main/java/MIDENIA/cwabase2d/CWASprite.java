/*
 * Animates and draws a frame-based 2D sprite with MIDP Graphics. initSprite loads an image list
 * and a CWASpriteStruct through the managers. In that struct, modules are image regions, frames
 * place modules with offsets and a trans code, and actions list per-step delays and frame ids. On
 * each tick, updateAction counts down the delay loaded by setCurFrame, then advances, loops, holds
 * or chains actions according to animeMode, and drawSprite draws the current step's frame,
 * mirroring offsets and picking a trans table for the facing. initSprite must run before the other
 * methods, since nearly all of them read spriteData or images.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWAGlobal;
import MIDENIA.cwaEX.CWAImageUtil;

import game.GameEvent;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWASprite implements CWAGlobal
{
	//各方向下模块 trans 到编辑器 trans 的转换表
	public static final int[] TRANSTODG = {0, 5, 3, 6, 2, 4, 1, 7};
	/**
	 * Same role as TRANSTODG for the mirrored facings: drawFrame picks the table that matches the
	 * transform (right, down-right or down) and indexes it with each module's trans code from the
	 * frame record.
	 */
	public static final int[] TRANSTODG_R = {2, 4, 1, 7, 0, 5, 3, 6};
	public static final int[] TRANSTODG_DR = {3, 6, 0, 5, 1, 7, 2, 4};
	public static final int[] TRANSTODG_D = {1, 7, 2, 4, 3, 6, 0, 5};

	/**
	 * Parallel to imageIds; slot i is the image a module's first field selects in drawModule, and
	 * it may hold a recoloured copy after reCallImage or aphaSprite.
	 */
	private Image[] images;				//图片数组
	private CWASpriteStruct spriteData;	//对象数据

	/**
	 * Ids taken from objectSpriteIndex[sprIndex][1..]; entry 0 of that row is the sprite data key
	 * instead, so this array is one shorter than the row.
	 */
	private int[] imageIds;  //图片索引ID

	/**
	 * Row of objectSpriteIndex, and also the key handed to removeSpriteData and releaseSpriteData.
	 */
	public int sprIndex;     //精灵Res索引
	/**
	 * Ticks left on the current step, loaded from the action record by setCurFrame and counted
	 * down by updateAction.
	 */
	private int frameDelay;   //帧动作等待
	/**
	 * Extra ticks added to every step once frameDelay reaches 0; setCurFrame copies it into
	 * delayLeft on each step.
	 */
	private int delayPos;     //每帧额外延迟
	private int delayLeft;    //剩余额外延迟
	/**
	 * Negative values are end-of-action modes (repeat or hold); a value of 0 or more is the action
	 * to switch to when this one ends.
	 */
	private byte animeMode;   //动画模式
	private int curFrame;     //当前帧数
	/**
	 * Steps in the current action: the record length divided by the per-step entry count.
	 */
	private int frameCount;   //帧数
	protected byte action;    //动作

	/**
	 * When false, updateAction returns at once, so the sprite stays on its current step.
	 */
	private boolean actionEnabled = true;

	/**
	* 初始化精灵
	* @param	sprIndex	    数据索引
	* @param	isSpeedSprint   TRUE-动作数据每帧4项 FALSE-每帧2项
	* @return
	*/
	public boolean initSprite( int sprIndex,boolean isSpeedSprint )
	{
		// Row sprIndex holds the sprite data key first and then the image ids, hence length - 1
		// and the i + 1 offset.
		imageIds = new int[ CWADataManager.objectSpriteIndex[ sprIndex ].length - 1 ];
		images = new Image[ CWADataManager.objectSpriteIndex[ sprIndex ].length - 1 ];

		for ( int i = 0; i < images.length; i++ )
		{
			imageIds[ i ] = CWADataManager.objectSpriteIndex[ sprIndex ][ i + 1 ];
			images[ i ] = CWAImageManager.getImg( imageIds[ i ] );
		}

		this.sprIndex = sprIndex;
		// The flag is stored on the returned struct; setCurFrame, drawSprite and the bounds and
		// attack queries read it to step through actions by 4 or 2 entries.
		spriteData = CWASpDataManager.getSpriteData( CWADataManager.objectSpriteIndex[ sprIndex ][ 0 ] );
		spriteData.isSpeedSprint = isSpeedSprint;
		// Starts on step 0 of whatever action is set, loading its delay and step count.
		setCurFrame( 0 );

		return true;
	}

	/**
	* 删除精灵
	*/
	public void removeSprite()
	{
		// Each image id goes back through removeImg and the sprite data through removeSpriteData;
		// afterwards spriteData is null, so any draw or update needs initSprite first.
		for ( int i = 0; i < imageIds.length; i++ )
		{
			images[ i ] = null;
			CWAImageManager.removeImg( imageIds[ i ] );
		}

		imageIds = null;
		spriteData = null;
		CWASpDataManager.removeSpriteData( sprIndex );
	}

	/**
	* 释放精灵
	*/
	public void releaseSprite()
	{
		// A second release finds imageIds null and returns without touching the managers again.
		if ( imageIds == null )
			return;

		for ( int i = 0; i < imageIds.length; i++ )
		{
			images[ i ] = null;
			CWAImageManager.releaseImg( imageIds[ i ] );
		}

		imageIds = null;
		spriteData = null;
		CWASpDataManager.releaseSpriteData( sprIndex );		
	}

	/**
	 * 改变动画ID
	 * @param	sprIndex     改变动画ID
	 * @param	release      TRUE-释放旧数据 FALSE-删除旧数据
	 */
	public void changeSprite( int sprIndex, boolean release )
	{		
		// Only the sprite data changes; images, action, curFrame and the delay fields stay as they
		// were, and isSpeedSprint is whatever the new struct already holds.
		spriteData = null;		

		if ( release )
			CWASpDataManager.releaseSpriteData( this.sprIndex );
		else
			CWASpDataManager.removeSpriteData( this.sprIndex );

		this.sprIndex = sprIndex;
		spriteData = CWASpDataManager.getSpriteData( CWADataManager.objectSpriteIndex[ sprIndex ][ 0 ] );		
	}

	/**
	 * 改变图片
	 * @param	index     图片位置
	 * @param	imageId   新图片ID
	 * @param	release   TRUE-释放旧图片 FALSE-删除旧图片
	 */
	public void changeImage( int index, int imageId, boolean release )
	{
		// The slot keeps its position, so every module whose image field names this index now
		// draws from the new image.
		images[ index ] = null;

		if ( release )
			CWAImageManager.releaseImg( imageIds[ index ] );
		else
			CWAImageManager.removeImg( imageIds[ index ] );

		imageIds[ index ] = imageId;
		images[ index ] = CWAImageManager.getImg( imageIds[ index ] );
	}

	/**
	 * 黑白版
	 */
	public void reCallImage()
	{
		// Only value 1 acts; the slots get greyscale copies while imageIds keep the original ids,
		// so a later release or remove still targets the images loaded at init.
		if ( GameEvent.isReCall == 1 )
		{
			for ( int i = 0; i < images.length; i++ )
			{
				images[ i ] = CWAImageUtil.blackWhite( CWAImageManager.getImg( imageIds[ i ] ) );
				// The sprite already holds this image once, so the count taken here is handed back.
				CWAImageManager.removeImg( imageIds[ i ] );
			}			
		}
	}

	/**
	* 黑白版，按 GameEvent.isReCall 切换：1-黑白 0-恢复
	*/
	public void reCallImg()
	{
		// For value 1 each slot is replaced by a greyscale copy as in reCallImage. Otherwise the
		// first pass releases the whole sprite, and later passes see imageIds null, so
		// releaseSprite returns at once.
		for ( int i = 0; i < images.length; i++ )
		{
			if ( GameEvent.isReCall == 1 )
			{
				images[ i ] = CWAImageUtil.blackWhite( CWAImageManager.getImg( imageIds[ i ] ) );
				CWAImageManager.removeImg( imageIds[ i ] );
			}
			else
			{
				releaseSprite();
			}
		}

		// Value 0 reloads the images and sprite data from sprIndex, bringing back the colour
		// images; initSprite is given false, so actions are then read two entries per step.
		if (GameEvent.isReCall == 0)
		{
			initSprite(sprIndex, false);
		}
	}

	/**
	* 半透明版
	* @param	mode			模式 1-半透明 0-恢复
	*/
	public void aphaSprite(int mode)
	{
		// Mode 1 swaps each slot for a copy from CWAImageUtil.transparent; any other mode releases
		// the sprite through releaseSprite, as reCallImg does.
		for ( int k = 0; k < images.length; k++ )
		{
			if ( mode == 1)
			{
				images[ k ] = CWAImageUtil.transparent( CWAImageManager.getImg( imageIds[ k ] ), 100 );
				CWAImageManager.removeImg( imageIds[ k ] );
			}
			else
				releaseSprite();
		}

		// Mode 0 rebuilds the sprite with initSprite, again with isSpeedSprint false.
		if (mode == 0)
		{
			initSprite(sprIndex, false);
		}
	}

	/**
	* 设置动作ID
	* @param	action			动作ID
	* @param	animeMode		-1-循环帧动作 -2-停在最后一帧 >=0-当前动作结束后执行该动作
	* @param	forceUpdate		强制更新
	* @return
	*/
	public boolean setAction(byte action, byte animeMode, boolean forceUpdate)
	{
		// Restarting only on a new action or forceUpdate lets callers set the same action every
		// tick without rewinding it to step 0.
		if (this.action != action || forceUpdate == true)
		{
			this.action = action;
			setCurFrame(0);
		}
		else
		{
			this.action = action;
		}

		// The mode is replaced even when the action is not, so a running action can switch from
		// repeat to hold in place.
		this.animeMode = animeMode;
		return true;
	}

	/**
	* 设置动作
	* @param	action    动作ID
	* @param	animeMode 动画模式
	*/
	public void setAction( byte action, byte animeMode )
	{
		// Unlike the three-argument form, this does not call setCurFrame: curFrame, frameDelay and
		// frameCount keep the previous action's values until the next step change.
		this.action = action;
		this.animeMode = animeMode;
	}

	/**
	* 设置动画模式
	* @param	animeMode 动画模式
	*/
	public void setAnimeMode(byte animeMode)
	{
		this.animeMode = animeMode;
	}

	/**
	* 设置当前帧
	* @param	curFrame
	*/
	public void setCurFrame( int curFrame )
	{
		this.curFrame = curFrame;

		// With no action table, only curFrame is stored and the delay fields are left alone.
		if ( spriteData.actions == null )
			return;

		if ( spriteData.isSpeedSprint )
		{
			// Each step's record starts at curFrame * 4 (or * 2 below) with the delay, and its
			// frame id follows at +1.
			frameDelay = spriteData.actions[ action ][ this.curFrame << 2 ];
			frameCount = spriteData.actions[ action ].length / ACTIONDATALENGTHSP;
		}
		else
		{
			frameDelay = spriteData.actions[ action ][ this.curFrame << 1 ];
			frameCount = spriteData.actions[ action ].length / ACTIONDATALENGTH;
		}

		// The setCurFrame call counts as the first tick of the step, so one tick is taken here.
		// Example: delay 3 with delayPos 0 leaves frameDelay 2; updateAction then goes from 2 to
		// 1, then from 1 to 0, and advances on its third call. Delays 0 and 1 both advance on the
		// next call.
		delayLeft = delayPos;

		if ( frameDelay > 0 )
		{
			frameDelay--;
		}
		else if ( delayLeft > 0 )
		{
			delayLeft--;
		}
	}

	/**
	 * 设置延迟
	 */
	public void setdelayPos(int delayPos)
	{
		// delayLeft is reset too, so the new extra delay applies to the current step and not only
		// from the next one.
		this.delayPos = delayPos;
		this.delayLeft = delayPos;
	}

	/**
	* 开启关闭动作
	* @param actionEnabled  TRUE-开启动作 FALSE-关闭动作
	*/
	public void setAction( boolean actionEnabled )
	{
		this.actionEnabled = actionEnabled;
	}


	/**
	* 更新动作
	* @return true-当前动作结束后 false-当前动作执行未结束
	*/
	public boolean updateAction()
	{
		if ( !actionEnabled )
			return false;

		// Ticks use up frameDelay first, then delayLeft; only a tick with both at 0 moves to the
		// next step.
		if ( frameDelay > 0 )
		{
			frameDelay--;
		}
		else if ( delayLeft > 0 )
		{
			delayLeft--;
		}
		else
		{
			curFrame++;

			// Past the last step, a mode of 0 or more starts that action from step 0 in repeat
			// mode, hold steps back to the last step and reloads its delay, and repeat goes to
			// step 0. In every case the call returns true, so under hold it returns true again
			// each time the last step's delay runs out.
			if ( curFrame >= frameCount )
			{
				if ( animeMode >= 0 )
					setAction( animeMode, ANIMATE_REPEAT, true );
				else if ( animeMode == ANIMATE_HOLD )
				{
					curFrame--;
					setCurFrame( curFrame );
				}
				else if ( animeMode == ANIMATE_REPEAT )
					setCurFrame( 0 );

				return true;
			}

			setCurFrame( curFrame );
		}

		return false;
	}

	/**
	* 判断是否为最后一帧
	* @return TRUE-是 FALSE-否
	*/
	public boolean isEndFrame()
	{
		// True while on the last step, and also for any curFrame beyond it.
		if ( curFrame >= frameCount - 1 )
			return true;

		return false;
	}

	/**
	* 取得动作延迟
	* @return 动作延迟
	*/
	public int delay()
	{
		return frameDelay;
	}

	/**
	* 判断是否为动作的最后延迟
	* @return TRUE-是 FALSE-否
	*/
	public boolean isEnddelay()
	{
		// Only frameDelay is checked; delayLeft may still have ticks left when this is true.
		if ( frameDelay == 0 )
			return true;

		return false;
	}	

	/**
	 * 判断是否为第X帧
	 */
	public boolean isCheckFrame(int frameIndex)
	{
		if ( curFrame == frameIndex )
			return true;

		return false;		
	}

	/**
	* 取得当前动作
	* @return 当前动作
	*/
	public byte getAction()
	{
		return action;
	}

	/**
	* 取得当前帧
	* @return 当前帧
	*/
	public int getCurFrame()
	{
		return curFrame;
	}

	/**
	* 取得精灵的宽高
	* @param	actionIndex	      动作ID
	* @param	transform         方向
	* @return	精灵宽高
	*/
	public int[] getActionImgWH( int actionIndex, byte transform )
	{
		// Out-of-range actions give null. The box starts from the first step's frame and grows to
		// take in each later step's frame, skipping empty frames.
		if ( actionIndex < 0 || actionIndex >= spriteData.actions.length )
			return null;

		int[] wh = getFrameImgWH( spriteData.actions[ actionIndex ][ 1 ], transform );
		int left = wh[ 0 ];
		int right = wh[ 0 ] + wh[ 2 ];
		int top = wh[ 1 ];
		int bottom = wh[ 1 ] + wh[ 3 ];

		if ( spriteData.isSpeedSprint )
		{
			for ( int k = 1; k != spriteData.actions[ actionIndex ].length / ACTIONDATALENGTHSP; k++ )
			{
				wh = getFrameImgWH( spriteData.actions[ actionIndex ][ ( k << 2 ) + 1 ], transform );

				if ( wh != null )
				{
					if ( left > wh[ 0 ] )
						left = wh[ 0 ];

					if ( right < wh[ 0 ] + wh[ 2 ] )
						right = wh[ 0 ] + wh[ 2 ];

					if ( top > wh[ 1 ] )
						top = wh[ 1 ];

					if ( bottom < wh[ 1 ] + wh[ 3 ] )
						bottom = wh[ 1 ] + wh[ 3 ];
				}
			}
		}
		else
		{
			for ( int k = 1; k != spriteData.actions[ actionIndex ].length / ACTIONDATALENGTH; k++ )
			{
				wh = getFrameImgWH( spriteData.actions[ actionIndex ][ ( k << 1 ) + 1 ], transform );

				if ( wh != null )
				{
					if ( left > wh[ 0 ] )
						left = wh[ 0 ];

					if ( right < wh[ 0 ] + wh[ 2 ] )
						right = wh[ 0 ] + wh[ 2 ];

					if ( top > wh[ 1 ] )
						top = wh[ 1 ];

					if ( bottom < wh[ 1 ] + wh[ 3 ] )
						bottom = wh[ 1 ] + wh[ 3 ];
				}
			}
		}

		// getFrameImgWH returns left, top and extents, so right and bottom here are left + width
		// and top + height. Example: boxes {-10,-20,22,24} and {-4,-30,10,12} give left -10, top
		// -30, right 12 and bottom 4, so the result is {-10,-30,22,34}.
		return new int[]
		{
			left ,top ,right - left,bottom - top
		};
	}

	/**
	* 取得帧的宽高
	* @param	frame			帧ID
	* @param	transform		方向
	* @return	精灵宽高
	*/
	public int[] getFrameImgWH( int frame, byte transform )
	{
		// Empty frames give null, which getActionImgWH skips.
		if ( spriteData.frames[ frame ].length <= 0 )
			return null;

		int left, right, top, bottom;
		short moduleIndex;
		int index;

		moduleIndex = spriteData.frames[ frame ][ 0 ];
		left = spriteData.frames[ frame ][ 1 ];
		top = spriteData.frames[ frame ][ 2 ];

		// First pass finds the smallest x and y offsets over all module records, which are spaced
		// FRMAEDATALENGTH apart as [module id, x, y, trans].
		for ( index = 0; index < spriteData.frames[ frame ].length; index += FRMAEDATALENGTH )
		{
			moduleIndex = spriteData.frames[ frame ][ index ];

			if ( spriteData.frames[ frame ][ index + 1 ] < left )
				left = spriteData.frames[ frame ][ index + 1 ];

			if ( spriteData.frames[ frame ][ index + 2 ] < top )
				top = spriteData.frames[ frame ][ index + 2 ];
		}

		// calcFrameBounds measures each module's far edge from left and top, so right and bottom
		// end up as width and height. Example: modules at (-10,-20) sized 16x24 and at (4,-8)
		// sized 8x8, trans 0, give left -10 and top -20, edges 16,24 and 22,20, and the result
		// {-10,-20,22,24}.
		index = 0;
		//取得帧第一个部分数据
		int[] whXY = calcFrameBounds( index, spriteData.frames[ frame ][ 0 ], frame, left, top, new int[ 2 ] );
		//right(w)
		right = whXY[ 0 ];
		//bottom(h)
		bottom = whXY[ 1 ];

		//取得帧后面部分数据
		for ( index = 0; index < spriteData.frames[ frame ].length; index += FRMAEDATALENGTH )
		{
			whXY = calcFrameBounds( index, spriteData.frames[ frame ][ index ], frame, left, top, whXY );

			if ( whXY[ 0 ] > right )
				right = whXY[ 0 ];

			if ( whXY[ 1 ] > bottom )
				bottom = whXY[ 1 ];
		}

		//trans(X,Y)
		switch ( transform )
		{
			// Mirrored facings replace only the origin, since mirroring keeps width and height.
			// Right flips x, so a module's left edge becomes -x minus its drawn width, where an
			// odd trans swaps width and height (struct offsets 3 and 4). Example: x 4 and width 8
			// give -12. Any other transform keeps the unmirrored left and top.
			case SPRITE_TRANS_RIGHT:
				moduleIndex = spriteData.frames[ frame ][ 0 ];

				if ( spriteData.frames[ frame ][ 3 ] % 2 == 1 )
					left = -spriteData.frames[ frame ][ 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];
				else
					left = -spriteData.frames[ frame ][ 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];

				for ( int k = 0; k < spriteData.frames[ frame ].length; k += FRMAEDATALENGTH )
				{
					moduleIndex = spriteData.frames[ frame ][ k ];

					if ( spriteData.frames[ frame ][ k + 3 ] % 2 == 1 )
					{
						if ( -spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ] < left )
							left = -spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];
					}
					else
					{
						if ( -spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ] < left )
							left = -spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];
					}
				}

				break;
			// Down-right flips both axes: x follows the right case, and y takes the smallest -y
			// minus the module's drawn height.
			case SPRITE_TRANS_DOWN_RIGHT:
				moduleIndex = spriteData.frames[ frame ][ 0 ];

				if ( spriteData.frames[ frame ][ 3 ] % 2 == 1 )
				{
					left = -spriteData.frames[ frame ][ 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];
					top = -spriteData.frames[ frame ][ 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];
				}
				else
				{
					left = -spriteData.frames[ frame ][ 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];
					top = -spriteData.frames[ frame ][ 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];
				}

				for ( int k = 0; k < spriteData.frames[ frame ].length; k += FRMAEDATALENGTH )
				{
					moduleIndex = spriteData.frames[ frame ][ k ];

					if ( spriteData.frames[ frame ][ k + 3 ] % 2 == 1 )
					{
						if ( -spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ] < left )
							left = -spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];

						if ( -spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ] < top )
							top = -spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];
					}
					else
					{
						if ( -spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ] < left )
							left = -spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];

						if ( -spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ] < top )
							top = -spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];
					}
				}

				break;
			// Down flips only y: top becomes the smallest -y minus the module's drawn height.
			case SPRITE_TRANS_DOWN:
				moduleIndex = spriteData.frames[ frame ][ 0 ];

				if ( spriteData.frames[ frame ][ 3 ] % 2 == 1 )
					top = -spriteData.frames[ frame ][ 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];
				else
					top = -spriteData.frames[ frame ][ 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];

				for ( int k = 0; k < spriteData.frames[ frame ].length; k += FRMAEDATALENGTH )
				{
					moduleIndex = spriteData.frames[ frame ][ k ];

					if ( spriteData.frames[ frame ][ k + 3 ] % 2 == 1 )
					{
						if ( -spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ] < top )
							top = -spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];
					}
					else
					{
						if ( -spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ] < top )
							top = -spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];
					}
				}

				break;
		}

		return new int[]
		{
			left ,top ,right,bottom
		};
	}

	/**
	* 计算帧宽高的值
	* @param	index			数组索引
	* @param	moduleIndex		精灵Res里面的模块ID
	* @param	frame			精灵Res里面的帧值
	* @param	maxLeft			宽的边界值
	* @param	maxTop			高的边界值
	* @param	wh				宽高值
	* @return	精灵宽高
	*/
	private int[] calcFrameBounds( int index, int moduleIndex, int frame, int maxLeft, int maxTop, int[] wh )
	{
		// An odd trans code swaps the module's size, so its width (offset 3) adds to the y extent
		// and its height (offset 4) adds to the x extent.
		if ( spriteData.frames[ frame ][ index + 3 ] % 2 == 1 )
		{
			wh[ 1 ] = spriteData.frames[ frame ][ index + 2 ] - maxTop + spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];
			wh[ 0 ] = spriteData.frames[ frame ][ index + 1 ] - maxLeft + spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];
		}
		else
		{
			wh[ 0 ] = spriteData.frames[ frame ][ index + 1 ] - maxLeft + spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ];
			wh[ 1 ] = spriteData.frames[ frame ][ index + 2 ] - maxTop + spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ];
		}

		return wh;
	}

	/**
	* 显示精灵
	* @param	g					画布
	* @param	x                   坐标
	* @param	y                   坐标
	* @param	transform           方向
	*/
	public void drawSprite( Graphics g, int x, int y, byte transform)
	{
		// The current step's frame id sits at +1 of its record, and the frame is anchored at its
		// top-left corner in both branches.
		if ( spriteData.isSpeedSprint )
			drawFrame( g, spriteData.actions[ action ][ ( curFrame << 2 ) + 1 ], x, y, transform, Graphics.LEFT | Graphics.TOP );
		else
			drawFrame( g, spriteData.actions[ action ][ ( curFrame << 1 ) + 1 ], x, y, transform, Graphics.LEFT | Graphics.TOP );
	}

	/**
	* 显示帧
	* @param	g					画布
	* @param	frame				帧ID
	* @param	x                   坐标
	* @param	y                   坐标
	* @param	transform           方向
	* @param	anchor              绘制帧锚点
	*/
	public void drawFrame( Graphics g, int frame, int x, int y, byte transform, int anchor )
	{
		// Unmirrored facing adds module offsets to x and y; mirrored facings negate them and
		// subtract the drawn width or height. Example: at x 100, a module with offset 4 and width
		// 8 facing right is drawn at 88, covering 88 to 96, where unmirrored it covers 104 to 112.
		if ( spriteData.frames[ frame ].length <= 0 )
			return;

		switch ( transform )
		{
			case SPRITE_TRANS_NO:
				for ( int k = 0; k < spriteData.frames[ frame ].length; k += FRMAEDATALENGTH )
				{
					drawModule( g, spriteData.frames[ frame ][ k ], x + spriteData.frames[ frame ][ k + 1 ], y + spriteData.frames[ frame ][ k + 2 ], TRANSTODG[ spriteData.frames[ frame ][ k + 3 ] ], anchor );
				}
				break;
			case SPRITE_TRANS_RIGHT:
				for ( int k = 0; k < spriteData.frames[ frame ].length; k += FRMAEDATALENGTH )
				{
					if ( spriteData.frames[ frame ][ k + 3 ] % 2 == 1 )
						drawModule( g, spriteData.frames[ frame ][ k ], x - spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ spriteData.frames[ frame ][ k ] * MODULEDATALENGTH + 4 ], y + spriteData.frames[ frame ][ k + 2 ], TRANSTODG_R[ spriteData.frames[ frame ][ k + 3 ] ], anchor );
					else
						drawModule( g, spriteData.frames[ frame ][ k ], x - spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ spriteData.frames[ frame ][ k ] * MODULEDATALENGTH + 3 ], y + spriteData.frames[ frame ][ k + 2 ], TRANSTODG_R[ spriteData.frames[ frame ][ k + 3 ] ], anchor );
				}
				break;
			case SPRITE_TRANS_DOWN_RIGHT:
				for ( int k = 0; k < spriteData.frames[ frame ].length; k += FRMAEDATALENGTH )
				{
					if ( spriteData.frames[ frame ][ k + 3 ] % 2 == 1 )
						drawModule( g, spriteData.frames[ frame ][ k ], x - spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ spriteData.frames[ frame ][ k ] * MODULEDATALENGTH + 4 ], y - spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ spriteData.frames[ frame ][ k ] * MODULEDATALENGTH + 3 ], TRANSTODG_DR[ spriteData.frames[ frame ][ k + 3 ] ], anchor );
					else
						drawModule( g, spriteData.frames[ frame ][ k ], x - spriteData.frames[ frame ][ k + 1 ] - spriteData.modules[ spriteData.frames[ frame ][ k ] * MODULEDATALENGTH + 3 ], y - spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ spriteData.frames[ frame ][ k ] * MODULEDATALENGTH + 4 ], TRANSTODG_DR[ spriteData.frames[ frame ][ k + 3 ] ], anchor );
				}
				break;
			case SPRITE_TRANS_DOWN:
				for ( int k = 0; k < spriteData.frames[ frame ].length; k += FRMAEDATALENGTH )
				{
					if ( spriteData.frames[ frame ][ k + 3 ] % 2 == 1 )
						drawModule( g, spriteData.frames[ frame ][ k ], x + spriteData.frames[ frame ][ k + 1 ], y - spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ spriteData.frames[ frame ][ k ] * MODULEDATALENGTH + 3 ], TRANSTODG_D[ spriteData.frames[ frame ][ k + 3 ] ], anchor );
					else
						drawModule( g, spriteData.frames[ frame ][ k ], x + spriteData.frames[ frame ][ k + 1 ], y - spriteData.frames[ frame ][ k + 2 ] - spriteData.modules[ spriteData.frames[ frame ][ k ] * MODULEDATALENGTH + 4 ], TRANSTODG_D[ spriteData.frames[ frame ][ k + 3 ] ], anchor );
				}
				break;
		}
	}

	/*
	* 显示模块
	* @param	g					画布
	* @param	moduleIndex			模块ID
	* @param	x                   坐标
	* @param	y                   坐标
	* @param	trans               绘制变换
	* @param	anchor              绘制帧锚点
	*/
	public void drawModule( Graphics g, int moduleIndex, int x, int y, int trans, int anchor )
	{
		// The module record is [image slot, source x, source y, width, height]; the slot indexes
		// images rather than imageIds, and trans is passed to drawRegion as its transform.
		g.drawRegion( images[ spriteData.modules[ moduleIndex * MODULEDATALENGTH ] ], spriteData.modules[ moduleIndex * MODULEDATALENGTH + 1 ], spriteData.modules[ moduleIndex * MODULEDATALENGTH + 2 ], spriteData.modules[ moduleIndex * MODULEDATALENGTH + 3 ], spriteData.modules[ moduleIndex * MODULEDATALENGTH + 4 ], trans, x, y, anchor );
	}

	/*
	* 有无攻击数据
	*/
	public boolean noAttData()
	{
		// Also true once releaseSprite or removeSprite has cleared spriteData, since that is
		// checked before attData.
		if ( spriteData != null && spriteData.attData != null )
			return false;

		return true;
	}

	/*
	* 获得攻击数据
	* @return short[] 攻击数据
	*/
	public short[] getAttData()
	{
		// Attack data is stored per frame id, looked up from the current step, so steps that share
		// a frame share the data.
		if ( spriteData.attData == null )
			return null;

		if ( spriteData.isSpeedSprint )
			return spriteData.attData[ spriteData.actions[ action ][ ( curFrame << 2 ) + 1 ] ];
		else
			return spriteData.attData[ spriteData.actions[ action ][ ( curFrame << 1 ) + 1 ] ];
	}

	/*
	* 获得被击数据
	* @return short[] 被击数据
	*/
	public short[] getbeattData()
	{
		// Hit-taking data uses the same per-frame lookup as getAttData.
		if ( spriteData.beattData == null )
			return null;

		if ( spriteData.isSpeedSprint )
			return spriteData.beattData[ spriteData.actions[ action ][ ( curFrame << 2 ) + 1 ] ];
		else
			return spriteData.beattData[ spriteData.actions[ action ][ ( curFrame << 1 ) + 1 ] ];
	}
}
