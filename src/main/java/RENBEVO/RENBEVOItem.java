package RENBEVO;

import javax.microedition.lcdui.Graphics;

/**
 * Leaf control (type 1) of the UI tree: a box with text and frames whose look is held in its
 * RENBEVOItemUIData, which draws and animates it.
 */
public class RENBEVOItem implements CWAUIIBase {
	private RENBEVOSelectManager controlManager;
	private int height;
	private int id;
	private String name;
	private int parentId;
	private byte uiInParent;
	private RENBEVOItemUIData uiFrontData;
	public boolean visable = true;
	private int width;
	private int x;
	private int y;
	private int type;
	/** Bitmap font for the content; used when fontLibrary is not -1. */
	public RENBEVOFonts fonts;
	/** -1 draws the content with the system font, anything else with fonts. */
	public byte fontLibrary;
	/** Outline style of the content text. */
	public byte fontFramePattern;

	/**
	 * -1 for id and parentId means not set yet; fontLibrary -1 selects the system font.
	 */
	public RENBEVOItem(){
		this.visable = true;
		this.width = 0;
		this.height = 0;
		this.id = -1;
		this.name = "";
		this.x = 0;
		this.y = 0;
		this.type = RENBEVOType.ITEM;
		this.uiFrontData = new RENBEVOItemUIData();
		this.controlManager = null;
		this.parentId = -1;
		this.uiInParent = RENBEVOAlign.NULL;
		this.fonts = null;
		this.fontLibrary = -1;
		this.fontFramePattern = 0;
	}

	/**
	 * Gives the visual data the item's box, so its scroll start can be set before the first
	 * render.
	 */
	public void setBound(){
		// The rectangle is built from the current box. The setters below do not refresh it,
		// because ResetUiPos is empty, so call this again after moving or resizing.
		this.uiFrontData.setBound(new RENBEVORectangle(this.x, this.y, this.width, this.height));
	}

	public void setVisable(boolean v) {
		this.visable = v;
	}

	public boolean isVisable() {
		return this.visable;
	}

	/**
	 * isPlayAnimation is true for the selected item: it then draws with its selected look.
	 */
	public void Render(Graphics g,boolean isPlayAnimation, boolean isOnlyActiveOne, CWAUIIBase root,int[] pathrootId){
		// A hidden item draws nothing, but update below still steps its animation.
		if(!this.visable) return;
		this.uiFrontData.RenderUI(g, this.x, this.y, this.width, this.height, isPlayAnimation, this.fontLibrary,
				this.fontFramePattern, this.fonts);
	}

	public void update(boolean isPlayAnimation, boolean isOnlyActiveOne, CWAUIIBase root,int[] pathrootId){
		this.uiFrontData.updataUI(isPlayAnimation);
	}

	public CWAUIIBase Clone(){
		// Returns a fresh item with constructor defaults; name, id, box and look are not copied.
		return new RENBEVOItem();
	}

	public String GetName(){
		return this.name;
	}

	public void SetName(String name){
		this.name = name;
	}

	public int GetId(){
		return this.id;
	}

	public void SetId(int id){
		this.id = id;
	}

	public int GetX(){
		return this.x;
	}

	/**
	 * root is only passed on to ResetUiPos, which does nothing for an item, so this just stores x.
	 */
	public void SetX(int x,CWAUIIBase root){
		this.x = x;
		this.ResetUiPos(root);
	}

	public int GetY(){
		return this.y;
	}

	public void SetY(int y,CWAUIIBase root){
		this.y = y;
		this.ResetUiPos(root);
	}

	public int GetWidth(){
		return this.width;
	}

	public void SetWidth(int width,CWAUIIBase root){
		this.width = width;
		this.ResetUiPos(root);
	}

	public int GetHeight(){
		return this.height;
	}

	public void SetHeight(int height,CWAUIIBase root){
		this.height = height;
		this.ResetUiPos(root);
	}

	public RENBEVOSelectManager GetControlManager(){
		return this.controlManager;
	}

	public void SetControlManager(RENBEVOSelectManager manager){
		this.controlManager = manager;
	}

	public CWAUIIBase[] GetChildUI(){
		// A leaf: it returns null, not an empty array, and SetChildUI ignores what it is given.
		return null;
	}

	public void SetChildUI(CWAUIIBase[] child){
	}

	public RENBEVOItemUIData GetUiFrontData(){
		return this.uiFrontData;
	}

	public void SetUiFrontData(RENBEVOItemUIData frontData){
		this.uiFrontData = frontData;
	}

	public int GetType(){
		return this.type;
	}

	public void SetType(int type){
		this.type = type;
	}

	public int GetParentId(){
		return this.parentId;
	}

	public void SetParentId(int parentId){
		this.parentId = parentId;
	}

	public byte GetUiInParent(){
		return this.uiInParent;
	}

	public void SetUiInParent(byte uiInParent,CWAUIIBase root){
		// Stored only; ResetUiPos ignores the placement.
		this.uiInParent = uiInParent;
		this.ResetUiPos(root);
	}

	/**
	 * An item keeps the position it is given, as a table does: its .ui record carries no
	 * placement in the parent.
	 */
	public void ResetUiPos(CWAUIIBase rootdata){
	}

	/**
	 * The null check makes a second Release harmless. After Release, Render and update must not be
	 * called, because uiFrontData is gone.
	 */
	public void Release(){
		this.controlManager = null;
		this.fonts = null;
		if(this.uiFrontData != null){
			this.uiFrontData.ReleaseUI();
			this.uiFrontData = null;
		}
	}
}
