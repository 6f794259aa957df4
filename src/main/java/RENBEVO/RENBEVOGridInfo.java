package RENBEVO;

public class RENBEVOGridInfo {
    public CWAUIIFrames object;
    private int active;
    private int down;
    private int left;
    private int right;
    private int up;

    public int GetActive() {
        return this.active;
    }

    public void SetActive(int active2) {
        this.active = active2;
    }

    public int GetObjectIndex() {
        if (this.object != null) {
            return this.object.getIndex();
        }
        return -1;
    }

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
        return 4;
    }

    public void SetType(byte type) {
        if (this.object != null) {
			this.object.Type = type;
		}
    }

    public int GetUp() {
        return this.up;
    }

    public void SetUp(int up2) {
        this.up = up2;
    }

    public int GetDown() {
        return this.down;
    }

    public void SetDown(int down2) {
        this.down = down2;
    }

    public int GetLeft() {
        return this.left;
    }

    public void SetLeft(int left2) {
        this.left = left2;
    }

    public int GetRight() {
        return this.right;
    }

    public void SetRight(int right2) {
        this.right = right2;
    }

    public RENBEVOGridInfo() {
        this.object = null;
        this.up = 0;
        this.down = 0;
        this.left = 0;
        this.right = 0;
        this.active = 0;
    }

    public RENBEVOGridInfo(int up2, int down2, int left2, int right2) {
        this.object = null;
        this.up = up2;
        this.down = down2;
        this.left = left2;
        this.right = right2;
        this.active = 1;
    }

    public RENBEVOGridInfo(int index, byte type, int up2, int down2, int left2, int right2) {
        if (index != -1) {
            this.object = new CWAUIIFrames();
            this.object.setIndex(index);
            this.object.Type = type;
        } else {
            this.object = null;
        }
        this.up = up2;
        this.down = down2;
        this.left = left2;
        this.right = right2;
        this.active = 1;
    }

    public RENBEVOGridInfo(int index, byte type, int up2, int down2, int left2, int right2, int isActive) {
        if (index != -1) {
            this.object = new CWAUIIFrames();
            this.object.setIndex(index);
            this.object.Type = type;
        } else {
            this.object = null;
        }
        this.up = up2;
        this.down = down2;
        this.left = left2;
        this.right = right2;
        this.active = isActive;
    }

    public RENBEVOGridInfo Clone() {
        return new RENBEVOGridInfo(GetObjectIndex(), GetType(), this.up, this.down, this.left, this.right, this.active);
    }

    public void Release() {
        if (this.object != null) {
            this.object.release();
        }
    }
}
