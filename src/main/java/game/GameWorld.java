package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwaEX.CWAWorld;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWAMap;

import RENBEVO.RENBEVOManager;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Overworld controller, kept as a single shared instance. It loads a room (map, NPCs, player),
 * runs it, shows the talk bubble, keeps NPC state across room reloads and hands over to a battle
 * on an encounter. The constructor stays cheap: rooms are loaded by init() (game state 9).
 */
public class GameWorld extends CWACommon implements CWAGlobal {

	private static GameWorld instance;

	/** 每个场景第一个房间的全局房间号 (rooms per scene: 2,7,8,8,13,7,2,13,7,8,15,29) */
	private static final int[] sceneOffsets = { 0, 2, 9, 17, 25, 38, 45, 47, 60, 67, 75, 90 };

	/** 场景号 0-11 */
	public short sceneId;
	/** 场景内房间号 */
	public short roomId;
	/** 进入房间时所站的门 (npc[] 下标)，-1 = 用 playerX/playerY */
	public short doorId = -1;
	/** doorId == -1 时的出生坐标 */
	public short playerX, playerY;
	/** doorId == -1 时的朝向 (0 down, 1 right, 2 up, 3 left) */
	public static byte faceDir;
	/** 房间使用可控主角 */
	public static boolean isPlayer;

	/** 房间的 NPC，下标 == npcId，元素都不为空 */
	public GameNpc[] npc = new GameNpc[0];
	/** GameNpc.init 加入的可见门 */
	public Vector doorNpc = new Vector();
	/** 地图、镜头、主角和 NPC 的容器 */
	public CWAWorld world = new CWAWorld();
	/** 地图 (CWAMap.getInstance())，房间卸载后为空 */
	public CWAMap map;
	/** 主角 (GamePlayer.getInstance()) */
	public GamePlayer gameplayer;
	/** 跟随主角的精灵，可为空 */
	public CWASprActor followSp;
	/** 对话提示气泡，可为空；不为空时 target 不为空 */
	public CWASprActor bqSprActor;
	/** 事件 (GameEvent.getInstance()) */
	public GameEvent _event;
	/** 主角碰到的可对话 NPC 下标，-1 = 无 */
	public static short collNpc = -1;

	/** 房间表: 每个房间 (getMapId 顺序) 一张表，第 0 行 {地图号}，其后每行一个 NPC (GameNpc.init 格式) */
	private static final String ROOM_FILE = "/data/script/room.mid";
	/** 对话框 (id 1 = 文字) */
	private static final String DIALOG = "/data/ui/dialog.ui";
	/** 主角属性: 步长, 侧滑步长, 滑行步长/门对齐格 */
	private static final short[] PLAYER_PROP = { 4, 4, 16 };
	/** 保存的 NPC 状态 [mapId][npcId] = {状态, 可见, 朝向, x, y}，-1 = 未记录 */
	private short[][][] npcSave = new short[TOTAL_ROOM][][];
	/** 当前房间的 getMapId */
	private int mapId;
	/** 对话框打开中 */
	private boolean talking;
	/** A battle is set up and its CWAScreenChange wipe plays; update waits for it, then starts the battle. */
	private boolean battleWipe;

	/** 宠物蛋经验 */
	public static int eggExp;
	/** 孵化标记 */
	public static byte eggHatch;
	/** 战斗地形 (2 = 水) */
	public static byte battleArea;
	/** When set, evolve() skips its branch that checks the evolution item count. */
	public static boolean skipEvolveItem;
	/** 可进化宠物队列，元素 int[]{petId, nameId} */
	public static Vector vectorEvole;
	/** [0] 等级, [1] 最后加入队列的 petId */
	public static byte[] evoleData = new byte[2];
	/** 进化提示计数 */
	public static byte tipEvole;
	/** 短信升级后待学技能的宠物 (GamePet) */
	public static Vector VectorlvUp;
	/** 与 VectorlvUp 对应的队伍下标 (String) */
	public static Vector VectorIndex;
	/** 0 建表中，1 有待学技能，2 无 */
	public static byte haveLearn;

	/** Lazy singleton; must not load a room. */
	public static GameWorld getInstance() {
		if (instance == null)
			instance = new GameWorld();
		return instance;
	}

