/*
 * One cell of a navigation grid with four direction values, an active flag and an optional
 * CWAUIIFrames that carries the cell's frame or action index and type. Index and type are read and
 * written only through that object, which exists only when the index is not -1. Clone rebuilds a
 * cell from those values.
 */
package RENBEVO;

public class RENBEVOGridInfo {
    public CWAUIIFrames object;
    /**
     * The no-argument constructor leaves this at 0. The other constructors set 1 or the given
     * value.
     */
    private int active;
    private int down;
    private int left;
    private int right;
    private int up;

    public int GetActive() {
        return this.active;
    }

    public void SetActive(int active) {
        this.active = active;
    }

    public int GetObjectIndex() {
        if (this.object != null) {
            return this.object.getIndex();
        }
        return -1;
    }

    /**
     * An index of -1 drops the object. Any other index creates the object if it is missing, and
     * its Type stays nullType until SetType is called.
     */
    public void SetObjectIndex(int objectIndex) {
        if (objectIndex != -1) {
			if (this.object == null) {
				this.object = new CWAUIIFrames();
			}
			this.object.setIndex(objectIndex);
			return;
		}
        this.object = null;
    }

    public byte GetType() {
        if (this.object != null) {
            return this.object.Type;
        }
        return RENBEVOObjectType.nullType;
    }

    /**
     * Has no effect while no object exists, so call SetObjectIndex before this when building a
     * cell.
     */
    public void SetType(byte type) {
        if (this.object != null) {
			this.object.Type = type;
		}
    }

    public int GetUp() {
        return this.up;
    }

    public void SetUp(int up) {
        this.up = up;
    }

    public int GetDown() {
        return this.down;
    }

    public void SetDown(int down) {
        this.down = down;
    }

    public int GetLeft() {
        return this.left;
    }

    public void SetLeft(int left) {
        this.left = left;
    }

    public int GetRight() {
        return this.right;
    }

    public void SetRight(int right) {
        this.right = right;
    }

    public RENBEVOGridInfo() {
        this.object = null;
        this.up = 0;
        this.down = 0;
        this.left = 0;
        this.right = 0;
        this.active = 0;
    }

    public RENBEVOGridInfo(int up, int down, int left, int right) {
        this.object = null;
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
        this.active = 1;
    }

    /**
     * With index -1 no object is made, and type is discarded.
     */
    public RENBEVOGridInfo(int index, byte type, int up, int down, int left, int right) {
        if (index != -1) {
            this.object = new CWAUIIFrames();
            this.object.setIndex(index);
            this.object.Type = type;
        } else {
            this.object = null;
        }
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
        this.active = 1;
    }

    public RENBEVOGridInfo(int index, byte type, int up, int down, int left, int right, int isActive) {
        if (index != -1) {
            this.object = new CWAUIIFrames();
            this.object.setIndex(index);
            this.object.Type = type;
        } else {
            this.object = null;
        }
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
        this.active = isActive;
    }

    /**
     * Copies index, type, the four directions and active into a new cell with its own
     * CWAUIIFrames. No sprite is carried over, so the copy needs setSprite before it can draw.
     */
    public RENBEVOGridInfo Clone() {
        return new RENBEVOGridInfo(GetObjectIndex(), GetType(), this.up, this.down, this.left, this.right, this.active);
    }

    /**
     * Frees only the object's sprite and keeps the object, so index and type remain readable.
     */
    public void Release() {
        if (this.object != null) {
            this.object.release();
        }
    }
}
