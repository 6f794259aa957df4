/*
 * Wraps one CWASprite shown inside a UI rectangle, either as a single frame or as an animated
 * action, as Type selects. index holds the frame or action number. setSprite loads the sprite and,
 * for actions, starts the action at index, so setIndex and Type must be set before it.
 * RenderIFrame asks getRect for the sprite's bounds, offsets them to align inside the target
 * rectangle and draws. update advances action animation each tick, and release frees the sprite.
 */
package RENBEVO;

import MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;

public class CWAUIIFrames {
    /**
     * Last play mode passed to setSprite or setSpriteAction; it stays -1 until one is given.
     */
    public byte IFramePlayType = -1;
    public byte Type;
    private byte faceDir;
    private short index;
    private CWASprite sprite;

    /**
     * A spriteId of -1 keeps any existing sprite but still records playType.
     */
    public void setSprite(int spriteId, boolean isMap, byte playType) {
        this.IFramePlayType = playType;
        if (spriteId != -1) {
            this.sprite = new CWASprite();
            this.sprite.initSprite(spriteId, isMap);
            switch (this.Type) {
                case RENBEVOObjectType.actionType:
                    this.sprite.setAction((byte) this.index, playType, true);
                    return;
                default:
            }
        }
    }

    public void setSpriteDir(int dir) {
    }

    /**
     * Both overloads dereference sprite, so setSprite must have loaded one first. This one also
     * replaces index with the new action; the next one replays the current index through the
     * two-argument setAction.
     */
    public void setSpriteAction(byte action, byte playType) {
        this.index = action;
        this.IFramePlayType = playType;
        this.sprite.setAction(action, playType, true);
    }

    public void setSpriteAction(byte playType) {
        this.IFramePlayType = playType;
        this.sprite.setAction((byte) this.index, playType);
    }

    public CWASprite getSprite() {
        return this.sprite;
    }

    public void setIndex(int index) {
        this.index = (short) index;
    }

    public void setFaceDir(byte faceDir) {
        this.faceDir = faceDir;
    }

    public int getIndex() {
        return this.index;
    }

    public CWAUIIFrames() {
        this.sprite = null;
        this.index = -1;
        this.Type = RENBEVOObjectType.nullType;
    }

    public void RenderIFrame(Graphics g, RENBEVORectangle rect, int align) {
        if (this.sprite != null) {
            RENBEVORectangle spriterect;
            int drawX;
            int drawY;
            // Bounds kind 0 are used. When index is -1, getRect returns null and nothing is drawn.
            spriterect = getRect((byte) 0);
            if(spriterect == null) return;
            // These defaults remain for NULL or any unlisted align: the sprite origin goes to
            // rect's corner with no bounds offset.
            drawX = rect.X;
            drawY = rect.Y;
            // Each case places the sprite's bounding box inside rect and subtracts the box offset,
            // so the box lands there rather than the origin. For HCENTER_VCENTER with rect
            // (10,20,100,40) and box (-8,-30,16,30): drawX = 10 + 42 + 8 = 60 and drawY = 20 + 5 +
            // 30 = 55.
            switch (align) {
                case RENBEVOAlign.TOP_LEFT:
                    drawX = rect.X - spriterect.X;
                    drawY = rect.Y - spriterect.Y;
                    break;
                case RENBEVOAlign.TOP_VCENTER:
                    drawX = (rect.X + ((rect.Width - spriterect.Width) / 2)) - spriterect.X;
                    drawY = rect.Y - spriterect.Y;
                    break;
                case RENBEVOAlign.TOP_RIGHT:
                    drawX = (rect.X + (rect.Width - spriterect.Width)) - spriterect.X;
                    drawY = rect.Y - spriterect.Y;
                    break;
                case RENBEVOAlign.HCENTER_LEFT:
                    drawX = rect.X - spriterect.X;
                    drawY = (rect.Y + ((rect.Height - spriterect.Height) / 2)) - spriterect.Y;
                    break;
                case RENBEVOAlign.HCENTER_VCENTER:
                    drawX = (rect.X + ((rect.Width - spriterect.Width) / 2)) - spriterect.X;
                    drawY = (rect.Y + ((rect.Height - spriterect.Height) / 2)) - spriterect.Y;
                    break;
                case RENBEVOAlign.HCENTER_RIGHT:
                    drawX = (rect.X + (rect.Width - spriterect.Width)) - spriterect.X;
                    drawY = (rect.Y + ((rect.Height - spriterect.Height) / 2)) - spriterect.Y;
                    break;
                case RENBEVOAlign.BOTTOM_LEFT:
                    drawX = rect.X - spriterect.X;
                    drawY = (rect.Y + (rect.Height - spriterect.Height)) - spriterect.Y;
                    break;
                case RENBEVOAlign.BOTTOM_VCENTER:
                    drawX = (rect.X + ((rect.Width - spriterect.Width) / 2)) - spriterect.X;
                    drawY = (rect.Y + (rect.Height - spriterect.Height)) - spriterect.Y;
                    break;
                case RENBEVOAlign.BOTTOM_RIGHT:
                    drawX = (rect.X + (rect.Width - spriterect.Width)) - spriterect.X;
                    drawY = (rect.Y + (rect.Height - spriterect.Height)) - spriterect.Y;
                    break;
            }
            // Only action and frame types draw. Frames are passed a fixed 0 argument and a
            // TOP|LEFT anchor, and actions are passed faceDir.
            if (this.Type == RENBEVOObjectType.actionType) {
                this.sprite.drawSprite(g, drawX, drawY, this.faceDir);
            } else if (this.Type == RENBEVOObjectType.frameType) {
                this.sprite.drawFrame(g, this.index, drawX, drawY, (byte) 0, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void update() {
        if (this.Type == RENBEVOObjectType.actionType && this.sprite != null) {
            this.sprite.updateAction();
        }
    }

    public void release() {
        if (this.sprite != null) {
            this.sprite.releaseSprite();
            this.sprite = null;
        }
    }

    /**
     * Returns the x, y, width and height that the sprite reports for index, taken from the frame
     * or action lookup as Type selects, with kind passed through. For frame and action types it
     * needs a loaded sprite.
     */
    public RENBEVORectangle getRect(byte kind) {
        if (this.index == -1) {
            return null;
        }
        // Stays all zeros for any other Type, which gives an empty rectangle at the origin.
        int[] rectXYWH = new int[4];
        switch (this.Type) {
            case RENBEVOObjectType.frameType:
                rectXYWH = this.sprite.getFrameImgWH(this.index, kind);
                break;
            case RENBEVOObjectType.actionType:
                rectXYWH = this.sprite.getActionImgWH(this.index, kind);
                break;
        }
        return new RENBEVORectangle(rectXYWH[0], rectXYWH[1], rectXYWH[2], rectXYWH[3]);
    }
}