	/** Loads room (sceneId, roomId): map, NPCs with saved state, the player at doorId or playerX/Y. */
	public boolean init() {
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		_ui = RENBEVOManager.getInstance();
		_event = GameEvent.getInstance();
		gameplayer = GamePlayer.getInstance();
		collNpc = -1;
		mapId = getMapId(sceneId, roomId);
		// The rooms are stored one table after another; the stream is read up to this room's.
		InputStream is = CWATools.getInputStream(ROOM_FILE);
		short[][] room = null;
		// Each pass reads one whole table, so after the loop room holds table number mapId and the
		// earlier tables are thrown away.
		for (int i = 0; i <= mapId; i++) {
			room = CWATools.getShort2DArray(is);
		}
		try {
			is.close();
		} catch (Exception e) {
		}
		// The map comes before the npcs and the player: both read its tiles while they initialise.
		map = CWAMap.getInstance();
		map.initMap(room[0][0]);
		world.setMap(map);
		if (npcSave[mapId] == null) {
			// Built only the first time a room loads, and never cleared by release, so NPC changes
			// survive leaving and re-entering the room. -1 means not recorded, so only values of 0
			// or more can be kept.
			npcSave[mapId] = new short[room.length - 1][5];
			for (int i = 0; i < npcSave[mapId].length; i++) {
				for (int j = 0; j < 5; j++) {
					npcSave[mapId][i][j] = -1;
				}
			}
		}
		npc = new GameNpc[room.length - 1];
		for (int i = 0; i < npc.length; i++) {
			// Saved state, visibility and position go into the row (read fresh above) before init,
			// which reads them.
			short[] row = room[i + 1];
			short[] save = npcSave[mapId][i];
			if (save[0] >= 0) {
				row[2] = save[0];
			}
			if (save[1] >= 0) {
				row[5] = save[1];
			}
			// x and y are written back together, and only x is tested.
			if (save[3] >= 0) {
				row[3] = save[3];
				row[4] = save[4];
			}
			npc[i] = new GameNpc();
			npc[i].init(row, i);
			// Facing is applied to the built npc after init, not through the row.
			if (save[2] >= 0) {
				npc[i].setActorDir((byte) save[2]);
			}
			world.addActor(npc[i]);
		}
		// Through a door the player stands on it, snapped to the slide grid, and steps out of it.
		int x = playerX;
		int y = playerY;
		byte dir = faceDir;
		if (doorId >= 0) {
			// Snaps down to the 16-pixel slide grid: a door at x 37 puts the player at 32.
			x = npc[doorId].actorX - npc[doorId].actorX % PLAYER_PROP[2];
			y = npc[doorId].actorY - npc[doorId].actorY % PLAYER_PROP[2];
			dir = npc[doorId].playerDirection;
		}
		gameplayer.init(new short[] { (short) x, (short) y, dir, PLAYER_PROP[0], PLAYER_PROP[1], PLAYER_PROP[2],
				PASSOMETERMIN, PASSOMETERMAX });
		if (doorId >= 0) {
			gameplayer.move(32);
		}
		// Clearing afterDir keeps a direction still held from the last room from counting on the
		// door just entered.
		gameplayer.afterDir = -1;
		gameplayer.start();
		world.addActor(gameplayer);
		CWACamera camera = CWACamera.getInstance();
		camera.setTargetCamera(gameplayer, getWidth(), getHeight(), true);
		world.setCamera(camera);
		// One update before the first frame positions the camera and actors, so the room is not
		// drawn at stale positions.
		world.update();
		gameplayer.openPassometer();
		return true;
	}

