/*
 * Sets out what each node of the UI tree provides: drawing and per-frame update given the active
 * path of ids from the root, identity (name, id, type, parent id), geometry, a child list, a
 * select manager and front data. The setters for position, size and parent alignment take the root
 * so that an implementation can lay itself out again against its parent, as RENBEVOContainer does
 * through ResetUiPos.
 */
package RENBEVO;

import javax.microedition.lcdui.Graphics;

public interface CWAUIIBase {
	public void Render(Graphics g,boolean isPlayAnimation, boolean isOnlyActiveOne, CWAUIIBase root,int[] pathRootId);
	public void update(boolean isPlayAnimation, boolean isOnlyActiveOne, CWAUIIBase root,int[] pathRootId);
	public CWAUIIBase Clone();
	public String GetName();
	public void SetName(String name);
	public int GetId();
	public void SetId(int id);
	public int GetX();
	public void SetX(int x,CWAUIIBase root);
	public int GetY();
	public void SetY(int y,CWAUIIBase root);
	public int GetWidth();
	public void SetWidth(int width,CWAUIIBase root);
	public int GetHeight();
	public void SetHeight(int height,CWAUIIBase root);
	public RENBEVOSelectManager GetControlManager();
	public void SetControlManager(RENBEVOSelectManager manager);
	public CWAUIIBase[] GetChildUI();
	public void SetChildUI(CWAUIIBase[] child);
	public RENBEVOItemUIData GetUiFrontData();
	public void SetUiFrontData(RENBEVOItemUIData frontData);
	public int GetType();
	public void SetType(int type);
	public int GetParentId();
	public void SetParentId(int parentId);
	public byte GetUiInParent();
	/**
	 * uiInParent takes a RENBEVOAlign value, and the root is passed so that the parent can be
	 * found by its id.
	 */
	public void SetUiInParent(byte uiInParent,CWAUIIBase root);
	public void ResetUiPos(CWAUIIBase rootdata);
	public void Release();
	public void setVisable(boolean b);
	public boolean isVisable();
}
