/*
 * Drives one map actor whose behaviour is picked by actorType (NPC, door, enemy, item) and then by
 * npcType. init copies a short[] record into fields. setState turns a logical state into a sprite
 * action and often writes it back through GameWorld.setNpcObject. update runs each frame: doors
 * are handled inline, NPCs go to updateNpc, and the caller drives enemies through updateEnemy. All
 * of them read and change the shared GameWorld and GamePlayer singletons and test map tiles
 * through CWAMap. init must run before any per-frame call, and after release the sprite is null,
 * so no other method may follow it.
 */
package game;

import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

//npc类
public class GameNpc extends CWASprActor implements CWAGlobal {
	/**
	 * Value -1 marks a slot with no actor loaded; release sets it back to -1.
	 */
	public short npcId = -1;
	public byte actorType;
	public byte npcType;
	public boolean isColl;
	public short autoSpeak;
	public short speakName;
	public short startFrame;
	public byte smilies;
	public byte isStandPlayer;
	public byte playerDirection;
	/**
	 * Maps a door's playerDirection (actorInfo[7], must be 0–3) to the player afterDir needed to
	 * pass through. For example, playerDirection 0 requires afterDir 2.
	 */
	public byte[] doorDir = { 2, 3, 0, 1 };
	/**
	 * Number of whole 16-pixel steps the laser reaches from this actor. templaserArea keeps the
	 * count made by recordCountLaserArea.
	 */
	public int laserArea;
	public int templaserArea;
	public short nextScene;
	public short nextRoom;
	public short nextDoor;
	public short itemNum;
	public short itemType;
	public short itemId;
	/**
	 * Enemies load these from actorInfo[8] and [9] and measure sight ranges against them. move()
	 * overwrites them with the position held before each step.
	 */
	public short RegionX;
	public short RegionY;
	public short SpeedX;
	public short SpeedY;
	private byte bqType = 0;
	public CWASprActor bqSprite;
	public CWASprActor tipSprite;
	
	public short Level;
	public boolean isAI;
	/**
	 * Flat table of six-value records: npcId, sceneId, roomId, playerX, playerY, faceDir. Only
	 * one-way doors read it to place the player; it holds one record.
	 */
	public short[] actorPos = { 8, 9, 2, 96, 320, 0 };

	/**
	 * For NPC_PUSH this counts 8-pixel pushes instead, capped at 2.
	 */
	private int moveCount;// 已经移动的像素
	private int aiCounter;// 用于计算AI间隔
	private int aiInterval;// AI间隔，在20-40之间随机选取
	private int laserLength;// 宽度
	/**
	 * Enemy frame counter. sightRange and attackRange are pixel distances used in updateEnemy.
	 */
	private int enemyTimer = 0;
	private int sightRange = 52;
	private int attackRange = 48;

