/*
 * Holds the map, camera and three actor lists chosen by each actor's layer field, and drives them
 * once per frame. update advances the camera, points the map at the camera position, then sorts
 * each list by actorY and advances every actor's animation. render paints back to front: layer-1
 * reflections, map layers 1 and 2, layer-2 actors, layer-1 actors with shadows and NPC overlays,
 * map layer 3, then layer-0 actors. renderMap draws only NPC_BUILD NPCs between the same map
 * layers and tiles a background image. setMap and setCamera must both be called before update or
 * render.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.cwabase2d.CWAActor;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import game.GameNpc;
import game.GamePlayer;
import game.GameWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CWAWorld implements CWAGlobal {
	private CWAMap map;
	/**
	 * Actors whose layer is LAYER_ACTOR_TOP, drawn after map layer 3 over everything else.
	 */
	private Vector layer0Actors;
	/**
	 * LAYER_ACTOR actors, drawn between the map layers together with reflections, shadows, lasers
	 * and overlays.
	 */
	private Vector layer1Actors = new Vector();
	/**
	 * LAYER_ACTOR_DOWN actors, drawn right after map layers 1 and 2.
	 */
	private Vector layer2Actors;
	private CWACamera camera;

	public CWAWorld() {
		this.layer0Actors = new Vector();
		this.layer2Actors = new Vector();
	}

	public void setMap(CWAMap map) {
		this.map = map;
	}

	/**
	 * An actor whose layer matches none of the three constants is stored nowhere. Stored actors
	 * must be CWASprActor instances, since update and render cast every element to that type.
	 */
	public void addActor(CWAActor actor) {
		switch (actor.layer) {
		case LAYER_ACTOR_TOP:
			this.layer0Actors.addElement(actor);
			break;
		case LAYER_ACTOR:
			this.layer1Actors.addElement(actor);
			break;
		case LAYER_ACTOR_DOWN:
			this.layer2Actors.addElement(actor);
			break;
		}
	}

	/**
	 * Searches only the list named by actor.layer, so an actor held in another list stays there.
	 */
	public void removeActor(CWAActor actor) {
		switch (actor.layer) {
		case LAYER_ACTOR_TOP:
			this.layer0Actors.removeElement(actor);
			break;
		case LAYER_ACTOR:
			this.layer1Actors.removeElement(actor);
			break;
		case LAYER_ACTOR_DOWN:
			this.layer2Actors.removeElement(actor);
			break;
		}
	}

	/**
	 * Moves the actor without changing actor.layer, so later removeActor and addActor calls still
	 * go by the old field value.
	 */
	public void changeActorLayer(CWAActor actor, int layer) {
		removeActor(actor);
		switch (layer) {
		case LAYER_ACTOR_TOP:
			this.layer0Actors.addElement(actor);
			break;
		case LAYER_ACTOR:
			this.layer1Actors.addElement(actor);
			break;
		case LAYER_ACTOR_DOWN:
			this.layer2Actors.addElement(actor);
			break;
		}
	}

	public void setCamera(CWACamera camera) {
		this.camera = camera;
	}

	/**
	 * After this, update and render fail until a new map and camera are set.
	 */
	public void clear() {
		this.map = null;
		this.camera = null;
		this.layer1Actors.removeAllElements();
		this.layer0Actors.removeAllElements();
		this.layer2Actors.removeAllElements();
	}

	public void update() {
		// The camera updates before the map so the map scrolls to this frame's camera position.
		this.camera.update();
		this.map.setScreen(this.camera.actorX, this.camera.actorY);
		this.map.update();
		int i;
		// Bubble sort by ascending actorY, so actors higher on screen are drawn first and lower
		// ones overlap them; equal Y keeps the earlier order. Y values 80, 40, 60 end up as 40,
		// 60, 80.
		for (i = 0; i < layer0Actors.size(); i++) {
			for (int j = 0; j < layer0Actors.size() - i - 1; j++) {
				if (((CWAActor) layer0Actors.elementAt(j)).actorY > ((CWAActor) layer0Actors
						.elementAt(j + 1)).actorY) {
					Object temp = layer0Actors.elementAt(j);
					layer0Actors.setElementAt(layer0Actors.elementAt(j + 1), j);
					layer0Actors.setElementAt(temp, j + 1);
				}
			}
		}

		for (i = 0; i < this.layer0Actors.size(); i++)
			((CWASprActor) this.layer0Actors.elementAt(i)).updateAction();
		for (i = 0; i < this.layer1Actors.size(); i++) {
			for (int j = 0; j < this.layer1Actors.size() - i - 1; j++) {
				if (((CWAActor) this.layer1Actors.elementAt(j)).actorY > ((CWAActor) this.layer1Actors
						.elementAt(j + 1)).actorY) {
					Object temp = this.layer1Actors.elementAt(j);
					this.layer1Actors.setElementAt(this.layer1Actors
							.elementAt(j + 1), j);
					this.layer1Actors.setElementAt(temp, j + 1);
				}
			}
		}

		// For an NPC the bqSprite animation takes priority; the tipSprite advances only while the
		// bqSprite is absent or not acting.
		for (i = 0; i < this.layer1Actors.size(); i++) {
			((CWASprActor) this.layer1Actors.elementAt(i)).updateAction();
			if ((this.layer1Actors.elementAt(i) instanceof GameNpc)) {
				GameNpc npc = (GameNpc) this.layer1Actors.elementAt(i);
				if ((npc.bqSprite != null) && (npc.bqSprite.isAction()))
					npc.bqSprite.updateAction();
				else
					if ((npc.tipSprite != null) && (npc.tipSprite.isAction()))
						npc.tipSprite.updateAction();
			}
		}

		for (i = 0; i < this.layer2Actors.size(); i++) {
			for (int j = 0; j < this.layer2Actors.size() - i - 1; j++) {
				if (((CWAActor) this.layer2Actors.elementAt(j)).actorY > ((CWAActor) this.layer2Actors
						.elementAt(j + 1)).actorY) {
					Object temp = this.layer2Actors.elementAt(j);
					this.layer2Actors.setElementAt(this.layer2Actors
							.elementAt(j + 1), j);
					this.layer2Actors.setElementAt(temp, j + 1);
				}
			}
		}

		for (i = 0; i < this.layer2Actors.size(); i++)
			((CWASprActor) this.layer2Actors.elementAt(i)).updateAction();
	}

	/**
	 * Reflections go first, beneath the map, and skip the isScreen check.
	 */
	public void render(Graphics g) {
		for (int i = 0; i < this.layer1Actors.size(); i++)
			((CWASprActor) this.layer1Actors.elementAt(i)).drawReflection(g,
					this.map.leftTopX, this.map.leftTopY);
		this.map.drawMap(g, 1);
		this.map.drawMap(g, 2);
		for (int i = 0; i < this.layer2Actors.size(); i++)
			if (((CWASprActor) this.layer2Actors.elementAt(i)).isScreen())
				((CWASprActor) this.layer2Actors.elementAt(i)).drawSprite(g,
						this.map.leftTopX, this.map.leftTopY);
		// When the player's pokRidePet[2] is 2, the player is skipped in the list pass and drawn
		// last over every other layer-1 actor, and the other actors' shadows are not drawn.
		if (GameWorld.getInstance().gameplayer.pokRidePet[2] == 2) {
			for (int i = 0; i < this.layer1Actors.size(); i++) {
				if (((CWASprActor) this.layer1Actors.elementAt(i)).isScreen()) {
					if ((this.layer1Actors.elementAt(i) instanceof GamePlayer)) {
						continue;
					}
					((CWASprActor) this.layer1Actors.elementAt(i)).drawSprite(g,
							this.map.leftTopX, this.map.leftTopY);
				}
				// Lasers are drawn even for off-screen NPCs, since this test sits outside the
				// isScreen check.
				if (((this.layer1Actors.elementAt(i) instanceof GameNpc))
						&& (((GameNpc) this.layer1Actors.elementAt(i)).npcType == NPC_LASER)) {
					((GameNpc) this.layer1Actors.elementAt(i)).renderLaser(g,
							this.map.leftTopX, this.map.leftTopY);
				}
				// Only one overlay per NPC: the bqSprite when present and visible, otherwise the
				// tipSprite.
				if ((this.layer1Actors.elementAt(i) instanceof GameNpc)) {
					if ((((GameNpc) this.layer1Actors.elementAt(i)).bqSprite != null)
							&& (((GameNpc) this.layer1Actors.elementAt(i)).bqSprite
									.isVisible()))
						((GameNpc) this.layer1Actors.elementAt(i)).bqSprite
								.drawSprite(g, this.map.leftTopX,
										this.map.leftTopY);
					else
						if ((((GameNpc) this.layer1Actors.elementAt(i)).tipSprite != null)
								&& (((GameNpc) this.layer1Actors.elementAt(i)).tipSprite
										.isVisible()))
							((GameNpc) this.layer1Actors.elementAt(i)).tipSprite
									.drawSprite(g, this.map.leftTopX,
											this.map.leftTopY);
				}
			}
			// The player's shadow is drawn unless the layer-0 map tile under the player is 1.
			byte flyType = CWAMap.getInstance().getMapTile(0,
					GamePlayer.getInstance().actorX,
					GamePlayer.getInstance().actorY);
			if ((flyType != 1)
					&& (GameWorld.getInstance().gameplayer.shadowActor != null)
					&& (GameWorld.getInstance().gameplayer.isVisible())) {
				GameWorld.getInstance().gameplayer.shadowActor.drawSprite(g,
						this.map.leftTopX, this.map.leftTopY);
			}
			GameWorld.getInstance().gameplayer.drawSprite(g,
					this.map.leftTopX, this.map.leftTopY);
		} else {
			// Otherwise each on-screen visible actor gets its shadow beneath it, and the player is
			// drawn in its sorted place.
			for (int i = 0; i < this.layer1Actors.size(); i++) {
				if (((CWASprActor) this.layer1Actors.elementAt(i)).isScreen()) {
					if ((((CWASprActor) this.layer1Actors.elementAt(i)).shadowActor != null)
							&& (((CWASprActor) this.layer1Actors.elementAt(i))
									.isVisible()))
						((CWASprActor) this.layer1Actors.elementAt(i)).shadowActor
								.drawSprite(g, this.map.leftTopX,
										this.map.leftTopY);
					((CWASprActor) this.layer1Actors.elementAt(i)).drawSprite(g,
							this.map.leftTopX, this.map.leftTopY);
				}
				if (((this.layer1Actors.elementAt(i) instanceof GameNpc))
						&& (((GameNpc) this.layer1Actors.elementAt(i)).npcType == NPC_LASER)) {
					((GameNpc) this.layer1Actors.elementAt(i)).renderLaser(g,
							this.map.leftTopX, this.map.leftTopY);
				}
				if ((this.layer1Actors.elementAt(i) instanceof GameNpc)) {
					if ((((GameNpc) this.layer1Actors.elementAt(i)).bqSprite != null)
							&& (((GameNpc) this.layer1Actors.elementAt(i)).bqSprite
									.isVisible()))
						((GameNpc) this.layer1Actors.elementAt(i)).bqSprite
								.drawSprite(g, this.map.leftTopX,
										this.map.leftTopY);
					else
						if ((((GameNpc) this.layer1Actors.elementAt(i)).tipSprite != null)
								&& (((GameNpc) this.layer1Actors.elementAt(i)).tipSprite
										.isVisible()))
							((GameNpc) this.layer1Actors.elementAt(i)).tipSprite
									.drawSprite(g, this.map.leftTopX,
											this.map.leftTopY);
				}
			}
		}
		// Map layer 3 and then the layer-0 actors cover everything drawn so far.
		this.map.drawMap(g, 3);
		for (int i = 0; i < this.layer0Actors.size(); i++)
			if (((CWASprActor) this.layer0Actors.elementAt(i)).isScreen()) {
				((CWASprActor) this.layer0Actors.elementAt(i)).drawSprite(g,
						this.map.leftTopX, this.map.leftTopY);
			}
	}

	/**
	 * Unlike render, no reflections, shadows, lasers or overlays are drawn, and actors other than
	 * NPC_BUILD NPCs are skipped.
	 */
	public void renderMap(Graphics g) {
		GameWorld.getInstance().backRender(g);
		this.map.drawMap(g, 1);
		this.map.drawMap(g, 2);
		for (int i = 0; i < this.layer2Actors.size(); i++) {
			if (!((CWASprActor) this.layer2Actors.elementAt(i)).isScreen()) {
				continue;
			}
			if (!(this.layer2Actors.elementAt(i) instanceof GameNpc)) {
				continue;
			}
			if (((GameNpc) this.layer2Actors.elementAt(i)).npcType != NPC_BUILD) {
				continue;
			}
			((CWASprActor) this.layer2Actors.elementAt(i)).drawSprite(g,
					this.map.leftTopX, this.map.leftTopY);
		}
		for (int i = 0; i < this.layer1Actors.size(); i++) {
			if (!((CWASprActor) this.layer1Actors.elementAt(i)).isScreen()) {
				continue;
			}
			if (!(this.layer1Actors.elementAt(i) instanceof GameNpc)) {
				continue;
			}
			if (((GameNpc) this.layer1Actors.elementAt(i)).npcType != NPC_BUILD) {
				continue;
			}
			((CWASprActor) this.layer1Actors.elementAt(i)).drawSprite(g,
					this.map.leftTopX, this.map.leftTopY);
		}
		this.map.drawMap(g, 3);
		for (int i = 0; i < this.layer0Actors.size(); i++)
			if (((CWASprActor) this.layer0Actors.elementAt(i)).isScreen())
				if ((this.layer0Actors.elementAt(i) instanceof GameNpc))
					if (((GameNpc) this.layer0Actors.elementAt(i)).npcType == NPC_BUILD)
						((CWASprActor) this.layer0Actors.elementAt(i)).drawSprite(g,
								this.map.leftTopX, this.map.leftTopY);
		// Tiles bk over the result using whole tiles only: a 240-pixel width with 100-pixel tiles
		// gives two columns covering 200 pixels, leaving the rest of the width without it.
		for (int i = 0; i < CWACommon.getWidth() / CWADataManager.bk.getWidth(); i++) {
			for (int j = 0; j < CWACommon.getHeight()
					/ CWADataManager.bk.getHeight(); j++) {
				g.drawImage(CWADataManager.bk, i
						* CWADataManager.bk.getWidth(), j
						* CWADataManager.bk.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