	/**
	 * Runs one frame: keys, player, NPCs, world, bubble; stops the frame once another state is
	 * requested; encounters.
	 */
	public void update() {
		if (!listening)
			return;
		flushKeys();
		GameManager manager = GameManager.getInstance();
		// A battle's wipe plays over the standing world; the battle starts when it is over.
		if (battleWipe) {
			// Every frame returns here until the wipe ends, so neither keys nor actors run while
			// it plays.
			if (CWAScreenChange.getInstance().isScreenOver) {
				battleWipe = false;
				manager.setState(GAMESTATE_INIT_BATTLE);
			}
			return;
		}
		// An open tip or dialog takes the keys; the room goes on running underneath.
		if (!_gui.isCloseItemTips()) {
			_gui.updateOpenBox();
		} else if (talking) {
			if (isKeyDown(196640)) {
				closeTalk();
			}
		} else if (isKeyDown(1024)) {
			manager.setState(GAMESTATE_INIT_CONSOLE);
			return;
		} else {
			updateKey();
		}
		// A door, a trap or a battle asks the manager for another state; the rest of the frame
		// would run over a room that is about to go.
		gameplayer.update();
		if (manager.getState() != GAMESTATE_RUN_WORLD)
			return;
		for (int i = 0; i < npc.length; i++) {
			npc[i].update();
			if (manager.getState() != GAMESTATE_RUN_WORLD)
				return;
		}
		world.update();
		if (bqSprActor != null) {
			bqSprActor.updateAction();
		}
		_ui.update();
		// A visible enemy touched earlier in this frame has already set battleWipe, so a random
		// encounter cannot set up a second battle over it.
		if (!battleWipe && GameConsole.openBattle && gameplayer.isBattle()) {
			checkEnemy();
			CWAScreenChange.getInstance().init(0, CWAScreenChange.SCREEN_BATTLE_FIELD_OFF);
			battleWipe = true;
		}
	}

	/**
	 * Direction keys walk (a tap walks one frame) and set afterDir, which doors test; confirm
	 * talks to the touched npc, opens the touched chest or breaks the touched obstacle. Player
	 * states above 3 (jump, slide, door spin...) run by themselves.
	 */
	private void updateKey() {
		byte state = gameplayer.getRoleState();
		if (state > 3)
			return;
		byte dir = -1;
		// Only one direction is taken, in the order up, down, left, right, when several are held.
		if (isKeyHold(4100) || isKeyDown(4100)) {
			dir = 2;
		} else if (isKeyHold(8448) || isKeyDown(8448)) {
			dir = 0;
		} else if (isKeyHold(16400) || isKeyDown(16400)) {
			dir = 3;
		} else if (isKeyHold(32832) || isKeyDown(32832)) {
			dir = 1;
		}
		gameplayer.afterDir = dir;
		if (dir != -1) {
			gameplayer.setState(PLAYER_STATE_RUN, dir);
		} else if (state == PLAYER_STATE_RUN || state == PLAYER_STATE_SWIM) {
			gameplayer.setState(PLAYER_STATE_STAND, gameplayer.faceDir);
		}
		if (isKeyDown(196640)) {
			// A touched talkable npc comes before a chest or an obstacle.
			if (collNpc >= 0) {
				talk(npc[collNpc]);
			} else if (gameplayer.target instanceof GameNpc && ((GameNpc) gameplayer.target).actorType == ACTOR_ITEM) {
				gameplayer.itemTarget();
			} else {
				gameplayer.bombTarget();
			}
		}
	}

	/** Opens the dialog with the npc's words; the player stops. */
	private void talk(GameNpc n) {
		if (gameplayer.getRoleState() == PLAYER_STATE_RUN || gameplayer.getRoleState() == PLAYER_STATE_SWIM) {
			gameplayer.setState(PLAYER_STATE_STAND, gameplayer.faceDir);
		}
		gameplayer.afterDir = -1;
		_ui.show(DIALOG, -1, null);
		_ui.getControl(DIALOG).GetRefFromId(1).GetUiFrontData().Content = STR(n.speakName);
		talking = true;
		GameEvent.eventTalk = true;
	}

	private void closeTalk() {
		_ui.close(DIALOG);
		talking = false;
		GameEvent.eventTalk = false;
	}

	/** Draws backRender, the world, the bubble and the UI. */
	public void render(Graphics g) {
		backRender(g);
		// After release there is no map, so only the background is drawn.
		if (map == null)
			return;
		world.render(g);
		if (bqSprActor != null) {
			bqSprActor.drawSprite(g, map.leftTopX, map.leftTopY);
		}
		_ui.draw(g);
	}

