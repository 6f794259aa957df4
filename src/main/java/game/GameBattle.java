/*
 * Runs a turn-based pet battle as a state machine driven by gamestate. init loads the position,
 * intro-path, effect and blood tables, fills the gamePet slots with enemies first and the player's
 * pets after them, and sorts the slots by speed into battleOrder. setState does the one-time entry
 * work of a state, update advances the current state each frame and render draws it. A turn goes
 * from SELECT or COMMAND into EXECUTE, where skill effect rows play and calTarget and calAttack
 * apply damage, healing and statuses; battleResult then continues the round, swaps in a pet, or
 * ends in WIN or LOSE. Start-of-turn buffs and debuffs run through the two BUFDEBUF states, and
 * petNext, actorPet and valueShown carry progress between all these calls.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameBattle extends CWACommon implements CWAGlobal {

    /**
     * Number of gamePet slots for each playMode. In mode 0 slot 0 is the enemy and slot 1 the
     * player's pet; in mode 1 slots 0 and 1 are enemies and slots 2 and 3 the player's pets.
     */
    private final byte[] petCounts = new byte[] { 2, 4 };
    
    public final byte BATTLE_SINGLE = 0;
        
    public final byte BATTLE_DOUBLE = 1;
    
    /**
     * Created on the first getInstance call. The constructor is public too, so this is the shared
     * instance only for callers that go through getInstance.
     */
    private static GameBattle instance;
    /**
     * Assigned from GamePlayer.getInstance() in init; every party lookup here (getPokPet,
     * isHavePet, experience sharing) reads through it.
     */
    private static GamePlayer player;
    
    /**
     * Last value passed to setBallState. The PETCATCH branch of update reads it to step the ball
     * from throw to open to spin, and then to fall or reopen.
     */
    private byte ballState = 0;
    
    /**
     * Also indexes petCounts and the rows of pos, so only 0 and 1 are in range.
     */
    public int	playMode;// 战斗方式,0单人，1双人
    /**
     * In single mode a value of 1 selects carMode 2. A value of 0 lets enemies with pet id 33 or
     * 59 flee once hurt and makes targetMove wait for an effect. init only spawns enemies for 0, 1
     * and 2.
     */
    public byte battleType;
    /**
     * Used as the first index into intoCartoon, which init reads as three tables, so it must stay
     * between 0 and 2.
     */
    public byte carMode;// 0单人，1双人，2单人且battleType为1
    
    /**
     * render draws it first at the top-left corner; when it is null the screen is filled black
     * instead.
     */
    public Image battleBackGround;
    
    /**
     * One row per enemy in the battle, used in order by initEnemyPet through battleCounts[0].
     * Column 0 is the pet id and columns 1 and 2 go to GamePet.init. Its length is the number of
     * enemies that must fall before WIN, so setEnemy must run before init.
     */
    private int[][] enemyList;

    /**
     * Enemy slots come first and player slots after them, as init places them. A slot index here
     * is the "slot" that rank, petPos, hurtPos, changePos and the targetSlots strings refer to.
     */
    public GamePet[] gamePet;
    /**
     * rank[slot] is the slot's position in battleOrder, and petPos[position] is the slot at that
     * position; petAgileSort keeps the two inverse. Example: speeds 5 and 9 in slots 0 and 1 give
     * rank {1,0} and petPos {1,0}.
     */
    public byte[] rank;
    public byte[] petPos;

    /**
     * Permutation of party indexes. init starts it as the identity, and changePet swaps or rotates
     * entries so the pets on the field sit at the front. getBattlePokPet reads through it;
     * getPokPet does not.
     */
    public byte[] pokPet;
    /**
     * [0] counts enemies spawned from enemyList and [1] counts enemies defeated. Both are compared
     * with enemyList.length to decide whether another enemy spawns or the player wins.
     */
    private byte[] battleCounts;

    // 自动更换位置用
    public byte changePos = 0;
    /**
     * Pet whose turn is being processed. The ACTION and SELECT states set it, and nearly every
     * turn method reads it.
     */
    public GamePet actorPet;
    /**
     * The gamePet entries in speed order, rebuilt by petAgileSort. The CHANGE state writes a
     * swapped-in pet into the replaced pet's position.
     */
    private Vector battleOrder;
    public byte petNext;// 当前出手精灵在出手顺序中的位置
    /**
     * Set when the ACTION scan runs past the end of battleOrder. The next ACTION update then
     * starts a new round from the first player pet and clears it.
     */
    private boolean roundWrapped;
    /**
     * Player pets that have taken part in this battle. calExp splits an enemy's experience among
     * them, and a fallen pet is removed. It is static, so release must clear it between battles.
     */
    public static Vector battlePet;
    /**
     * Pets holding pendingExp for addExp to apply on WIN. render also reads it to draw the pet
     * whose experience is being shown.
     */
    public static Vector battleExp;
    /**
     * Set when a pet is swapped in mid-round. The round-end paths call petAgileSort once and clear
     * it, so the new pet's speed only counts from the next round.
     */
    private boolean needResort;
    /**
     * When set, the end of the CHANGE animation resumes the player's selection with the next
     * player pet instead of following the round-end rules; it is cleared there.
     */
    public boolean isSelect;
    /**
     * Raised in EXECUTE once the opponent-facing part of the skill has played. While it is set,
     * update calls calTarget each frame until the damage settles.
     */
    public boolean calTarget;
    /**
     * Raised when all effect rows of an action are done. In EXECUTE it gates battleResult(); in
     * the buff states it gates bufResult.
     */
    public boolean battleResult;
    /**
     * Set once the target's damage display has finished. EXECUTE calls battleResult() only when
     * both this and battleResult are set.
     */
    public boolean hurtOver;
    private byte checkPetIndex;
    /**
     * Index into actorPet.targets and actorPet.targetSlots while a target is chosen; update clamps
     * it to the ends of the list.
     */
    private byte targetIndex;
    private byte[] displaySteps; // 每只精灵做动画进度步骤
    private byte[] stepIndexes; // 控制每个位置动画进度

    /**
     * Frame counter shared by the INTO and CHANGE animations, so that each path step lasts two
     * frames.
     */
    private byte frameTicks;
    /**
     * Slot whose intro or swap-in path is animating; INTO moves it forward one slot at a time.
     */
    private int cartoonIndex;

    // 技能特效，每行7个数据：0目标(0对方)，1是否全屏特效，2特效id，3层，4衔接帧，5动作帧，6动作
    private CWAEffect2D effect;
    /**
     * Next row of currentEffects to start. initEffect consumes it, and battleResult resets it to 0
     * for the next action.
     */
    private byte effectIndex = 0;
    /**
     * Row most recently started by initEffect. Its columns 4, 5 and 6 give the link frame, action
     * frame and action that EXECUTE watches.
     */
    private byte effectRow = 0;
    /**
     * Row whose action frame is still to come on the target's effect, kept after effectRow has
     * moved on to a later row.
     */
    private byte pendingRow = 0;
    /**
     * Row whose full-screen effect is running. When it ends, the pet it hid is shown again: the
     * target for column 0 = 0, the actor otherwise.
     */
    private byte doneRow = 0;
    /**
     * Set when a full-screen effect has been prepared after a pet effect. It lets that effect
     * start even though the actor is not at the end of an attack animation.
     */
    private boolean effectReady;
    /**
     * Set when a first-row full-screen effect starts; afterwards the target's own effect is
     * restarted once the actor stops.
     */
    private boolean restartPending;
    /**
     * The skill's table from effects[useSkillId], with 7 bytes per row as described above, so the
     * row count is length / 7: 14 bytes give rows 0 and 1. skipSkillEffect also compares its last
     * byte with effectIndex.
     */
    private byte[] currentEffects;
    /**
     * Result of actorPet.calHarm against the target. [0] is the damage, [1] == 1 shows it in the
     * larger number size, and [2] is a row of DataBase[7] whose text is shown, or -1.
     */
    private int[] harmResult;
    /**
     * False only when skill 52 or 58 missed its roll in EXECUTE. calAttack then skips the drain,
     * and skipSkillEffect may cut the remaining rows.
     */
    private boolean harmHit;

    // 状态特效
    private byte bufStep;
    /**
     * Slot most recently started; updateBufeffect watches its link frame.
     */
    private byte bufSlot;
    /**
     * Row of bufEffectRows, bufPairs and bufRounds being processed; bufOver resets it to 0 once it
     * passes the last row.
     */
    private byte bufRow;
    private byte[] curBufEffect;
    /**
     * One effect row per active buff, then one per active debuff. They are built on entry to the
     * two buff states and dropped by bufOver.
     */
    private byte[][] bufEffectRows;
    /**
     * Two bytes per row: the kind (0 buff, 1 debuff) at row*2 and the buff or debuff id at
     * row*2+1.
     */
    private byte[] bufPairs;
    /**
     * Slot, 0 to 2, of pet.bufDebufSlots that each row came from; it is passed to bufUpdate or
     * debufUpdate.
     */
    private byte[] bufRounds;
    /**
     * For each kind, the ids that get an animation; skipBufEffect applies any other id at once
     * without playing its effect. For example buff 5 plays its effect and buff 4 is applied
     * silently.
     */
    private byte[][] bufBlockers = new byte[][] { { 3, 5, 13 }, { 0, 1, 2, 3, 8, 9, 10 } };

    // 捕获特效
    private CWASprActor ballActor;
    /**
     * Capture outcome, rolled once against calSeizeRate when PETCATCH is entered. The ball then
     * falls when it is true and reopens when it is false.
     */
    public boolean seizeFlag;
    /**
     * Ball kind used for the capture roll. calSeizeRate returns 100 for kind 0, and for targets of
     * level 20 or more it indexes a four-entry cap by the kind.
     */
    public static byte ballId = 0;

    /**
     * One sprite per slot, drawn under the pet. Index gamePet.length holds the cursor moved by
     * setBackPos, and gamePet.length + 1 the marker moved by setSelectBackPos.
     */
    private CWASprActor[] spriteActors;

    /**
     * One row per playMode, with 4 shorts per slot whose entries 2 and 3 place the cursor and
     * marker. Row 0 entries 4 to 7 also place the win screen.
     */
    public static short[][] pos;
    /**
     * [carMode][slot] is a path with 4 shorts per step: the pet's x and y, then the slot sprite's
     * x and y. The step count is length / 4.
     */
    public static short[][][] intoCartoon;

    // 特效
    public static byte[][][] effectLayer;
    /**
     * Effect table for each skill id, read by initEffect.
     */
    public static byte[][] effects;
    /**
     * Full-screen effect data. Element 0 leads the parameters, and the rest follow the six pet
     * fields that initEffect and initBufEffect insert.
     */
    public static short[][] spEffect;
    /**
     * Effect rows for buffs; they and debufEffects are picked through bufDebufIndex[kind][id].
     */
    public static byte[][] bufEffects;
    public static byte[][] debufEffects;
    public static byte[][] bufDebufIndex;

    // 飘血
    public static final byte NORMAL_BLOOD = 0;
    public static final byte CRIT_BLOOD = 1;
    public static final byte ADD_BLOOD = 2;
    /**
     * Scratch copies of the last setNumIndex arguments; floatRender draws the record queued in
     * vNumArray.
     */
    private int numX;
    private int numY;
    private int numWidth;
    private int numHeight;
    private int numSub; // 飘血图片，0普通，1暴击，2加血
    private int numSide;// 0我方，1敌方
    private String numText;
    /**
     * Three digit images, blood_0 to blood_2, chosen by the sub value of a queued number.
     */
    private static Image bloodImages[];
    /**
     * For each kind, an x, y pair for every frame a number floats; length / 2 is its lifetime in
     * frames.
     */
    public static short[][] bloodPos;
    /**
     * Parallel to vNumStr: entry i of each describes the same floating number, so the two must be
     * added to and removed from together.
     */
    public Vector vNumArray = new Vector();
    public Vector vNumStr = new Vector();
    /**
     * Slide offset carried between targetMove calls, reset to 0 when a slide completes.
     */
    public int movePos = 0;

    /**
     * Set once the effects of a damage, heal or buff step have been applied and their numbers
     * queued, so the following frames only animate. It is cleared when the bar and numbers have
     * finished.
     */
    private boolean valueShown = false;
    /**
     * HP reference that calAttack takes from the pet whose bar is animated. Its new HP is compared
     * with it to choose the bar's direction.
     */
    private int preHp = 0;

    /**
     * Experience multiplier in tenths for rarity 1 to 5 (getProp 0 minus 1); rarity 5 gives 15/10.
     */
    private byte[] expRates = { 10, 11, 12, 13, 15 };
    /**
     * Share factor indexed by participant count minus 1, so battlePet may hold at most six pets;
     * two fighters give 12.
     */
    private byte[] expSplit = { 10, 12, 13, 14, 15, 16 };
    /**
     * calExp uses [0] (105) for a fighter below the enemy's level and [1] (100) otherwise.
     */
    private byte[] levelRates = { 105, 100, 80, 60, 40, 20, 5 };
    public static final byte LEVEL_GAP = 6;
    public static final byte MUL_TIME = 15;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static GameBattle getInstance() {
	if (instance == null) {
	    instance = new GameBattle();
	}
	return instance;
    }

    /**
     * battlePet and battleExp are static and built only while still null, so another construction
     * keeps any pets already in them.
     */
    public GameBattle() {
	super();
	if (battleOrder == null) {
	    battleOrder = new Vector();
	}
	if (battlePet == null) {
	    battlePet = new Vector();
	}
	if (battleExp == null) {
	    battleExp = new Vector();
	}
    }

    /**
     * Tears down a finished battle so that init() can run again. Each pet's preHp is set to its
     * current HP so the next battle's bars start from the real value. After this, gamePet,
     * bloodImages, the sprites and the static tables are null, and most methods will fail until
     * init() runs. With no battle loaded (none yet, or already released) it does nothing.
     */
    public void release() {
	if (gamePet == null) {
	    return;
	}
	battleOrder.removeAllElements();
	// Each party pet loses its statuses, boost, battle flag and target lists, so nothing carries
	// into the next battle.
	for (int i = 0; i < pokPet.length; i++) {
	    getPokPet(i).removeAllDebuf();
	    getPokPet(i).removeAllbuf();
	    getPokPet(i).propBoost = 0;
	    getPokPet(i).setBattle(false);
	    getPokPet(i).targets.removeAllElements();
	    getPokPet(i).targetSlots.removeAllElements();
	    getPokPet(i).setPreHp(getPokPet(i).getCurProp((byte) 1));
	}
	battlePet.removeAllElements();
	battleExp.removeAllElements();

	for (int i = 0; i < gamePet.length; i++) {
	    if (gamePet[i] != null) {
		gamePet[i].stop();
		gamePet[i] = null;
	    }
	}

	for (int i = 0; i < bloodImages.length; i++) {
	    if (bloodImages[i] != null) {
		bloodImages[i] = null;
	    }
	}
	bloodImages = null;
	if (ballActor != null) {
	    ballActor.sprite.releaseSprite();
	    ballActor = null;
	}
	if (spriteActors != null) {
	    for (int i = 0; i < spriteActors.length; i++) {
		spriteActors[i].sprite.releaseSprite();
		spriteActors[i] = null;
	    }
	    spriteActors = null;
	}

	battleCounts = null;
	petNext = 0;
	cartoonIndex = 0;
	actorPet = null;
	roundWrapped = false;
	needResort = false;
	effect = null;
	gamePet = null;
	battleBackGround = null;
	rank = null;
	petPos = null;

	displaySteps = null;
	stepIndexes = null;

	curBufEffect = null;
	currentEffects = null;
	bufEffects = null;
	debufEffects = null;
	GameWorld.eggHatch = 0;
	clearBattleData();
	_gui.clearBattle();
    }

    /**
     * Drops the static tables that init reads from the data files; init reloads all of them, so it
     * must run again before a new battle.
     */
    public void clearBattleData() {
	pos = null;
	intoCartoon = null;
	effectLayer = null;
	effects = null;
	spEffect = null;
	bloodPos = null;
	bufEffects = null;
	debufEffects = null;
	bufDebufIndex = null;
    }

    /**
     * Must run after setEnemy and before update or render. Steps: party scan, slot count, table
     * loading, sprites, filling slots, speed sort, blood images, then the INTO state. It returns
     * true whenever it completes.
     */
    public boolean init() {
	loading();
	// Reset here so each battle spawns from the first enemyList row.
	battleCounts = new byte[2];
	player = GamePlayer.getInstance();
	pokPet = new byte[player.pokPetSize];
	byte count = 0;
	// Counts the party pets able to fight; the count only matters when it is exactly 1.
	for (int i = 0; i < player.pokPetSize; i++) {
	    pokPet[i] = (byte) i;
	    if (getPokPet(i) != null) {
		if (getPokPet(i).canBattle()) {
		    count++;
		}
	    }
	    getPokPet(i).setPreExp(getPokPet(i).getExp());
	}
	// With one fighter in double mode there are three slots: two enemies and one player pet.
	// Single mode always has two slots.
	if (count == 1) {
	    if (playMode == 1) {
		gamePet = new GamePet[3];
	    } else {
		gamePet = new GamePet[petCounts[playMode]];
	    }
	} else {
	    gamePet = new GamePet[petCounts[playMode]];
	}

	// Some files hold several tables read one after another from one stream: three in cpos.mid,
	// fifteen in layer.mid and three in bufDebuf.mid. The read order must match the file.
	InputStream stream = CWATools.getInputStream("/data/script/pos.mid");
	pos = CWATools.getShort2DArray(stream);

	stream = CWATools.getInputStream("/data/script/cpos.mid");
	intoCartoon = new short[3][][];
	for (int i = 0; i < intoCartoon.length; i++) {
	    intoCartoon[i] = CWATools.getShort2DArray(stream);
	}

	stream = CWATools.getInputStream("/data/script/layer.mid");
	effectLayer = new byte[15][][];
	for (int i = 0; i < effectLayer.length; i++) {
	    effectLayer[i] = CWATools.getByte2DArray(stream);
	}
	effects = CWATools.getByte2DArray(stream = CWATools.getInputStream("/data/script/effect.mid"));
	spEffect = CWATools.getShort2DArray(stream = CWATools.getInputStream("/data/script/speffect.mid"));
	bloodPos = CWATools.getShort2DArray(stream = CWATools.getInputStream("/data/script/blood.mid"));
	stream = CWATools.getInputStream("/data/script/bufDebuf.mid");
	bufEffects = CWATools.getByte2DArray(stream);
	debufEffects = CWATools.getByte2DArray(stream);

	bufDebufIndex = CWATools.getByte2DArray(stream);
	// carMode is 0 for single mode, 2 for single mode with battleType 1, and 1 for double mode.
	if (playMode == 0) {
	    if (battleType == 1) {
		carMode = 2;
	    } else {
		carMode = 0;
	    }
	} else {
	    carMode = 1;
	}

	// Every sprite uses sprite id 294; they differ only by action.
	spriteActors = new CWASprActor[gamePet.length + 2];

	for (int i = 0; i < spriteActors.length; i++) {
	    spriteActors[i] = new CWASprActor();
	    spriteActors[i].initSprite(294, false);
	    // The marker (action 2) is started only in single mode. The cursor (action 1) starts
	    // hidden until setBackPos shows it. Each slot sprite is placed at the sprite coordinates
	    // of its first path step.
	    if (i == gamePet.length + 1) {
		spriteActors[i].setAction((byte) 2, (byte) -1, false);
		if (playMode == 0) {
		    spriteActors[i].start();
		}
	    } else if (i == gamePet.length) {
		spriteActors[i].setAction((byte) 1, (byte) -1, false);
		spriteActors[i].start();
		spriteActors[i].setVisible(false);
	    } else {
		spriteActors[i].setAction((byte) 0, (byte) -1, false);
		spriteActors[i].setPosition(intoCartoon[carMode][i][2], intoCartoon[carMode][i][3]);
		spriteActors[i].start();
	    }
	}
	displaySteps = new byte[gamePet.length];
	stepIndexes = new byte[gamePet.length];

	// petAgileSort starts from this identity rank and petPos.
	initRank(gamePet.length);

	byte index = 0;
	// A player slot takes the next pet that can fight and moves it to the front of pokPet. Example
	// in double mode with party A (fainted), B, C: slot 2 skips A, takes B and swaps to give
	// pokPet {1,0,2}, and index becomes 2; slot 3 takes C and swaps to give {1,2,0}.
	for (int i = 0; i < gamePet.length; i++) {
	    if (playMode == 0) {
		if (i > 0) {
		    while (!getPokPet(pokPet[index]).canBattle()) {
			index++;
		    }
		    initActorPet(i, index);
		    battlePet.addElement(getPokPet(pokPet[index]));
		    changePet(0, index);
		} else {
		    // Battle types 0, 1 and 2 all spawn an enemy from enemyList; any other type leaves the
		    // enemy slot null.
		    switch (battleType) {
		    case 0:
		    case 1:
			initEnemyPet(i);
			break;
		    case 2:
			initEnemyPet(i);
			break;
		    default:
			break;
		    }
		}
	    } else {
		if (i > 1) {
		    while (!getPokPet(pokPet[index]).canBattle()) {
			index++;
		    }
		    initActorPet(i, index);
		    battlePet.addElement(getPokPet(pokPet[index]));
		    changePet(i - 2, index);
		    index++;
		} else {
		    switch (battleType) {
		    case 0:
		    case 1:
			initEnemyPet(i);
			break;
		    case 2:
			initEnemyPet(i);
			break;
		    default:
			break;
		    }
		}
	    }
	}
	// Speeds are only compared once every slot is filled.
	petAgileSort();
	bloodImages = new Image[3];
	for (int i = 0; i < bloodImages.length; i++) {
	    bloodImages[i] = CWATools.createImage("/data/tex/", "blood_" + i);
	}
	// startHp is the reference that state 8 uses to compute HP recovery after a win.
	for (int i = 0; i < player.pokPetSize; i++) {
	    player.pokPet[i].startHp = player.pokPet[i].getCurProp((byte) 1);
	}
	// Entering INTO places petNext on the first player pet in battleOrder before the intro plays.
	setState(BATTLESTATE_INTO);
	stopLoading();
	return true;
    }

    /**
     * Rebuilds the field with a new slot count while keeping the enemies already present. Enemy
     * slots keep their index, player slots are refilled from pokPet, and the order is re-sorted.
     * Tables, battleCounts and the blood images are left as they are, and no state change happens
     * here.
     */
    public void initActorPet() {
	byte count = 0;
	for (int i = 0; i < player.pokPetSize; i++) {
	    if (getPokPet(i) != null) {
		if (getPokPet(i).canBattle()) {
		    count++;
		}
	    }
	    getPokPet(i).setPreExp(getPokPet(i).getExp());
	}
	// An enemy taken from slot i is put back into slot i below.
	GamePet[] enemies;
	if (playMode == 0) {
	    enemies = new GamePet[1];
	} else {
	    enemies = new GamePet[2];
	}
	// enemies has only 1 or 2 entries, so this relies on enemies never sitting in a slot at or
	// beyond that length.
	for (byte i = 0; i < gamePet.length; i++) {
	    if (gamePet[i].getActorEnemy() == 1) {
		enemies[i] = gamePet[i];
	    }
	}
	// Same slot-count rule as in init.
	if (count == 1) {
	    if (playMode == 1) {
		gamePet = new GamePet[3];
	    } else {
		gamePet = new GamePet[petCounts[playMode]];
	    }
	} else {
	    gamePet = new GamePet[petCounts[playMode]];
	}

	spriteActors = new CWASprActor[gamePet.length + 2];

	for (int i = 0; i < spriteActors.length; i++) {
	    spriteActors[i] = new CWASprActor();
	    spriteActors[i].initSprite(294, false);
	    if (i == gamePet.length + 1) {
		spriteActors[i].setAction((byte) 2, (byte) -1, false);
		if (playMode == 0) {
		    spriteActors[i].start();
		}
	    } else if (i == gamePet.length) {
		spriteActors[i].setAction((byte) 1, (byte) -1, false);
		spriteActors[i].start();
		spriteActors[i].setVisible(false);
	    } else {
		spriteActors[i].setAction((byte) 0, (byte) -1, false);
		spriteActors[i].setPosition(intoCartoon[carMode][i][2], intoCartoon[carMode][i][3]);
		spriteActors[i].start();
	    }
	}
	displaySteps = new byte[gamePet.length];
	stepIndexes = new byte[gamePet.length];

	// Lets the INTO animation run again from the first slot.
	cartoonIndex = 0;
	initRank(gamePet.length);
	byte index = 0;
	for (int i = 0; i < gamePet.length; i++) {
	    if (playMode == 0) {
		if (i > 0) {
		    while (!getPokPet(pokPet[index]).canBattle()) {
			index++;
		    }
		    initActorPet(i, index);
		    battlePet.addElement(getPokPet(pokPet[index]));
		    changePet(0, index);
		} else {
		    gamePet[i] = enemies[i];
		}
	    } else {
		if (i > 1) {
		    while (!getPokPet(pokPet[index]).canBattle()) {
			index++;
		    }
		    initActorPet(i, index);
		    battlePet.addElement(getPokPet(pokPet[index]));
		    changePet(i - 2, index);
		    index++;
		} else {
		    gamePet[i] = enemies[i];
		}
	    }
	}
	petAgileSort();
    }

    /**
     * Only in double mode. Finds the first player pet in battleOrder that can fight and shows it
     * against enemy slot 0, or slot 1 when slot 0 cannot fight. The search has no end check, so
     * such a pet must exist.
     */
    public void initBaneUi() {
	if (playMode == 1) {
	    byte order = 0;
	    for (order = 0; (((GamePet) battleOrder.elementAt(order)).getActorEnemy() != 0)
		    || ((((GamePet) battleOrder.elementAt(order)).getActorEnemy() == 0) && (!((GamePet) battleOrder
			    .elementAt(order)).canBattle())); order++)
		;
	    if (gamePet[0].canBattle()) {
		_gui.setBattleBane(gamePet[petPos[order]], gamePet[0]);
	    } else {
		_gui.setBattleBane(gamePet[petPos[order]], gamePet[1]);
	    }
	}
    }

    /**
     * Connects _gui and _ui to this battle and shows the first player slot (1 in single mode, 2 in
     * double) against enemy slot 0. init must have filled gamePet first.
     */
    public void initUI() {
	_gui = GameUI.getInstance();
	_gui.setGame(this);
	_ui = RENBEVOManager.getInstance();
	if (playMode == 0) {
	    _gui.initBattle(gamePet[1], gamePet[0]);
	} else {
	    _gui.initBattle(gamePet[2], gamePet[0]);
	}
    }

    /**
     * Puts party pet pokPet[pet] into slot index as a player pet (enemy flag 0, facing 0) at the
     * first point of its intro path and starts it.
     */
    public void initActorPet(int index, int pet) {
	gamePet[index] = getPokPet(pokPet[pet]);
	gamePet[index].setBattle(true);
	gamePet[index].setActorEmemy(0);
	gamePet[index].setActorDir((byte) 0);
	gamePet[index].setPosition(intoCartoon[carMode][index][0], intoCartoon[carMode][index][1]);
	gamePet[index].start();
    }

    /**
     * Builds the next enemy from enemyList[battleCounts[0]], marks it as an enemy facing the other
     * way, and places it at its path start. It teaches the enemy its element's first skill before
     * getRandSkill runs, records it with value 1 in the player's map table, and counts it as
     * spawned.
     */
    public void initEnemyPet(int index) {
	gamePet[index] = new GamePet();
	gamePet[index].init(enemyList[battleCounts[0]][0], enemyList[battleCounts[0]][1],
		(short) -1, (byte) 2, (short) enemyList[battleCounts[0]][2], (byte) -1);
	gamePet[index].setActorEmemy(1);
	gamePet[index].setActorDir((byte) 1);
	gamePet[index].setPosition(intoCartoon[carMode][index][0], intoCartoon[carMode][index][1]);
	short element = CWADataManager.DataBase[0][enemyList[battleCounts[0]][0]][1];
	// Column 1 is the element; its first skill has id element * 10 (element 5 gives skill 50),
	// the one GamePet.getRandSkill gives a pet of level 5 or below.
	gamePet[index].learnSkill((byte) (element * 10));
	gamePet[index].getRandSkill();
	gamePet[index].start();
	player.setPokPetMapValue((byte) gamePet[index].getPetData((byte) 1), gamePet[index].getPetId(), (byte) 1);
	// The next call reads the following row, so a spawn is only valid while battleCounts[0] <
	// enemyList.length.
	battleCounts[0]++;
    }

    /**
     * Starts row effectIndex of the skill's table and advances effectIndex, so each call plays the
     * next row. Column 1 == 1 builds a full-screen effect around the sprite of the target (column
     * 0 == 0) or of the actor. Otherwise the chosen pet plays effect column 2 on layer column 3.
     */
    public void initEffect() {
	effectRow = effectIndex;
	currentEffects = effects[actorPet.useSkillId];
	if (currentEffects[effectRow * 7 + 1] == 1) {
	    effect = new CWAEffect2D();
	    short spritePosX;
	    short spritePosY;
	    short spriteId;
	    short action;
	    short trans;
	    if (currentEffects[effectRow * 7] == 0) {
		spritePosX = (short) ((GamePet) actorPet.target).getActorX();
		spritePosY = (short) ((GamePet) actorPet.target).getActorY();
		spriteId = (short) ((GamePet) actorPet.target).getPetId();
		spriteId = CWADataManager.DataBase[0][spriteId][17];
		action = ((GamePet) actorPet.target).getState();
		trans = actorPet.target.faceDir;
	    } else {
		spritePosX = (short) actorPet.getActorX();
		spritePosY = (short) actorPet.getActorY();
		spriteId = (short) actorPet.getPetId();
		spriteId = CWADataManager.DataBase[0][spriteId][17];
		action = actorPet.getState();
		trans = actorPet.faceDir;
	    }
	    short[] sprEffect = spEffect[currentEffects[effectRow * 7 + 2]];
	    // The parameters are spEffect element 0, then the pet's x, y, sprite id, action and
	    // facing, then the rest of spEffect. A 4-short entry gives 9 shorts: {s0, x, y, id,
	    // action, facing, s1, s2, s3}.
	    short[] params = new short[sprEffect.length + 5];
	    System.arraycopy(sprEffect, 1, params, 6, sprEffect.length - 1);
	    System.arraycopy(new short[] { sprEffect[0], spritePosX, spritePosY, spriteId, action, trans }, 0, params,
		    0, 6);
	    effect.init(params);
	    effect.setScreen(true);
	} else if (currentEffects[effectRow * 7] == 0) {
	    ((GamePet) actorPet.target).initEffect((short) currentEffects[effectRow * 7 + 2],
		    currentEffects[effectRow * 7 + 3]);
	} else {
	    actorPet.initEffect((short) currentEffects[effectRow * 7 + 2], currentEffects[effectRow * 7 + 3]);
	}
	effectIndex++;
    }

    /**
     * Applies, one by one, each remaining row whose id is not listed in bufBlockers for its kind,
     * updating the bars and icons. It stops at the first listed id and returns false so that id's
     * effect can play. When the rows are used up, bufOver has already handed control on, and this
     * returns true. The recursion goes no deeper than the number of rows.
     */
    public boolean skipBufEffect(GamePet pet) {
	if (!bufOver(pet)) {
	    for (int i = 0; i < bufBlockers[bufPairs[bufRow << 1]].length; i++) {
		if (bufBlockers[bufPairs[bufRow << 1]][i] == bufPairs[(bufRow << 1) + 1]) {
		    return false;
		}
	    }
	    // Kind 0 rows apply a buff and kind 1 rows a debuff; bufRounds gives the slot being
	    // updated.
	    if (bufPairs[bufRow << 1] == 0) {
		pet.bufVal(bufPairs[(bufRow << 1) + 1]);
		pet.bufUpdate(bufPairs[(bufRow << 1) + 1], bufRounds[bufRow]);
	    } else if (bufPairs[bufRow << 1] == 1) {
		pet.debufVal(bufPairs[(bufRow << 1) + 1]);
		pet.debufUpdate(bufPairs[(bufRow << 1) + 1], bufRounds[bufRow]);
	    }

	    // Player pets use the player-side bar and icons, enemies the enemy-side ones.
	    if (pet.getActorEnemy() == 0) {
		_gui.setMyBattleUI(pet, false, 1);
		_gui.setMyBufDebufIcon(pet, 0);
	    } else {
		_gui.setEnemyBattleUI(pet, valueShown);
		_gui.setBufDebufIcon(pet, 0);
	    }
	    bufRow++;
	    return skipBufEffect(pet);
	} else {
	    return true;
	}
    }

    /**
     * Starts slot bufStep of the current buff row on the pet whose turn it is
     * (battleOrder[petNext]) and advances bufStep. The action argument is not read. A full-screen
     * slot is built as in initEffect; otherwise the pet plays the slot's effect id on its layer.
     */
    public void initBufEffect(int action) {
	GamePet pet = (GamePet) battleOrder.elementAt(petNext);
	bufSlot = bufStep;
	curBufEffect = bufEffectRows[bufRow];
	if (curBufEffect[(bufSlot << 2) + 0] == 1) {
	    effect = new CWAEffect2D();
	    short eSpritePosX = (short) pet.getActorX();
	    short eSpritePosY = (short) pet.getActorY();
	    short eSpriteId = (short) pet.getPetId();
	    eSpriteId = CWADataManager.DataBase[0][eSpriteId][17];
	    short eAction = pet.getState();
	    short eTrans = pet.faceDir;
	    short[] sprEffect = spEffect[curBufEffect[(bufSlot << 2) + 1]];
	    short[] params = new short[sprEffect.length + 5];
	    System.arraycopy(sprEffect, 1, params, 6, sprEffect.length - 1);
	    System.arraycopy(new short[] { sprEffect[0], eSpritePosX, eSpritePosY, eSpriteId, eAction, eTrans }, 0,
		    params, 0, 6);
	    effect.init(params);
	    effect.setScreen(true);
	} else {
	    pet.initEffect((short) curBufEffect[(bufSlot << 2) + 1], curBufEffect[(bufSlot << 2) + 2]);
	}
	bufStep++;
    }

    /**
     * Runs after an enemy's buff rows. A fallen enemy has its statuses cleared, its experience
     * shared out, and counts as defeated; if every enemy is defeated the result is WIN. Otherwise
     * a fallen enemy's buff-11 links are dropped, and the next enemy is spawned into its slot with
     * the CHANGE animation, or the turn passes on when none are left. With skip set, a living
     * enemy goes on to COMMAND to act.
     */
    public void enemyBuf(GamePet enemy, boolean skip) {
	if (!enemy.canBattle()) {
	    enemy.removeAllDebuf();
	    enemy.removeAllbuf();
	    _gui.setBufDebufIcon(enemy, 12);
	    calExp(enemy);
	    battleCounts[1]++;
	}
	// Checked after the count, so the last enemy falling to a debuff ends the battle here.
	if (battleCounts[1] >= enemyList.length) {
	    addExp();
	    setState(BATTLESTATE_WIN);
	    return;
	}
	if (!enemy.canBattle()) {
	    for (int i = 0; i < gamePet.length; i++) {
		// Buff 11 stores the slot of the pet it is linked to in bufs[11][1]. It is removed
		// from any pet linked to the one that just fell.
		if (gamePet[i].findBuf(11)) {
		    if (gamePet[gamePet[i].bufs[11][1]].equals(enemy)) {
			gamePet[i].removeBuf(11);
		    }
		}
	    }
	    if (battleCounts[0] < enemyList.length) {
		// The new enemy goes into the slot that was acting, petPos[petNext].
		initEnemyPet(petPos[petNext]);
		changePos = petPos[petNext];
		setState(BATTLESTATE_CHANGE);
	    } else {
		petNext++;
		roundOver(1);
	    }
	} else {
	    if (skip) {
		setState(BATTLESTATE_COMMAND);
	    }
	}
    }

    /**
     * Runs after a player pet's buff rows. If no party pet can fight, the result is LOSE. A fallen
     * pet loses its links, statuses, battle flag, experience share and boost; the player then
     * picks a replacement if one is left, or the turn passes on. With skip set, a living pet goes
     * to COMMAND under debuff 9, so it acts without a menu, or to SELECT otherwise.
     */
    public void actorBuf(GamePet actor, boolean skip) {
	byte index = 0;
	for (index = 0; index < pokPet.length; index++) {
	    if (getPokPet(pokPet[index]).canBattle()) {
		break;
	    }
	}
	if (index >= pokPet.length) {
	    // 输了
	    setState(BATTLESTATE_LOSE);
	    return;
	}
	if (!actor.canBattle()) {
	    for (int i = 0; i < gamePet.length; i++) {
		if (gamePet[i].findBuf(11)) {
		    if (gamePet[gamePet[i].bufs[11][1]].equals(actor)) {
			gamePet[i].removeBuf(11);
		    }
		}
	    }
	    actor.removeAllDebuf();
	    actor.removeAllbuf();
	    _gui.setMyBufDebufIcon(actor, 12);
	    battlePet.removeElement(actor);// 删除战斗精灵
	    battleExp.removeElement(actor);// 取消加经验
	    actor.pendingExp = 0;
	    actor.setBattle(false);
	    actor.propBoost = 0;
	    if (isHavePet()) {
		changePos = petPos[petNext];
		setState(BATTLESTATE_PETSLCT);
	    } else {
		petNext++;
		roundOver(3);
	    }
	} else {
	    if (skip) {
		if (actor.findDebuf(9)) {
		    setState(BATTLESTATE_COMMAND);
		} else {
		    setState(BATTLESTATE_SELECT);
		}
	    }
	}
    }

    /**
     * Returns false while rows remain. Past the last row it resets the buff cursor and arrays and
     * calls enemyBuf or actorBuf with skip set, depending on gamestate; that call may change
     * state. Callers must not read the buff arrays after a true result.
     */
    public boolean bufOver(GamePet pet) {
	if (bufRow >= bufEffectRows.length) {
	    bufRow = 0;
	    bufStep = 0;
	    bufSlot = 0;
	    bufEffectRows = null;
	    bufPairs = null;
	    bufRounds = null;
	    effect = null;
	    if (gamestate == BATTLESTATE_EBUFDEBUF) {
		enemyBuf(pet, true);
	    } else if (gamestate == BATTLESTATE_ABUFDEBUF) {
		actorBuf(pet, true);
	    }
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Moves to the next row after one finishes. skipBufEffect applies the silent rows, and the
     * first row that needs an animation starts its first slot. If the pet has fallen and can be
     * replaced (isChangePet gives 2 for enemies, 1 for player pets), the remaining rows are
     * dropped. enemyBuf or actorBuf then runs without skip, so only the fall is handled.
     */
    public void bufChange(GamePet pet) {
	bufRow++;
	if (!bufOver(pet)) {
	    if (skipBufEffect(pet)) {
		return;
	    }
	    bufStep = 0;
	    bufSlot = 0;
	    initBufEffect(0);
	    if (gamestate == BATTLESTATE_EBUFDEBUF) {
		if (isChangePet(pet) == 2) {
		    bufRow = 0;
		    bufEffectRows = null;
		    bufPairs = null;
		    bufRounds = null;
		}
		enemyBuf(pet, false);
	    } else if (gamestate == BATTLESTATE_ABUFDEBUF) {
		if (isChangePet(pet) == 1) {
		    bufRow = 0;
		    bufEffectRows = null;
		    bufPairs = null;
		    bufRounds = null;
		}
		actorBuf(pet, false);
	    }
	}
    }

    /**
     * On its first call for a row, applies that row's buff or debuff, queues a damage number for
     * any HP lost and a heal number for bufVal's result, and resets the icons. Every call then
     * advances the numbers and the HP bar; once both are done it clears valueShown, calls
     * bufChange and returns true. Example: preHp 50 and HP 42 after a debuff queue "-8".
     */
    public boolean bufResult(GamePet pet) {
	boolean state = false;
	int oldHp = pet.getPreHp();
	int heal = 0;
	if (!valueShown) {
	    if (bufPairs[bufRow << 1] == 0) {
		heal = pet.bufVal(bufPairs[(bufRow << 1) + 1]);
		pet.bufUpdate(bufPairs[(bufRow << 1) + 1], bufRounds[bufRow]);
	    } else if (bufPairs[bufRow << 1] == 1) {
		pet.debufVal(bufPairs[(bufRow << 1) + 1]);
		pet.debufUpdate(bufPairs[(bufRow << 1) + 1], bufRounds[bufRow]);
	    }
	    if (pet.getCurProp((byte) 1) < oldHp) {
		setNumIndex(pet.getCurProp((byte) 1) - oldHp + "", GameBattle.NORMAL_BLOOD, 0, pet.getActorEnemy(),
			pet.getActorX(), pet.getActorY(), 9, 12);
	    }
	    if (heal > 0) {
		setNumIndex("+" + heal, GameBattle.NORMAL_BLOOD, 2, pet.getActorEnemy(), pet.getActorX(), pet.getActorY(), 9, 12);
	    }
	    valueShown = true;
	    _gui.bufIndex = 0;
	    if (pet.getActorEnemy() == 0) {
		_gui.setMyBufDebufIcon(pet, 4);
	    } else {
		_gui.setBufDebufIcon(pet, 4);
	    }
	}
	boolean numbersDone = floatNum();
	if (pet.getActorEnemy() == 0) {
	    if (oldHp < pet.getCurProp((byte) 1)) {
		if (_gui.setMyBattleUI(pet, true, 2) && numbersDone) {
		    valueShown = false;
		    state = true;
		    bufChange(pet);
		}
	    } else {
		if (_gui.setMyBattleUI(pet, false, 3) && numbersDone) {
		    state = true;
		    valueShown = false;
		    bufChange(pet);
		}
	    }
	} else {
	    if (oldHp < pet.getCurProp((byte) 1)) {
		if (_gui.setEnemyBattleUI(pet, true) && numbersDone) {
		    state = true;
		    valueShown = false;
		    bufChange(pet);
		}
	    } else {
		if (_gui.setEnemyBattleUI(pet, false) && numbersDone) {
		    state = true;
		    valueShown = false;
		    bufChange(pet);
		}
	    }
	}
	return state;
    }

    /**
     * Per-frame driver of the buff states for the pet whose turn it is. An idle pet effect is
     * started. When a pet effect ends, the next slot starts, or battleResult is raised if the
     * row's slots are used and no full-screen effect remains; at its link frame (slot byte 3) the
     * next slot starts early. Once battleResult is up, bufResult runs each frame until it returns
     * true.
     */
    public void updateBufeffect() {
	GamePet pet = (GamePet) battleOrder.elementAt(petNext);
	if (pet.effect != null) {
	    if (pet.effect.isAction()) {
		if (pet.effect.isEndFrame()) {
		    pet.effect.stop();
		    pet.effect = null;
		    // A row holds length / 4 slots: 8 bytes hold 2, and after two starts bufStep is 2,
		    // past the last index, 1.
		    if (bufStep > curBufEffect.length / 4 - 1) {
			if (effect == null) {
			    battleResult = true;
			}
		    } else {
			initBufEffect(1);
			if (pet.effect != null) {
			    pet.effect.start();
			}
		    }
		} else {
		    // A value of -1 means the slot has no link frame.
		    if (curBufEffect[(bufSlot << 2) + 3] != -1) {
			if (pet.effect.isCheckFrame(curBufEffect[(bufSlot << 2) + 3])) {
			    if (bufStep < curBufEffect.length / 4) {
				initBufEffect(3);
			    }
			}
		    }
		}
	    } else {
		pet.effect.start();
	    }
	}
	// A full-screen effect hides the pet while it runs.
	if (effect != null) {
	    if (!effect.isAction()) {
		effect.start();
		pet.setVisible(false);
	    }
	}
	// When a full-screen effect ends, the pet is shown again and the row either finishes or starts
	// its next slot.
	if (effect != null) {
	    if (effect.isAction()) {
		if (!effect.update()) {
		    effect = null;
		    pet.setVisible(true);
		    if (bufStep > curBufEffect.length / 4 - 1) {
			battleResult = true;
		    } else {
			initBufEffect(2);
		    }
		}
	    }
	}
	if (battleResult) {
	    if (bufResult(pet)) {
		battleResult = false;
	    }
	}
    }

    /**
     * Resets to the identity: slot i is at position i.
     */
    public void initRank(int length) {
	rank = new byte[length];
	petPos = new byte[length];
	for (int i = 0; i < rank.length; i++) {
	    rank[i] = (byte) i;
	    petPos[i] = (byte) i;
	}
    }

    /**
     * Moves the capture animation to the given phase and records it in ballState. OPEN hides enemy
     * slot 0 and plays a full-screen effect built inline on the target's sprite. REOPEN plays a
     * second inline effect and returns the ball to action 1. The other phases only change the
     * ball's action.
     */
    public void setBallState(byte sort) {
	switch (sort) {
	case BALL_THROW:
	    ballActor.setAction(sort, (byte) 0, true);
	    break;
	case BALL_OPEN:
	    gamePet[0].setVisible(false);
	    short eSpriteId = (short) ((GamePet) actorPet.target).getPetId();
	    eSpriteId = CWADataManager.DataBase[0][eSpriteId][17];
	    short[] effectData = new short[] { 8, (short) ((GamePet) actorPet.target).getActorX(),
		    (short) ((GamePet) actorPet.target).getActorY(), eSpriteId, 0,
		    actorPet.target.faceDir, 0, 9, 1, 3, 0, 10, 0, 0, 7, 0, -10, 4, 0, -20 };
	    effect = new CWAEffect2D();
	    effect.init(effectData);
	    effect.setScreen(true);
	    effect.start();
	    ballActor.setAction(sort, (byte) -2, true);
	    break;
	case BALL_SPIN:
	    ballActor.setAction(sort, (byte) 0, true);
	    break;
	case BALL_FALL:
	    ballActor.setAction(sort, (byte) -2, true);
	    break;
	case BALL_REOPEN:
	    eSpriteId = (short) ((GamePet) actorPet.target).getPetId();
	    eSpriteId = CWADataManager.DataBase[0][eSpriteId][17];
	    effectData = new short[] { 8, (short) ((GamePet) actorPet.target).getActorX(),
		    (short) ((GamePet) actorPet.target).getActorY(), eSpriteId, 0,
		    actorPet.target.faceDir, 0, 8, 1, 4, 1, 4, 0, -20, 6, 0, -12, 8, 0, -4, 10, 0, 0 };
	    effect = new CWAEffect2D();
	    effect.init(effectData);
	    effect.setScreen(true);
	    effect.start();
	    ballActor.setAction((byte) 1, (byte) -2, true);
	    break;
	default:
	    break;
	}
	ballState = sort;
    }

    /**
     * Moves the selection marker to entries 2 and 3 of the slot's group in pos[playMode]; slot 2
     * reads elements 10 and 11.
     */
    public void setSelectBackPos(int index, boolean visble) {
	spriteActors[gamePet.length + 1].setVisible(visble);
	spriteActors[gamePet.length + 1].setPosition(pos[playMode][(index << 2) + 2], pos[playMode][(index << 2) + 3]);
    }

    /**
     * Places the cursor sprite the same way setSelectBackPos places the marker.
     */
    public void setBackPos(int index, boolean visble) {
	spriteActors[gamePet.length].setVisible(visble);
	spriteActors[gamePet.length].setPosition(pos[playMode][(index << 2) + 2], pos[playMode][(index << 2) + 3]);
    }

    /**
     * Records the old state in prestate, which the end of the CHANGE animation reads, then does
     * the one-time entry work of the new state.
     */
    public void setState(byte state) {
	prestate = gamestate;
	gamestate = state;
	switch (gamestate) {
	case BATTLESTATE_INTO:
	    petNext = 0;
	    while (((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() != 0) {
		petNext++;
	    }
	    break;
	// Wraps petNext, then skips pets that cannot fight or are flagged skipTurn, clearing that flag
	// as it passes. Running past the end sets roundWrapped and leaves actorPet on the last pet
	// checked.
	case BATTLESTATE_ACTION:
	    if (petNext >= battleOrder.size()) {
		petNext = 0;
	    }
	    actorPet = (GamePet) battleOrder.elementAt(petNext);
	    while (actorPet.skipTurn || !actorPet.canBattle()) {
		petNext++;
		if (actorPet.skipTurn) {
		    actorPet.skipTurn = false;
		}
		if (petNext >= battleOrder.size()) {
		    roundWrapped = true;
		    petNext = 0;
		    break;
		}
		actorPet = (GamePet) battleOrder.elementAt(petNext);
	    }
	    // A player pet under debuff 2 with no skill energy left shows a tip and loses its turn.
	    if (actorPet.findDebuf(2) && actorPet.getActorEnemy() == 0) {
		boolean hasEnergy = false;
		for (int i = 0; i < actorPet.skillEnergy.length; i++) {
		    if (actorPet.skillEnergy[i] != 0) {
			hasEnergy = true;
		    }
		}
		if (!hasEnergy) {
		    _gui.taskTips("\u6ca1\u7cbe\u529b,\u65e0\u6cd5\u6218\u6597");
		    petNext++;
		    if (petNext >= battleOrder.size()) {
			roundWrapped = true;
			petNext = 0;
		    }
		}
		return;
	    }
	    break;
	case BATTLESTATE_COMMAND:
	    break;
	case BATTLESTATE_SKILLSLCT:
	    _gui.initBattleSkill((GamePet) battleOrder.elementAt(petNext));
	    break;
	case BATTLESTATE_ITEMSLCT:
	    _gui.initBattleItem();
	    break;
	case BATTLESTATE_PETSLCT:
	    _gui.checkIndex = 0;
	    _gui.initCheckPet();
	    checkPetIndex = 0;
	    break;
	case BATTLESTATE_TARGETSLCT:
	    targetIndex = 0;
	    _gui.setEnemyBattleUI((GamePet) actorPet.targets.elementAt(targetIndex), false);
	    _gui.setBattleBane(actorPet, (GamePet) actorPet.targets.elementAt(targetIndex));
	    _gui.setBufDebufIcon((GamePet) actorPet.targets.elementAt(targetIndex), 0);
	    setSelectBackPos(Integer.parseInt(((String) actorPet.targetSlots.elementAt(targetIndex))), true);
	    break;
	case BATTLESTATE_EXECUTE:
	    if (actorPet.getActorEnemy() == 0) {
		_gui.setMyBattleUI(actorPet, false, 5);
		_gui.setMyBufDebufIcon(actorPet, 0);
	    } else {
		_gui.setEnemyBattleUI(actorPet, false);
		_gui.setBufDebufIcon(actorPet, 0);
	    }
	    if (((GamePet) actorPet.target).getActorEnemy() == 1) {
		_gui.setEnemyBattleUI((GamePet) actorPet.target, false);
		_gui.setBufDebufIcon((GamePet) actorPet.target, 0);
	    } else {
		_gui.setMyBattleUI((GamePet) actorPet.target, false, 6);
		_gui.setMyBufDebufIcon((GamePet) actorPet.target, 0);
	    }
	    // EXECUTE starts an action: it refreshes the bars and icons of both pets, starts the first
	    // effect row, and computes damage only when canHarm allows it.
	    calTarget = false;
	    battleResult = false; // 攻击结束判定
	    initEffect();
	    if (canHarm()) {
		harmResult = actorPet.calHarm((GamePet) actorPet.target);
	    }
	    // Skills 52 and 58 fall through to the hit case when the roll is 30 or less; every other
	    // skill hits.
	    switch (actorPet.useSkillId) {
	    case 52:
	    case 58:
		int roll = CWATools.getRandom(100);
		if (roll > 30) {
		    harmHit = false;
		    break;
		}
	    default:
		harmHit = true;
		break;
	    }
	    // The actor plays its attack animation only when the first row is aimed at the opponent.
	    if (currentEffects[effectRow * 7] == 0) {
		actorPet.setState(PETSTATE_ATK, (byte) 0, true);
	    } else {
		actorPet.setState(PETSTATE_STAND, (byte) 0, true);
	    }
	    break;
	// Heals each participant by half the HP lost since the battle began, or by a fifth when
	// isSMSCheck is set: startHp 100 and HP 40 give 30, or 12. The bar's start value is moved to
	// the new HP.
	case BATTLESTATE_WIN:
	    GameWorld.getInstance()._event.eventBattleResult = 0;
	    int recoverHp = 0;
	    for (int i = 0; i < battlePet.size(); i++) {
		recoverHp = ((GamePet) battlePet.elementAt(i)).startHp
			- ((GamePet) battlePet.elementAt(i)).getCurProp((byte) 1);
		if (isSMSCheck) {
		    recoverHp = recoverHp * 20 / 100;
		} else {
		    recoverHp = recoverHp * 50 / 100;
		}
		if (recoverHp > 0) {
		    ((GamePet) battlePet.elementAt(i)).addHp(recoverHp);
		    ((GamePet) battlePet.elementAt(i)).setPreHp(((GamePet) battlePet.elementAt(i)).getCurProp((byte) 1));
		}
	    }
	    // Sprite 0 and the win panel are placed from entries 4 to 7 of pos[0].
	    spriteActors[0].setPosition(pos[0][6], pos[0][7]);
	    _gui.initBattleWin(pos[0][4], pos[0][5]);
	    break;
	case BATTLESTATE_LOSE:
	    battleLose();
	    break;
	case BATTLESTATE_ESCAPE:
	    break;
	case BATTLESTATE_SHOP:
	    _gui.initShopBuy(4, (byte) 0);
	    break;
	// Builds the start-of-turn list for the pet at petNext. Buff 13 or 14 first clears all
	// debuffs; then each filled buff slot (not -1) makes a kind-0 row and each filled debuff slot
	// a kind-1 row. The arrays are sized by getBufDebufNum, which must match the number of filled
	// slots.
	case BATTLESTATE_EBUFDEBUF:
	case BATTLESTATE_ABUFDEBUF:
	    if (actorPet.getActorEnemy() == 0) {
		_gui.setMyBattleUI(actorPet, false, 4);
		_gui.setMyBufDebufIcon(actorPet, 0);
	    } else {
		_gui.setEnemyBattleUI(actorPet, false);
		_gui.setBufDebufIcon(actorPet, 0);
	    }
	    GamePet pet = (GamePet) battleOrder.elementAt(petNext);
	    if (pet.findBuf(13) || pet.findBuf(14)) {
		pet.removeAllDebuf();
	    }
	    bufEffectRows = new byte[pet.getBufDebufNum(0) + pet.getBufDebufNum(1)][];
	    bufPairs = new byte[bufEffectRows.length << 1];
	    bufRounds = new byte[bufEffectRows.length];
	    int row = 0;
	    for (int i = 0; i < 3; i++) {
		if (pet.bufDebufSlots[0][i] != -1) {
		    bufRounds[row] = (byte) i;
		    bufEffectRows[row] = bufEffects[bufDebufIndex[0][pet.bufDebufSlots[0][i]]];
		    bufPairs[row << 1] = 0;
		    bufPairs[(row << 1) + 1] = pet.bufDebufSlots[0][i];
		    row++;
		}
	    }
	    for (int i = 0; i < 3; i++) {
		if (pet.bufDebufSlots[1][i] != -1) {
		    bufRounds[row] = (byte) i;
		    bufEffectRows[row] = debufEffects[bufDebufIndex[1][pet.bufDebufSlots[1][i]]];
		    bufPairs[row << 1] = 1;
		    bufPairs[(row << 1) + 1] = pet.bufDebufSlots[1][i];
		    row++;
		}
	    }
	    bufStep = 0;
	    bufSlot = 0;
	    // A true result means bufOver has already moved on from inside this call; otherwise the
	    // first row that needs an animation starts.
	    if (!skipBufEffect(pet)) {
		initBufEffect(4);
	    }
	    break;
	case 14:
	    break;
	// Writes the new pet into the replaced slot's battleOrder position, marks it to skip the rest
	// of this round, flags a re-sort, hides the cursor and moves petNext past the current turn.
	case BATTLESTATE_CHANGE:
	    _gui.guideMode = 0;
	    needResort = true;
	    cartoonIndex = changePos;
	    stepIndexes[cartoonIndex] = 0;
	    battleOrder.setElementAt(gamePet[changePos], rank[changePos]);
	    // skipTurn makes state 1 skip this pet for the rest of the current round.
	    gamePet[changePos].skipTurn = true;
	    setBackPos(changePos, false);
	    petNext++;
	    break;
	case BATTLESTATE_PETITEM:
	    _gui.checkIndex = 0;
	    _gui.checkPetDone = false;
	    _gui.initCheckPet();
	    break;
	// The enemy in slot 0 is the capture target. The outcome is rolled here, before any animation
	// plays, and the first tutorial at step 5 forces a miss.
	case BATTLESTATE_PETCATCH:
	    actorPet.setTarget(gamePet[0]);
	    ballActor = new CWASprActor();
	    ballActor.initSprite(269, false);
	    ballActor.setPosition(actorPet.getActorX(), actorPet.getActorY());
	    ballActor.start();
	    setBallState(BALL_THROW);
	    seizeFlag = false;
	    int rate = calSeizeRate(ballId, 0);
	    int seize = CWATools.getRandom(100);
	    if (seize < rate) {
		seizeFlag = true;
	    } else {
		seizeFlag = false;
	    }
	    if (teachId == 0 && teachStep == 5) {
		seizeFlag = false;// 新手教学
	    }
	    _gui.boxState = 0;
	    break;
	case 18:
	    break;
	// Opens the command menu for the pet at petNext. It refreshes the living enemies' bars, places
	// the cursor on the pet's slot, and shows the pet against enemy slot 0, or slot 1 when slot 0
	// cannot fight.
	case BATTLESTATE_SELECT:
	    actorPet = (GamePet) battleOrder.elementAt(petNext);
	    for (int i = 0; i < gamePet.length; i++) {
		if (gamePet[i].getActorEnemy() == 1) {
		    if (gamePet[i].canBattle()) {
			_gui.setEnemyBattleUI(gamePet[i], false);
			_gui.setBufDebufIcon(gamePet[i], 0);
		    }
		}
	    }
	    setBackPos(petPos[petNext], true);
	    _gui.initBattleSelect(actorPet);
	    if (gamePet[0].canBattle()) {
		_gui.setBattleBane(actorPet, gamePet[0]);
	    } else {
		_gui.setBattleBane(actorPet, gamePet[1]);
	    }
	    break;
	case BATTLESTATE_PETBALL:
	    actorPet.setTarget(gamePet[0]);
	    _gui.initPetBall();
	    break;
	case BATTLESTATE_LEVELUP:
	    _gui.initLevelUp();
	    break;
	case BATTLESTATE_LEARNSKILL:
	    _gui.initLearnSkill();
	    break;
	case BATTLESTATE_REVIVE:
	    _gui.initBattleRevive();
	    break;
	case 101:
	    _gui.initSmsBall();
	    break;
	case 102:
	    _gui.initSmsGold();
	    break;
	case 104:
	    _gui.initSmsBadge();
	    break;
	default:
	    break;
	}
    }

    /**
     * Does nothing until listening is set. After the state's work, every slot pet and _ui are
     * updated each frame, whatever the state.
     */
    public void update() {
	if (!listening) {
	    return;
	}
	flushKeys();
	switch (gamestate) {
	// Intro: the current slot's pet and slot sprite follow its path, one step every two frames.
	// When the step passes the last one it is clamped and the next slot starts; after the last
	// slot the battle goes to SELECT.
	case BATTLESTATE_INTO:
	    frameTicks++;
	    displaySteps[cartoonIndex] = stepIndexes[cartoonIndex];
	    gamePet[cartoonIndex].setPosition(intoCartoon[carMode][cartoonIndex][(stepIndexes[cartoonIndex] << 2)],
		    intoCartoon[carMode][cartoonIndex][(stepIndexes[cartoonIndex] << 2) + 1]);

	    spriteActors[cartoonIndex].setPosition(intoCartoon[carMode][cartoonIndex][(stepIndexes[cartoonIndex] << 2) + 2],
		    intoCartoon[carMode][cartoonIndex][(stepIndexes[cartoonIndex] << 2) + 3]);

	    if (playMode == 1) {
		// In double mode, while an even slot is in its last two steps, the odd slot after it also
		// advances one step per frame, so it starts moving before this one ends. With 10 steps
		// this begins at step 8.
		if (stepIndexes[cartoonIndex] > intoCartoon[carMode][cartoonIndex].length / 4 - 3) {
		    if ((cartoonIndex % 2) == 0) {
			if ((stepIndexes.length) > (cartoonIndex + 1)) {
			    stepIndexes[cartoonIndex + 1]++;
			    displaySteps[cartoonIndex + 1] = stepIndexes[cartoonIndex + 1];
			    gamePet[cartoonIndex + 1].setPosition(intoCartoon[carMode][cartoonIndex + 1][(stepIndexes[cartoonIndex + 1] << 2)],
				    intoCartoon[carMode][cartoonIndex + 1][(stepIndexes[cartoonIndex + 1] << 2) + 1]);
			    spriteActors[cartoonIndex + 1].setPosition(intoCartoon[carMode][cartoonIndex + 1][(stepIndexes[cartoonIndex + 1] << 2) + 2],
				    intoCartoon[carMode][cartoonIndex + 1][(stepIndexes[cartoonIndex + 1] << 2) + 3]);
			}
		    }
		}
	    }
	    // Single mode passes the progress as step + 1 out of the step count.
	    if (playMode == 0) {
		_gui.setBattleBane(gamePet[1], gamePet[0], gamePet[cartoonIndex], stepIndexes[cartoonIndex] + 1,
			intoCartoon[carMode][cartoonIndex].length / 4);
	    }
	    if (frameTicks > 1) {
		stepIndexes[cartoonIndex]++;
		frameTicks = 0;
	    }
	    if (stepIndexes[cartoonIndex] > (intoCartoon[carMode][cartoonIndex].length / 4) - 1) {
		stepIndexes[cartoonIndex] = (byte) ((intoCartoon[carMode][cartoonIndex].length / 4) - 1);
		displaySteps[cartoonIndex] = stepIndexes[cartoonIndex];
		cartoonIndex++;
		if (cartoonIndex > gamePet.length - 1) {
		    cartoonIndex = gamePet.length - 1;
		    setState(BATTLESTATE_SELECT);
		}
	    }
	    break;
	// Waits until the task tip is closed. In battleType 0, an enemy with pet id 33 or 59 flees
	// once it is below full HP. After a wrap the round restarts: a flagged re-sort runs, then the
	// first player pet that can fight gets its buff rows or the menu. Otherwise an enemy goes to
	// its buff rows or COMMAND, and a player pet, whose command was chosen at SELECT, goes to
	// COMMAND.
	case BATTLESTATE_ACTION:
	    if (_gui.isCloseTaskTips()) {
		if (actorPet.getActorEnemy() == 1 && battleType == 0 && (actorPet.getPetId() == 33 || actorPet.getPetId() == 59)
			&& actorPet.getCurProp((byte) 1) < actorPet.getProp((byte) 1)) {
		    setState(BATTLESTATE_ESCAPE);
		    return;
		}
		if (roundWrapped) {
		    if (needResort) {
			petAgileSort();
			petNext = 0;
			needResort = false;
		    }
		    petNext = 0;
		    // The scan has no end check, so battleOrder must contain a player pet that can fight.
		    while ((((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() != 0)
			    || ((((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() == 0) && (!((GamePet) battleOrder
				    .elementAt(petNext)).canBattle()))) {
			petNext++;
		    }
		    if (bufDebuf((GamePet) battleOrder.elementAt(petNext))) {
			setState(BATTLESTATE_ABUFDEBUF);
		    } else {
			setState(BATTLESTATE_SELECT);
		    }
		    roundWrapped = false;
		} else {
		    if (actorPet.getActorEnemy() == 1) {
			if (bufDebuf(actorPet)) {
			    setState(BATTLESTATE_EBUFDEBUF);
			} else {
			    setState(BATTLESTATE_COMMAND);
			}
		    } else {
			setState(BATTLESTATE_COMMAND);
		    }
		}
	    }
	    _gui.updateTaskTip();
	    spriteActors[gamePet.length].updateAction();
	    break;
	case BATTLESTATE_COMMAND:
	    if (actorPet.getActorEnemy() == 1) {
		// An enemy picks a random skill, builds its target list, chooses one target at random and
		// records its slot in hurtPos. Under debuff 9, or under debuff 8 with an opponent-aimed
		// skill when the roll exceeds the skill's column 8, the list is every other pet on the
		// field.
		byte skillId = (byte) getRandSkill(actorPet);
		if (actorPet.findDebuf(9)) {
		    selectTarget(actorPet);
		} else {
		    boolean bySkill = true;
		    if ((actorPet.getSkillPro(skillId, (byte) 9) == 0) && (actorPet.findDebuf(8))) {
			if (CWATools.getRandom(100) > CWADataManager.getDataBase((byte) 1, (short) skillId, (byte) 8)) {
			    selectTarget(actorPet);
			    bySkill = false;
			}
		    }
		    if (bySkill) {
			selectTarget(skillId);
		    }
		}
		int pick = CWATools.getRandom(actorPet.targets.size());
		GamePet defender = (GamePet) actorPet.targets.elementAt(pick);
		actorPet.hurtPos = Byte.parseByte(((String) actorPet.targetSlots.elementAt(pick)));
		actorPet.useSkill(skillId, defender);
		_gui.setBattleBane(actorPet, defender);
		setState(BATTLESTATE_EXECUTE);
	    } else {
		// A player pet under debuff 9 acts like an enemy: a random target among all other pets and
		// a random skill.
		if (actorPet.findDebuf(9)) {
		    selectTarget(actorPet);
		    int pick = CWATools.getRandom(actorPet.targets.size());
		    GamePet defender = (GamePet) actorPet.targets.elementAt(pick);
		    actorPet.hurtPos = Byte.parseByte(((String) actorPet.targetSlots.elementAt(pick)));
		    byte skillId = (byte) getRandSkill(actorPet);
		    actorPet.useSkill(skillId, defender);
		    _gui.setBattleBane(actorPet, defender);
		    setState(BATTLESTATE_EXECUTE);
		} else {
		    // Otherwise the skill and target chosen at SELECT are used. Debuff 8 can again widen
		    // the list, and in that case useSkill is not called here.
		    boolean state = true; // 选择目标判定,true选择对手，false选择自己
		    if ((actorPet.getSkillPro(actorPet.getUseSkillId(), (byte) 9) == 0)
			    && (actorPet.findDebuf(8))) {
			if (CWATools.getRandom(100) > CWADataManager.getDataBase((byte) 1,
				(short) actorPet.getUseSkillId(), (byte) 8)) {
			    selectTarget(actorPet);
			    state = false;
			}
		    }
		    if (state) {
			// If the chosen target has fallen, useSkill is called for each living candidate, in
			// slot order.
			if (actorPet.target != null && !(((GamePet) actorPet.target).canBattle())) {
			    for (int i = 0; i < actorPet.targets.size(); i++) {
				if (((GamePet) actorPet.targets.elementAt(i)).canBattle()) {
				    actorPet.hurtPos = Byte.parseByte(((String) actorPet.targetSlots.elementAt(i)));
				    actorPet.useSkill(actorPet.getUseSkillId(), (GamePet) actorPet.targets.elementAt(i));
				}
			    }
			} else {
			    actorPet.useSkill(actorPet.getUseSkillId(), (GamePet) actorPet.target);
			}
		    }
		    _gui.setBattleBane(actorPet, (GamePet) actorPet.target);
		    setState(BATTLESTATE_EXECUTE);
		}
	    }
	    break;
	case BATTLESTATE_SKILLSLCT:
	    _gui.updateBattleSkill((GamePet) battleOrder.elementAt(petNext));
	    break;
	case BATTLESTATE_ITEMSLCT:
	    _gui.updateBattleItem();
	    break;
	case BATTLESTATE_PETSLCT:
	    _gui.updateCheckPet();
	    break;
	case BATTLESTATE_TARGETSLCT:
	    // Only double mode moves the choice. The first and third key masks step back and the
	    // second and fourth step forward, clamped to the ends of the list. The fifth confirms
	    // through selectTarget(), and the sixth hides the marker and goes back to skill choice.
	    if (isKeyDown(4100)) {
		if (playMode == 1) {
		    targetIndex--;
		    if (targetIndex <= 0) {
			targetIndex = 0;
		    }
		    setSelectBackPos(Integer.parseInt(((String) actorPet.targetSlots.elementAt(targetIndex))), true);
		    _gui.setEnemyBattleUI((GamePet) actorPet.targets.elementAt(targetIndex), false);
		    _gui.setBattleBane(actorPet, (GamePet) actorPet.targets.elementAt(targetIndex));
		    _gui.setBufDebufIcon((GamePet) actorPet.targets.elementAt(targetIndex), 0);
		}
	    } else if (isKeyDown(8448)) {
		if (playMode == 1) {
		    targetIndex++;
		    if (targetIndex >= actorPet.targets.size() - 1) {
			targetIndex = (byte) (actorPet.targets.size() - 1);
		    }
		    setSelectBackPos(Integer.parseInt(((String) actorPet.targetSlots.elementAt(targetIndex))), true);
		    _gui.setEnemyBattleUI((GamePet) actorPet.targets.elementAt(targetIndex), false);
		    _gui.setBattleBane(actorPet, (GamePet) actorPet.targets.elementAt(targetIndex));
		    _gui.setBufDebufIcon((GamePet) actorPet.targets.elementAt(targetIndex), 0);
		}
	    } else if (isKeyDown(16400)) {
		if (playMode == 1) {
		    targetIndex--;
		    if (targetIndex <= 0) {
			targetIndex = 0;
		    }
		    setSelectBackPos(Integer.parseInt(((String) actorPet.targetSlots.elementAt(targetIndex))), true);
		    _gui.setEnemyBattleUI((GamePet) actorPet.targets.elementAt(targetIndex), false);
		    _gui.setBattleBane(actorPet, (GamePet) actorPet.targets.elementAt(targetIndex));
		    _gui.setBufDebufIcon((GamePet) actorPet.targets.elementAt(targetIndex), 0);
		}
	    } else if (isKeyDown(32832)) {
		if (playMode == 1) {
		    targetIndex++;
		    if (targetIndex >= actorPet.targets.size() - 1) {
			targetIndex = (byte) (actorPet.targets.size() - 1);
		    }
		    setSelectBackPos(Integer.parseInt(((String) actorPet.targetSlots.elementAt(targetIndex))), true);
		    _gui.setEnemyBattleUI((GamePet) actorPet.targets.elementAt(targetIndex), false);
		    _gui.setBattleBane(actorPet, (GamePet) actorPet.targets.elementAt(targetIndex));
		    _gui.setBufDebufIcon((GamePet) actorPet.targets.elementAt(targetIndex), 0);
		}
	    } else if (isKeyDown(196640)) {
		selectTarget();
	    } else if (isKeyDown(786432)) {
		setSelectBackPos(Integer.parseInt(((String) actorPet.targetSlots.elementAt(targetIndex))), false);
		setState(BATTLESTATE_SKILLSLCT);
	    }
	    spriteActors[gamePet.length].updateAction();
	    spriteActors[gamePet.length + 1].updateAction();
	    break;
	// EXECUTE plays an action's effect rows on three carriers: the actor's own effect, the
	// target's own effect and the full-screen effect, each handing over to the next row through
	// initEffect. When the rows are done or skipped, battleResult is raised; calTarget applies the
	// damage and battleResult() decides what follows.
	case BATTLESTATE_EXECUTE:
	    // Actor effect, which runs only while the actor stands. At its end the next row starts
	    // unless skipSkillEffect stops it, and otherwise the action finishes. At the link frame
	    // (column 4) the next row starts early, and at the action frame (column 5) the actor
	    // switches to the state in column 6. An actor still in its attack animation stands at that
	    // animation's last frame.
	    if (actorPet.effect != null) {
		if (actorPet.getState() == PETSTATE_STAND) {
		    if (actorPet.effect.isAction()) {
			if (actorPet.effect.isEndFrame()) {
			    actorPet.effect.stop();
			    actorPet.effect = null;
			    if (effectIndex <= currentEffects.length / 7 - 1 && !skipSkillEffect()) {
				initEffect();
				if (actorPet.effect != null) {
				    actorPet.effect.start();
				}
				if (effect != null) {
				    effectReady = true;
				}
			    } else {
				battleResult = true;
				hurtOver = true;
			    }
			} else if ((currentEffects[effectRow * 7 + 4] != -1)
				&& (actorPet.effect.isCheckFrame(currentEffects[effectRow * 7 + 4]))) {
			    actorPet.effect.stop();
			    if (effectIndex <= currentEffects.length / 7 - 1 && !skipSkillEffect()) {
				initEffect();
				if (effect != null) {
				    effectReady = true;
				}
			    }
			} else if ((currentEffects[effectRow * 7 + 5] != -1)
				&& (actorPet.effect.isCheckFrame(currentEffects[effectRow * 7 + 5]))) {
			    actorPet.setState(currentEffects[effectRow * 7 + 6], (byte) 0, true);
			}
		    } else {
			restartPending = false;
			actorPet.effect.start();
		    }
		} else if (actorPet.getState() == PETSTATE_ATK && actorPet.isEndFrame()) {
		    actorPet.setState(PETSTATE_STAND, (byte) 0, true);
		}
	    } else if (((GamePet) actorPet.target).effect != null) {
		if (((GamePet) actorPet.target).effect.isAction()) {
		    if (((GamePet) actorPet.target).effect.isEndFrame()) {
			((GamePet) actorPet.target).effect.stop();
			if (effectIndex <= currentEffects.length / 7 - 1 && !skipSkillEffect()) {
			    if (currentEffects[effectIndex * 7] == 1) {
				((GamePet) actorPet.target).setState(PETSTATE_HURT, (byte) 0, true);
			    } else {
				pendingRow = 0;
				((GamePet) actorPet.target).effect = null;
				initEffect();
				if (((GamePet) actorPet.target).effect != null) {
				    ((GamePet) actorPet.target).effect.start();
				}
				if (effect != null) {
				    effectReady = true;
				}
			    }
			} else {
			    ((GamePet) actorPet.target).setState(PETSTATE_HURT, (byte) 0, true);
			}
		    } else {
			if (currentEffects[effectRow * 7 + 5] != -1) {
			    pendingRow = effectRow;
			}
			if ((currentEffects[pendingRow * 7 + 5] != -1)
				&& (((GamePet) actorPet.target).effect.isCheckFrame(currentEffects[pendingRow * 7 + 5]))) {
			    ((GamePet) actorPet.target).setState(currentEffects[pendingRow * 7 + 6], (byte) 0, true);
			    pendingRow = 0;
			}
			if ((currentEffects[effectRow * 7 + 4] != -1)
				&& (((GamePet) actorPet.target).effect.isCheckFrame(currentEffects[effectRow * 7 + 4]))) {
			    initEffect();
			    if (effect != null) {
				effectReady = true;
			    }
			}
		    }
		} else if (((actorPet.getState() == PETSTATE_ATK) && (actorPet.isEndFrame())) || (restartPending)) {
		    // The target's effect starts once the actor's attack animation ends, or after a
		    // first-row full-screen effect.
		    actorPet.setState(PETSTATE_STAND, (byte) 0, true);
		    ((GamePet) actorPet.target).effect.start();
		    restartPending = false;
		} else if (((GamePet) actorPet.target).getState() == PETSTATE_HURT && ((GamePet) actorPet.target).isEndFrame()) {
		    calTarget = true;
		    ((GamePet) actorPet.target).effect = null;
		    if (effectIndex <= currentEffects.length / 7 - 1 && !skipSkillEffect()) {
			initEffect();
			if (effect != null) {
			    effectReady = true;
			}
		    } else {
			battleResult = true;
		    }
		}
	    }
	    // A waiting full-screen effect starts once the attacker ends its attack or is standing, or
	    // when effectReady is set. The pet it covers is hidden: the target when column 0 is 0.
	    if (effect != null && !effect.isAction()
		    && (((actorPet.getState() == PETSTATE_ATK) && (actorPet.isEndFrame())) || (effectReady) || (actorPet.getState() == PETSTATE_STAND))) {
		if (effectRow == 0) {
		    restartPending = true;
		}
		actorPet.setState(PETSTATE_STAND, (byte) 0, true);
		effect.start();
		doneRow = effectRow;
		if (currentEffects[effectRow * 7] == 0) {
		    ((GamePet) actorPet.target).setVisible(false);
		} else {
		    actorPet.setVisible(false);
		}
	    }
	    // When a full-screen effect ends, the pet it hid is shown again. If no pet effect remains,
	    // the next row starts or the action ends, raising calTarget when the row that ended was
	    // aimed at the opponent.
	    if (effect != null && effect.isAction() && !effect.update()) {
		effect = null;
		effectReady = false;
		if (currentEffects[doneRow * 7] == 0) {
		    ((GamePet) actorPet.target).setVisible(true);
		} else {
		    actorPet.setVisible(true);
		}
		if (((GamePet) actorPet.target).effect == null && actorPet.effect == null) {
		    if (effectIndex <= currentEffects.length / 7 - 1 && !skipSkillEffect()) {
			if (currentEffects[effectIndex * 7] == 1) {
			    calTarget = true;
			}
			initEffect();
			if (effect != null) {
			    effectReady = true;
			}
		    } else {
			if (currentEffects[effectRow * 7] == 0) {
			    calTarget = true;
			}
			hurtOver = true;
			battleResult = true;
		    }
		}
		doneRow = 0;
	    }
	    // hurtOver stays false until calTarget() finishes and the target either can still fight or
	    // has slid away with targetMove.
	    if (calTarget) {
		hurtOver = false;
		if (calTarget()
			&& (((GamePet) actorPet.target).canBattle() || targetMove((GamePet) actorPet.target, true))) {
		    hurtOver = true;
		    calTarget = false;
		}
	    }
	    // battleResult() returns true once its numbers and bars are done; only then are the flags
	    // cleared.
	    if (hurtOver) {
		if (battleResult) {
		    if (battleResult()) {
			hurtOver = false;
			battleResult = false;
		    }
		}
	    }
	    break;
	case BATTLESTATE_WIN:
	    _gui.updateBattleWin();
	    break;
	case BATTLESTATE_ESCAPE:
	    // Slides the fleeing pet away, shows the escape tip once the slide is done and no message
	    // is open, and returns to the world when the tip finishes.
	    if (!_gui.msgSwitch() && targetMove(actorPet, false)) {
		_gui.taskTips(STR(CWADataManager.DataBase[0][actorPet.getPetId()][0]) + "\u9003\u8dd1\u4e86");
	    }
	    if (_gui.updateTaskTip()) {
		GameManager.getInstance().setState(GAMESTATE_BACK_WORLD);
	    }
	    break;
	case BATTLESTATE_SHOP:
	    _gui.updateShopBuy((byte) 4, (byte) 0);
	    break;
	case BATTLESTATE_EBUFDEBUF:
	case BATTLESTATE_ABUFDEBUF:
	    updateBufeffect();
	    break;
	// Swap-in animation: the step and the position are updated on alternate frames, so each step
	// lasts two frames. At the end one of three routes follows: isSelect resumes the player's
	// selection, a round end restarts from the first player pet, or a mid-round swap may grant an
	// extra action before ACTION.
	case BATTLESTATE_CHANGE:
	    if (playMode == 0) {
		_gui.BattleBaneChange(gamePet[1], gamePet[0], gamePet[cartoonIndex], stepIndexes[cartoonIndex] + 1,
			intoCartoon[carMode][cartoonIndex].length / 4);
	    }
	    if (frameTicks > 0) {
		stepIndexes[cartoonIndex]++;
		frameTicks = 0;
	    } else {
		frameTicks++;
		if (stepIndexes[cartoonIndex] > intoCartoon[carMode][cartoonIndex].length / 4 - 3) {
		    displaySteps[cartoonIndex] = stepIndexes[cartoonIndex];
		}
		gamePet[cartoonIndex]
			.setPosition(intoCartoon[carMode][cartoonIndex][(stepIndexes[cartoonIndex] << 2)],
				intoCartoon[carMode][cartoonIndex][(stepIndexes[cartoonIndex] << 2) + 1]);
	    }
	    if (stepIndexes[cartoonIndex] > (intoCartoon[carMode][cartoonIndex].length / 4) - 1) {
		displaySteps[cartoonIndex] = stepIndexes[cartoonIndex] = (byte) (intoCartoon[carMode][cartoonIndex].length / 4 - 1);
		boolean go = true;
		if (isSelect) {
		    while ((petNext < battleOrder.size()
			    && (!((GamePet) battleOrder.elementAt(petNext)).canBattle() || (((GamePet) battleOrder
				    .elementAt(petNext)).getActorEnemy() != 0)))) {
			petNext++;
		    }
		    if (petNext >= battleOrder.size()) {
			petNext = 0;
			setState(BATTLESTATE_ACTION);
		    } else {
			if (bufDebuf((GamePet) battleOrder.elementAt(petNext))) {
			    setState(BATTLESTATE_ABUFDEBUF);
			} else {
			    go = false;
			    setState(BATTLESTATE_SELECT);
			}
		    }
		    isSelect = false;
		} else {
		    // In single mode, a swap that is not part of selection always ends the round.
		    if (playMode == 0) {
			petNext = (byte) battleOrder.size();
		    }
		    if (petNext >= battleOrder.size()) {
			for (int i = 0; i < gamePet.length; i++) {
			    gamePet[i].skipTurn = false;
			}
			if (needResort) {
			    petAgileSort();
			    needResort = false;
			}
			// After a swap caused by buff rows, the new round starts without the extra-action
			// checks.
			if (prestate == BATTLESTATE_EBUFDEBUF || prestate == BATTLESTATE_ABUFDEBUF) {
			    petNext = 0;
			    while ((((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() != 0)
				    || ((((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() == 0) && (!((GamePet) battleOrder
					    .elementAt(petNext)).canBattle()))) {
				petNext++;
			    }
			    if (bufDebuf((GamePet) battleOrder.elementAt(petNext))) {
				setState(BATTLESTATE_ABUFDEBUF);
			    } else {
				go = false;
				setState(BATTLESTATE_SELECT);
			    }
			} else {
			    boolean newRound = false;
			    // Buff 12 with counter 2 grants one more action. The counter drops to 1, and if
			    // the target still stands, petNext steps back so COMMAND repeats the actor; if the
			    // target fell, the counter drops to 0 and the round ends.
			    if (actorPet.findBuf(12) && actorPet.extraValues[12] == 2) {
				actorPet.extraValues[12]--;
				if (!((GamePet) actorPet.target).canBattle()) {
				    newRound = true;
				    actorPet.extraValues[12]--;
				} else {
				    petNext--;
				    setState(BATTLESTATE_COMMAND);
				}
			    } else {
				// Skills 63 and 69 act again when the roll is at most their column 8 and the
				// target still stands; with a value of 25, rolls 0 to 25 repeat.
				int roll = CWATools.getRandom(100);
				if (actorPet.useSkillId != 63 && actorPet.useSkillId != 69
					|| roll > CWADataManager.DataBase[1][actorPet.useSkillId][8]
					|| !((GamePet) actorPet.target).canBattle()) {
				    newRound = true;
				} else {
				    petNext--;
				    setState(BATTLESTATE_COMMAND);
				}
			    }
			    if (newRound) {
				petNext = 0;
				while ((((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() != 0)
					|| ((((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() == 0) && (!((GamePet) battleOrder
						.elementAt(petNext)).canBattle()))) {
				    petNext++;
				}
				if (bufDebuf((GamePet) battleOrder.elementAt(petNext))) {
				    setState(BATTLESTATE_ABUFDEBUF);
				} else {
				    go = false;
				    setState(BATTLESTATE_SELECT);
				}
			    }
			}
		    } else if (prestate != BATTLESTATE_ABUFDEBUF && prestate != BATTLESTATE_EBUFDEBUF) {
			boolean state = false;
			if (actorPet.findBuf(12) && actorPet.extraValues[12] == 2) {
			    actorPet.extraValues[12]--;
			    if (((GamePet) actorPet.target).canBattle()) {
				petNext--;
				setState(BATTLESTATE_COMMAND);
			    } else {
				actorPet.extraValues[12]--;
				state = true;
			    }
			} else {
			    int roll = CWATools.getRandom(100);
			    if ((actorPet.useSkillId == 63 || actorPet.useSkillId == 69)
				    && roll <= CWADataManager.DataBase[1][actorPet.useSkillId][8]
				    && ((GamePet) actorPet.target).canBattle()) {
				petNext--;
				setState(BATTLESTATE_COMMAND);
			    } else {
				state = true;
			    }
			}
			if (state) {
			    setState(BATTLESTATE_ACTION);
			}
		    } else {
			setState(BATTLESTATE_ACTION);
		    }
		}
		// go stays true except when SELECT is entered, so only the other routes refresh the
		// matchup and the swapped-in pet's bar here.
		if (go) {
		    initBaneUi();
		    if (gamePet[changePos].getActorEnemy() == 0) {
			_gui.setMyBattleUI(gamePet[changePos], false, 6);
			_gui.setMyBufDebufIcon(gamePet[changePos], 0);
		    } else {
			_gui.setEnemyBattleUI(gamePet[changePos], false);
			_gui.setBufDebufIcon(gamePet[changePos], 0);
		    }
		}
	    }
	    break;
	case BATTLESTATE_PETITEM:
	    _gui.updateBattlePetItem();
	    break;
	// While boxState is 0, the ball advances one phase each time its animation ends: throw, open
	// (which also waits for the effect), spin, then fall on a catch or reopen on a miss. A fall
	// stores the pet in the party (canAddPet 0) or the bank (1), or releases it otherwise. A
	// reopen shows the enemy again and passes the turn.
	case BATTLESTATE_PETCATCH:
	    if (_gui.boxState == 0) {
		if (ballState == BALL_THROW && ballActor.isEndFrame()) {
		    setBallState(BALL_OPEN);
		} else if (ballState == BALL_OPEN && ballActor.isEndFrame()) {
		    if (!effect.update()) {
			setBallState(BALL_SPIN);
		    }
		} else if (ballState == BALL_SPIN && ballActor.isEndFrame()) {
		    if (seizeFlag) {
			setBallState(BALL_FALL);
		    } else {
			setBallState(BALL_REOPEN);
		    }
		} else if (ballState == BALL_FALL && ballActor.isEndFrame()) {
		    byte canAddPet = player.canAddPet();
		    if (canAddPet == 0) {
			_gui.boxState = 1;
			_gui.boxItemTips("\u6210\u529f\u6355\u83b7#2"
				+ STR(CWADataManager.DataBase[0][((GamePet) actorPet.target).getPetId()][0]));
			player.addPokPet(((GamePet) actorPet.target).getBaseData());
		    } else if (canAddPet == 1) {
			_gui.boxState = 2;
			_gui.boxItemTips("\u6210\u529f\u6355\u83b7#2"
				+ STR(CWADataManager.DataBase[0][((GamePet) actorPet.target).getPetId()][0]));
			player.addBankPet(((GamePet) actorPet.target).getBaseData());
		    } else {
			_gui.boxState = 1;
			_gui.boxItemTips("\u6ca1\u6709\u7a7a\u95f4\uff0c\u6b64\u5ba0\u5df2\u653e\u751f");
		    }
		} else if (ballState == BALL_REOPEN && ballActor.isEndFrame() && !effect.update()) {
		    effect = null;
		    gamePet[0].setVisible(true);
		    ballActor.stop();
		    actorPet.skipTurn = true;
		    if (seizeFlag) {
			_gui.boxItemTips("\u80cc\u5305\u548c\u94f6\u884c\u5df2\u6ee1");
			_gui.boxState = 3;
		    } else {
			petNext++;
			setState(BATTLESTATE_ACTION);
		    }
		}
		ballActor.updateAction();
		break;
	    }
	    // After the ball, closing a tip either passes the turn (boxState 3), shows a second tip (2
	    // leads to 4), or ends the battle back in the world with event result -1 (1 or 4).
	    if (_gui.isCloseItemTips()) {
		if (_gui.boxState == 3) {
		    _gui.boxState = 0;
		    actorPet.skipTurn = true;
		    petNext++;
		    setState(BATTLESTATE_ACTION);
		} else if (_gui.boxState == 2) {
		    _gui.boxItemTips("\u5ba0\u7269\u80cc\u5305\u5df2\u6ee1,\u5df2\u653e\u5165\u94f6\u884c");
		    _gui.boxState = 4;
		} else if (_gui.boxState == 4 || _gui.boxState == 1) {
		    _gui.boxState = 0;
		    GameWorld.getInstance()._event.eventBattleResult = -1;
		    updateTeach();
		    GameManager.getInstance().setState(GAMESTATE_BACK_WORLD);
		}
	    }
	    _gui.updateOpenBox();
	    break;
	case 19:
	    if (isKeyDown(786432)) {
		setState((byte) 18);
	    }
	    break;
	case BATTLESTATE_SELECT:
	    spriteActors[gamePet.length].updateAction();
	    _gui.updateBattleSelect(actorPet);
	    break;
	case BATTLESTATE_PETBALL:
	    _gui.updatePetBall();
	    break;
	case BATTLESTATE_LEVELUP:
	    _gui.updateLevelUp();
	    break;
	case BATTLESTATE_LEARNSKILL:
	    _gui.updateLearnSkill();
	    break;
	case BATTLESTATE_REVIVE:
	    _gui.updateBattleRevive();
	    break;
	case 101:
	case 102:
	case 104:
	    _gui.updateSms();
	    break;
	default:
	    break;
	}
	for (int i = 0; i < gamePet.length; i++) {
	    gamePet[i].update();
	}
	_ui.update();
    }

    /**
     * Draws every slot pet; no slot is checked for null, so all must be filled.
     */
    public void petRender(Graphics g) {
	g.setColor(0xffffff);
	for (int i = 0; i < gamePet.length; i++) {
	    gamePet[i].render(g);
	}
    }

    /**
     * Draws each slot's sprite at the given offset; with state set, it also draws the cursor and,
     * in double mode, the selection marker.
     */
    public void petBackRender(Graphics g, boolean state, int x, int y) {
	for (int i = 0; i < gamePet.length; i++) {
	    spriteActors[i].drawSprite(g, x, y);
	}
	if (state) {
	    spriteActors[gamePet.length].drawSprite(g, 0, 0);
	    if (playMode == 1) {
		spriteActors[gamePet.length + 1].drawSprite(g, 0, 0);
	    }
	}
    }

    /**
     * Queues a floating number. The record is {kind, image sub, side, frame, width, height, x, y};
     * the frame starts at -1, so the first floatNum call moves it to 0.
     */
    public void setNumIndex(String str, byte index, int sub, int side, int x, int y, int w, int h) {
	numText = str;
	numX = x;
	numY = y;
	this.numSub = sub;
	numSide = side;
	numWidth = w;
	numHeight = h;
	vNumStr.addElement(numText);
	vNumArray.addElement(new int[] { index, this.numSub, numSide, -1, numWidth, numHeight, numX, numY });
    }

    public void setNumStr(String str) {
	numText = str;
    }

    /**
     * Draws every queued number at the offset for its current frame from bloodPos[kind].
     */
    public void floatRender(Graphics g) {
	for (int i = 0; i < vNumArray.size(); i++) {
	    int[] num = ((int[]) vNumArray.elementAt(i));
	    String str = (String) vNumStr.elementAt(i);
	    switch (num[0]) {
	    case 0: {
		// For kind 0, a player-side number (side 0) moves right by the x offset plus 30 and an
		// enemy-side one moves left by the same amount; both take the frame's y offset minus 30.
		// Kind 1 draws bordered text shifted 10 pixels toward the same side.
		if (num[2] == 0) {
		    drawNum(g, bloodImages[num[1]], str, num[6] + bloodPos[num[0]][num[3] << 1] + 30, num[7]
			    + bloodPos[num[0]][(num[3] << 1) + 1] - 30, num[4], num[5], 1);
		} else {
		    drawNum(g, bloodImages[num[1]], str, num[6] - bloodPos[num[0]][num[3] << 1] - 30, num[7]
			    + bloodPos[num[0]][(num[3] << 1) + 1] - 30, num[4], num[5], 1);
		}
		break;
	    }
	    case 1: {
		if (num[2] == 0) {
		    CWATools.drawStringBorder(g, str, 0xfee4bb, num[6] - 10, num[7] + bloodPos[num[0]][(num[3] << 1) + 1] - 30, 17, 17, _ui.fonts, 2);
		} else {
		    CWATools.drawStringBorder(g, str, 0xfee4bb, num[6] + 10, num[7] + bloodPos[num[0]][(num[3] << 1) + 1] - 30, 17, 17, _ui.fonts, 2);
		}
		break;
	    }
	    default:
		break;
	    }
	}
    }

    /**
     * Draws nothing until listening is set. Otherwise it draws the background, then the state's
     * sprites, effects and numbers, then _ui on top.
     */
    public void render(Graphics g) {
	if (!listening) {
	    return;
	}
	if (battleBackGround != null) {
	    g.drawImage(battleBackGround, 0, 0, Graphics.LEFT | Graphics.TOP);
	} else {
	    g.setColor(0x000000);
	    g.fillRect(0, 0, getWidth(), getHeight());
	}

	switch (gamestate) {
	case BATTLESTATE_INTO:
	    petBackRender(g, false, 0, 0);
	    petRender(g);
	    break;
	case BATTLESTATE_ACTION:
	case BATTLESTATE_ESCAPE:
	    petBackRender(g, false, 0, 0);
	    petRender(g);
	    break;
	case BATTLESTATE_COMMAND:
	    petBackRender(g, false, 0, 0);
	    petRender(g);
	    break;
	case BATTLESTATE_SKILLSLCT:
	    g.setColor(0xffffff);
	    break;
	case BATTLESTATE_ITEMSLCT:
	    g.setColor(0xffffff);
	    break;
	case BATTLESTATE_PETSLCT:
	    g.setColor(0xffffff);
	    g.drawString(STR(CWADataManager.DataBase[0][getPokPet(pokPet[0]).getPetId()][0]), getWidth() >> 1, 200,
		    Graphics.TOP | Graphics.HCENTER);
	    break;
	case BATTLESTATE_TARGETSLCT:
	    if (playMode == 1) {
		petBackRender(g, true, 0, 0);
	    } else {
		petBackRender(g, false, 0, 0);
	    }
	    petRender(g);
	    break;
	case BATTLESTATE_EXECUTE:
	    petBackRender(g, false, 0, 0);
	    if (effect != null) {
		effect.render(g, 0, 0);
	    }
	    petRender(g);
	    floatRender(g);
	    break;
	case BATTLESTATE_WIN:
	    spriteActors[0].drawSprite(g, 0, 0);
	    if (_gui.expIndex < battleExp.size()) {
		((GamePet) battleExp.elementAt(_gui.expIndex)).render(g);
	    }
	    break;
	case BATTLESTATE_EBUFDEBUF:
	case BATTLESTATE_ABUFDEBUF:
	    petBackRender(g, false, 0, 0);
	    if (effect != null) {
		effect.render(g, 0, 0);
	    }
	    petRender(g);
	    floatRender(g);
	    break;
	case BATTLESTATE_CHANGE:
	    petBackRender(g, false, 0, 0);
	    petRender(g);
	    break;
	case BATTLESTATE_PETCATCH:
	    petBackRender(g, false, 0, 0);
	    petRender(g);
	    // While the effect reports isAction((byte) 8), it is drawn beneath the ball.
	    if (effect != null && effect.isAction((byte) 8)) {
		effect.render(g, 0, 0);
		ballActor.drawSprite(g, 0, 0);
		break;
	    }
	    ballActor.drawSprite(g, 0, 0);
	    break;
	case BATTLESTATE_SELECT:
	    petBackRender(g, true, 0, 0);
	    petRender(g);
	    break;
	default:
	    break;
	}
	_ui.draw(g);
    }

    /**
     * Called after a player pet has chosen its action. It moves petNext to the next player pet
     * that can fight; if none remain, ACTION runs the queued round, otherwise that pet gets its
     * buff rows or its menu.
     */
    public void nextActivePet() {
	petNext++;
	if (petNext < battleOrder.size()) {
	    do {
		if ((((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() == 0)
			&& (((GamePet) battleOrder.elementAt(petNext)).canBattle())) {
		    break;
		}
		petNext++;
	    } while (petNext < battleOrder.size());
	}
	if (petNext >= battleOrder.size()) {
	    setState(BATTLESTATE_ACTION);// 进入下一回合
	} else {
	    if (bufDebuf((GamePet) battleOrder.elementAt(petNext))) {
		setState(BATTLESTATE_ABUFDEBUF);
	    } else {
		setState(BATTLESTATE_SELECT);
	    }
	}
    }

    /**
     * After a turn ends, if the order has been exhausted, the round is rebuilt: speeds are
     * re-sorted if needed, skipTurn fields are cleared, and play continues from the first player
     * pet. tag (a call-site number) is not read.
     */
    public void roundOver(int tag) {
	if (petNext >= battleOrder.size()) {
	    if (needResort) {
		petAgileSort();
		needResort = false;
	    }
	    for (int i = 0; i < battleOrder.size(); i++) {
		((GamePet) battleOrder.elementAt(i)).skipTurn = false;
	    }
	    petNext = 0;
	    while ((((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() != 0)
		    || ((((GamePet) battleOrder.elementAt(petNext)).getActorEnemy() == 0) && (!((GamePet) battleOrder
			    .elementAt(petNext)).canBattle()))) {
		petNext++;
	    }
	    if (bufDebuf((GamePet) battleOrder.elementAt(petNext))) {
		setState(BATTLESTATE_ABUFDEBUF);
	    } else {
		setState(BATTLESTATE_SELECT);
	    }
	} else {
	    setState(BATTLESTATE_ACTION);
	}
    }

    /**
     * Returns false until calAttack has finished its numbers and bars. Then it handles falls: a
     * fallen enemy has its statuses cleared, its experience shared, and counts as defeated; a
     * fallen player pet leaves battlePet and battleExp. What follows is a loss when no party pet
     * can fight, a win when every enemy is defeated, or the continue rules otherwise.
     */
    public boolean battleResult() {
	if (calAttack()) {
	    effectIndex = 0;
	    effectRow = 0;
	    int index = 0;
	    // 玩家
	    for (index = 0; index < pokPet.length; index++) {
		if (getPokPet(pokPet[index]).canBattle()) {
		    break;
		}
	    }
	    int winState = -1;// 0继续，1玩家赢，2玩家输
	    if (((GamePet) actorPet.target).getActorEnemy() == 1 && !((GamePet) actorPet.target).canBattle()
		    || (actorPet.getActorEnemy() == 1 && !actorPet.canBattle())) {
		((GamePet) actorPet.target).removeAllDebuf();
		((GamePet) actorPet.target).removeAllbuf();
		_gui.setBufDebufIcon((GamePet) actorPet.target, 12);
		calExp((GamePet) actorPet.target);
		battleCounts[1]++;
	    } else if (((GamePet) actorPet.target).getActorEnemy() == 0
		    && !((GamePet) actorPet.target).canBattle() || (actorPet.getActorEnemy() == 0 && !actorPet
		    .canBattle())) {
		((GamePet) actorPet.target).removeAllDebuf();
		((GamePet) actorPet.target).removeAllbuf();
		_gui.setMyBufDebufIcon((GamePet) actorPet.target, 12);
		battlePet.removeElement(actorPet.target);
		battleExp.removeElement(actorPet.target);
		((GamePet) actorPet.target).pendingExp = 0;
		((GamePet) actorPet.target).setBattle(false);
		((GamePet) actorPet.target).propBoost = 0;
	    }
	    // The party check comes first, so a loss takes priority when both happen in one action.
	    if (index >= pokPet.length) {
		winState = 2;
	    } else if (battleCounts[1] >= enemyList.length) {
		winState = 1;
	    } else {
		winState = 0;
	    }
	    switch (winState) {
	    case 0:// 继续
		boolean state = false;
		// Continue: with both pets standing the turn ends normally; otherwise buff-11 links to the
		// target are dropped and the fallen side is refilled.
		if (((GamePet) actorPet.target).canBattle() && actorPet.canBattle()) {
		    state = true;
		} else {
		    for (int i = 0; i < gamePet.length; i++) {
			if (gamePet[i].findBuf(11)) {
			    if (gamePet[gamePet[i].bufs[11][1]].equals(actorPet.target)) {
				gamePet[i].removeBuf(11);
			    }
			}
		    }
		    // A fallen enemy is replaced in the actor's slot when the actor fell, otherwise in the
		    // target's slot (hurtPos). With no enemies left to spawn, the turn simply ends.
		    if (((GamePet) actorPet.target).getActorEnemy() == 1 && !((GamePet) actorPet.target).canBattle()
			    || actorPet.getActorEnemy() == 1 && !actorPet.canBattle()) {
			if (battleCounts[0] < enemyList.length) {
			    if (actorPet.getActorEnemy() == 1 && !actorPet.canBattle()) {
				changePos = petPos[petNext];
			    } else {
				changePos = actorPet.hurtPos;
			    }
			    initEnemyPet(changePos);
			    setState(BATTLESTATE_CHANGE);
			} else {
			    state = true;
			}
		    } else {
			// A fallen player pet is replaced through PETSLCT when a reserve exists.
			if (isHavePet()) {
			    if (actorPet.getActorEnemy() == 0 && !actorPet.canBattle()) {
				changePos = petPos[petNext];
			    } else {
				changePos = actorPet.hurtPos;
			    }
			    setState(BATTLESTATE_PETSLCT);
			} else {
			    state = true;
			}
		    }
		}

		if (state) {
		    // Same extra-action rules as at the end of CHANGE: buff 12 with counter 2, or skill 63
		    // or 69 winning its roll against a standing target, sends the actor back to COMMAND.
		    // Anything else advances petNext and calls roundOver.
		    if (actorPet.findBuf(12) && actorPet.extraValues[12] == 2) {
			actorPet.extraValues[12]--;
			if (!((GamePet) actorPet.target).canBattle()) {
			    actorPet.extraValues[12]--;
			    petNext++;
			    roundOver(2);
			} else {
			    setState(BATTLESTATE_COMMAND);
			}
		    } else {
			int roll = CWATools.getRandom(100);
			if (actorPet.useSkillId != 63 && actorPet.useSkillId != 69
				|| roll > CWADataManager.DataBase[1][actorPet.useSkillId][8]) {
			    petNext++;
			    roundOver(5);
			} else if (!((GamePet) actorPet.target).canBattle()) {
			    petNext++;
			    roundOver(4);
			} else {
			    setState(BATTLESTATE_COMMAND);
			}
		    }
		}
		break;

	    case 1:// 赢了
		addExp();
		setState(BATTLESTATE_WIN);
		break;
	    case 2:// 输了
		setState(BATTLESTATE_LOSE);
		break;
	    default:
		break;
	    }
	    // When badge 5 reads 2 at index 0 and 1 at index 1, every standing player pet runs
	    // chCurProp after each action.
	    if (player.getPokBadgeValue((byte) 5, (byte) 0) == 2
		    && player.getPokBadgeValue((byte) 5, (byte) 1) == 1) {
		for (int i = 0; i < gamePet.length; i++) {
		    if (gamePet[i].getActorEnemy() == 0 && gamePet[i].canBattle()) {
			gamePet[i].chCurProp();
		    }
		}
	    }
	    return true;
	}
	return false;
    }

    /**
     * With eventSms set, the revive screen opens; otherwise every party pet gets 1 HP back and the
     * game returns to the world. Either way the event result becomes 1 and eventSms is set.
     */
    public void battleLose() {
	if (GameWorld.getInstance()._event.eventSms) {
	    setState(BATTLESTATE_REVIVE);
	} else {
	    for (int i = 0; i < player.pokPetSize; i++) {
		player.pokPet[i].addHp(1);
		player.pokPet[i].setPreHp(1);
		player.pokPet[i].start();
	    }
	    GameManager.getInstance().setState(GAMESTATE_BACK_WORLD);
	}
	GameWorld.getInstance()._event.eventBattleResult = 1;
	GameWorld.getInstance()._event.eventSms = true;
    }

    /**
     * True when the pet has any buff or debuff, which sends it through a buff state before it
     * acts.
     */
    public boolean bufDebuf(GamePet pet) {
	if (pet.getBufDebufNum(0) <= 0 && pet.getBufDebufNum(1) <= 0) {
	    return false;
	}
	return true;
    }

    /**
     * False only when actor and target are on the same side and the actor lacks debuff 8, so
     * same-side skills compute no damage.
     */
    public boolean canHarm() {
	if (actorPet.getActorEnemy() == ((GamePet) actorPet.target).getActorEnemy() && (!actorPet.findDebuf(8))) {
	    return false;
	}
	return true;
    }

    /**
     * One roll is compared with each skill slot's threshold in turn. Every usable slot (id not -1,
     * energy left) whose threshold is above the roll overwrites the choice, so the last such slot
     * wins. A roll of 12 picks slot 2 when slots 0 to 3 are usable; a roll of 50 or more keeps
     * slot 0, even without energy. pet.skills may hold at most 10 entries.
     */
    public int getRandSkill(GamePet pet) {
	byte skillId = pet.skills[0];
	int[] skillRates = new int[] { 50, 20, 15, 10, 5, 5, 5, 5, 5, 5 };
	int roll = CWATools.getRandom(100);
	for (int i = 0; i < pet.skills.length; i++) {
	    if (pet.skills[i] != -1) {
		if (pet.skillEnergy[i] > 0) {
		    if (roll < skillRates[i]) {
			skillId = pet.skills[i];
		    }
		}
	    }
	}
	return skillId;
    }

    /**
     * Lists the targets allowed by the skill's property 9. A value of 0 gives the opponents able
     * to fight, 1 gives the pets on the actor's side, itself included, and any other value leaves
     * the list empty. Slots are kept as decimal strings, parsed back with parseInt or parseByte.
     */
    public void selectTarget(byte skillId) {
	actorPet.targets.removeAllElements();
	actorPet.targetSlots.removeAllElements();
	switch (actorPet.getSkillPro(skillId, (byte) 9)) {
	case 0:// 寻找对手
	    for (int i = 0; i < gamePet.length; i++) {
		if (gamePet[i].getActorEnemy() != actorPet.getActorEnemy()) {
		    if (gamePet[i].canBattle()) {
			actorPet.targets.addElement(gamePet[i]);
			actorPet.targetSlots.addElement("" + i);
		    }
		}
	    }
	    break;
	case 1:// 寻找自己
	    for (int i = 0; i < gamePet.length; i++) {
		if (gamePet[i].getActorEnemy() == actorPet.getActorEnemy()) {
		    if (gamePet[i].canBattle()) {
			actorPet.targets.addElement(gamePet[i]);
			actorPet.targetSlots.addElement("" + i);
		    }
		}
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * Lists every other pet on the field that can fight, on either side.
     */
    public void selectTarget(GamePet actor) {
	actor.targets.removeAllElements();
	actor.targetSlots.removeAllElements();
	for (int i = 0; i < gamePet.length; i++) {
	    if (gamePet[i].canBattle()) {
		if (!gamePet[i].equals(actor)) {
		    actor.targets.addElement(gamePet[i]);
		    actor.targetSlots.addElement("" + i);
		}
	    }
	}
    }

    /**
     * Commits the player's choice: target and hurtPos come from targetIndex and the skill from the
     * GUI's skillIndex. It then hides the marker and passes to the next player pet.
     */
    public void selectTarget() {
	actorPet.setTarget((GamePet) actorPet.targets.elementAt(targetIndex));
	actorPet.hurtPos = Byte.parseByte(((String) actorPet.targetSlots.elementAt(targetIndex)));
	actorPet.setUseSkillId(((GamePet) battleOrder.elementAt(petNext)).skills[_gui.skillIndex]);
	setSelectBackPos(Integer.parseInt(((String) actorPet.targetSlots.elementAt(targetIndex))), false);
	nextActivePet();
    }

    /**
     * A living pet gives 0, as does a fallen one when nothing is left to bring in.
     */
    public int isChangePet(GamePet pet) { // 0不换，1我方换，2敌方换
	if (!pet.canBattle()) {
	    if (pet.getActorEnemy() == 0) {
		if (isHavePet()) {
		    return 1;
		}
	    } else {
		if (battleCounts[0] < enemyList.length) {
		    return 2;
		}
	    }
	}
	return 0;
    }

    /**
     * Scans the whole party in player.pokPet, not the field slots.
     */
    public boolean isHavePet() {// 是否有可战斗并且没出场的精灵
	int count = 0;
	for (int i = 0; i < player.pokPetSize; i++) {
	    if (getPokPet(i).canBattle()) {
		if (!getPokPet(i).isBattle()) {
		    count++;
		}
	    }
	}
	if (count > 0) {
	    return true;
	}
	return false;
    }

    // 换精灵
    public void changePet(int slot, int index) {
	byte swap = pokPet[index];
	pokPet[index] = pokPet[slot];
	pokPet[slot] = swap;
    }

    /**
     * Returns 0 when the chosen pet cannot fight and 1 when it is already out. Otherwise it moves
     * the choice to pokPet[0], shifting earlier entries back by one ({3,1,0,2} with index 2
     * becomes {0,3,1,2}). It adds the pet to battlePet once, takes actorPet out of battle, drops
     * buff-11 links to actorPet, and returns -1.
     */
    public int changePet(int index) {
	if (!(getPokPet(pokPet[index]).canBattle())) {
	    return 0;
	} else {
	    if (getPokPet(pokPet[index]).isBattle()) {
		return 1;
	    } else {
		byte chosen = pokPet[index];
		for (int i = index - 1; i >= 0; i--) {
		    pokPet[i + 1] = pokPet[i];
		}
		pokPet[0] = chosen;
		int c = 0;
		for (c = 0; c < battlePet.size(); c++) {
		    if (battlePet.elementAt(c).equals(getPokPet(pokPet[0]))) {
			break;
		    }
		}
		if (c >= battlePet.size()) {
		    battlePet.addElement(getPokPet(pokPet[0]));// 增加战斗精灵
		}
		getPokPet(pokPet[0]).skipTurn = true;
		getPokPet(pokPet[0]).setBattle(true);
		actorPet.setBattle(false);
		actorPet.propBoost = 0;
		for (int i = 0; i < gamePet.length; i++) {
		    if (gamePet[i].findBuf(11)) {
			if (gamePet[gamePet[i].bufs[11][1]].equals(actorPet)) {
			    gamePet[i].removeBuf(11);
			}
		    }
		}
	    }
	}
	return -1;
    }

    /**
     * Compares each pair of positions by property 4 and swaps petPos and the rank of those slots.
     * The first slot, by index, whose pet wears accessory 7 is then put first, and the rest are
     * re-ranked by speed. Example: speeds {5,9,7,3} with accessory 7 on slot 2 give the order slot
     * 2, 1, 0, 3. battleOrder is then rebuilt from petPos.
     */
    public void petAgileSort()// 精灵按速度降序排列
    {
	battleOrder.removeAllElements();
	int firstSlot = -1;
	for (int i = 0; i < rank.length - 1; i++) {
	    for (int j = i + 1; j < rank.length; j++) {
		if (gamePet[petPos[i]].getProp((byte) 4) < gamePet[petPos[j]].getProp((byte) 4)) {
		    byte b = rank[petPos[i]];
		    rank[petPos[i]] = rank[petPos[j]];
		    rank[petPos[j]] = b;
		    b = petPos[i];
		    petPos[i] = petPos[j];
		    petPos[j] = b;
		}
	    }
	}
	// 佩戴饰品7的精灵最先出手
	for (int i = 0; i < rank.length; i++) {
	    if (gamePet[i].isAdornItem((byte) 7)) {
		firstSlot = i;
		rank[i] = 0;
		break;
	    }
	}
	if (firstSlot != -1) {
	    int index = 1;
	    int[] notSelect = new int[rank.length - 1];
	    for (int i = 0; i < rank.length; i++) {
		if (i != firstSlot) {
		    notSelect[index - 1] = i;
		    rank[i] = (byte) index;
		    index++;
		}
	    }
	    for (int i = 0; i < notSelect.length - 1; i++) {
		for (int k = i + 1; k < notSelect.length; k++) {
		    if (gamePet[notSelect[i]].getProp((byte) 4) < gamePet[notSelect[k]].getProp((byte) 4)) {
			byte b = rank[notSelect[i]];
			rank[notSelect[i]] = rank[notSelect[k]];
			rank[notSelect[k]] = b;
			int n = notSelect[i];
			notSelect[i] = notSelect[k];
			notSelect[k] = n;
		    }
		}
	    }
	}
	for (int i = 0; i < rank.length; i++) {
	    petPos[rank[i]] = (byte) i;
	}
	for (int i = 0; i < petPos.length; i++) {
	    battleOrder.addElement(gamePet[petPos[i]]);
	}
    }

    /**
     * Accessory 10 on the actor keeps the target's HP at least DataBase[3][10][5]. The target then
     * plays its death state at 0 HP or less, and stands otherwise.
     */
    public void calChange() {
	if (actorPet.isAdornItem((byte) 10)) {
	    if (((GamePet) actorPet.target).getCurProp((byte) 1) <= CWADataManager.DataBase[3][10][5]) {
		((GamePet) actorPet.target).setCurProp((byte) 1, CWADataManager.DataBase[3][10][5]);
	    }
	}
	if (((GamePet) actorPet.target).getCurProp((byte) 1) <= 0) {
	    ((GamePet) actorPet.target).setState(PETSTATE_DEAD, (byte) -2, true);
	} else {
	    ((GamePet) actorPet.target).setState(PETSTATE_STAND, (byte) 0, true);
	}
    }

    /**
     * Slides the pet 10 pixels per call, left for the player side and right for enemies. After 10
     * calls (|movePos| = 100) it stops the pet and returns true. In battleType 0 with `waitEffect` set, it
     * instead waits for the pet's own spEffect to finish.
     */
    public boolean targetMove(GamePet pet, boolean waitEffect) {
	if (battleType == 0 && waitEffect) {
	    if ((pet.spEffect != null) && (!pet.spEffect.isAction())) {
		return true;
	    }
	} else {
	    int pos = pet.getActorX();
	    if (pet.getActorEnemy() == 0) {
		movePos -= 10;
	    } else {
		movePos += 10;
	    }
	    pos += movePos;
	    if (Math.abs(movePos) >= 100) {
		pet.stop();
		movePos = 0;
		return true;
	    } else {
		pet.setPosition(pos, pet.getActorY());
	    }
	}
	return false;
    }

    /**
     * Advances each queued number by one frame and drops any that passes bloodPos[kind].length / 2
     * frames, removing its vNumStr entry too. The loop ends with i equal to the remaining count,
     * so it returns true once nothing is queued.
     */
    public boolean floatNum() {
	int i = 0;
	for (i = 0; i < vNumArray.size(); i++) {
	    int[] num = ((int[]) vNumArray.elementAt(i));
	    num[3]++;
	    if (num[3] >= bloodPos[num[0]].length / 2) {
		vNumArray.removeElementAt(i);
		vNumStr.removeElementAt(i);
		i--;
	    }
	}
	if (i <= 0) {
	    return true;
	}
	return false;
    }

    /**
     * With a damage result, rows are never skipped while harmResult[2] is set, and otherwise are
     * skipped once effectIndex reaches the table's last byte. Without a damage result, rows are
     * skipped only when harmHit is false.
     */
    public boolean skipSkillEffect() {
	if (harmResult != null)
	{
	    if (harmResult[2] != -1) {
		return false;
	    }
	    if (currentEffects[currentEffects.length - 1]==effectIndex)
	    {
		return true;
	    }
	    return false;
	}
	if (harmHit)
	{
	    return false;
	}
	return true;
    }

    /**
     * Refreshes the bar and icons of every living pet on both sides.
     */
    public void setLiveUi() {
	for (int i = 0; i < gamePet.length; i++) {
	    if (gamePet[i].getActorEnemy() == 1) {
		if (gamePet[i].canBattle()) {
		    _gui.setEnemyBattleUI(gamePet[i], false);
		    _gui.setBufDebufIcon(gamePet[i], 0);
		}
	    } else {
		if (gamePet[i].canBattle()) {
		    _gui.setMyBattleUI(gamePet[i], false, 13);
		    _gui.setMyBufDebufIcon(gamePet[i], 0);
		}
	    }
	}
    }

    /**
     * Skills with column 3 at 0 only add their status: the icons are refreshed and the target
     * stands at once. Other skills deal damage: on the first call the hit or dodge is rolled and
     * the numbers are queued, and later calls animate; when done, calChange handles death. A
     * target already in its dead state returns true at once.
     */
    public boolean calTarget() {
	if (CWADataManager.DataBase[1][actorPet.useSkillId][3] == 0) {// 直接加效果
	    _gui.bufIndex = 0;
	    if (((GamePet) actorPet.target).getActorEnemy() == 0) {
		_gui.setMyBufDebufIcon((GamePet) actorPet.target, 1);
	    } else {
		_gui.setBufDebufIcon((GamePet) actorPet.target, 1);
	    }

	    ((GamePet) actorPet.target).setState(PETSTATE_STAND, (byte) 0, true);
	    return true;
	} else { // 减血
	    if (((GamePet) actorPet.target).getState() == PETSTATE_DEAD) {
		return true;
	    }
	    if (!valueShown) {

		int lv = actorPet.getLevel();
		if (actorPet.getActorEnemy() == 0 && player.getPokBadgeValue((byte) 4, (byte) 0) == 2
			&& player.getPokBadgeValue((byte) 4, (byte) 1) == 1) {
		    lv += CWADataManager.DataBase[2][4][6];
		}
		// The dodge chance is twice the target's level minus the attacker's, clamped to 0 through
		// 20. Buff 4 lowers the attacker's level by bufs[4][1] for this, badge 4 raises a player
		// pet's level, and accessory 9 removes dodging. A level 15 target against a level 10
		// attacker gives 10, so rolls 0 to 9 dodge.
		int dodge = 0;
		if (actorPet.findBuf(4)) {
		    dodge = ((((GamePet) actorPet.target).getLevel() - (lv - actorPet.bufs[4][1])) << 1);
		} else {
		    dodge = ((((GamePet) actorPet.target).getLevel() - lv) << 1);
		}
		if (actorPet.isAdornItem((byte) 9)) {
		    dodge = 0;
		}
		if (dodge <= 0) {
		    dodge = 0;
		} else if (dodge >= 20) {
		    dodge = 20;
		}
		int roll = CWATools.getRandom(100);
		if (roll >= dodge) {
		    ((GamePet) actorPet.target).hurt(harmResult[0]);
		    if (actorPet.isAdornItem((byte) 10)) {
			if (((GamePet) actorPet.target).getCurProp((byte) 1) <= CWADataManager.DataBase[3][10][5]) {
			    ((GamePet) actorPet.target).setCurProp((byte) 1, CWADataManager.DataBase[3][10][5]);
			}
		    }

		    // When harmResult[1] is 1, the damage uses image 1 at 15 by 19; harmResult[2] adds a
		    // line of text from DataBase[7].
		    if (harmResult[1] == 1) {
			setNumIndex("-" + harmResult[0], GameBattle.NORMAL_BLOOD, 1, ((GamePet) actorPet.target)
				.getActorEnemy(), ((GamePet) actorPet.target).getActorX(),
				((GamePet) actorPet.target).getActorY(), 15, 19);
		    } else {
			setNumIndex("-" + harmResult[0], GameBattle.NORMAL_BLOOD, 0, ((GamePet) actorPet.target)
				.getActorEnemy(), ((GamePet) actorPet.target).getActorX(),
				((GamePet) actorPet.target).getActorY(), 9, 12);
		    }
		    if (harmResult[2] != -1) {
			setNumIndex(STR(CWADataManager.DataBase[7][harmResult[2]][0]),
				GameBattle.CRIT_BLOOD, 0, ((GamePet) actorPet.target).getActorEnemy(),
				((GamePet) actorPet.target).getActorX(), ((GamePet) actorPet.target).getActorY(), 9,
				12);
		    }
		} else {
		    // A dodge shows a text label instead of a damage number.
		    setNumIndex("\u95ea\u907f", GameBattle.CRIT_BLOOD, 0, ((GamePet) actorPet.target)
			    .getActorEnemy(), ((GamePet) actorPet.target).getActorX(),
			    ((GamePet) actorPet.target).getActorY(), 9, 12);
		}

		valueShown = true;
		_gui.bufIndex = 0;
		if (((GamePet) actorPet.target).getActorEnemy() == 0) {
		    _gui.setMyBufDebufIcon((GamePet) actorPet.target, 1);
		} else {
		    _gui.setBufDebufIcon((GamePet) actorPet.target, 1);
		}
	    }
	    boolean numbersDone = floatNum();
	    if (((GamePet) actorPet.target).getActorEnemy() == 0) {
		if (_gui.setMyBattleUI((GamePet) actorPet.target, false, 7) && numbersDone) {
		    calChange();// 判断是否濒死，并调整。
		    valueShown = false;
		    return true;
		}
	    } else {
		if (_gui.setEnemyBattleUI((GamePet) actorPet.target, false) && numbersDone) {
		    calChange();// 判断是否濒死，并调整。
		    valueShown = false;
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Animates the given pet's bar, rising when its HP is above oldHp. It returns true and clears
     * valueShown once the bar and the numbers are done.
     */
    public boolean setAttackUI(GamePet target, boolean numbersDone, int oldHp) {
	if (target.getActorEnemy() == 0) {
	    if (oldHp < target.getCurProp((byte) 1)) {
		if (_gui.setMyBattleUI(target, true, 8) && numbersDone) {
		    valueShown = false;
		    return true;
		}
	    } else {
		if (_gui.setMyBattleUI(target, false, 9) && numbersDone) {
		    valueShown = false;
		    return true;
		}
	    }
	} else {
	    if (oldHp < target.getCurProp((byte) 1)) {
		if (_gui.setEnemyBattleUI(target, true) && numbersDone) {
		    valueShown = false;
		    return true;
		}
	    } else {
		if (_gui.setEnemyBattleUI(target, false) && numbersDone) {
		    valueShown = false;
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * On the first call, applies the skill's side effects and queues their numbers; the skill's
     * column 9 picks whose HP is tracked, 0 for the actor and otherwise the target. Every call
     * then animates a bar through setAttackUI and returns its result.
     */
    public boolean calAttack() {
	if (!valueShown) {
	    int heal = 0;
	    if (CWADataManager.DataBase[1][actorPet.useSkillId][9] == 0) {
		preHp = actorPet.getPreHp();
	    } else {
		preHp = ((GamePet) actorPet.target).getPreHp();
	    }
	    byte skillId = actorPet.useSkillId;
	    switch (skillId) {
	    case 11:
	    case 17: {
		// Skills 11 and 17 heal the actor by attack × column 8 / 100, at least 1: attack 30 with a
		// value of 20 heals 6.
		heal = (short) (actorPet.getAttack() * CWADataManager.DataBase[1][skillId][8] / 100);
		actorPet.setPreHp(actorPet.getCurProp((byte) 1));
		if (heal <= 0) {
		    heal = 1;
		}
		actorPet.addHp(heal);
		break;
	    }
	    case 21:
	    case 27:
	    case 42:
	    case 48:
	    case 62:
	    case 68: {
		// These skills give the actor itself the buff in the skill's column 7.
		actorPet.addBuf((byte) CWADataManager.DataBase[1][skillId][7], -1, skillId);
		break;
	    }
	    case 52:
	    case 58: {
		if (harmHit) {
		    // Drain skills 52 and 58 heal the actor by damage × column 8 / 100 when they hit: 40
		    // damage at 50 heals 20.
		    heal = harmResult[0] * CWADataManager.DataBase[1][skillId][8] / 100;
		    actorPet.setPreHp(actorPet.getCurProp((byte) 1));
		    actorPet.addHp(harmResult[0] * CWADataManager.DataBase[1][skillId][8] / 100);
		}
		break;
	    }
	    case 64: {
		// Skill 64 stores the target's slot (hurtPos) with its buff.
		actorPet.addBuf((byte) CWADataManager.DataBase[1][skillId][7], actorPet.hurtPos, skillId);
		break;
	    }
	    default: {
		// Any other skill with column 6 at 1 buffs the target, and addBuf's result counts as
		// healing.
		if (CWADataManager.DataBase[1][skillId][6] == 1) {
		    heal = ((GamePet) actorPet.target).addBuf((byte) CWADataManager.DataBase[1][skillId][7], -1, skillId);
		}
		break;
	    }
	    }
	    byte status = (byte) CWADataManager.DataBase[1][skillId][6];
	    // For actor-tracked skills, accessory 8 may heal a share of the damage, target buff 2
	    // reflects bufs[2][2] percent of the damage, and target buff 5 turns the actor's stored
	    // extraValues[5] into damage once. The net change is shown as a loss, or the heal is shown
	    // otherwise.
	    if (CWADataManager.DataBase[1][actorPet.useSkillId][9] == 0) {
		if (actorPet.isAdornItem((byte) 8)) {
		    int roll = CWATools.getRandom(100);
		    if (roll <= CWADataManager.DataBase[3][8][5]) {
			actorPet.setPreHp(actorPet.getCurProp((byte) 1));
			actorPet.addHp((short) (harmResult[0] * CWADataManager.DataBase[3][8][6] / 100));
		    }
		}
		if (((GamePet) actorPet.target).findBuf(2)) {
		    int reflected = harmResult[0] * ((GamePet) actorPet.target).bufs[2][2] / 100;
		    actorPet.hurt(reflected);
		}
		if (((GamePet) actorPet.target).findBuf(5)) {
		    short stored = actorPet.extraValues[5];
		    if (stored > 0) {
			actorPet.hurt(stored);
			actorPet.extraValues[5] = 0;
		    }
		}
		if (actorPet.getCurProp((byte) 1) < preHp) {
		    setNumIndex((actorPet.getCurProp((byte) 1) - preHp) + "", GameBattle.NORMAL_BLOOD, 0, actorPet.getActorEnemy(), actorPet
			    .getActorX(), actorPet.getActorY(), 9, 12);
		} else {
		    if (heal > 0) {
			setNumIndex("+" + heal, GameBattle.NORMAL_BLOOD, 2, actorPet.getActorEnemy(), actorPet.getActorX(), actorPet.getActorY(), 9, 12);
		    }
		}
	    } else if (heal > 0) {
		setNumIndex("+" + heal, GameBattle.NORMAL_BLOOD, 2, ((GamePet) actorPet.target)
			.getActorEnemy(), ((GamePet) actorPet.target).getActorX(), ((GamePet) actorPet.target).getActorY(), 9, 12);
	    }
	    // Skills that buff the actor show the status name over the actor; all others show it over
	    // the target.
	    if (status == 1) {
		short bufId = CWADataManager.DataBase[1][skillId][7];
		switch (skillId) {
		case 21:
		case 27:
		case 42:
		case 48:
		case 62:
		case 64:
		case 68:
		    setNumIndex(STR(CWADataManager.DataBase[6][bufId][0]), GameBattle.CRIT_BLOOD, 2, actorPet.getActorEnemy(),
			    actorPet.getActorX(), actorPet.getActorY(), 9, 12);
		    break;
		default:
		    setNumIndex(STR(CWADataManager.DataBase[6][bufId][0]), GameBattle.CRIT_BLOOD, 2, ((GamePet) actorPet.target)
			    .getActorEnemy(), ((GamePet) actorPet.target).getActorX(), ((GamePet) actorPet.target).getActorY(), 9, 12);
		    break;
		}
	    }
	    if (CWADataManager.DataBase[1][actorPet.useSkillId][9] == 0) {
		_gui.bufIndex = 0;
		if (actorPet.getActorEnemy() == 0) {
		    _gui.setMyBufDebufIcon(actorPet, 2);
		} else {
		    _gui.setBufDebufIcon(actorPet, 2);
		}
	    } else {
		_gui.bufIndex = 0;
		if (((GamePet) actorPet.target).getActorEnemy() == 0) {
		    _gui.setMyBufDebufIcon(((GamePet) actorPet.target), 3);
		} else {
		    _gui.setBufDebufIcon(((GamePet) actorPet.target), 3);
		}
	    }
	    valueShown = true;
	}
	boolean numbersDone = floatNum();
	// The target's bar animates for same-side skills unless the actor has debuff 9; otherwise the
	// actor's own bar does.
	if (((GamePet) actorPet.target).getActorEnemy() == actorPet.getActorEnemy() && !actorPet.findDebuf(9)) {
	    return setAttackUI(((GamePet) actorPet.target), numbersDone, preHp);
	} else {
	    return setAttackUI(actorPet, numbersDone, preHp);
	}
    }

    /**
     * Applies pendingExp to each listed pet that can fight and ends its battle flag; a pet that
     * cannot fight is removed without gaining anything.
     */
    public void addExp() {
	for (int i = 0; i < battleExp.size(); i++) {
	    if (((GamePet) battleExp.elementAt(i)).canBattle()) {
		((GamePet) battleExp.elementAt(i)).addExp(((GamePet) battleExp.elementAt(i)).pendingExp);
		((GamePet) battleExp.elementAt(i)).pendingExp = 0;
		((GamePet) battleExp.elementAt(i)).setBattle(false);
	    } else {
		battleExp.removeElementAt(i);
		i--;
	    }
	}
	// 战斗之后加血
	if (player.getPokBadgeValue((byte) 0, (byte) 0) == 2 && player.getPokBadgeValue((byte) 0, (byte) 1) == 1) {
	    // With badge 0 set (2 at index 0, 1 at index 1), each living party pet heals by its data
	    // column 5 × DataBase[2][0][6] / 100, with preHp set to the value expected after the heal.
	    for (int i = 0; i < player.pokPetSize; i++) {
		if (player.pokPet[i].canBattle()) {
		    player.pokPet[i].setPreHp(player.pokPet[i].getCurProp((byte) 1) + CWADataManager.DataBase[0][player.pokPet[i].getPetId()][5] * CWADataManager.DataBase[2][0][6] / 100);
		    player.pokPet[i].addHp(CWADataManager.DataBase[0][player.pokPet[i].getPetId()][5]
			    * CWADataManager.DataBase[2][0][6] / 100);
		}
	    }
	}
    }

    /**
     * Base experience is (2·lv²+50)·expRates[rarity−1]/10 + 400. For example, level 10 at rarity 1
     * gives (250·10)/10+400 = 650. A single fighter at a lower level gets 650/1·10·105/500 = 1365.
     * Pets that did not fight get one third of this with badge 7, or the full share with accessory
     * 6. Both rely on `fighter`, the last pet from the first loop.
     */
    public void calExp(GamePet enemy) {
	int lv = enemy.getLevel();
	int exp = ((lv * 2 * lv + 50) * expRates[enemy.getProp((byte) 0) - 1]) / 10 + 400;
	int count = battlePet.size();
	int[] add = new int[count];
	byte p = 0;
	GamePet fighter = null;
	for (int i = 0; i < count; i++) {
	    fighter = (GamePet) battlePet.elementAt(i);
	    // Fighters at or above the enemy's level all get levelRates[1]; only a fighter below it
	    // gets levelRates[0].
	    if ((fighter.getLevel() - lv) >= LEVEL_GAP) {
		p = levelRates[1];
	    } else if (fighter.getLevel() - lv > 0) {
		p = levelRates[1];
	    } else if (fighter.getLevel() == lv) {
		p = levelRates[1];
	    } else if (fighter.getLevel() < lv) {
		p = levelRates[0];
	    }
	    // exp is divided by the count first: 650 split between two fighters gives 325 × 12 × 100 /
	    // 500 = 780 each.
	    int gain = exp / count * expSplit[count - 1] * p / 500;
	    // Accessory 5 multiplies the gain by (DataBase[3][5][5] + 100) / 50, so a value of 0
	    // doubles it.
	    if (fighter.isAdornItem((byte) 5)) {
		gain = gain * (CWADataManager.DataBase[3][5][5] + 100) / 50;
	    }
	    fighter.pendingExp += gain;
	    add[i] = gain;
	    // A pet is listed in battleExp once, however many enemies it helps defeat.
	    if (!battleExp.contains(fighter)) {
		battleExp.addElement(fighter);
	    }
	}
	// 未出场的精灵分得经验
	for (int i = 0; i < player.pokPetSize; i++) {
	    if (getPokPet(i).canBattle() && !battlePet.contains(getPokPet(i))) {
		if (player.getPokBadgeValue((byte) 7, (byte) 0) == 2) {
		    if ((fighter.getLevel() - lv) >= LEVEL_GAP) {
			p = levelRates[1];
		    } else if (fighter.getLevel() - lv > 0) {
			p = levelRates[1];
		    } else if (fighter.getLevel() == lv) {
			p = levelRates[1];
		    } else if (fighter.getLevel() < lv) {
			p = levelRates[0];
		    }
		    // Dividing by 1500 instead of 500 turns 780 into 260 in the two-fighter example.
		    int gain = exp / count * expSplit[count - 1] * p / 1500;
		    getPokPet(i).pendingExp += gain;
		    getPokPet(i).start();
		    if (!battleExp.contains(getPokPet(i))) {
			battleExp.addElement(getPokPet(i));
		    }
		} else if (getPokPet(i).isAdornItem((byte) 6)) {
		    if ((fighter.getLevel() - lv) >= LEVEL_GAP) {
			p = levelRates[1];
		    } else if (fighter.getLevel() - lv > 0) {
			p = levelRates[1];
		    } else if (fighter.getLevel() == lv) {
			p = levelRates[1];
		    } else if (fighter.getLevel() < lv) {
			p = levelRates[0];
		    }
		    int gain = exp / count * expSplit[count - 1] * p / 500;
		    getPokPet(i).pendingExp += gain;
		    getPokPet(i).start();
		    if (!battleExp.contains(getPokPet(i))) {
			battleExp.addElement(getPokPet(i));
		    }
		}
	    }
	}

	// Pets whose battle flag was cleared are removed, so they do not share the next enemy's
	// experience.
	for (int i = 0; i < battlePet.size(); i++) {
	    GamePet pet = (GamePet) battlePet.elementAt(i);
	    if (!pet.isBattle()) {
		battlePet.removeElement(pet);
		i--;
	    }
	}
	// With special 0 active, a last fighter of level 30 or more adds 1 to eggExp, up to 10, while
	// hatchPetNum is 0; otherwise level 40 or more adds 1, up to 30.
	if (player.isUserPokSpecial(0)) {
	    if (player.hatchPetNum == 0) {
		if (fighter.getLevel() >= 30) {
		    GameWorld.eggExp++;
		    if (GameWorld.eggExp >= 10) {
			GameWorld.eggExp = 10;
		    }
		}
	    } else {
		if (fighter.getLevel() >= 40) {
		    GameWorld.eggExp++;
		    if (GameWorld.eggExp >= 30) {
			GameWorld.eggExp = 30;
		    }
		}
	    }
	}
    }

    /**
     * Builds a percentage step by step in integers: HP band, ball strength, rarity, status,
     * accessory 11, the class in data column 22, a per-ball cap for targets of level 20 or more,
     * then a clamp to 1..100. Example: 10 of 100 HP gives 85; a ball value of 100 gives 8500, and
     * /100 × 100 (rarity 2) / 100 gives 85; status 0 and class 0 keep 85; at level 20, ball 1 caps
     * it at 15.
     */
    public int calSeizeRate(int ballKind, int st)// 0号球必中
    {
	if (ballKind == 0) {
	    return 100;
	}
	// Later checks override earlier ones, so accessory 11 wins over buff 10, then buff 2, then
	// buff 1.
	int status = 0;
	if (((GamePet) actorPet.target).findBuf(1)) {
	    status = 1;
	}
	if (((GamePet) actorPet.target).findBuf(2)) {
	    status = 2;
	}
	if (((GamePet) actorPet.target).findBuf(10)) {
	    status = 3;
	}
	if (actorPet.isAdornItem((byte) 11)) {
	    status = 4;
	}
	int rate = 1;
	short curHp = ((GamePet) actorPet.target).getCurProp((byte) 1);
	short hp = ((GamePet) actorPet.target).getProp((byte) 1);
	// At most 15 percent of max HP gives 85, at most 50 percent gives 45, and up to full HP gives
	// 20.
	if (curHp <= (hp * 15 / 100)) {
	    rate = 85;
	} else if (curHp <= (hp * 50 / 100)) {
	    rate = 45;
	} else if (curHp <= hp) {
	    rate = 20;
	}
	rate = rate * CWADataManager.DataBase[4][ballKind][6];
	int[] factors = new int[] { 110, 100, 95, 80, 70 };
	rate = rate / 100 * factors[((GamePet) actorPet.target).getProp((byte) 0) - 1] / 100;
	// 状态差距
	factors = new int[] { 10, 11, 12, 12, 12 };
	rate = rate * factors[status] / 10;
	if (actorPet.isAdornItem((byte) 11)) {
	    rate = rate * (100 + CWADataManager.DataBase[3][11][5]) / 100;
	}
	factors = new int[] { 1000, 500, 1, 1000 };
	rate = rate * factors[CWADataManager.DataBase[0][((GamePet) actorPet.target).getPetId()][22]] / 1000;

	if (((GamePet) actorPet.target).getLevel() >= 20) {
	    byte[] cut = new byte[] { 0, 15, 35, 65 };
	    if (rate >= cut[ballKind]) {
		rate = cut[ballKind];
	    }
	}
	if (rate >= 100) {
	    rate = 100;
	} else if (rate <= 0) {
	    rate = 1;
	}
	return rate;
    }

    /**
     * Indexes player.pokPet directly, not through pokPet, and returns null for an index past the
     * party length.
     */
    public GamePet getPokPet(int i) {
	if (i > pokPet.length - 1) {
	    return null;
	}
	return player.pokPet[i];
    }

    /**
     * Same bound, but maps through pokPet, so 0 gives the pet in the first field position.
     */
    public GamePet getBattlePokPet(int i) {
	if (i > pokPet.length - 1) {
	    return null;
	} else {
	    return player.pokPet[pokPet[i]];
	}
    }

    /**
     * Must be called before init, which spawns enemies from this list.
     */
    public void setEnemy(int[][] id) {
	enemyList = id;
    }

    public int getEnemyNum() {
	return enemyList.length;
    }

    public int getEnemyId(int index) {
	return enemyList[index][0];
    }

    /**
     * Advances the scripted tutorials by teachId and teachStep, showing tips and enabling keys.
     * Tutorial 0 waits for enemy slot 0 to drop to half HP, walks through the capture menu and
     * ends at step 8. Tutorial 2 steps back while the enemy is near half HP and ends once
     * getPokPetMapValue(1, 29) returns 2. Tutorial 5 opens the menu at step 0.
     */
    public void updateTeach() {
	switch (teachId) {
	case 0:
	    if (teachStep == 0) {
		if (actorPet != null) {
		    // The threshold is half the max HP: 80 max HP gives 40.
		    int threshold = gamePet[0].getProp((byte) 1) * 50 / 100;
		    if (gamePet[0].getCurProp((byte) 1) <= threshold) {
			setTeachKey(0, 1);
			teachStep++;
			_gui.taskTips("\u5f25\u52d2\u5154\u5154\u5df2\u7ecf\u53d7\u4f24\uff0c\u5feb\u4f7f\u7528#2\u5c01\u5370\u7403#1\u8fdb\u884c\u6355\u83b7\u5427");
		    }
		}
	    } else if (teachStep == 1) {
		if (_gui.isCloseTaskTips()) {
		    teachStep++;
		    _gui.guideMode = 1;
		    setTeachKey(2, 1);
		    setTeachKey(1, 1);
		    _gui.initBattleSelect();
		    _gui.taskTips("\u8bf7\u6309#25\u952e");
		}
	    } else if (teachStep == 3) {
		teachStep++;
		setTeachKey(2, 0);
		setTeachKey(1, 1);
		_gui.taskTips("\u8bf7\u9009\u62e9\u5c01\u5370\u7403");
	    } else if (teachStep == 5) {
		teachStep++;
		_gui.taskTips("\u592a\u53ef\u60dc\u4e86\uff0c\u7528\u66f4\u597d\u7684#2\u5fc5\u4e2d\u7403#1\u8bd5\u8bd5");
	    } else if (teachStep == 6) {
		if (_gui.isCloseTaskTips()) {
		    setTeachKey(1, 0);
		    _gui.guideMode = 1;
		    _gui.initBattleSelect();
		    _gui.battleSelectIndex = 0;
		    teachStep++;
		    setState(BATTLESTATE_PETBALL);
		}
	    } else if (teachStep == 8) {
		setTeachKey(1, -1);
		setTeachKey(0, 0);
		teachId = -1;
		teachStep = 0;
	    }
	    break;
	case 2:
	    if (teachStep == 0) {
		setTeachKey(0, 0);
		teachStep++;
		_gui.taskTips("\u8d76\u7d27\u9009\u62e9#2\u5fc5\u4e2d\u7403#1\u8fdb\u884c\u6355\u5ba0\u5427");
	    } else if (teachStep == 2) {
		if (actorPet != null) {
		    int threshold = gamePet[0].getProp((byte) 1) * 50 / 100 + 2;
		    if (gamePet[0].getCurProp((byte) 1) <= threshold) {
			teachStep--;
			_gui.taskTips("\u9009\u62e9#2\u5fc5\u4e2d\u7403#1\u8fdb\u884c\u6355\u5ba0\u5427");
		    }
		}
		if (player.getPokPetMapValue((byte) 1, 29) == 2) {
		    teachId = -1;
		    teachStep = 0;
		}
	    }
	    break;
	case 5:
	    if (teachStep == 0) {
		_gui.guideMode = 1;
		teachStep++;
		_gui.initBattleSelect();
		_gui.taskTips("\u8d76\u7d27\u9009\u62e9#2\u5fc5\u4e2d\u7403#1\u8fdb\u884c\u6355\u5ba0\u5427");
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * Key presses advance tutorial 0 at steps 2, 4 and 7, and tutorial 5 at steps 1 and 2; the
     * last of these ends tutorial 5.
     */
    public void keyTeach() {
	switch (teachId) {
	case 0:
	    if (teachStep == 2 || teachStep == 4 || teachStep == 7) {
		teachStep++;
	    }
	    break;
	case 5:
	    if (teachStep == 1) {
		teachStep++;
		setTeachKey(1, 0);
		setTeachKey(0, 1);
	    } else if (teachStep == 2) {
		setTeachKey(0, 0);
		teachId = -1;
		teachStep = 0;
	    }
	    break;
	default:
	    break;
	}
    }
}
