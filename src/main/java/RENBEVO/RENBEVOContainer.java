/*
 * A UI tree node that holds up to 60 children in a null-terminated array and forwards rendering
 * and updating to them. A child with its own select manager is drawn and updated through that
 * manager by id. It is flagged active when the active path ends at this container's id. Other
 * children recurse directly. Each geometry setter calls ResetUiPos, which snaps this container to
 * its parent's rectangle by uiInParent and then lays out each child again, but only when a root is
 * passed.
 */
package RENBEVO;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Graphics;

public class RENBEVOContainer implements CWAUIIBase {
    private CWAUIIBase[] childUI;
    private RENBEVOSelectManager controlManager;
    private int height;
    private int id;
    public boolean IsActive;
    private byte[][] keyPressedRule;
    public RENBEVOSelectManager LeftRightManager;
    private String name;
    private int parentId;
    private byte uiInParent;
    private RENBEVOItemUIData uiFrontData;
    public RENBEVOSelectManager UpDownManager;
    public boolean visable = true;
    private int width;
    private int x;
    private int y;
    private int type;

    /**
     * Returns the one manager that is set when exactly one is set. With both set, or neither, it
     * returns null.
     */
    public RENBEVOSelectManager GetManager(){
        if(this.UpDownManager == null && this.LeftRightManager == null){
            return null;
        }
        if(this.UpDownManager == null && this.LeftRightManager != null){
            return this.LeftRightManager;
        }
        if(this.UpDownManager == null || this.LeftRightManager != null){
            return null;
        }
        return this.UpDownManager;
    }

    public RENBEVOContainer(){
        this.visable=true;
        this.width = 0;
        this.height = 0;
        this.id = -1;
        this.name = "";
        this.x = 0;
        this.y = 0;
        this.type = RENBEVOType.CONTAINER;
        this.uiFrontData = new RENBEVOItemUIData();
        this.controlManager = null;
        // Fixed capacity of 60 slots. Every loop stops at the first null slot, so children must be
        // packed from index 0 with no gaps.
        this.childUI = new CWAUIIBase[60];
        this.UpDownManager = null;
        this.LeftRightManager = null;
        this.IsActive = false;
        this.parentId = -1;
        this.keyPressedRule = null;
        this.uiInParent = RENBEVOAlign.NULL;
        this.visable=true;
    }

    public void setVisable(boolean v) {
        this.visable=v;
    }

	public void SetKeyPressedRule(byte[][] rule){
        this.keyPressedRule = rule;
	}

	public byte[][] GetKeyPressedRule(){
        return this.keyPressedRule;
	}

	public void Render(Graphics g,boolean isPlayAnimation, boolean isOnlyActiveOne, CWAUIIBase root,int[] pathrootId){
        // A hidden container skips its whole subtree here.
        if(!this.visable) return;
		for(int i = 0 ; i < this.childUI.length ; ++i){
			if(this.childUI[i]==null){
				break;
			}
			else if(this.childUI[i].GetControlManager()!=null){
				boolean isActive = false;
				// The flag depends only on this container: the path's used length comes from
				// CWATools, and the flag is true when the last used entry equals this id.
				int curPathLength = CWATools.GetArrayRealLength(pathrootId);
				if(curPathLength > 0 && pathrootId[curPathLength-1]==this.GetId()){
					isActive = true;
				}
				this.childUI[i].GetControlManager().RenderFromId(g, this.childUI[i].GetId(), isActive, pathrootId, isOnlyActiveOne, root);
			}
			else{
                this.childUI[i].Render(g, isPlayAnimation, isOnlyActiveOne, root, pathrootId);
			}

		}
	}

	/**
	 * Walks the children the same way as Render, but without the visibility check, so hidden
	 * subtrees still update.
	 */
	public void update(boolean isPlayAnimation, boolean isOnlyActiveOne, CWAUIIBase root,int[] pathrootId){
		for(int i = 0 ; i < this.childUI.length ; ++i){
			if(this.childUI[i]==null){
				break;
			}
			else if(this.childUI[i].GetControlManager()!=null){
				boolean isActive = false;
				int curPathLength = CWATools.GetArrayRealLength(pathrootId);
				if(curPathLength > 0 && pathrootId[curPathLength-1]==this.GetId()){
					isActive = true;
				}
                this.childUI[i].GetControlManager().updataFromId(this.childUI[i].GetId(), isActive, pathrootId, isOnlyActiveOne, root);
			}
			else{
                this.childUI[i].update(isPlayAnimation, isOnlyActiveOne, root, pathrootId);
			}

		}
	}