	/** Tears down the current room; keeps sceneId/roomId/doorId/playerX/playerY/isPlayer; idempotent. */
	public void release() {
		for (int i = 0; i < npc.length; i++) {
			npc[i].release();
		}
		// With npc emptied, calling release again skips this loop, which keeps it idempotent.
		npc = new GameNpc[0];
		doorNpc.removeAllElements();
		world.clear();
		map = null;
		removeBq(0);
		collNpc = -1;
		if (talking) {
			closeTalk();
		}
	}

	/** Sets the world sub-state. */
	public void setState(byte state) {
		prestate = gamestate;
		gamestate = state;
		if (state == GAMEWORLD_RUN) {
			backWorld();
		}
	}

	/**
	 * Back from a battle or the console (game state 10): the room is not reloaded. The finished
	 * battle is released (its controls close), the encounter count starts again and the player
	 * stands idle with no keys held.
	 */
	private void backWorld() {
		GameBattle.getInstance().release();
		_gui.setGame(this);
		// Reloading the encounter count means a battle cannot start again straight after
		// returning.
		gameplayer.passometer = gameplayer.getPassometer();
		gameplayer.afterDir = -1;
		gameplayer.setState(PLAYER_STATE_STAND, gameplayer.faceDir);
		clearKey();
	}

