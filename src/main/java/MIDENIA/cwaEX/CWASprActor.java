/*
 * Wraps a CWASprite in a CWAActor, so the actor passes sprite loading, action changes and image
 * swaps on to it and draws it relative to the camera. It also keeps an optional shadow actor at
 * its position. visible gates animation and drawing, and reflection gates the flipped second draw.
 * The inherited faceDir chooses the horizontal mirror and the direction of move. The actor counts
 * as on screen when its sprite reports noAttData, or when its getAttData boxes collide with a
 * screen-sized rectangle at the map's top-left corner.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWAActor;
import MIDENIA.cwabase2d.CWASprite;

import game.GameWorld;

import javax.microedition.lcdui.Graphics;

public class CWASprActor extends CWAActor {

	/**
	 * Direction codes compared with the inherited faceDir; only FACEDIR_LEFT mirrors the sprite
	 * when it is drawn.
	 */
	public static final byte FACEDIR_UP = 2, FACEDIR_DOWN = 0,
			FACEDIR_LEFT = 3, FACEDIR_RIGHT = 1;

	public CWASprite sprite;

	public CWASprActor shadowActor = null;

	protected boolean reflection;

	public CWASprActor() {
		sprite = new CWASprite();
	}

	public byte getAction() {
		return sprite.getAction();
	}

	/**
	 *在需要重载动作图像时，reload参数赋值为true
	 */
	public boolean initSprite(int resIndex, boolean reload) {
		return sprite.initSprite(resIndex, reload);
	}

	/**
	 *跟换Actor的图像
	 */
	public void changeSprite(int resIndex, boolean reload) {
		sprite.changeSprite(resIndex, reload);
	}

	/**
	 * 将角包装过的换装接口放出
	 */
	public void changeImage( int type, int aniIndex, boolean recall ) {
		sprite.changeImage(type, aniIndex, recall);
	}

	public boolean setAction(byte facedir, byte timer ,boolean repeat) {
		return sprite.setAction(facedir,  timer, repeat);
	}

    /**
     * Unlike the overload with a boolean third argument, this one sets the sprite action without a
     * repeat flag and also changes the actor's direction through setActorDir.
     */
    public void setAction(byte facedir, byte timer, byte dir) {
        sprite.setAction(facedir, timer);
        setActorDir(dir);
    }
    public void setAnimeMode(byte mode){
    	sprite.setAnimeMode(mode);
    }
	public boolean updateAction() {
		// visible gates both animation and drawing; when it is false, updateAction reports no
		// change.
		if (!visible)
			return false;
			return sprite.updateAction();
	}

	public boolean isEndFrame() {
			return sprite.isEndFrame();
	}

	/**
	 * Draws at actor position minus camera position, so an actor at x 120 with the camera at 100
	 * lands at 20. Facing left uses SPRITE_TRANS_RIGHT; every other direction draws untransformed.
	 */
	public void drawSprite(Graphics g, int cameraCurPosX, int cameraCurPosY) {
		if (!visible)
			return;
			if (faceDir == FACEDIR_LEFT) {
				sprite.drawSprite(g, actorX - cameraCurPosX, actorY- cameraCurPosY, CWAGlobal.SPRITE_TRANS_RIGHT);
			} else {
				sprite.drawSprite(g, actorX - cameraCurPosX, actorY- cameraCurPosY, CWAGlobal.SPRITE_TRANS_NO);
			}

	}

	/**
	 * Reads the data as groups of four values (x, y, width, height), offsets x and y, and outlines
	 * each group in green; a trailing group of fewer than four is dropped by the integer division.
	 */
	public void renderBeattData (Graphics g, CWASprite spr, int offsetX, int offsetY) {

		g.setColor(0x00ff00);
		if (spr.getbeattData() != null) {
			for (int i = 0; i < spr.getbeattData().length / 4; i++)
				g.drawRect(offsetX + spr.getbeattData()[(i << 2)], offsetY
						+ spr.getbeattData()[(i << 2) + 1], spr
						.getbeattData()[(i << 2) + 2], spr
						.getbeattData()[(i << 2) + 3]);
		}
	}

	/**
	 * Same layout as renderBeattData, but it reads getAttData and draws in red.
	 */
	public void renderAttData (Graphics g, CWASprite spr, int offsetX, int offsetY) {

		g.setColor(0xff0000);
		if (spr.getAttData() != null) {
			for (int i = 0; i < spr.getAttData().length / 4; i++)
				g.drawRect(offsetX + spr.getAttData()[(i << 2)], offsetY
						+ spr.getAttData()[(i << 2) + 1], spr.getAttData()[(i << 2) + 2], spr.getAttData()[(i << 2) + 3]);
		}
	}

	/**
	 * Draws with the vertical flip transforms at the same position as drawSprite; it checks
	 * reflection, not visible.
	 */
	public void drawReflection(Graphics g, int cameraCurPosX,
			int cameraCurPosY) {
		if (!reflection)
			return;
		if (faceDir == FACEDIR_LEFT) {
			sprite.drawSprite(g, actorX - cameraCurPosX, actorY
					- cameraCurPosY, CWAGlobal.SPRITE_TRANS_DOWN_RIGHT);
		} else {
			sprite.drawSprite(g, actorX - cameraCurPosX, actorY
					- cameraCurPosY, CWAGlobal.SPRITE_TRANS_DOWN);
		}

	}

	/**
	 * Switches the action, visible and on-screen flags together; stop clears all three.
	 */
	public void start() {
		setAction(true);
		setVisible(true);
		setScreen(true);
	}

	public void stop() {
		setAction(false);
		setVisible(false);
		setScreen(false);
	}

	public void shadowStart() {
		if (shadowActor != null)
			shadowActor.start();
	}

	public void shadowStop() {
		if (shadowActor != null)
			shadowActor.stop();
	}

	public void setReflection(boolean ref) {
		reflection = ref;
	}

	public boolean isReflection() {
		return reflection;
	}

	/**
	 * Down and right add offset, while up and left subtract it, so offset 4 facing up moves y by
	 * -4. Any other faceDir moves nothing, and the shadow is then placed on the actor.
	 */
	public void move(int offset) {
		switch (faceDir) {
		case FACEDIR_DOWN:
			moveY(offset);
			break;
		case FACEDIR_LEFT:
			moveX(-offset);
			break;
		case FACEDIR_RIGHT:
			moveX(offset);
			break;
		case FACEDIR_UP:
			moveY(-offset);
			break;
		}
		if (shadowActor != null) {
			shadowActor.setPosition(actorX, actorY);
		}
	}

	/**
	 * Behaves like move(int), but the direction comes from the parameter, which hides the faceDir
	 * field.
	 */
	public void move(int faceDir, int offset) {
		switch (faceDir) {
		case FACEDIR_DOWN:
			moveY(offset);
			break;
		case FACEDIR_LEFT:
			moveX(-offset);
			break;
		case FACEDIR_RIGHT:
			moveX(offset);
			break;
		case FACEDIR_UP:
			moveY(-offset);
			break;
		}
		if (shadowActor != null) {
			shadowActor.setPosition(actorX, actorY);
		}
	}

	public void checkIsScreen() {
		// The on-screen result depends on noAttData; the camera rectangle starts at the map's
		// top-left corner and uses the screen size.
		if (sprite.noAttData()) {
			setScreen(true);
		} else {
			if (CWATools.isCollides(GameWorld.getInstance().map.leftTopX, GameWorld.getInstance().map.leftTopY, CWACommon
					.getWidth(), CWACommon.getHeight(), actorX, actorY,
					sprite.getAttData()))
				setScreen(true);
			else
				setScreen(false);
		}
	}
	
	public void reCallImage(){
		sprite.reCallImage();
	}
	
	public void aphaImg(int aph) {
		sprite.aphaSprite(aph);
	}

}
