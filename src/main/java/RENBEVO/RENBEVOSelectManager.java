/*
 * Keeps a scrolling selection list in which a fixed set of on-screen slot items shows a window of
 * a longer list of content entries. SetDynamicContents loads the entries, their commands and the
 * slot ids. GoNext and GoBack then move the selected index CurrentPos and the window start
 * StartPos, and refreshDynamicContents copies the entries from StartPos onward, wrapping, into the
 * slot items. RenderFromId and updataFromId take one item by id, move and resize it onto the
 * bounds of the slot it occupies, draw or update it, then put it back. ShowCount is read by every
 * slot loop and by the content-type choice, so it needs to be set before content is loaded.
 */
package RENBEVO;

import MIDENIA.CWATools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RENBEVOSelectManager {
	public int TotalCount;
	public int[] ItemIdList;
	public int[][][] ItemTouchInfo;
	public int ShowCount;
	/**
	 * Bounds of each visible slot, rebuilt from the slot items on every RenderFromId or
	 * updataFromId call; it holds up to 20 slots.
	 */
	private RENBEVORectangle ItemRects[];
	/**
	 * Index of the content entry shown in the first slot; later slots show the following entries,
	 * wrapping modulo TotalCount.
	 */
	public int StartPos;
	/**
	 * Index of the selected content entry, which also picks the command returned by CurrentCmd.
	 */
	public int CurrentPos;
	/**
	 * When true, moving past either end wraps to the other end; when false the cursor stops at the
	 * ends.
	 */
	public boolean LoopView;
	/**
	 * 0 lets the cursor move freely inside the window and scroll only at its edges; 1 keeps the
	 * cursor on slot LoopTypeOnePos and scrolls on every step.
	 */
	public int LoopType = 0;
	public int LoopTypeOnePos = 0;
	public int KeyType;
	public int Anchor = 0;
	public int Length = 10;
	public int Gap = 2;
	// 1: more items than visible slots, contents scroll through the slots; -1: otherwise
	private int ContentType = -1;
	/**
	 * For each slot, the ids of the items that receive the parts of the entry shown there; id j of
	 * a row gets part j of the entry.
	 */
	public int[][] _idArray = null;
	// 1: contents are String[] entries, 2: contents are RENBEVOItemUIData[] entries
	private int _contentMode = -1;
	private Vector _vContent = new Vector();
	public Vector CmdArray = new Vector();

	/**
	 * Starts empty with wrapping on; ItemIdList gets room for 50 slot ids and ItemRects for 20
	 * slot bounds.
	 */
	public RENBEVOSelectManager(int keytype) {
		TotalCount = 0;
		ItemIdList = null;
		ItemIdList = CWATools.InitArray(ItemIdList, 50);
		ShowCount = 0;
		ItemRects = new RENBEVORectangle[20];
		StartPos = 0;
		CurrentPos = 0;
		LoopView = true;
		KeyType = keytype;
		ContentType = -1;
	}

	
	/**
	 * Returns the command of the selected entry, or an empty string when no commands are loaded.
	 */
	public String CurrentCmd() {
		String cmd = "";
		if (null != CmdArray && CmdArray.size() > 0) {
			cmd = (String) CmdArray.elementAt(CurrentPos);
		}
		return cmd;
	}

	/**
	 * A slot index of ShowCount or more falls back to the middle slot, e.g. 5 with ShowCount 3
	 * becomes 1.
	 */
	public void SetLoopType(int type, int cur_item_pos, CWAUIIBase base) {
		LoopType = type;
		LoopTypeOnePos = cur_item_pos;
		if (LoopTypeOnePos >= ShowCount) {
			LoopTypeOnePos = ShowCount / 2;
		}
		// The cursor is put on the entry equal to the slot index, so the StartPos computed below
		// is always 0.
		CurrentPos = LoopTypeOnePos;
		StartPos = (CurrentPos - LoopTypeOnePos < 0) ? (TotalCount + (CurrentPos - LoopTypeOnePos))
				: (CurrentPos - LoopTypeOnePos);
		refreshDynamicContents(base);
	}

	/**
	 * Each entry is an array of strings spread over the ids in the matching row of contentsId;
	 * rows and entries pair by index, and cmds needs one command per entry.
	 */
	public void SetDynamicContents(int[][] contentsId, String[][] contents,
			String[] cmds, CWAUIIBase base) {
		if (contentsId.length > contents.length
				|| contents.length != cmds.length) {
			System.err
					.println("ui set dynamic content error: id Length > content Length");
			return;
		}
		// With fewer id rows than ShowCount each entry keeps its own slot and nothing scrolls
		// (ContentType -1); otherwise ShowCount slots scroll through the entries (ContentType 1).
		int showCount = 0;
		if (contentsId.length < ShowCount) {
			ContentType = -1;
			showCount = contentsId.length;
		} else {
			ContentType = 1;
			showCount = ShowCount;
		}
		_idArray = contentsId;
		_vContent = new Vector();
		CmdArray = new Vector();
		for (int i = 0; i < contents.length; ++i) {
			_vContent.addElement(contents[i]);
			CmdArray.addElement(cmds[i]);
		}
		_contentMode = 1;
		// TotalCount changes only when there are more entries than id rows; otherwise its previous
		// value is kept.
		if (contents.length > contentsId.length) {
			TotalCount = contents.length;
		}
		for (int i = 0; i < showCount; ++i) {
			CWAUIIBase item = null;
			// Only as many parts as both the id row and the entry have are written, e.g. a row of
			// 3 ids with an entry of 2 strings fills the first 2 items.
			int min_len = (_idArray[i].length >= ((String[]) _vContent
					.elementAt(i)).length) ? ((String[]) _vContent.elementAt(i)).length
					: _idArray[i].length;
			for (int j = 0; j < min_len; ++j) {
				item = CWATools.GetRefFromId(base, _idArray[i][j]);
				item.GetUiFrontData().Content = ((String[]) _vContent
						.elementAt(i))[j];
			}
		}
		refreshDynamicContents(base);
	}

	/**
	 * 
	 * @param contentsId
	 *            int[]
	 * @param contents
	 *            String[]
	 * @param base
	 *            CWAUIIBase
	 * @PURPOSE 动态内容初始化
	 */
	public void SetDynamicContents(int[] contentsId, String[] contents,
			String[] cmds, CWAUIIBase base) {
		if (contentsId.length > contents.length
				|| contents.length != cmds.length) {
			System.err
					.println("ui set dynamic content error: id Length > content Length");
			return;
		}
		int showCount = 0;
		if (contentsId.length < ShowCount) {
			ContentType = -1;
			showCount = contentsId.length;
		} else {
			ContentType = 1;
			showCount = ShowCount;
		}
		// Each id becomes a one-element row and each string a one-element entry, so the slot and
		// refresh code treats both overloads alike.
		_idArray = new int[contentsId.length][];
		for (int i = 0; i < contentsId.length; ++i) {
			_idArray[i] = new int[1];
			_idArray[i][0] = contentsId[i];
		}
		_vContent = new Vector();
		CmdArray = new Vector();
		for (int i = 0; i < contents.length; ++i) {
			_vContent.addElement(new String[] { contents[i] });
			CmdArray.addElement(cmds[i]);
		}
		_contentMode = 1;
		if (contents.length > contentsId.length) {
			TotalCount = contents.length;
		}
		for (int i = 0; i < showCount; ++i) {
			CWAUIIBase item = null;
			int min_len = (_idArray[i].length > ((String[]) _vContent
					.elementAt(i)).length) ? ((String[]) _vContent.elementAt(i)).length
					: _idArray[i].length;
			for (int j = 0; j < min_len; ++j) {
				item = CWATools.GetRefFromId(base, _idArray[i][j]);
				item.GetUiFrontData().Content = ((String[]) _vContent
						.elementAt(i))[j];
			}
		}
		refreshDynamicContents(base);
	}

	/**
	 * Same as the String version, but whole RENBEVOItemUIData objects are handed to the items. The
	 * commands are not length-checked against uidata here.
	 */
	public void SetDynamicContents(int[] contentsId, RENBEVOItemUIData[] uidata,
			String[] cmds, CWAUIIBase base) {
		if (contentsId.length > uidata.length) {
			System.err
					.println("ui set dynamic content error: id Length > content Length");
			return;
		}
		int showCount = 0;
		if (contentsId.length < ShowCount) {
			ContentType = -1;
			showCount = contentsId.length;
		} else {
			ContentType = 1;
			showCount = ShowCount;
		}
		_idArray = new int[contentsId.length][];
		for (int i = 0; i < contentsId.length; ++i) {
			_idArray[i] = new int[1];
			_idArray[i][0] = contentsId[i];
		}
		_vContent = new Vector();
		CmdArray = new Vector();
		for (int i = 0; i < uidata.length; ++i) {
			_vContent.addElement(new RENBEVOItemUIData[] { uidata[i] });
			CmdArray.addElement(cmds[i]);
		}
		// Mode 2 makes refreshDynamicContents hand whole RENBEVOItemUIData objects to the items
		// instead of writing their Content text.
		_contentMode = 2;
		if (uidata.length > contentsId.length) {
			TotalCount = uidata.length;
		}
		for (int i = 0; i < showCount; ++i) {
			CWAUIIBase item = null;
			int min_len = (_idArray[i].length > ((RENBEVOItemUIData[]) _vContent
					.elementAt(i)).length) ? ((RENBEVOItemUIData[]) _vContent
					.elementAt(i)).length : _idArray[i].length;
			for (int j = 0; j < min_len; ++j) {
				item = CWATools.GetRefFromId(base, _idArray[i][j]);
				item.SetUiFrontData(((RENBEVOItemUIData[]) _vContent.elementAt(i))[j]);
			}
		}
		refreshDynamicContents(base);
	}

	/**
	 * Moves the selection forward by step, scrolling the window when the selection leaves it;
	 * slots are refreshed only when StartPos moves or the cursor wraps.
	 */
	public void GoNext(int step, CWAUIIBase base) {
		// With at most one entry there is nowhere to move, so both positions reset and nothing is
		// refreshed.
		if (TotalCount <= 1) {
			CurrentPos = 0;
			StartPos = 0;
			return;
		}
		if (LoopView) {
			if (LoopType == 0) {
				CurrentPos += step;
				// E.g. TotalCount 5, ShowCount 3, StartPos 2, CurrentPos 4, step 1 gives
				// CurrentPos 0, which lies left of the window, so StartPos becomes 0.
				if (CurrentPos >= TotalCount) {
					CurrentPos = CurrentPos % TotalCount;
					if (CurrentPos >= StartPos + ShowCount
							|| CurrentPos < StartPos) {
						StartPos = CurrentPos;
					}
					refreshDynamicContents(base);
					return;
				}
				// E.g. TotalCount 10, ShowCount 3, StartPos 0, CurrentPos 2, step 1 gives
				// CurrentPos 3 and StartPos 1; StartPos is held at TotalCount - ShowCount so the
				// window never runs past the last entry.
				if (CurrentPos >= StartPos + ShowCount) {
					StartPos += step;
					if (StartPos + ShowCount >= TotalCount) {
						StartPos = TotalCount - ShowCount;
					}
					refreshDynamicContents(base);
					return;
				}
			} else if (LoopType == 1) {
				CurrentPos += step;
				if (CurrentPos >= TotalCount) {
					CurrentPos = CurrentPos % TotalCount;
				}
				// StartPos trails CurrentPos by LoopTypeOnePos, so the selection lands on that
				// slot, e.g. TotalCount 5, LoopTypeOnePos 1, CurrentPos 0 gives StartPos 4 and
				// slots show 4, 0, 1.
				StartPos = (CurrentPos - LoopTypeOnePos < 0) ? (TotalCount + (CurrentPos - LoopTypeOnePos))
						: (CurrentPos - LoopTypeOnePos);
				refreshDynamicContents(base);
				return;
			}
		} else {
			CurrentPos += step;
			// Without wrapping, the cursor stops on the last entry and the window is pinned to the
			// last ShowCount entries.
			if (CurrentPos >= TotalCount) {
				CurrentPos = TotalCount - 1;
				if (TotalCount >= ShowCount) {
					StartPos = TotalCount - ShowCount;
				}
				refreshDynamicContents(base);
				return;
			}
			if (CurrentPos >= StartPos + ShowCount) {
				StartPos += step;
				refreshDynamicContents(base);
				return;
			}
		}
	}

	/**
	 * Mirror of GoNext: moves the selection back by step and scrolls or wraps the window.
	 */
	public void GoBack(int step, CWAUIIBase base) {
		if (TotalCount <= 1) {
			CurrentPos = 0;
			StartPos = 0;
			return;
		}
		if (LoopView) {
			if (LoopType == 0) {
				CurrentPos -= step;
				if (CurrentPos < 0) {
					// The remainder keeps the sign of CurrentPos, so -1 with TotalCount 5 becomes
					// 5 + (-1) = 4.
					CurrentPos = TotalCount + (CurrentPos % TotalCount);
					if (CurrentPos >= StartPos + ShowCount
							|| CurrentPos < StartPos) {
						// This reduces to CurrentPos - ShowCount + 1, putting the wrapped cursor
						// on the last slot, e.g. CurrentPos 4, ShowCount 3 gives StartPos 2 and
						// slots 2, 3, 4.
						StartPos = TotalCount
								- ShowCount
								- (TotalCount - CurrentPos - 1);
					}
					refreshDynamicContents(base);
					return;
				}
				// Moving left of the window scrolls it so the cursor sits on the first slot.
				if (CurrentPos < StartPos) {
					StartPos = CurrentPos;
					refreshDynamicContents(base);
					return;
				}
			} else if (LoopType == 1) {
				CurrentPos -= step;
				if (CurrentPos < 0) {
					CurrentPos = TotalCount + CurrentPos % TotalCount;
				}
				StartPos = (CurrentPos - LoopTypeOnePos < 0) ? (TotalCount + (CurrentPos - LoopTypeOnePos))
						: (CurrentPos - LoopTypeOnePos);
				refreshDynamicContents(base);
				return;
			}
		} else {
			CurrentPos -= step;
			if (CurrentPos < 0) {
				CurrentPos = 0;
				StartPos = 0;
				refreshDynamicContents(base);
				return;
			}
			if (CurrentPos < StartPos) {
				StartPos -= step;
				refreshDynamicContents(base);
				return;
			}
		}
	}

	/**
	 * Fills each visible slot with entry (StartPos + slot) modulo TotalCount, e.g. StartPos 4,
	 * TotalCount 5, ShowCount 3 gives entries 4, 0, 1. It acts only for ContentType 1.
	 */
	private void refreshDynamicContents(CWAUIIBase base) {
		if (ContentType == 1) {
			if (_contentMode == 1) {
				CWAUIIBase item = null;
				for (int i = 0; i < ShowCount; ++i) {
					int min_len = _idArray[i].length > ((String[]) _vContent
							.elementAt((StartPos + i) % TotalCount)).length ? ((String[]) _vContent
							.elementAt((StartPos + i) % TotalCount)).length
							: _idArray[i].length;
					for (int j = 0; j < min_len; ++j) {
						item = CWATools.GetRefFromId(base, _idArray[i][j]);
						item.GetUiFrontData().Content = ((String[]) _vContent
								.elementAt((StartPos + i) % TotalCount))[j];
					}
				}
			} else if (_contentMode == 2) {
				CWAUIIBase item = null;
				for (int i = 0; i < ShowCount; ++i) {
					int min_len = _idArray[i].length > ((RENBEVOItemUIData[]) _vContent
							.elementAt((StartPos + i) % TotalCount)).length ? ((RENBEVOItemUIData[]) _vContent
							.elementAt((StartPos + i) % TotalCount)).length
							: _idArray[i].length;
					for (int j = 0; j < min_len; ++j) {
						item = CWATools.GetRefFromId(base, _idArray[i][j]);
						item.SetUiFrontData(((RENBEVOItemUIData[]) _vContent
								.elementAt((StartPos + i) % TotalCount))[j]);
					}
				}
			}
		}
	}

	/**
	 * Draws item cur_id at the bounds of the visible slot its ItemIdList index maps to,
	 * highlighted only when touched and holding the selected entry.
	 */
	public void RenderFromId(Graphics g, int cur_id, boolean isTouched,
			int[] pathRootId, boolean isOnlyActiveOne, CWAUIIBase base) {
		if (ItemRects != null) {
			ItemRects = new RENBEVORectangle[20];
			for (int n = 0; n < ShowCount; ++n) {
				CWAUIIBase slot = CWATools.GetRefFromId(base, ItemIdList[n]);
				ItemRects[n] = new RENBEVORectangle(slot.GetX(), slot
						.GetY(), slot.GetWidth(), slot.GetHeight());
			}
		}
		int cur_pos = -1;
		// cur_pos stays -1 when cur_id is not found before the first -1, and then no slot matches
		// and nothing is drawn.
		for (int i = 0; i < ItemIdList.length; ++i) {
			if (ItemIdList[i] == -1) {
				break;
			}
			if (ItemIdList[i] == cur_id) {
				cur_pos = i;
				break;
			}
		}
		int[] Items = CWATools.InitArray(null, 50);
		// Maps each visible slot k to an ItemIdList index: k itself when contents scroll, or
		// StartPos + k modulo the list size when the items themselves scroll.
		if (ContentType == 1) {
			for (int n = 0; n < ShowCount; ++n) {
				Items[n] = n;
			}
		} else if (ContentType == -1) {
			for (int n = 0; n < ShowCount; ++n) {
				Items[n] = (StartPos + n) % ItemIdList.length;
			}
		}
		for (int k = 0; k < Items.length; ++k) {
			if (Items[k] == -1) {
				break;
			}
			if (cur_pos == Items[k]) {
				CWAUIIBase item = CWATools.GetRefFromId(base, cur_id);
				// The item is moved onto the slot's top-left corner and resized to the slot,
				// drawn, then moved back and given its own size again, so its layout is unchanged
				// afterwards.
				int offx = item.GetX() - ItemRects[k].X;
				int offy = item.GetY() - ItemRects[k].Y;
				int width = item.GetWidth();
				int height = item.GetHeight();
				CWATools.BaseUIMove(item, -offx, -offy, base);
				item.SetWidth(ItemRects[k].Width, base);
				item.SetHeight(ItemRects[k].Height, base);
				if (isTouched && TotalCount > 0) {
					// In scrolling mode slot k holds entry (StartPos + k) modulo TotalCount, so
					// that entry is what CurrentPos is compared with.
					if (ContentType == 1) {
						if (CurrentPos == (StartPos + Items[k]) % TotalCount) {
							item.Render(g, true, isOnlyActiveOne, base,
									pathRootId);
						} else {
							item.Render(g, false, isOnlyActiveOne, base,
									pathRootId);
						}
					} else {
						if (CurrentPos == Items[k]) {
							item.Render(g, true, isOnlyActiveOne, base, pathRootId);
						} else {
							item.Render(g, false, isOnlyActiveOne, base, pathRootId);
						}
					}
				} else {
					item.Render(g, false, isOnlyActiveOne, base, pathRootId);
				}
				CWATools.BaseUIMove(item, offx, offy, base);
				item.SetWidth(width, base);
				item.SetHeight(height, base);
			}
		}
	}
	/**
	 * Uses the same slot lookup and temporary placement as RenderFromId, but passes isTouched to
	 * the item's update instead of drawing it.
	 */
	public void updataFromId(int cur_id, boolean isTouched, int[] pathRootId, boolean isOnlyActiveOne, CWAUIIBase base)
	{
		if (ItemRects!=null)
		{
			ItemRects = new RENBEVORectangle[20];
			for (int n=0;n<ShowCount;n++)
			{
				CWAUIIBase slot = CWATools.GetRefFromId(base,ItemIdList[n]);
				ItemRects[n] = new RENBEVORectangle(slot.GetX(),slot.GetY(),slot.GetWidth(),slot.GetHeight());
			}
		}
		int cur_pos = -1;
		for (int i=0; i<ItemIdList.length; i++)
		{
			if (ItemIdList[i] == -1)
			{
				break;
			}
			if (ItemIdList[i] == cur_id )
			{
				cur_pos = i;
				break;
			}
		}
		int[] Items = CWATools.InitArray(null, 50);
		if (ContentType == 1)
		{
			for(int n=0; n<ShowCount; n++)
			{
				Items[n] = n;
			}
		}
		else if (ContentType == -1)
		{
			for(int n=0; n<ShowCount; n++)
			{
				Items[n] = (StartPos+n)%ItemIdList.length;
			}
		}
		for (int k=0; k<Items.length; k++)
		{
			if (Items[k] == -1)
			{
				break;
			}
			if ( cur_pos == Items[k] )
			{
				CWAUIIBase item = CWATools.GetRefFromId(base,cur_id);
				int offx = item.GetX() - ItemRects[k].X;
				int offy = item.GetY() - ItemRects[k].Y;
				int width = item.GetWidth();
				int height = item.GetHeight();
				CWATools.BaseUIMove(item,-offx,-offy,base);
				item.SetWidth(ItemRects[k].Width,base);
				item.SetHeight(ItemRects[k].Height,base);
				item.update(isTouched, isOnlyActiveOne, base,pathRootId);
				
				CWATools.BaseUIMove(item,offx,offy,base);
				item.SetWidth(width,base);
				item.SetHeight(height,base);
			}
		}
	}
	/**
	 * Drops the references to the manager's arrays and vectors, including ItemRects and the loaded
	 * contents.
	 */
	public void Release() {
		if (null != CmdArray) {
			CmdArray = null;
		}
		if (null != ItemIdList) {
			ItemIdList = null;
		}
		if (null != ItemTouchInfo) {
			ItemTouchInfo = null;
		}
		if (null != _vContent) {
			_vContent = null;
		}
		if (null != _idArray) {
			_idArray = null;
		}
		if (null != ItemRects) {
			ItemRects = null;
		}
	}
	
	/**
	 * Any value other than 1 or -1 is stored as -1.
	 */
	public void SetContentType(int type) {
		if (type != 1
				&& type != -1) {
			ContentType = -1;
		} else {
			ContentType = type;
		}
	}
	
	public int GetContetnType() {
		return ContentType;
	}
}