	/**
	 * Field layout: [0] actorType, [1] sprite index, [2] initial state, [3] and [4] position, [5]
	 * visible flag, [6] npcType, [7] and up depend on the type. actorType and npcType are set
	 * before setState because setState branches on both.
	 */
	public void init(short[] actorInfo, int inactorId) {
		this.npcId = (short) inactorId;
		this.actorType = (byte) actorInfo[0];
		this.sprite.initSprite(actorInfo[1], false);
		this.sprite.reCallImage();
		this.npcType = (byte) actorInfo[6];
		// 初始化方向
		if (this.actorType == ACTOR_NPC && (this.npcType == NPC_NPC || this.npcType == NPC_NOSHA)) {
			// Plain NPCs encode direction in the state value. For example, state 4 gives direction
			// 4 % 3 = 1, and setState then takes roleState 4 / 3 = 1.
			this.setActorDir((byte) (actorInfo[2] % 3));
		}
		this.setState((byte) actorInfo[2]);
		this.actorX = actorInfo[3];
		this.actorY = actorInfo[4];

		// Visibility must be settled before the switch, because initSpbq only builds the bubble
		// for a visible actor.
		if (actorInfo[5] == 1) {
			this.setVisible(true);
		} else {
			this.setVisible(false);
		}
		switch (this.actorType) {
		case ACTOR_NPC:
			// NPC fields: [7] layer, [8] bubble action, [9] collision flag (non-zero means solid),
			// [10] start frame, [11] and [12] speech values.
			this.layer = (byte) actorInfo[7];
			this.smilies = (byte) actorInfo[8];
			this.initSpbq();
			this.bossBq();

			if (actorInfo[9] == 0) {
				this.isColl = false;
			} else {
				this.isColl = true;
			}
			this.startFrame = actorInfo[10];
			this.autoSpeak = actorInfo[11];
			this.speakName = actorInfo[12];
			this.moveCount = 0;
			// The first AI decision comes after this random interval; checkAi redraws it after
			// each decision.
			this.aiInterval = CWATools.getRandom(20, 40);
			this.isStandPlayer = 0;

			// These run after setState, so the wind direction set here overrides whatever setState
			// chose.
			if (this.npcType == NPC_WIND_UD) {
				this.faceDir = 0;
			} else if (this.npcType == NPC_WIND_RL) {
				this.faceDir = 1;
			}

			// A walker starting in its outbound state faces the outbound way, because moveCount
			// starts at 0 and the return leg only starts once moveCount reaches 64.
			if (this.npcType == NPC_LRMOVE) {
				if (this.roleState == 4) {
					this.faceDir = 1;
				}
			} else if (this.npcType == NPC_UDMOVE) {
				if (this.roleState == 5) {
					this.faceDir = 2;
				} else if (this.roleState == 3) {
					this.faceDir = 0;
				}
			}
			// 初始化阴影
			if ((this.npcType == NPC_NPC && this.sprite.sprIndex != 226) || this.npcType == NPC_UDMOVE
					|| this.npcType == NPC_LRMOVE || this.npcType == NPC_NOWORD) {
				// An existing shadow is reused, so calling init again does not build a second one.
				if (this.shadowActor == null) {
					this.shadowActor = new CWASprActor();
					this.shadowActor.initSprite(337, false);
				}

				this.shadowActor.setPosition(this.actorX, this.actorY);
				// Sprite 4 uses shadow action 0; every other sprite uses action 1.
				if (this.sprite.sprIndex == 4) {
					this.shadowActor.setAction((byte) 0, (byte) 0, this.isAI);
				} else {
					this.shadowActor.setAction((byte) 1, (byte) 0, this.isAI);
				}
				this.shadowActor.start();
			}

			break;
		case ACTOR_DOOR:
			// Doors drawn with sprite 320 go on layer 2, all others on layer 1.
			if (actorInfo[1] == 320) {
				this.layer = 2;
			} else {
				this.layer = 1;
			}
			// Only visible doors whose raw type value actorInfo[0] lies in 1..3 join
			// GameWorld.doorNpc.
			if (this.isVisible() && actorInfo[0] > 0 && actorInfo[0] <= 3) {
				GameWorld.getInstance().doorNpc.addElement(this);
			}
			if (this.npcType == DOOR_COLL) {
				this.isColl = true;
			}
			// Door fields: [7] index into doorDir, then destination scene, room and door.
			this.playerDirection = (byte) actorInfo[7];
			this.nextScene = actorInfo[8];
			this.nextRoom = actorInfo[9];
			this.nextDoor = actorInfo[10];
			break;
		case ACTOR_ENEMY:
			// A level of 0 turns AI off, and region and speed are then left at their defaults.
			if (actorInfo[7] == 0) {
				this.isAI = false;
			} else {
				this.isAI = true;
				this.Level = actorInfo[7];
				this.RegionX = actorInfo[8];
				this.RegionY = actorInfo[9];
				this.SpeedX = actorInfo[10];
				this.SpeedY = actorInfo[11];
			}
			break;
		case ACTOR_ITEM:
			this.layer = 1;
			this.itemNum = actorInfo[7];
			this.itemType = actorInfo[8];
			// Item type codes are remapped: 9→1, 10→0, 11→2, 12→3. Any other value is kept as
			// read.
			switch (this.itemType) {
			case 9:
				this.itemType = 1;
				break;
			case 10:
				this.itemType = 0;
				break;
			case 11:
				this.itemType = 2;
				break;
			case 12:
				this.itemType = 3;
				break;
			}
			this.itemId = actorInfo[9];
			this.isColl = true;
			break;
		}
		// New arrays are made on every init. updateNpc reads slot 0 of curProp as a plain NPC's
		// walking speed.
		this.baseProp = new short[3];
		this.curProp = new short[3];
	}

	public void recallImg() {
		if (this.sprite != null) {
			this.sprite.reCallImg();
		}
	}

	/**
	 * Stops the shadow before releasing its sprite, then drops every overlay. Because sprite
	 * becomes null, nothing that touches sprite may be called afterwards.
	 */
	public void release() {
		this.shadowStop();
		if (this.shadowActor != null) {
			this.shadowActor.sprite.releaseSprite();
			this.shadowActor = null;
		}
		this.sprite.releaseSprite();
		this.sprite = null;
		if (this.bqSprite != null) {
			this.bqSprite.sprite.releaseSprite();
			this.bqSprite = null;
		}
		if (this.tipSprite != null) {
			this.tipSprite.sprite.releaseSprite();
			this.tipSprite = null;
		}
		this.npcId = -1;
	}