	/** Draws what lies behind the map (fills the screen). */
	public void backRender(Graphics g) {
		g.setColor(getBackColor());
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/** Global room index: first room of the scene plus room; indexes GameEvent.eventState. */
	public static int getMapId(int scene, int room) {
		// Rooms are numbered across scenes by adding the scene's first room: scene 2, room 3 gives
		// 9 + 3 = 12.
		return sceneOffsets[scene] + room;
	}

	/**
	 * Persists one NPC field (0 state, 1 visible, 2 facing) of the current room; flag false cancels
	 * it. Also called during room load.
	 */
	public void setNpcObject(int npcId, int field, byte value, boolean flag) {
		if (flag) {
			// value is a byte, and a negative value behaves like a cancel, because init only
			// applies values of 0 or more.
			npcSave[mapId][npcId][field] = value;
		} else {
			npcSave[mapId][npcId][field] = -1;
		}
	}

	/** Persists an NPC position (axis 0 x, 1 y) of the current room. */
	public void setNpcPos(int npcId, int axis, int value) {
		npcSave[mapId][npcId][3 + axis] = (short) value;
	}

	/** Shows (or moves) the talk bubble, action type, at x, y above target. */
	public void initBq(byte type, int x, int y, GameNpc target) {
		// The sprite and its action are set only when the bubble is created; later calls only move
		// and retarget it, so a new type needs removeBq first.
		if (bqSprActor == null) {
			bqSprActor = new CWASprActor();
			bqSprActor.initSprite(259, false);
			bqSprActor.reCallImage();
			bqSprActor.setAction(type, (byte) -1, true);
			bqSprActor.start();
		}
		bqSprActor.setPosition(x, y);
		bqSprActor.setTarget(target);
	}

	/** Hides and drops the talk bubble; cheap and safe when none is shown. reason is a caller tag. */
	public void removeBq(int reason) {
		if (bqSprActor != null) {
			bqSprActor.sprite.releaseSprite();
			bqSprActor = null;
		}
	}

	/** True when the NPC's own emote bubble must be suppressed; called during room load. */
	public boolean removeSpBq(int npcId) {
		return false;
	}

	/** Prepares the next battle: GameBattle.setEnemy, playMode, battleType, battleArea. */
	public void checkEnemy() {
		// The console fights the pet it shows, with the level range of its row.
		boolean console = GameManager.getInstance().getState() == GAMESTATE_RUN_CONSOLE;
		// Room rows are looked up by global room number, and the console uses the row with mapId
		// -1.
		short[] row = enemyRow(console ? -1 : getMapId(sceneId, roomId));
		int[][] enemies = new int[row[3]][];
		for (int i = 0; i < enemies.length; i++) {
			// c always falls on the start of a candidate triple (4, 7, 10, ...): a row of length
			// 10 holds two candidates, at 4 and at 7.
			int c = 4 + CWATools.getRandom((row.length - 4) / 3) * 3;
			// In the console the pet is the shown one, but its level still comes from the randomly
			// picked candidate's range.
			enemies[i] = new int[] { console ? GameConsole.getInstance().petIndex : row[c],
					CWATools.getRandom(row[c + 1], row[c + 2]), -1 };
		}
		setBattle(enemies, row[1], BATTLETYPE_FIELD, row[2]);
	}

	/**
	 * Gives GameBattle its enemies ({petId, level, -1} each), play mode and type; sets battleArea
	 * and its background.
	 */
	private static void setBattle(int[][] enemies, int playMode, byte type, int area) {
		GameBattle battle = GameBattle.getInstance();
		battle.setEnemy(enemies);
		battle.playMode = playMode;
		battle.battleType = type;
		battleArea = (byte) area;
		// The background follows the area number, so battle_2 is the water background.
		battle.battleBackGround = CWATools.createImage("/data/tex/", "battle_" + battleArea);
	}

	/** True when the current room has wild-pet encounters. */
	public boolean havePetEnemy() {
		return GameConsole.openBattle && enemyRow(getMapId(sceneId, roomId)) != null;
	}

	/**
	 * Encounter rows (/data/script/enemy.mid): {mapId, playMode, battleArea, enemies per battle,
	 * then petId, lowest level, highest level per candidate}; mapId -1 is the console battle.
	 */
	private static short[][] enemyTable;

	private static short[] enemyRow(int mapId) {
		if (enemyTable == null) {
			// The table is read once and kept for all later lookups.
			enemyTable = CWATools.getShort2DArray(CWATools.getInputStream("/data/script/enemy.mid"));
		}
		for (int i = 0; i < enemyTable.length; i++) {
			if (enemyTable[i][0] == mapId) {
				return enemyTable[i];
			}
		}
		return null;
	}

	/**
	 * Visible enemies (/data/script/signEnemy.mid): {mapId, npcId, playMode, battleArea, then petId,
	 * level per enemy}. The battle type is the npc's npcType (BATTLETYPE_BOSS or BATTLETYPE_NPC).
	 */
	private static short[][] signTable;

	/**
	 * The player touches visible enemy npc[index]: the battle against it is set up and its wipe
	 * plays over the world (a boss's, or the trainer intro), then the battle starts. The enemy is
	 * hidden, so it is not touched again.
	 */
	public void checkSignEnemy(int index) {
		if (signTable == null) {
			signTable = CWATools.getShort2DArray(CWATools.getInputStream("/data/script/signEnemy.mid"));
		}
		short[] row = null;
		// There is no break, so when rows repeat, the last matching one is used.
		for (int i = 0; i < signTable.length; i++) {
			if (signTable[i][0] == mapId && signTable[i][1] == index) {
				row = signTable[i];
			}
		}
		if (row == null) {
			return;
		}
		// Hidden before the battle, so touching it does not set up the same battle again while the
		// wipe plays.
		npc[index].setVisible(false);
		// Pairs of {petId, level} follow the first four fields: a row of length 8 gives two
		// enemies.
		int[][] enemies = new int[(row.length - 4) / 2][];
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new int[] { row[4 + i * 2], row[5 + i * 2], -1 };
		}
		setBattle(enemies, row[2], npc[index].npcType, row[3]);
		CWAScreenChange screen = CWAScreenChange.getInstance();
		if (npc[index].npcType == BATTLETYPE_NPC) {
			// The trainer intro is loaded before the wipe that shows it starts.
			CWAScreenChange.loadBattleNpc();
			screen.init(0, CWAScreenChange.SCREEN_BATTLE_NPC_OFF);
		} else {
			screen.init(0, CWAScreenChange.SCREEN_BATTLE_BOSS_OFF);
		}
		battleWipe = true;
	}

	/**
	 * Shows or hides the room's roaming visible enemies (actorType 2 with AI, level != 0); the
	 * standing ones (bosses and trainers, no AI) stay as they are.
	 */
	public void showSignEnemy(boolean show) {
		for (int i = 0; i < npc.length; i++) {
			if (npc[i].actorType == ACTOR_ENEMY && npc[i].isAI) {
				npc[i].setVisible(show);
			}
		}
	}
}