	/**
	 * Returns a new RENBEVOItem rather than a copy of this container, so no state carries over.
	 */
	public CWAUIIBase Clone(){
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
	 * Each geometry setter reruns ResetUiPos. With a parent and an alignment set, the value just
	 * stored may be overwritten at once by the parent alignment.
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
		return this.childUI;
	}

	public void SetChildUI(CWAUIIBase[] child){
        this.childUI = child;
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
        this.uiInParent = uiInParent;
		this.ResetUiPos(root);
	}

	/**
	 * Does nothing when rootdata is null. Otherwise, if parentId is above 0 and an alignment is
	 * set, it finds the parent through CWATools.GetRefFromId and moves itself accordingly. It then
	 * recurses into each child, so one call lays out the whole subtree again.
	 */
	public void ResetUiPos(CWAUIIBase rootdata){
		if(rootdata != null){
			if(this.parentId > 0 && this.uiInParent != RENBEVOAlign.NULL){
				CWAUIIBase ref;
				ref = CWATools.GetRefFromId(rootdata, this.parentId);
				switch (this.uiInParent){
					case RENBEVOAlign.TOP_LEFT:{
						this.x = ref.GetX();
						this.y = ref.GetY();
						break;
					}
					// The centring cases compute x from this node's current width and only then
					// adopt the parent's width. Example: parent at x 0 with width 240, own width
					// 100, gives x = (240 - 100)/2 = 70, and width then becomes 240.
					case RENBEVOAlign.TOP_VCENTER:{
						this.x = ref.GetX() + (ref.GetWidth() -this.width)/2;
						this.y = ref.GetY();
						this.width = ref.GetWidth();
						break;
					}
					case RENBEVOAlign.TOP_RIGHT:{
						this.x = ref.GetX() + (ref.GetWidth() -this.width);
						this.y = ref.GetY();
						break;
					}
					case RENBEVOAlign.HCENTER_LEFT:{
						this.x = ref.GetX();
						this.y = ref.GetY() + (ref.GetHeight() -this.height)/2;
						this.height = ref.GetHeight();
						break;
					}
					// This case does no centring: it copies the parent's whole rectangle.
					case RENBEVOAlign.HCENTER_VCENTER:{
						this.x = ref.GetX();
						this.y = ref.GetY();
						this.width = ref.GetWidth();
						this.height = ref.GetHeight();
						break;
					}
					case RENBEVOAlign.HCENTER_RIGHT:{
						this.x = ref.GetX() + (ref.GetWidth() -this.width);
						this.y = ref.GetY() + (ref.GetHeight() -this.height)/2;
						this.height = ref.GetHeight();
						break;
					}
					case RENBEVOAlign.BOTTOM_LEFT:{
						this.x = ref.GetX();
						this.y = ref.GetY() + (ref.GetHeight() -this.height);
						break;
					}
					case RENBEVOAlign.BOTTOM_VCENTER:{
						this.x = ref.GetX() + (ref.GetWidth() -this.width)/2;
						this.y = ref.GetY() + (ref.GetHeight() -this.height);
						this.width = ref.GetWidth();
						break;
					}
					case RENBEVOAlign.BOTTOM_RIGHT:{
						this.x = ref.GetX() + (ref.GetWidth() -this.width);
						this.y = ref.GetY() + (ref.GetHeight() -this.height);
						break;
					}
					default:{//NULL
						break;
					}
				}
			}

			// Children are handled after this node has moved, so they align against its new
			// rectangle.
			if(this.childUI != null){
				for(int i = 0 ; i < this.childUI.length ; ++i){
					if(this.childUI[i] == null){
						break;
					}
					else{
						this.childUI[i].ResetUiPos(rootdata);
					}
				}
			}
		}
	}

	/**
	 * Releases both managers and each child, clearing each slot before dropping the array.
	 * controlManager is only unlinked, and uiFrontData goes through ReleaseUI. Afterwards childUI
	 * is null, so the container must not be rendered or updated again.
	 */
	public void Release(){
		if(this.LeftRightManager != null){
			this.LeftRightManager.Release();
			this.LeftRightManager = null;
		}
		if(this.UpDownManager != null){
			this.UpDownManager.Release();
			this.UpDownManager = null;
		}
		if(this.childUI != null){
			for(int i = 0 ; i < this.childUI.length ; ++i){
				if(this.childUI[i]!=null){
					this.childUI[i].Release();
				}
				this.childUI[i] = null;
			}
			this.childUI = null;
		}
		if(this.controlManager != null){
			this.controlManager = null;
		}
		if(this.keyPressedRule != null){
			this.keyPressedRule = null;
		}
		if(this.uiFrontData!=null){
			this.uiFrontData.ReleaseUI();
			this.uiFrontData = null;
		}
	}

    public boolean isVisable() {
        return this.visable;
    }
}