	/**
	 * Sets roleState and the matching sprite action per actor type, and persists the state through
	 * GameWorld.setNpcObject slot 0 where the branch calls it. Transition animations (door opening
	 * or closing, chest opening) pass -2 as the second setAction argument; steady states pass -1.
	 */
	public void setState(byte action) {
		switch (this.actorType) {
		case ACTOR_NPC:
			switch (this.npcType) {
			case NPC_PUSH:
				this.setAction((byte) 0, (byte) -1, false);
				this.moveCount = 0;
				this.roleState = action;
				return;
			case NPC_NOSHA:
			case NPC_NPC:
				// The action value packs state and direction as state * 3 + direction. For
				// example, action 5 gives roleState 1 and animation 1 * 3 + faceDir.
				this.roleState = (byte) (action / 3);
				if (this.roleState == 0) {
					// Direction 3 has no animation of its own and reuses direction 1's. For
					// example, walking with faceDir 3 plays action 4.
					if (this.faceDir == 3) {
						this.setAction((byte) 1, (byte) -1, false);
						return;
					}
					this.setAction(faceDir, (byte) -1, false);
					return;
				} else if (this.roleState == 1) {
					if (this.faceDir == 3) {
						this.setAction((byte) (this.roleState * 3 + 1), (byte) -1, false);
						return;
					} else {
						this.setAction((byte) (this.roleState * 3 + faceDir), (byte) -1, false);
						return;
					}
				}
				// roleState 2 or higher leaves the current animation untouched.
				break;
			default:
				this.setAction(action, (byte) -1, false);
				this.roleState = action;
				GameWorld.getInstance().setNpcObject(this.npcId, 0, this.roleState, true);
				return;
			}
			break;
		case ACTOR_DOOR:
			// Auto doors are not persisted, so they return to the state in their record when the
			// room reloads.
			if (this.npcType == DOOR_AUTO) {
				switch (action) {
				case DOOR_CLOSE:
					this.setAction(action, (byte) -1, false);
					break;
				case DOOR_OPENING:
					// 开门
					this.setAction(action, (byte) -2, false);
					break;
				case DOOR_OPEN:
					this.setAction(action, (byte) -1, false);
					break;
				case DOOR_CLOSEING:
					// 关门
					this.setAction(action, (byte) -2, false);
					break;
				}
			} else {
				this.setAction(action, (byte) -1, false);
				// Only DOOR_COLL doors write their state back, so an opened barrier stays open.
				if (this.npcType == DOOR_COLL) {
					GameWorld.getInstance().setNpcObject(this.npcId, 0, action, true);
				}
			}
			this.roleState = action;
			return;
		case ACTOR_ENEMY:
			// Enemies change only roleState here; updateEnemy reads it and no animation is
			// switched.
			this.roleState = action;
			return;
		case ACTOR_ITEM:
			// 开宝箱
			this.setAction(action, (byte) -2, false);
			this.roleState = action;
			GameWorld.getInstance().setNpcObject(this.npcId, 0, this.roleState, true);
		}
	}

	/**
	 * Per-frame step. NPCs go to updateNpc, doors run their open and transfer logic inline, and
	 * items do nothing. checkIsScreen runs at the end unless the invisible sprite-320 door return
	 * is taken.
	 */
	public void update() {
		switch (this.actorType) {
		case ACTOR_NPC:
			this.updateNpc();
			break;
		case ACTOR_DOOR:
			if (this.npcType == DOOR_AUTO) {
				// An auto door opens while the player's body box overlaps its own and closes once
				// it no longer does. Each transition finishes when its animation reaches the end
				// frame.
				if (this.roleState == DOOR_CLOSE
						&& CWATools.isCollides(GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY,
								this.actorX, this.actorY, GamePlayer.getInstance().sprite.getbeattData(),
								this.sprite.getbeattData())) {
					this.setState(DOOR_OPENING);
				} else if (this.roleState == DOOR_OPEN
						&& !CWATools.isCollides(GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY,
								this.actorX, this.actorY, GamePlayer.getInstance().sprite.getbeattData(),
								this.sprite.getbeattData())) {
					this.setState(DOOR_CLOSEING);
				} else if (this.roleState == DOOR_OPENING && this.sprite.isEndFrame()) {
					this.setState(DOOR_OPEN);
				} else if (this.roleState == DOOR_CLOSEING && this.sprite.isEndFrame()) {
					this.setState(DOOR_CLOSE);
				}
			}
			// Transfer is armed for auto doors at an end frame, for static doors, and for
			// collision doors once open.
			if ((this.npcType == DOOR_AUTO && this.sprite.isEndFrame()) || this.npcType == DOOR_STATIC
					|| (this.npcType == DOOR_COLL && this.getRoleState() == DOOR_OPEN)) {
				if (this.sprite.sprIndex == 320 && !this.isVisible()) {
					return;
				}
				// Sprites 320 and 310 transfer whatever way the player faces; other doors require
				// afterDir to match doorDir. The door's attack box is tested, not its body box.
				if (((GamePlayer.getInstance().afterDir == this.doorDir[this.playerDirection]
						&& this.sprite.sprIndex != 320 && this.sprite.sprIndex != 310) || this.sprite.sprIndex == 320
						|| this.sprite.sprIndex == 310)
						&& CWATools.isCollides(GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY,
								this.actorX, this.actorY, GamePlayer.getInstance().sprite.getbeattData(),
								this.sprite.getAttData())) {
					// Destination is written before switching to GAMESTATE_INIT_WORLD, which
					// rebuilds the world from these ids.
					GameWorld.getInstance().sceneId = this.nextScene;
					GameWorld.getInstance().roomId = this.nextRoom;
					GameWorld.getInstance().doorId = this.nextDoor;
					GameManager.getInstance().setState(GAMESTATE_INIT_WORLD);
				}
				break;
			}
			if (this.npcType == DOOR_ONEWAY) {
				if (((GamePlayer.getInstance().afterDir == this.doorDir[this.playerDirection]
						&& this.sprite.sprIndex != 320) || this.sprite.sprIndex == 320)
						&& CWATools.isCollides(GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY,
								this.actorX, this.actorY, GamePlayer.getInstance().sprite.getbeattData(),
								this.sprite.getAttData())) {
					// The lookup must use the current scene and room, so it runs before they are
					// overwritten below. If no record matches, the player position is left as it
					// was.
					for (int i = 0; i < this.actorPos.length / 6; i++) {
						if (this.actorPos[i * 6] == this.npcId
								&& this.actorPos[i * 6 + 1] == GameWorld.getInstance().sceneId
								&& this.actorPos[i * 6 + 2] == GameWorld.getInstance().roomId) {
							GameWorld.getInstance().playerX = this.actorPos[i * 6 + 3];
							GameWorld.getInstance().playerY = this.actorPos[i * 6 + 4];
							GameWorld.faceDir = (byte) this.actorPos[i * 6 + 5];
							break;
						}
					}
					GameWorld.getInstance().sceneId = this.nextScene;
					GameWorld.getInstance().roomId = this.nextRoom;
					// doorId -1 makes the new room use the playerX and playerY set above instead
					// of a door spawn.
					GameWorld.getInstance().doorId = -1;
					GameManager.getInstance().setState(GAMESTATE_INIT_WORLD);
				}
				break;
			}
			// When the player is not already in state 9 or 10, the player and its shadow snap onto
			// this door, the player enters state 9 facing the door's direction, and nextDoor is
			// stored. The scene does not change here.
			if (this.npcType == DOOR_NOCHAN
					&& GamePlayer.getInstance().getRoleState() != 9
					&& GamePlayer.getInstance().getRoleState() != 10
					&& CWATools.isCollides(GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY,
							this.actorX, this.actorY, GamePlayer.getInstance().sprite.getbeattData(),
							this.sprite.getAttData())) {
				GamePlayer.getInstance().setPosition(this.actorX, this.actorY);
				GamePlayer.getInstance().shadowActor.setPosition(this.actorX, this.actorY);
				GamePlayer.getInstance().setState((byte) 9, this.faceDir);
				GameWorld.getInstance().doorId = this.nextDoor;
				
			}
			break;
		case ACTOR_ITEM:
			break;
		}
		this.checkIsScreen();
	}

	/**
	 * Runs the per-type NPC behaviour each frame. Most branches compare the player's body box with
	 * this NPC through GamePlayer.canCollNpc.
	 */
	public void updateNpc() {
		switch (this.npcType) {
		case NPC_NPC:
			if (this.roleState == 1) {
				this.move(this.getCurProp((byte) 0));
				// Once the player stops touching the NPC this bubble belongs to, the shared world
				// bubble is removed.
				if (GameWorld.getInstance().bqSprActor != null
						&& GameWorld.getInstance().bqSprActor.target.equals(this)) {
					if (!GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),
							this.sprite.getbeattData())) {
						GameWorld.getInstance().removeBq(2);
					}
				}
			}

			if (GameWorld.getInstance().bqSprActor != null && GameWorld.getInstance().bqSprActor.target.equals(this)) {
				if (!this.isVisible()
						|| !GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),
								this.sprite.getbeattData())) {
					GameWorld.collNpc = -1;
					GameWorld.getInstance().removeBq(3);
				}
			}

			// The NPC's own bubble restarts once the player moves away from it.
			if (this.bqSprite != null && this.isVisible() && this.bqSprite.target.equals(this)) {
				if (!GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),
						this.sprite.getbeattData())) {
					this.bqStart();
				}
			}

			// For an NPC with bubble type 1, the task marker whose target is this NPC restarts
			// when the player is not touching it; only the first match is started.
			if (GameEvent.taskVector != null && GameEvent.taskVector.size() > 0) {
				if (this.getBqType() == 1) {
					if (!GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),
							this.sprite.getbeattData())) {
						for (int i = 0; i < GameEvent.taskVector.size(); i++) {
							if (((CWASprActor) GameEvent.taskVector.elementAt(i)).target.equals(this)) {
								((CWASprActor) GameEvent.taskVector.elementAt(i)).start();
								break;
							}
						}
					}
				}
			}
			break;
		case NPC_UDMOVE:
			if (this.checkAi()) {
				// Picks one of five states at random. States 3 and 0 face direction 0 (+y), states
				// 5 and 2 face direction 2 (−y), and state 1 gets a random side.
				this.setState(new byte[] { 0, 1, 2, 3, 5 }[CWATools.getRandom(5)]);
				if (this.roleState == 3 || this.roleState == 0) {
					this.setActorDir((byte) 0);
				} else if (this.roleState == 5 || this.roleState == 2) {
					this.setActorDir((byte) 2);
				} else if (CWATools.getRandom(2) == 0) {
					this.setActorDir((byte) 3);
				} else {
					this.setActorDir((byte) 1);
				}
			}

			// The patrol is 64 pixels in 4-pixel steps: state 3 walks out and moveCount counts up,
			// state 5 walks back and moveCount counts down to 0.
			if (this.roleState == 3) {
				if (this.moveCount >= 64) {
					this.setState((byte) 0);
				} else {
					this.move(4);
					this.moveCount += 4;
				}
			} else if (this.roleState == 5) {
				if (this.moveCount <= 0) {
					this.setState((byte) 2);
				} else {
					this.move(4);
					this.moveCount -= 4;
				}
			}
			break;
		case NPC_LRMOVE:
			if (this.checkAi()) {
				this.setState(new byte[] { 0, 1, 2, 4 }[CWATools.getRandom(4)]);
				if (this.roleState == 0) {
					this.setActorDir((byte) 0);
				} else if (this.roleState == 2) {
					this.setActorDir((byte) 2);
				} else if (CWATools.getRandom(2) == 0) {
					this.setActorDir((byte) 3);
				} else {
					this.setActorDir((byte) 1);
				}
			}
			// In state 4 the facing picks the leg: facing 1 walks out to 64, facing 3 walks back
			// to 0. Any other facing leaves the NPC still.
			if (this.roleState == 4) {
				if (this.faceDir == 1) {
					if (this.moveCount >= 64) {
						this.setState((byte) 0);
					} else {
						this.move(4);
						this.moveCount += 4;
					}
				} else if (this.faceDir == 3) {
					if (this.moveCount <= 0) {
						this.setState((byte) 2);
					} else {
						this.move(4);
						this.moveCount -= 4;
					}
				}
			}
			break;
		case NPC_FIRE:
		case NPC_GROW:
		case NPC_SMASH:
		case NPC_CHOP:
		case NPC_DOOR:
			// The interaction tip hides once the object leaves state 0 or the player walks away.
			if (this.tipSprite != null && this.isVisible() && this.tipSprite.target.equals(this)) {
				if (this.roleState != 0
						|| !GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),
								this.sprite.getbeattData())) {
					this.tipStop();
				}
			}
			// State 1 plays the action animation; at its last frame the object moves to state 2
			// and is persisted. SMASH and CHOP pass false as the last setNpcObject argument, the
			// other kinds true.
			if (this.roleState == 1 && this.sprite.isEndFrame()) {
				this.setState((byte) 2);
				if (this.npcType == NPC_SMASH || this.npcType == NPC_CHOP) {
					GameWorld.getInstance().setNpcObject(this.npcId, 0, this.roleState, false);
				} else {
					GameWorld.getInstance().setNpcObject(this.npcId, 0, this.roleState, true);
				}
				
				if (this.npcType == NPC_CHOP || this.npcType == NPC_SMASH) {
					// The random roll gives the coin count; a zero roll gives nothing. Each award
					// also queues a record {amount, x, y − 20, 0} on the player's getGold list.
					int coins = CWATools.getRandom(2);
					if (coins > 0) {
						GamePlayer.getInstance().addGold(coins);
						int[] fly = new int[4];
						fly[0] = coins;
						fly[1] = this.getActorX();
						fly[2] = this.getActorY() - 20;
						fly[3] = 0;
						GamePlayer.getInstance().getGold.addElement(fly);
					}
				}
				GameEvent.begainTalk = false;
			}
			break;
		case NPC_PUSH:
			if (this.roleState == 1) {
				// A push moves 8 pixels, at most twice, and only while the tile ahead reads 0. The
				// position is saved after every step.
				if (this.moveCount < 2
						&& this.canMove(this.faceDir, 8, (byte) 0)) {
					this.moveCount++;
					this.move(8);
					this.saveNpcXY(4);
				} else {
					this.setState((byte) 0);
				}
			}
			break;
		case NPC_STAND_RL:
		case NPC_STAND_UD:
			// Carries the standing player (target) 4 pixels per frame. Sprites 302 and 298 may
			// travel over tile 1 as well as tile 2. When neither is free, the position is saved
			// and isStandPlayer becomes 2, so this branch stops.
			if (this.isStandPlayer == 1) {
				if ((this.sprite.sprIndex == 302 || this.sprite.sprIndex == 298)
						&& this.canMove(this.faceDir, 4, (byte) 1)) {
					this.move(4);
					((CWASprActor) this.target).move(4);
				} else if (this.canMove(this.faceDir, 4, (byte) 2)) {
					this.move(4);
					((CWASprActor) this.target).move(4);
				} else {
					this.saveNpcXY(5);
					this.isStandPlayer = 2;
					this.setState((byte) 0);
				}
			}
			break;
		case NPC_BUTTON:
			return;
		case NPC_WIND_UD:
			if (this.isVisible()) {
				// Touching the wind puts the player in state 8 along the wind's direction.
				// Otherwise the wind drifts over tile-0 cells and reverses between 0 and 2 when
				// blocked.
				if (CWATools.isCollides(GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY, this.actorX,
						this.actorY, this.sprite.getbeattData())) {
					if (GamePlayer.getInstance().getRoleState() != 8) {
						GamePlayer.getInstance().setState((byte) 8, this.faceDir);
					}
				} else {
					if (this.canMove(this.faceDir, 4, (byte) 0)) {
						this.move(4);
					} else {
						if (this.faceDir == 2) {
							this.faceDir = 0;
						} else {
							this.faceDir = 2;
						}
					}
				}
			}
			break;
		case NPC_WIND_RL:
			if (this.isVisible()) {
				if (CWATools.isCollides(GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY, this.actorX,
						this.actorY, this.sprite.getbeattData())) {
					if (GamePlayer.getInstance().getRoleState() != 8) {
						GamePlayer.getInstance().setState((byte) 8, this.faceDir);
					}
				} else {
					if (this.canMove(this.faceDir, 4, (byte) 0)) {
						this.move(4);
					} else {
						// Same as the vertical wind, but reversing between 3 and 1.
						if (this.faceDir == 3) {
							this.faceDir = 1;
						} else {
							this.faceDir = 3;
						}
					}
				}
			}
			break;
		case NPC_LASER:
			// The beam length is measured again every frame, so a moving obstacle cuts it at once.
			this.countLaserArea();

			// 激光宽度在0-4之间循环
			if (this.laserLength < 4) {
				this.laserLength++;
			} else {
				this.laserLength = 0;
			}
			break;
		case NPC_SAND:
			// Sand forces player state 5 and keeps the player's current facing.
			if (CWATools.isCollides(GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY, this.actorX,
					this.actorY, this.sprite.getbeattData())
					&& GamePlayer.getInstance().getRoleState() != 5) {
				GamePlayer.getInstance().setState((byte) 5, GamePlayer.getInstance().faceDir);
			}
			break;
		}
	}

	/**
	 * Enemy state machine: 0 idle, 1 alert, 2 return, 3 chase, compared with RegionX and RegionY.
	 * A hit freezes all of it for that frame.
	 */
	public void updateEnemy(int inTargetX, int inTargetY, boolean inHit) {
		if (inHit) {
			return;
		}
		switch (this.roleState) {
		case 0:
			if (this.enemyTimer >= 0) {
				// If farther than sightRange (52) from the region point, the enemy returns;
				// otherwise it becomes alert and the timer restarts.
				if (CWATools.distance(this.actorX, this.actorY, this.RegionX,
						this.RegionY) > this.sightRange) {
					this.setState((byte) 2);
				} else {
					this.enemyTimer = 0;
					this.setState((byte) 1);
				}
			}
			this.enemyTimer++;
			break;
		case 1:
			// A target within attackRange (48) starts a chase. The range check further down can
			// still replace it with state 2 in the same frame.
			if (CWATools.distance(this.actorX, this.actorY, inTargetX, inTargetY) < this.attackRange) {
				this.setState((byte) 3);
			}
			if (this.enemyTimer > CWATools.getRandom(20) && this.enemyTimer > 10) {
				this.enemyTimer = 0;
			}
			if (CWATools.distance(this.actorX, this.actorY, this.RegionX,
					this.RegionY) > this.sightRange) {
				this.setState((byte) 2);
			}
			this.enemyTimer++;
			break;
		case 2:
			// Returning ends within half the sight range (26 pixels); outside it only the timer is
			// reset.
			if (CWATools.distance(this.actorX, this.actorY, this.RegionX, this.RegionY) > this.sightRange / 2) {
				this.enemyTimer = 0;
			} else {
				this.setState((byte) 0);
			}
			break;
		case 3:
			// The chase runs at SpeedX + 2 toward the target. It gives up past 52 + 48 / 2 = 76
			// pixels from the region point.
			this.movePoint(this.SpeedX + 2, inTargetX, inTargetY);
			if (CWATools.distance(this.actorX, this.actorY, this.RegionX, this.RegionY) > this.sightRange
					+ this.attackRange / 2) {
				this.setState((byte) 2);
			}
			break;
		}
	}

	/**
	 * Starts a moving platform once the player stands on it. Horizontal platforms try direction 1
	 * (+x) and fall back to 3. Vertical ones try direction 2 (−y) in state 2 and otherwise go
	 * direction 0 in state 1. isStandPlayer = 1 lets updateNpc start carrying.
	 */
	public void standNpcOn() {
		if (this.npcType == NPC_STAND_RL) {
			this.setState((byte) 1);
			if ((this.sprite.sprIndex == 302 || this.sprite.sprIndex == 298)
					&& this.canMove((byte) 1, 4, (byte) 1)) {
				this.setActorDir((byte) 1);
			} else if (this.canMove((byte) 1, 4, (byte) 2)) {
				this.setActorDir((byte) 1);
			} else {
				this.setActorDir((byte) 3);
			}
		} else {
			if ((this.sprite.sprIndex == 302 || this.sprite.sprIndex == 298)
					&& this.canMove((byte) 2, 4, (byte) 1)) {
				this.setState((byte) 2);
				this.setActorDir((byte) 2);
			} else if (this.canMove((byte) 2, 4, (byte) 2)) {
				this.setState((byte) 2);
				this.setActorDir((byte) 2);
			} else {
				this.setState((byte) 1);
				this.setActorDir((byte) 0);
			}
		}
		this.isStandPlayer = 1;
	}

	/**
	 * Counts 16-pixel steps over tile 0 using tiles only. For example, free tiles at 16 and 32 and
	 * a blocked tile at 48 give 2. The count is stored in templaserArea and laserArea is reset to
	 * 0.
	 */
	public void recordCountLaserArea() {
		this.laserArea = 0;
		// The current action value is used as the direction 0–3.
		while (this.initMoveLaser(this.getAction(), 16 * (this.laserArea + 1),
				(byte) 0)) {
			this.laserArea++;
		}
		this.templaserArea = this.laserArea;
		this.laserArea = 0;
	}

	/**
	 * Unlike the record pass, this one also stops at any NPC of another type. That NPC gets this
	 * laser as its target.
	 */
	public void countLaserArea() {
		this.laserArea = 0;
		while (this.canMoveLaser(this.getAction(), 16 * (this.laserArea + 1),
				(byte) 0)) {
			this.laserArea++;
		}
	}

	/**
	 * Returns true once every aiInterval frames and then draws a new random interval.
	 */
	public boolean checkAi() {
		this.aiCounter++;
		if (this.aiCounter >= this.aiInterval) {
			this.aiCounter = 0;
			this.aiInterval = CWATools.getRandom(20, 40);
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the map tile at the probe point equals state exactly. Sideways probes
	 * add half of body-box element 2, and upward probes add element 3, so the edge of the sprite
	 * is tested rather than its anchor. A direction outside 0–3 compares 0 with state.
	 */
	public boolean canMove(byte direc, int distance, byte state) {
		byte mapEvent = 0;
		switch (direc) {
		case 0:
			mapEvent = CWAMap.getInstance().getMapTile(0,
					this.actorX, this.actorY + distance);
			break;
		case 1:
			mapEvent = CWAMap.getInstance().getMapTile(0,
					this.actorX + distance + this.sprite.getbeattData()[2] / 2, this.actorY);
			break;
		case 2:
			mapEvent = CWAMap.getInstance().getMapTile(0,
					this.actorX,
					this.actorY - this.sprite.getbeattData()[3] - distance);
			break;
		case 3:
			mapEvent = CWAMap.getInstance().getMapTile(0,
					this.actorX - distance - this.sprite.getbeattData()[2] / 2, this.actorY);
			break;
		}
		if (mapEvent != state) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same tile test as canMove but probes from the anchor point with no box offset.
	 */
	public boolean initMoveLaser(byte direc, int distance, byte state) {
		byte mapEvent = 0;
		switch (direc) {
		case 0:
			mapEvent = CWAMap.getInstance().getMapTile(0,
					this.actorX, this.actorY + distance);
			break;
		case 1:
			mapEvent = CWAMap.getInstance().getMapTile(0,
					this.actorX + distance, this.actorY);
			break;
		case 2:
			mapEvent = CWAMap.getInstance().getMapTile(0, this.actorX,
					this.actorY - distance);
			break;
		case 3:
			mapEvent = CWAMap.getInstance().getMapTile(0,
					this.actorX - distance, this.actorY);
			break;
		}
		if (mapEvent != state) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Tests other NPCs before the tile. The first NPC of a different type with a body box
	 * containing the probe point is tagged with setTarget(this), and the beam is blocked there.
	 */
	public boolean canMoveLaser(byte direc, int distance, byte state) {
		byte mapEvent = 0;
		switch (direc) {
		case 0:
			mapEvent = CWAMap.getInstance().getMapTile(0,
					this.actorX, this.actorY + distance);
			for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
				if (GameWorld.getInstance().npc[i].npcType != this.npcType
						&& GameWorld.getInstance().npc[i].sprite
								.getbeattData() != null
						&& CWATools.isCollides(this.actorX, this.actorY + distance,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY, GameWorld
										.getInstance().npc[i].sprite
										.getbeattData())) {
					GameWorld.getInstance().npc[i].setTarget(this);
					return false;
				}
			}
			break;
		case 1:
			mapEvent = CWAMap.getInstance().getMapTile(0,
					this.actorX + distance, this.actorY);
			for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
				if (GameWorld.getInstance().npc[i].npcType != this.npcType
						&& GameWorld.getInstance().npc[i].sprite
								.getbeattData() != null
						&& CWATools.isCollides(this.actorX + distance, this.actorY,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY, GameWorld
										.getInstance().npc[i].sprite
										.getbeattData())) {
					GameWorld.getInstance().npc[i].setTarget(this);
					return false;
				}
			}
			break;
		case 2:
			mapEvent = CWAMap.getInstance().getMapTile(0, this.actorX, this.actorY
					- distance);
			for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
				if (GameWorld.getInstance().npc[i].npcType != this.npcType
						&& GameWorld.getInstance().npc[i].sprite
								.getbeattData() != null
						&& CWATools.isCollides(this.actorX, this.actorY - distance,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY, GameWorld
										.getInstance().npc[i].sprite
										.getbeattData())) {
					GameWorld.getInstance().npc[i].setTarget(this);
					return false;
				}
			}

			break;
		case 3:
			mapEvent = CWAMap.getInstance().getMapTile(0, this.actorX - distance,
					this.actorY);
			for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
				if (GameWorld.getInstance().npc[i].npcType != this.npcType
						&& GameWorld.getInstance().npc[i].sprite
								.getbeattData() != null
						&& CWATools.isCollides(this.actorX - distance, this.actorY,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY, GameWorld
										.getInstance().npc[i].sprite
										.getbeattData())) {
					GameWorld.getInstance().npc[i].setTarget(this);
					return false;
				}
			}

			break;
		}
		if (mapEvent != state) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Draws the beam as a green rectangle with a white core 2 pixels narrower. For example,
	 * laserLength 4 gives widths 9 and 7, centred by subtracting 4 and 3.
	 */
	public void renderLaser(Graphics g, int mapX, int mapY) {

		switch (this.getAction()) {
		case 0:
			g.setColor(0x00FF00);
			// Here laserArea + 1 << 4 parses as (laserArea + 1) << 4 because + binds tighter than
			// <<. For example, laserArea 2 draws 48 pixels, one step longer than the other
			// directions.
			g.fillRect(this.actorX - mapX - (this.laserLength + 5) / 2, this.actorY - this.sprite.getAttData()[3] - mapY
					+ 20, this.laserLength + 5, this.laserArea + 1 << 4);

			g.setColor(0xFFFFFF);
			g.fillRect(this.actorX - mapX - (this.laserLength + 3) / 2, this.actorY - this.sprite.getAttData()[3] - mapY
					+ 20, this.laserLength + 3, this.laserArea + 1 << 4);
			break;
		case 1:
			g.setColor(0x00FF00);
			g.fillRect(this.actorX - mapX + 7, this.actorY - this.sprite.getAttData()[3] - mapY - (this.laserLength + 5)
					/ 2 + 13, this.laserArea << 4, this.laserLength + 5);

			g.setColor(0xFFFFFF);
			g.fillRect(this.actorX - mapX + 7, this.actorY - this.sprite.getAttData()[3] - mapY - (this.laserLength + 3)
					/ 2 + 13, this.laserArea << 4, this.laserLength + 3);
			break;
		case 2:
			g.setColor(0x00FF00);
			g.fillRect(this.actorX - mapX - (this.laserLength + 5) / 2, this.actorY - this.sprite.getAttData()[3] - mapY
					- (this.laserArea << 4) + 8, this.laserLength + 5, this.laserArea << 4);
			g.setColor(0xFFFFFF);
			g.fillRect(this.actorX - mapX - (this.laserLength + 3) / 2, this.actorY - this.sprite.getAttData()[3] - mapY
					- (this.laserArea << 4) + 8, this.laserLength + 3, this.laserArea << 4);
			break;
		case 3:
			g.setColor(0x00FF00);
			g.fillRect(this.actorX - mapX - 8 - (this.laserArea << 4), this.actorY
					- this.sprite.getAttData()[3] - mapY - (this.laserLength + 5) / 2 + 13, this.laserArea << 4,
					this.laserLength + 5);
			g.setColor(0xFFFFFF);
			g.fillRect(this.actorX - mapX - 8 - (this.laserArea << 4), this.actorY
					- this.sprite.getAttData()[3] - mapY - (this.laserLength + 3) / 2 + 13, this.laserArea << 4,
					this.laserLength + 3);
			break;
		}
	}

	// 保存NPC坐标
	public void saveNpcXY(int tag) {
		// Writes x to slot 0 and y to slot 1 of this NPC's saved position.
		GameWorld.getInstance().setNpcPos(this.npcId, 0, this.actorX);
		GameWorld.getInstance().setNpcPos(this.npcId, 1, this.actorY);

	}

	public void saveNpcObject() {
		// Persists visibility in slot 1, state in slot 0 and facing in slot 2.
		int shown = 0;
		if (this.isVisible()) {
			shown = 1;
		} else {
			shown = 0;
		}
		GameWorld.getInstance().setNpcObject(this.npcId, 1, (byte) shown, true);
		// 保存状态
		GameWorld.getInstance().setNpcObject(this.npcId, 0, this.roleState, true);
		GameWorld.getInstance().setNpcObject(this.npcId, 2, this.faceDir, true);
	}

	public void move(int moveSpeed) {
		// Records the position from before the step, overwriting RegionX and RegionY, then moves.
		this.RegionX = (short) this.actorX;
		this.RegionY = (short) this.actorY;
		super.move(moveSpeed);
	}

	public void setBqType(byte in_bqType) {
		this.bqType = in_bqType;
	}

	public byte getBqType() {
		return this.bqType;
	}

	public void initSpbq() {
		// Lazily builds a bubble from sprite 259 40 pixels above the actor, using smilies as its
		// action. Start is called even when the bubble already existed.
		if (this.smilies != 0 && this.bqSprite == null && this.isVisible()) {
			this.bqSprite = new CWASprActor();
			this.bqSprite.initSprite(259, false);
			this.bqSprite.reCallImage();
			this.bqSprite.setAction(this.smilies, (byte) -1, true);
			this.bqSprite.setPosition(this.actorX, this.actorY - 40);
			this.bqSprite.setTarget(this);
		}
		this.bqStart();
	}

	public void initTip(int sub) {
		// Same pattern as the bubble, but with action 7 and a caller-given height offset.
		if (this.tipSprite == null && this.isVisible()) {
			this.tipSprite = new CWASprActor();
			this.tipSprite.initSprite(259, false);
			this.tipSprite.reCallImage();
			this.tipSprite.setAction((byte) 7, (byte) -1, true);
			this.tipSprite.setPosition(this.actorX, this.actorY - sub);
			this.tipSprite.setTarget(this);
		}
		this.tipStart();
	}

	public void bossBq() {
		// Stops the bubble when GameWorld.removeSpBq reports true for this npcId.
		if (GameWorld.getInstance().removeSpBq(this.npcId)) {
			this.bqStop();
		}
	}

	public void bqStart() {
		if (this.bqSprite != null) {
			this.bqSprite.start();
		}
	}

	public void tipStart() {
		if (this.tipSprite != null) {
			this.tipSprite.start();
		}
	}

	public void stop() {
		// Stopping the actor also stops its bubble, shadow and tip.
		super.stop();
		this.bqStop();
		this.shadowStop();
		this.tipStop();
	}

	public void bqStop() {
		if (this.bqSprite != null) {
			this.bqSprite.stop();
		}
	}

	public void tipStop() {
		if (this.tipSprite != null) {
			this.tipSprite.stop();
		}
	}

	public void setPosition(int posX, int posY) {
		super.setPosition(posX, posY);
		// The shadow follows only while visible; the three-argument overload below never moves it.
		if (this.shadowActor != null && this.shadowActor.isVisible()) {
			this.shadowActor.setPosition(posX, posY);
		}
	}

	public void setPosition(int posX, int posY, int posZ) {
		super.setPosition(posX, posY, posZ);
	}
}
