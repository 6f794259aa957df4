/*
 * Models a battle creature that keeps its stats, level, experience, up to five skills with energy,
 * and timed buffs and debuffs, and draws its sprite with attached effects. Base props 1 to 4 are
 * built from the pet's row in CWADataManager.DataBase table 0 and scaled by the star rating in
 * prop 0 through RESTAR. Mutation and badge bonuses then adjust them, and resetCurProp copies them
 * into the current props. In battle, calHarm combines getAttack, critical hits, skill multipliers,
 * buffs, debuffs, badges and element advantage into a damage value, and may place a debuf on the
 * enemy through addDebuf. getBaseData writes the same int layout that init(int[]) reads back.
 */
package game;

import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWASprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GamePet extends CWASprActor implements CWAGlobal {

    /**
     * Level cap. isMaxLevel, addExp and getNextLevelExp compare against the literal 50 rather than
     * this constant.
     */
    public static final short LEVEL_MAX = 50;
    public static final short LEVEL_MIN = 5;
    /**
     * Divisor that turns RESTAR entries into percentages, so star 1 scales stats to 90% and star 5
     * to 125%.
     */
    public static final short PET_RESTAR = 100;
    public static final short EXCIT_INIT = 120;
    /**
     * Indexed by star rating minus one, so prop 0 must hold 1..5 or every stat formula throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final short[] RESTAR = new short[]{90, 95, 100, 110, 125};
    /**
     * evolve indexes this by the evolved form's table 0 column 2 value minus one: value 1 needs
     * level 12, value 2 needs level 30 and value 3 needs level 5.
     */
    public static final byte[] EVOLE_LEVEL = new byte[]{12, 30, 5};
    /**
     * Column indexes into each row of bufs and debufs. BUF_RD counts the rounds left and BUF_LIVE
     * is 1 while the effect is active.
     */
    public static final byte BUF_RD = 0;
    public static final byte BUF_VAL1 = 1;
    public static final byte BUF_VAL2 = 2;
    public static final byte BUF_SKILLID = 3;
    public static final byte BUF_LIVE = 4;
    /**
     * Row width, so BUF_LIVE at index 4 is the last column of a row.
     */
    public static final byte BUF_VRMAX = 5;
    /**
     * One-off effect created by initEffect. update advances it, and render draws it before or
     * after the sprite according to GameBattle.effectLayer.
     */
    CWAEffect2D effect;
    // Per buf / debuf id: [BUF_RD, BUF_VAL1, BUF_VAL2, BUF_SKILLID, BUF_LIVE]
    short[][] bufs;
    /**
     * Same layout as bufs. For debuffs, BUF_SKILLID keeps the skill that applied them, and
     * debufVal reads that skill's table 1 column 8.
     */
    short[][] debufs;
    // Three display slots for bufs (row 0) and debufs (row 1)
    byte[][] bufDebufSlots;
    /**
     * Filled-slot count per row of bufDebufSlots. The buf-transfer loops in addBuf and bufVal read
     * only the first this many slots of a row.
     */
    private byte[] bufDebufCount;
    /**
     * Parallel to skills: the remaining energy of each slot, refilled to the skill's table 1
     * column 5 value.
     */
    short[] skillEnergy;
    /**
     * Five skill ids, with -1 marking an empty slot. learnSkill fills the first empty one.
     */
    byte[] skills;
    /**
     * getBaseData and getSkillData assume the learned skills occupy the first skillNum slots.
     */
    private byte skillNum;
    /**
     * Snapshot of props 1..4 at indexes 0..3, filled by setPreProp or setPreLevelProp.
     */
    private short[] preProp;
    protected int startHp = 0;
    /**
     * HP before the last change, clamped to max HP by setPreHp. getPreHpPer turns it into a
     * percentage.
     */
    private int preHp;
    private int preExp = 0;
    private int exp = 0;
    protected int pendingExp = 0;
    private int level = 0;
    protected short spriteId;
    private byte state = PETSTATE_STAND;
    private int petId = 0;
    /**
     * Only values 7, 8 and 9 change stats in setMutation. getBaseData saves the value as data[5].
     */
    private byte mutation;
    protected byte useSkillId;
    /**
     * Every badge check in this class requires this to be 0, so badge bonuses apply only to the
     * side marked 0.
     */
    private int actorEnemy = 0;
    private boolean battle;
    /**
     * init stores this through a byte cast, so it holds -128..127. getBaseData writes it back as
     * data[8].
     */
    protected short extraData;
    /**
     * Percent raise applied by chCurProp to current props 2..4. It grows by one per call and stops
     * at 20.
     */
    protected byte propBoost;
    protected Vector targets = new Vector();
    protected Vector targetSlots = new Vector();
    public byte hurtPos = 0;
    protected boolean skipTurn;
    /**
     * Indexed by buf id. Entries 4 and 7 hold the skill ids that created those bufs, entry 12
     * holds 1 or 2 for the energy-refund state, and entry 5 records an attack value in calHarm.
     */
    protected short[] extraValues;
    protected CWAEffect2D spEffect = null;
    /**
     * 0 draws spEffect beneath the sprite, 1 draws it above. setState sets it to 1 for some pet
     * ids.
     */
    public byte spelayer = 0;

    /**
     * The prop arrays hold 23 entries. Skill slots start at -1 (empty), and the buf and debuf
     * tables start with every BUF_LIVE at 0.
     */
    public GamePet() {
        this.baseProp = new short[23];
        this.curProp = new short[23];
        this.skillEnergy = new short[5];
        this.skills = new byte[5];
        this.preProp = new short[4];
        for (int i = 0; i < this.skills.length; i++) {
            this.skills[i] = -1;
        }
        this.extraValues = new short[16];
        this.bufs = new short[BUF_MAX][BUF_VRMAX];
        this.debufs = new short[DEBUF_MAX][BUF_VRMAX];
        // Row 0 tracks buf ids and row 1 tracks debuf ids. -1 marks a free slot.
        this.bufDebufSlots = new byte[][]{new byte[]{-1, -1, -1}, new byte[]{-1, -1, -1}};
        this.bufDebufCount = new byte[2];
        this.reflection = false;
    }

    /**
     * Builds base props in order. Prop 0 (star rating) must be set first, because props 1..4 index
     * RESTAR with it.
     */
    public void init(int petId, int level, short prop5, byte prop6, short restar, byte mutation) {
        this.petId = petId;
        this.level = level;
        if (restar == -1) {
            setProp((byte) 0, (short) CWATools.getRandom(CWADataManager.DataBase[0][this.petId][3], CWADataManager.DataBase[0][this.petId][3]));
        } else {
            setProp((byte) 0, restar);
        }
        // Max HP is (col5 + col6 × level + col7) × RESTAR / 100. For example, col5=40, col6=8,
        // level 10, col7=20 at star 3 gives (40+80+20) × 100/100 = 140.
        setProp((byte) 1, (short) ((((CWADataManager.DataBase[0][this.petId][5] + (CWADataManager.DataBase[0][this.petId][6] * level)) + CWADataManager.DataBase[0][this.petId][7]) * RESTAR[getProp((byte) 0) - 1]) / PET_RESTAR));
        setProp((byte) 2, (short) ((((CWADataManager.DataBase[0][this.petId][8] + (CWADataManager.DataBase[0][this.petId][9] * level)) + CWADataManager.DataBase[0][this.petId][10]) * RESTAR[getProp((byte) 0) - 1]) / PET_RESTAR));
        // Props 3 and 4 grow by a tenth of their per-level column. For example, col12=15 at level
        // 20 adds 15 × 20/10 = 30 before star scaling.
        setProp((byte) 3, (short) ((((CWADataManager.DataBase[0][this.petId][11] + ((CWADataManager.DataBase[0][this.petId][12] * level) / 10)) + CWADataManager.DataBase[0][this.petId][13]) * RESTAR[getProp((byte) 0) - 1]) / PET_RESTAR));
        setProp((byte) 4, (short) ((((CWADataManager.DataBase[0][this.petId][14] + ((CWADataManager.DataBase[0][this.petId][15] * level) / 10)) + CWADataManager.DataBase[0][this.petId][16]) * RESTAR[getProp((byte) 0) - 1]) / PET_RESTAR));
        setProp((byte) 5, prop5);
        setProp((byte) 6, prop6);
        // Mutation runs after the table stats and before resetCurProp, so the current props
        // include it.
        setMutation(mutation);
        // resetCurProp also adds the badge bonuses to the base props and copies everything into
        // the current props.
        resetCurProp();
        // Table 0 column 17 picks the sprite that start loads.
        this.spriteId = CWADataManager.DataBase[0][this.petId][17];
        init();
    }

    public void init() {
        // Records the current HP as preHp, clamped to max HP.
        setPreHp(getCurProp((byte) 1));
    }

    /**
     * Reads the getBaseData layout: 0 id, 1 level, 2 prop 5, 3 prop 6, 4 star, 5 mutation, 6 HP, 7
     * exp, 8 extra data, and from index 9 the skill block in the setSkill format.
     */
    public void init(int[] data) {
        init(data[0], data[1], (short) data[2], (byte) data[3], (short) data[4], (byte) data[5]);
        init((short) data[6], data[7], data[8]);
        // Copies everything from index 9 on: the skill count, then the ids, then the energies.
        int[] skillData = new int[(data.length - 9)];
        int i = 0;
        while (i < skillData.length) {
            skillData[i] = data[i + 9];
            i++;
        }
        setSkill(skillData);
    }

    /**
     * Runs after the full rebuild, so a restored pet resumes with its saved HP instead of max HP.
     * Exp is stored unchecked.
     */
    public void init(short hp, int exp, int data) {
        setCurProp((byte) 1, hp);
        setPreHp(getCurProp((byte) 1));
        this.exp = exp;
        this.extraData = (byte) data;
    }

    /**
     * Must run before setState or render, since both dereference sprite. It creates the sprite if
     * needed, loads spriteId and starts the looping stand action.
     */
    public void start() {
        super.start();
        if (this.sprite == null) {
            this.sprite = new CWASprite();
        }
        this.sprite.initSprite(this.spriteId, false);
        setState(PETSTATE_STAND, (byte) -1, true);
    }

    /**
     * Releases the sprite's resources and sets sprite to null until start runs again.
     */
    public void stop() {
        super.stop();
        if (this.sprite != null) {
            this.sprite.releaseSprite();
            this.sprite = null;
        }
    }

    /**
     * Creates the effect from type, sub type and the current facing, positioned at the actor.
     */
    public void initEffect(short type, byte sub) {
        byte dir = this.faceDir;
        this.effect = null;
        this.effect = new CWAEffect2D();
        this.effect.init(new short[]{type, (short) sub, (short) dir});
        this.effect.setPosition(this.actorX, this.actorY);
        // For these two type/sub pairs the effect is raised by the fourth value of
        // getFrameImgWH(0, dir).
        if ((type == 20 && sub == 3) || (type == 22 && sub == 4)) {
            int[] frameImgWH = this.sprite.getFrameImgWH(0, dir);
            this.effect.setPosition(this.actorX, this.actorY - frameImgWH[3]);
        }
        this.effect.setScreen(true);
    }

    /**
     * Builds the effect parameters as six head values [row[0], x, y, sprite column 17, 0, facing]
     * followed by row[1..]. A 4-long row gives 9 params, with row[1..3] at indexes 6..8. The
     * effect is not started here; render starts it on the attack frame.
     */
    public void setSpData(int index) {
        this.spEffect = new CWAEffect2D();
        short[] row = GameBattle.spEffect[index];
        short[] params = new short[(row.length + 5)];
        System.arraycopy(row, 1, params, 6, row.length - 1);
        short[] head = new short[]{row[0], (short) getActorX(), (short) getActorY(), CWADataManager.DataBase[0][this.petId][17], 0, this.faceDir};
        System.arraycopy(head, 0, params, 0, head.length);
        this.spEffect.init(params);
        this.spEffect.setScreen(true);
    }

    /**
     * Same parameter layout as setSpData, but from a fixed row, and the effect starts at once.
     */
    public void setSpdata() {
        short[] row = new short[]{16, 0, 0, 4};
        this.spEffect = new CWAEffect2D();
        short[] params = new short[(row.length + 5)];
        System.arraycopy(row, 1, params, 6, row.length - 1);
        short[] head = new short[]{row[0], (short) getActorX(), (short) getActorY(), CWADataManager.DataBase[0][this.petId][17], 0, this.faceDir};
        System.arraycopy(head, 0, params, 0, head.length);
        this.spEffect.init(params);
        this.spEffect.setScreen(true);
        this.spEffect.start();
    }

    /**
     * Switches the sprite action for the new state. The new state is always stored at the end,
     * including for PETSTATE_DEAD, which has no sprite action.
     */
    public void setState(byte state, byte subType, boolean isLoop) {
        switch (state) {
            case PETSTATE_STAND:
            case PETSTATE_ENTER:
                this.sprite.setAction(state, (byte) -1, isLoop);
                break;
            case PETSTATE_ATK:
                this.sprite.setAction(state, (byte) 0, isLoop);
                // Picks the GameBattle.spEffect row for pets that have an attack effect. The pets
                // that set spelayer to 1 draw that effect above the sprite. Other pet ids leave
                // spEffect unchanged.
                switch (getPetId()) {
                    case 0:
                        setSpData(27);
                        break;
                    case 10:
                        this.spelayer = 1;
                        setSpData(28);
                        break;
                    case 60:
                    case 61:
                        setSpData(22);
                        break;
                    case 62:
                        setSpData(24);
                        break;
                    case 67:
                        this.spelayer = 1;
                        setSpData(30);
                        break;
                    case 68:
                        this.spelayer = 1;
                        setSpData(31);
                        break;
                    case 70:
                        this.spelayer = 1;
                        setSpData(29);
                        break;
                    case 71:
                        this.spelayer = 1;
                        setSpData(32);
                        break;
                    case 72:
                        this.spelayer = 1;
                        setSpData(33);
                        break;
                    case 75:
                        setSpData(20);
                        break;
                    case 87:
                        setSpData(21);
                        break;
                    case 91:
                        setSpData(26);
                        break;
                    case 92:
                        setSpData(25);
                        break;
                    case 97:
                    case 98:
                        setSpData(23);
                        break;
                    default:
                        break;
                }
                break;
            case PETSTATE_HURT:
                this.sprite.setAction(state, (byte) 0, isLoop);
                break;
            case PETSTATE_DEAD:
                // Only when battleType is 0 does death release the sprite and start the fixed
                // death effect.
                if (GameBattle.getInstance().battleType == 0) {
                    stop();
                    setSpdata();
                }
                break;
            default:
                break;
        }
        this.state = state;
    }

    /**
     * Advances the sprite action and any attached effects by one frame.
     */
    public void update() {
        updateAction();
        if (this.effect != null) {
            this.effect.update();
        }
        if (this.spEffect != null) {
            this.spEffect.update();
        }
    }

    /**
     * Draws in layers: spEffect when spelayer is 0, effect when its effectLayer entry is 0, the
     * sprite, spEffect when spelayer is 1, then effect when its entry is 1. effectLayer is indexed
     * by type - 20, so effect types start at 20.
     */
    public void render(Graphics g) {
        if (this.spEffect != null && getState() == PETSTATE_ATK) {
            // Start the special effect on the attack frame of each pet
            switch (getPetId()) {
                case 0:
                case 10:
                    if (this.sprite.isCheckFrame(5)) {
                        this.spEffect.start();
                    }
                    break;
                case 60:
                case 61:
                case 68:
                    if (this.sprite.isCheckFrame(3)) {
                        this.spEffect.start();
                    }
                    break;
                case 62:
                case 97:
                case 98:
                    if (this.sprite.isCheckFrame(8)) {
                        this.spEffect.start();
                    }
                    break;
                case 67:
                case 87:
                    if (this.sprite.isCheckFrame(1)) {
                        this.spEffect.start();
                    }
                    break;
                case 70:
                    if (this.sprite.isCheckFrame(9)) {
                        this.spEffect.start();
                    }
                    break;
                case 71:
                    if (this.sprite.isCheckFrame(7)) {
                        this.spEffect.start();
                    }
                    break;
                case 72:
                case 92:
                    if (this.sprite.isCheckFrame(4)) {
                        this.spEffect.start();
                    }
                    break;
                case 75:
                    if (this.sprite.isCheckFrame(15)) {
                        this.spEffect.start();
                    }
                    break;
                case 91:
                    if (this.sprite.isCheckFrame(2)) {
                        this.spEffect.start();
                    }
                    break;
                default:
                    break;
            }
        }
        // This check and the one after the sprite test different spelayer values, so spEffect is
        // drawn at most once per frame.
        if (this.spEffect != null && this.spelayer == 0) {
            this.spEffect.render(g, 0, 0);
        }
        // Looks up the effect's current action and frame, so the effect can switch layers part-way
        // through its animation.
        if (this.effect != null && GameBattle.effectLayer[this.effect.type - 20][this.effect.sprite.getAction()][this.effect.sprite.getCurFrame()] == 0) {
            this.effect.render(g, 0, 0);
        }
        drawSprite(g);
        if (this.spEffect != null && this.spelayer == 1) {
            this.spEffect.render(g, 0, 0);
        }
        if (this.effect != null && GameBattle.effectLayer[this.effect.type - 20][this.effect.sprite.getAction()][this.effect.sprite.getCurFrame()] == 1) {
            this.effect.render(g, 0, 0);
        }
    }

    public void drawSprite(Graphics g) {
        // Hidden actors skip drawing but still update.
        if (!visible) {
            return;
        }
        this.sprite.drawSprite(g, this.actorX, this.actorY, this.faceDir);
    }

    public byte getState() {
        return this.state;
    }

    public int getPetId() {
        return this.petId;
    }

    public void setActorEmemy(int actorEnemy) {
        this.actorEnemy = actorEnemy;
    }

    public int getActorEnemy() {
        return this.actorEnemy;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Tests equality with 50, not "at least 50".
     */
    public boolean isMaxLevel() {
        return this.level == 50;
    }

    /**
     * Exp only changes below level 50. The clamp keeps the subtraction in addLevel from leaving
     * exp negative.
     */
    protected final void addExp(int amount) {
        if (this.level < 50) {
            this.exp += amount;
            if (this.exp < 0) {
                this.exp = 0;
            }
        }
    }

    public boolean canUpLevel() {
        // Exp holds progress toward the next level, since addLevel subtracts each reached
        // threshold.
        return getExp() >= levelExp(getLevel() + 1);
    }

    public int getLevelExp() {
        return levelExp(getLevel());
    }

    public int getNextLevelExp() {
        // At level 50 it reuses levelExp(50) = 50 × 15 × 50 - 200 = 37300.
        return this.level >= 50 ? levelExp(50) : levelExp(getLevel() + 1);
    }

    /**
     * Raises the level, then subtracts the new level's threshold so surplus exp carries over. For
     * example, level 9 with 1400 exp becomes level 10 with 1400 - 1300 = 100. When the new level
     * is 50, addExp ignores the subtraction. After that it checks evolution, refills skill energy
     * and rebuilds the props.
     */
    public void addLevel() {
        this.level++;
        addExp(-levelExp(this.level));
        evolve();
        for (int i = 0; i < this.skills.length; i++) {
            if (this.skills[i] != -1) {
                this.skillEnergy[i] = CWADataManager.DataBase[1][this.skills[i]][5];
            }
        }
        setBaseProp();
    }

    /**
     * Jumps several levels without touching exp or skill energy, then checks evolution and
     * rebuilds the props.
     */
    public void addLevel(int levels) {
        this.level += levels;
        evolve();
        setBaseProp();
    }

    public int levelExp(int level) {
        // Threshold 15 × L² - 200. Level 5 gives 175 and level 10 gives 1300; levels 1..3 give
        // negative values.
        return (level * 15) * level - 200;
    }

    /**
     * Adds each earned badge bonus as a percentage of the current max HP (prop 1) or defence (prop
     * 3). Each call adds the bonus again, so it runs only on props just built from the table.
     */
    public void setProp() {
        if (GamePlayer.getInstance().getPokBadgeValue((byte) 1, (byte) 0) == 2 && GamePlayer.getInstance().getPokBadgeValue((byte) 1, (byte) 1) == 1) {
            // For example, max HP 200 with column 6 = 10 adds 200 × 10/100 = 20, giving 220.
            short s = (short) ((getProp((byte) 1) * CWADataManager.DataBase[2][1][6]) / 100);
            setProp((byte) 1, (short) (getProp((byte) 1) + s));
        }
        if (GamePlayer.getInstance().getPokBadgeValue((byte) 2, (byte) 0) == 2 && GamePlayer.getInstance().getPokBadgeValue((byte) 2, (byte) 1) == 1) {
            short s = (short) ((getProp((byte) 3) * CWADataManager.DataBase[2][2][6]) / 100);
            setProp((byte) 3, (short) (getProp((byte) 3) + s));
        }
    }

    /**
     * Recomputes props 1..4 from the table at the current level with the stored star. resetCurProp
     * then adds badge bonuses and restores every current prop, including HP, to full.
     */
    public void setBaseProp() {
        setProp((byte) 1, (short) ((((CWADataManager.DataBase[0][this.petId][5] + (CWADataManager.DataBase[0][this.petId][6] * this.level)) + CWADataManager.DataBase[0][this.petId][7]) * RESTAR[getProp((byte) 0) - 1]) / PET_RESTAR));
        setProp((byte) 2, (short) ((((CWADataManager.DataBase[0][this.petId][8] + (CWADataManager.DataBase[0][this.petId][9] * this.level)) + CWADataManager.DataBase[0][this.petId][10]) * RESTAR[getProp((byte) 0) - 1]) / PET_RESTAR));
        setProp((byte) 3, (short) ((((CWADataManager.DataBase[0][this.petId][11] + ((CWADataManager.DataBase[0][this.petId][12] * this.level) / 10)) + CWADataManager.DataBase[0][this.petId][13]) * RESTAR[getProp((byte) 0) - 1]) / PET_RESTAR));
        setProp((byte) 4, (short) ((((CWADataManager.DataBase[0][this.petId][14] + ((CWADataManager.DataBase[0][this.petId][15] * this.level) / 10)) + CWADataManager.DataBase[0][this.petId][16]) * RESTAR[getProp((byte) 0) - 1]) / PET_RESTAR));
        resetCurProp();
        setPreHp(getCurProp((byte) 1));
    }

    /**
     * Max HP for any pet, level and star without an instance; the same formula as init.
     */
    public static short getHpProp(int PetId, int level, int restar) {
        return (short) ((((CWADataManager.DataBase[0][PetId][5] + (CWADataManager.DataBase[0][PetId][6] * level)) + CWADataManager.DataBase[0][PetId][7]) * RESTAR[restar - 1]) / PET_RESTAR);
    }

    /**
     * Stores props 1..4 as they were five levels lower, from the table formula only, with no
     * mutation or badge bonus. For example, at level 12 it uses level 7.
     */
    public void setPreLevelProp() {
        for (int i = 0; i < this.preProp.length; i++) {
            this.preProp[i] = getPetBasePro(this.petId, this.level - 5, getProp((byte) 0), i + 1);
        }
    }

    /**
     * Snapshots the current base props 1..4, so later changes can be compared against them.
     */
    public void setPreProp() {
        for (int j = 0; j < this.preProp.length; j++) {
            this.preProp[j] = getProp((byte) (j + 1));
        }
    }

    public short getPreProp(int j) {
        return this.preProp[j];
    }

    /**
     * Each call raises the boost by one percent, up to 20, and recomputes current props 2..4 from
     * base. Any other change to those current props is replaced. For example, base 150 with boost
     * 3 gives 150 + 4 = 154.
     */
    public void chCurProp() {
        if (this.propBoost < 20) {
            this.propBoost = (byte) (this.propBoost + 1);
            setCurProp((byte) 2, (short) (getProp((byte) 2) + ((getProp((byte) 2) * this.propBoost) / 100)));
            setCurProp((byte) 3, (short) (getProp((byte) 3) + ((getProp((byte) 3) * this.propBoost) / 100)));
            setCurProp((byte) 4, (short) (getProp((byte) 4) + ((getProp((byte) 4) * this.propBoost) / 100)));
        }
    }

    public int getExp() {
        return this.exp;
    }

    public void setPreExp(int preExp) {
        this.preExp = preExp;
    }

    public int getPreExp() {
        return this.preExp;
    }

    public int getAttack() {
        // Needs target to be a GamePet, set for example by useSkill. With badge 4, it first
        // overwrites the target's current prop 3 with its base scaled by (100 + column 5)%.
        if (((GamePet) this.target).getActorEnemy() == 0 && GamePlayer.getInstance().getPokBadgeValue((byte) 4, (byte) 0) == 2) {
            short s = (short) ((target.getProp((byte) 3) * (100 + CWADataManager.DataBase[2][4][5])) / 100);
            target.setCurProp((byte) 3, s);
        }
        int attack;
        // Prop 5 holds a single item id, so at most one adornment branch applies per pet. The
        // target's item 2 inflates its prop 3 before subtraction.
        if (((GamePet) this.target).isAdornItem((byte) 2)) {
            attack = getCurProp((byte) 2) - ((target.getCurProp((byte) 3) * (100 + CWADataManager.DataBase[3][2][5])) / 100);
        } else {
            attack = getCurProp((byte) 2) - target.getCurProp((byte) 3);
        }
        // Item 0 boosts only at or below a percentage of max HP. For example, column 5 = 30 with
        // max HP 200 sets the threshold at 60. These two branches subtract the target's plain
        // current prop 3. The result may be zero or negative; calHarm clamps it later.
        if (isAdornItem((byte) 0)) {
            if (getCurProp((byte) 1) <= (CWADataManager.DataBase[3][0][5] * getProp((byte) 1)) / 100) {
                attack = ((getCurProp((byte) 2) * (100 + CWADataManager.DataBase[3][0][6])) / 100) - target.getCurProp((byte) 3);
            }
        } else if (isAdornItem((byte) 1)) {
            attack = ((getCurProp((byte) 2) * (100 + CWADataManager.DataBase[3][1][5])) / 100) - target.getCurProp((byte) 3);
        }
        return attack;
    }

    /**
     * Returns the value shown for a prop. For props 2 and 3 it applies the same item scaling as
     * getAttack, but on this pet's own props.
     */
    public int getShowProp(byte id) {
        int prop = super.getProp(id);
        switch (id) {
            case 2:
                if (isAdornItem((byte) 0)) {
                    if (getCurProp((byte) 1) <= (CWADataManager.DataBase[3][0][5] * getProp((byte) 1)) / 100) {
                        prop = (getProp((byte) 2) * (100 + CWADataManager.DataBase[3][0][6])) / 100;
                    }
                    break;
                }
                if (isAdornItem((byte) 1)) {
                    prop = (getProp((byte) 2) * (100 + CWADataManager.DataBase[3][1][5])) / 100;
                }
                break;
            case 3:
                if (isAdornItem((byte) 2)) {
                    prop = (getCurProp((byte) 3) * (100 + CWADataManager.DataBase[3][2][5])) / 100;
                }
                break;
            default:
                break;
        }
        return prop;
    }

    /**
     * Damage of zero or less still removes 1 HP. preHp is recorded before the change, and HP is
     * floored at 0.
     */
    public void hurt(int damage) {
        int value = damage;
        if (damage <= 0) {
            value = 1;
        }
        setPreHp(getCurProp((byte) 1));
        setCurProp((byte) 1, (short) (getCurProp((byte) 1) - value));
        if (getCurProp((byte) 1) <= 0) {
            setCurProp((byte) 1, (short) 0);
        }
    }

    public void addHp(int hp) {
        // Heals up to max HP, and never beyond it.
        setCurProp((byte) 1, (short) (getCurProp((byte) 1) + hp));
        if (getCurProp((byte) 1) >= getProp((byte) 1)) {
            setCurProp((byte) 1, getProp((byte) 1));
        }
    }

    public void addEnergy(int energy) {
        // Refills every learned slot, capped at its skill's table 1 column 5 maximum.
        for (int i = 0; i < this.skills.length; i++) {
            if (this.skills[i] != -1) {
                this.skillEnergy[i] += energy;
                if (this.skillEnergy[i] >= CWADataManager.DataBase[1][this.skills[i]][5]) {
                    this.skillEnergy[i] = CWADataManager.DataBase[1][this.skills[i]][5];
                }
            }
        }
    }

    public boolean findBuf(int id) {
        return this.bufs[id][BUF_LIVE] == 1;
    }

    /**
     * Returns live buf ids as decimal strings.
     */
    public Vector existBuf() {
        Vector vector = new Vector();
        for (int i = 0; i < BUF_MAX; i++) {
            if (this.bufs[i][BUF_LIVE] == 1) {
                vector.addElement("" + i);
            }
        }
        return vector;
    }

    /**
     * Sets the per-id values and applies immediate effects. It then registers the display slot,
     * loads the rounds from table 6 column 2 and marks the buf live. It returns the HP healed by
     * ids 3 and 13, otherwise 0. Prop changes are computed from the base props, so they replace
     * earlier changes to the same current prop.
     */
    public int addBuf(byte id, int value, int skillId) {
        short heal = 0;
        if (id == -1) {
            return 0;
        }
        switch (id) {
            case 0:
                this.bufs[id][1] = (short) (getProp((byte) 3) * CWADataManager.DataBase[6][id][3] / 100);
                // getAttack reads target, so a target must already be set when buf 0 is added.
                this.bufs[id][2] = (short) (CWADataManager.DataBase[6][id][4] * getAttack() / 100);
                setCurProp((byte) 3, (short) (getProp((byte) 3) + this.bufs[id][1]));
                break;
            case 1:
                this.bufs[id][1] = (short) (getProp((byte) 3) * CWADataManager.DataBase[6][id][3] / 100);
                // calHarm uses value 2 of buf 1 as a percent raise on outgoing damage.
                this.bufs[id][2] = CWADataManager.DataBase[6][id][4];
                setCurProp((byte) 3, (short) (getProp((byte) 3) - this.bufs[id][1]));
                break;
            case 2:
                this.bufs[id][1] = (short) (getProp((byte) 3) * CWADataManager.DataBase[6][id][3] / 100);
                this.bufs[id][2] = CWADataManager.DataBase[6][id][4];
                setCurProp((byte) 3, (short) (getProp((byte) 3) + this.bufs[id][1]));
                break;
            case 3:
                // For example, max HP 300 with column 3 = 20 heals 60.
                this.bufs[id][1] = (short) (getProp((byte) 1) * CWADataManager.DataBase[6][id][3] / 100);
                heal = this.bufs[id][1];
                setPreHp(getCurProp((byte) 1));
                addHp(this.bufs[id][1]);
                break;
            case 4:
                // The skill id is kept so buf 11 can re-add this buf from the same skill.
                this.extraValues[4] = (short) skillId;
                this.bufs[id][1] = (short) (getProp((byte) 3) * CWADataManager.DataBase[1][skillId][8] / 100);
                setCurProp((byte) 3, (short) (getProp((byte) 3) + this.bufs[id][1]));
                break;
            case 5:
                // calHarm rolls against this value on the defender to record the attack in
                // extraValues[5].
                this.bufs[id][1] = CWADataManager.DataBase[6][id][3];
                break;
            case 6:
                // Value 1 is a roll threshold and value 2 a percent multiplier on incoming damage
                // in calHarm.
                this.bufs[id][1] = CWADataManager.DataBase[6][id][3];
                this.bufs[id][2] = CWADataManager.DataBase[6][id][4];
                break;
            case 7:
                this.extraValues[7] = (short) skillId;
                this.bufs[id][1] = (short) (getProp((byte) 4) * CWADataManager.DataBase[1][skillId][8] / 100);
                setCurProp((byte) 4, (short) (getProp((byte) 4) + this.bufs[id][1]));
                break;
            case 8:
                // Percent raise on outgoing damage in calHarm. useSkill also spends one extra
                // energy while it is live.
                this.bufs[id][1] = CWADataManager.DataBase[6][id][3];
                break;
            case 9:
                this.bufs[id][1] = (short) (getProp((byte) 4) * CWADataManager.DataBase[6][id][3] / 100);
                this.bufs[id][2] = (short) (getProp((byte) 3) * CWADataManager.DataBase[6][id][4] / 100);
                setCurProp((byte) 4, (short) (getProp((byte) 4) + this.bufs[id][1]));
                setCurProp((byte) 3, (short) (getProp((byte) 3) - this.bufs[id][2]));
                break;
            case 10:
                this.bufs[id][1] = (short) (getProp((byte) 2) * CWADataManager.DataBase[6][id][3] / 100);
                setCurProp((byte) 2, (short) (getProp((byte) 2) + this.bufs[id][1]));
                break;
            case 11: {
                // Take over all bufs of the battle pet at index value
                this.bufs[id][1] = (short) value;
                GamePet pet = GameBattle.getInstance().gamePet[value];
                for (int i = 0; i < pet.getBufDebufNum(0); i++) {
                    // addBuf stores the skill ids at the buf id's own index in extraValues.
                    addBuf(pet.bufDebufSlots[0][i], pet.bufs[pet.bufDebufSlots[0][i]][1], GameBattle.getInstance().gamePet[value].extraValues[pet.bufDebufSlots[0][i]]);
                }
                // Clears the source's bufs and all of its slots after the copy.
                pet.removeAllbuf();
                break;
            }
            case 12:
                // 1 lets useSkill refund the spent energy. bufVal sets it to 2, which ends the
                // refund.
                this.extraValues[12] = 1;
                break;
            case 13:
                this.bufs[id][1] = (short) (getProp((byte) 1) * CWADataManager.DataBase[6][id][3] / 100);
                heal = this.bufs[id][1];
                setPreHp(getCurProp((byte) 1));
                addHp(this.bufs[id][1]);
                removeAllDebuf();
                break;
            case 14:
                removeAllDebuf();
                break;
            case 15:
                // Scales the passed value by table 6 column 3.
                this.bufs[id][1] = (short) (value * CWADataManager.DataBase[6][id][3]);
                break;
            default:
                break;
        }
        // The slot is registered before the rounds and live flag are set.
        setBufDebufType(0, id);
        this.bufs[id][BUF_RD] = CWADataManager.DataBase[6][id][2];
        this.bufs[id][BUF_LIVE] = 1;
        return heal;
    }

    /**
     * Resetting current props 2..4 to base also drops the changes made by other live bufs and
     * debuffs. bufVal and debufVal are the methods that reapply them.
     */
    public void removeBuf(int id) {
        this.bufs[id][BUF_LIVE] = 0;
        for (byte b = 2; b <= 4; b++) {
            setCurProp(b, getProp(b));
        }
    }

    /**
     * Reapplies a live buf's effect for a round and returns any HP healed (ids 3 and 13). Most
     * cases rebuild from the base prop, but case 4 adds to the current prop 3, so repeated calls
     * accumulate.
     */
    public int bufVal(int id) {
        short heal = 0;
        switch (id) {
            case 1:
                setCurProp((byte) 3, (short) (getProp((byte) 3) - this.bufs[id][1]));
                break;
            case 2:
                setCurProp((byte) 3, (short) (getProp((byte) 3) + this.bufs[id][1]));
                break;
            case 3:
                heal = this.bufs[id][1];
                setPreHp(getCurProp((byte) 1));
                addHp(this.bufs[id][1]);
                break;
            case 4:
                setCurProp((byte) 3, (short) (getCurProp((byte) 3) + this.bufs[id][1]));
                break;
            case 7:
                setCurProp((byte) 4, (short) (getProp((byte) 4) + this.bufs[id][1]));
                break;
            case 9:
                setCurProp((byte) 4, (short) (getProp((byte) 4) + this.bufs[id][1]));
                setCurProp((byte) 3, (short) (getProp((byte) 3) - this.bufs[id][2]));
                break;
            case 10:
                setCurProp((byte) 2, (short) (getProp((byte) 2) + this.bufs[id][1]));
                break;
            case 11: {
                // Pulls again from the pet whose index was stored when buf 11 was added.
                GamePet pet = GameBattle.getInstance().gamePet[this.bufs[11][1]];
                for (int i = 0; i < pet.getBufDebufNum(0); i++) {
                    addBuf(pet.bufDebufSlots[0][i], pet.bufs[pet.bufDebufSlots[0][i]][1],
                            GameBattle.getInstance().gamePet[this.bufs[11][1]].extraValues[pet.bufDebufSlots[0][i]]);
                }
                pet.removeAllbuf();
                break;
            }
            case 12:
                this.extraValues[12] = 2;
                break;
            case 13:
                heal = this.bufs[id][1];
                setPreHp(getCurProp((byte) 1));
                addHp(this.bufs[id][1]);
                break;
            default:
                break;
        }
        return heal;
    }

    public boolean findDebuf(int id) {
        return this.debufs[id][BUF_LIVE] == 1;
    }

    public Vector existDebuf() {
        Vector vector = new Vector();
        for (int i = 0; i < DEBUF_MAX; i++) {
            if (this.debufs[i][BUF_LIVE] == 1) {
                vector.addElement("" + i);
            }
        }
        return vector;
    }

    /**
     * Returns the id when the debuf lands, or -1 when it is skipped. With item 3 the rate is
     * scaled down: rate 60 and column 5 = 50 give 30, and a roll above that rejects. Without item
     * 3, a live buf 14 blocks every debuf, and rate -1 skips the roll.
     */
    public byte addDebuf(byte id, short value, short skillId, short rate) {
        if (id == -1) {
            return -1;
        }
        if (isAdornItem((byte) 3)) {
            if (CWATools.getRandom(100) > rate * (100 - CWADataManager.DataBase[3][3][5]) / 100) {
                return -1;
            }
        } else {
            if (findBuf(14)) {
                return -1;
            }
            if (rate != -1 && CWATools.getRandom(100) > rate) {
                return -1;
            }
        }
        switch (id) {
            // Ids 0 and 3 keep the passed value, which calHarm sets to the pre-skill attack. Ids 4
            // and 6 keep skill column 8. Ids 5 and 7 cut current props at once.
            case 0:
                this.debufs[id][1] = value;
                break;
            case 3:
                this.debufs[id][1] = value;
                break;
            case 4:
                this.debufs[id][1] = CWADataManager.DataBase[1][skillId][8];
                break;
            case 5:
                this.debufs[id][1] = (short) (getProp((byte) 4) * CWADataManager.DataBase[1][skillId][8] / 100);
                setCurProp((byte) 4, (short) (getProp((byte) 4) - this.debufs[id][1]));
                break;
            case 6:
                this.debufs[id][1] = CWADataManager.DataBase[1][skillId][8];
                break;
            case 7:
                this.debufs[id][1] = (short) (getProp((byte) 3) * CWADataManager.DataBase[1][skillId][8] / 100);
                setCurProp((byte) 3, (short) (getProp((byte) 3) - this.debufs[id][1]));
                break;
            default:
                break;
        }
        setBufDebufType(1, id);
        // With badge 6 the rounds are halved with integer division, so 5 becomes 2.
        if (getActorEnemy() == 0 && GamePlayer.getInstance().getPokBadgeValue((byte) 6, (byte) 0) == 2
                && GamePlayer.getInstance().getPokBadgeValue((byte) 6, (byte) 1) == 1) {
            this.debufs[id][BUF_RD] = (short) (CWADataManager.DataBase[7][id][2] / 2);
        } else {
            this.debufs[id][BUF_RD] = CWADataManager.DataBase[7][id][2];
        }
        // debufVal needs the skill id to read that skill's column 8.
        this.debufs[id][BUF_SKILLID] = skillId;
        this.debufs[id][BUF_LIVE] = 1;
        return id;
    }

    /**
     * Clears every live debuf, then empties every slot in row 1. The count reaches 0 because
     * removeSolt decrements only while it is positive.
     */
    public void removeAllDebuf() {
        for (int i = 0; i < DEBUF_MAX; i++) {
            if (this.debufs[i][BUF_LIVE] == 1) {
                removeDebuf(i);
            }
        }
        for (int i = 0; i < BUF_DEBUF_NUM; i++) {
            removeSolt(1, i);
        }
    }

    public void removeAllbuf() {
        for (int i = 0; i < BUF_MAX; i++) {
            if (this.bufs[i][BUF_LIVE] == 1) {
                removeBuf(i);
            }
        }
        for (int i = 0; i < BUF_DEBUF_NUM; i++) {
            removeSolt(0, i);
        }
    }

    public void removeDebuf(int id) {
        this.debufs[id][BUF_LIVE] = 0;
        for (byte b = 2; b <= 4; b++) {
            setCurProp(b, getProp(b));
        }
    }

    /**
     * The count drops on every call while it is above zero, whether or not the slot held an id.
     */
    public void removeSolt(int type, int slot) {
        this.bufDebufSlots[type][slot] = -1;
        if (this.bufDebufCount[type] > 0) {
            this.bufDebufCount[type]--;
        }
    }

    /**
     * Applies a live debuf's per-round effect. Ids 0 and 3 damage the pet and switch it to the
     * dead state when HP reaches 0.
     */
    public void debufVal(int id) {
        switch (id) {
            case 0:
                // Damage is the stored attack divided by the skill's column 8. For example, 120 /
                // 4 = 30.
                hurt(this.debufs[0][1] / CWADataManager.DataBase[1][this.debufs[0][3]][8]);
                if (!canBattle()) {
                    setState(PETSTATE_DEAD, (byte) 0, true);
                }
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                // Fires only on the last round. For example, stored 200 with column 8 = 25 deals
                // 50.
                if (this.debufs[id][BUF_RD] <= 1) {
                    hurt(this.debufs[id][1] * CWADataManager.DataBase[1][this.debufs[id][3]][8] / 100);
                    if (!canBattle()) {
                        setState(PETSTATE_DEAD, (byte) 0, true);
                    }
                    return;
                }
                break;
            case 4:
                return;
            case 5:
                setCurProp((byte) 4, (short) (getProp((byte) 4) - this.debufs[id][1]));
                return;
            case 6:
                return;
            case 7:
                setCurProp((byte) 3, (short) (getProp((byte) 3) - this.debufs[id][1]));
                break;
            default:
                break;
        }
    }

    /**
     * Counts down one round and, at zero, removes the debuf and frees the given slot. The caller
     * must pass the slot that holds this id. For example, 2 rounds left end on the second call.
     */
    public void debufUpdate(int id, int slot) {
        if (findDebuf(id)) {
            if (this.debufs[id][BUF_RD] > 0) {
                this.debufs[id][BUF_RD]--;
            }
            if (this.debufs[id][BUF_RD] <= 0) {
                removeDebuf(id);
                removeSolt(1, slot);
            }
        }
    }

    /**
     * Same countdown as debufUpdate, for the buf row.
     */
    public void bufUpdate(int id, int slot) {
        if (findBuf(id)) {
            if (this.bufs[id][BUF_RD] > 0) {
                this.bufs[id][BUF_RD]--;
            }
            if (this.bufs[id][BUF_RD] <= 0) {
                removeBuf(id);
                removeSolt(0, slot);
            }
        }
    }

    /**
     * Places id in the first free slot unless the row already holds it. For example, row
     * [3,-1,-1]: adding 3 finds it during the scan and returns, while adding 5 fills slot 1 and
     * raises the count to 2. The duplicate scan runs only when a free slot exists.
     */
    public void setBufDebufType(int type, byte id) {
        int i;
        for (i = 0; i < BUF_DEBUF_NUM; i++) {
            if (this.bufDebufSlots[type][i] == -1) {
                int j;
                for (j = 0; j < BUF_DEBUF_NUM; j++) {
                    if (this.bufDebufSlots[type][j] == id) {
                        return;
                    }
                }
                if (j >= BUF_DEBUF_NUM) {
                    this.bufDebufSlots[type][i] = id;
                    if (this.bufDebufCount[type] < BUF_DEBUF_NUM) {
                        this.bufDebufCount[type]++;
                    }
                    break;
                }
            }
        }
        // No free slot: overwrite the first one
        if (i >= BUF_DEBUF_NUM) {
            this.bufDebufSlots[type][0] = id;
        }
    }

    public byte getBufDebufNum(int type) {
        return this.bufDebufCount[type];
    }

    /**
     * Prop 5 stores a single adornment id, which this compares.
     */
    public boolean isAdornItem(byte itemId) {
        return getProp((byte) 5) == itemId;
    }

    public int canUseSkillNum() {
        return this.skillNum;
    }

    /**
     * Candidate skills for the pet's element (table 0 column 1) are ids element × 10 to element ×
     * 10 + 9. For example, element 2 covers 20..29. A skill qualifies when its column 4 is at most
     * the table 8 entry for this pet's column 18 row at the current skill level, and it is not
     * already known. Returns null when none qualify.
     */
    public int[] canLearnSkill() {
        int[] result = null;
        Vector vector = new Vector();
        short table = CWADataManager.DataBase[0][this.petId][18];
        short bane = CWADataManager.DataBase[0][this.petId][1];
        int skillLevel = getSkillLevel();
        for (int i = bane * 10; i < bane * 10 + 10; i++) {
            if (CWADataManager.DataBase[1][i][4] <= CWADataManager.DataBase[8][table][skillLevel]) {
                int j;
                // Look for the skill among the known ones
                for (j = 0; j < this.skills.length && i != this.skills[j]; j++) {
                }
                if (j >= this.skills.length) {
                    vector.addElement(String.valueOf(i));
                }
            }
        }
        if (vector.size() > 0) {
            result = new int[vector.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = Integer.parseInt((String) vector.elementAt(i));
            }
        }
        return result;
    }

    /**
     * Takes the first free slot with full energy. It does nothing when all five slots are used.
     */
    public void learnSkill(byte skillId) {
        for (int i = 0; i < this.skills.length; i++) {
            if (this.skills[i] == -1) {
                this.skills[i] = skillId;
                this.skillNum++;
                this.skillEnergy[i] = CWADataManager.DataBase[1][skillId][5];
                return;
            }
        }
    }

    /**
     * At level 5 or below, only the element's first skill (element × 10) is learned, once. Above
     * that, random learnable skills are added until the count reaches level / 10 + 1. For example,
     * level 23 with one known skill learns two more.
     */
    public void getRandSkill() {
        short bane = CWADataManager.DataBase[0][this.petId][1];
        if (this.level <= 5) {
            int firstSkill = bane * 10;
            boolean learn = true;
            for (int i = 0; i < this.skills.length; i++) {
                if (firstSkill == this.skills[i]) {
                    learn = false;
                    break;
                }
            }
            if (learn) {
                learnSkill((byte) firstSkill);
            }
            return;
        }
        if (canUseSkillNum() >= getSkillLevel() + 1) {
            return;
        }
        int[] learnable = canLearnSkill();
        if (learnable == null) {
            return;
        }
        int length = learnable.length;
        for (int i = 0; i < learnable.length; i++) {
            int random = CWATools.getRandom(length);
            learnSkill((byte) learnable[random]);
            if (canUseSkillNum() >= getLevel() / 10 + 1) {
                break;
            }
            // Shifts the rest left so the chosen skill cannot be picked again.
            for (int j = random; j < length - 1; j++) {
                learnable[j] = learnable[j + 1];
            }
            length--;
        }
    }

    /**
     * Takes a slot index, not a skill id. -1 means no slot.
     */
    public boolean canUseSkill(int slot) {
        if (slot == -1) {
            return false;
        }
        return this.skillEnergy[slot] > 0;
    }

    /**
     * Sets the target and current skill, then spends one energy from the slot holding skillId. Buf
     * 12 at state 1 refunds that energy, and buf 8 costs one more.
     */
    public void useSkill(byte skillId, GamePet pet) {
        setTarget(pet);
        this.useSkillId = skillId;
        for (int i = 0; i < this.skills.length; i++) {
            if (this.skills[i] == skillId) {
                this.skillEnergy[i]--;
                if (findBuf(12) && this.extraValues[12] == 1) {
                    this.skillEnergy[i]++;
                }
                if (findBuf(8)) {
                    this.skillEnergy[i]--;
                }
            }
        }
    }

    /**
     * Layout [count, ids..., energies...]. For example, [2, 10, 11, 5, 3] gives skills 10 and 11
     * with energies 5 and 3.
     */
    public void setSkill(int[] data) {
        this.skillNum = (byte) data[0];
        for (int i = 0; i < data[0]; i++) {
            this.skills[i] = (byte) data[i + 1];
            this.skillEnergy[i] = (short) data[data[0] + 1 + i];
        }
    }

    public byte getSkill(int slot) {
        // Out-of-range slots give -1, the same as an empty slot.
        if (slot <= this.skills.length - 1 && slot >= 0) {
            return this.skills[slot];
        }
        return -1;
    }

    public short getSkillPro(byte skillId, byte index) {
        return CWADataManager.DataBase[1][skillId][index];
    }

    /**
     * Index of the highest threshold reached. Level 25 gives 2, and any level below 10, including
     * levels below 5, gives 0.
     */
    public int getSkillLevel() {
        int[] levels = {5, 10, 20, 30, 40};
        int skillLevel = 0;
        for (int i = 0; i < levels.length; i++) {
            if (this.level >= levels[i]) {
                skillLevel = i;
            }
        }
        return skillLevel;
    }

    public void setUseSkillId(byte useSkillId) {
        this.useSkillId = useSkillId;
    }

    public byte getUseSkillId() {
        return this.useSkillId;
    }

    /**
     * Adds the badge bonuses to the base props before the parent copies base into current, and
     * sets preHp to max HP.
     */
    public void resetCurProp() {
        setProp();
        super.resetCurProp();
        setPreHp(getProp((byte) 1));
    }

    /**
     * Refills skill energy, restores the current props and restarts the sprite for another battle.
     */
    public void resetPet() {
        for (int i = 0; i < this.skills.length; i++) {
            if (this.skills[i] != -1) {
                this.skillEnergy[i] = CWADataManager.DataBase[1][this.skills[i]][5];
            }
        }
        // The base props already hold the badge bonus, so only the current ones are restored.
        super.resetCurProp();
        setPreHp(getProp((byte) 1));
        start();
    }

    /**
     * Returns the evolved id (column 19) when the item type and count match columns 20 and 21,
     * otherwise -1.
     */
    public int evolvePet(int itemType, int itemNum) {
        if (CWADataManager.DataBase[0][this.petId][20] == itemType && CWADataManager.DataBase[0][this.petId][21] == itemNum) {
            return CWADataManager.DataBase[0][this.petId][19];
        }
        return -1;
    }

    public void evolve() {
        // Queues evolution records in the shared GameWorld.vectorEvole list, creating it on first
        // use.
        if (GameWorld.vectorEvole == null) {
            GameWorld.vectorEvole = new Vector();
        }
        short evolveId = CWADataManager.getDataBase((byte) 0, (short) getPetId(), (byte) 19);
        if (evolveId == -1) {
            return;
        }
        short needNum = CWADataManager.getDataBase((byte) 0, (short) getPetId(), (byte) 21);
        // The item id checked is the table 0 column 20 value plus 12.
        int itemId = CWADataManager.getDataBase((byte) 0, (short) getPetId(), (byte) 20) + 12;
        boolean canEvolve = false;
        // The else branch accepts the same canEvolution and level conditions without the item
        // check, so the record depends only on those two.
        if (!GameWorld.skipEvolveItem && canEvolution() > 0
                && getLevel() >= EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, evolveId, (byte) 2) - 1]
                && GamePlayer.getInstance().getItemNum(itemId, (byte) 2) >= needNum) {
            canEvolve = true;
        } else if (canEvolution() > 0
                && getLevel() >= EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, evolveId, (byte) 2) - 1]) {
            canEvolve = true;
        }
        if (canEvolve) {
            // Each record is [pet id, table 0 column 0]. evoleData keeps the level and pet id of
            // the latest one.
            int[] data = {getPetId(), CWADataManager.DataBase[0][getPetId()][0]};
            GameWorld.vectorEvole.addElement(data);
            GameWorld.evoleData[0] = (byte) getLevel();
            GameWorld.evoleData[1] = (byte) getPetId();
            GameWorld.tipEvole = 0;
        }
    }

    /**
     * 7: prop 2 to 90%, prop 4 +7, max HP to 80%. 8: prop 2 to 130%, prop 4 -2, HP to 80%. 9: prop
     * 2 to 90%, prop 4 -2, HP to 130%. For example, prop 2 = 200 with mutation 8 becomes 260.
     */
    public void setMutation(byte mutation) {
        this.mutation = mutation;
        switch (mutation) {
            case 7:
                setProp((byte) 2, (short) (getProp((byte) 2) * 90 / 100));
                setProp((byte) 4, (short) (getProp((byte) 4) + 7));
                setProp((byte) 1, (short) (getProp((byte) 1) * 80 / 100));
                return;
            case 8:
                setProp((byte) 2, (short) (getProp((byte) 2) * 130 / 100));
                setProp((byte) 4, (short) (getProp((byte) 4) - 2));
                setProp((byte) 1, (short) (getProp((byte) 1) * 80 / 100));
                return;
            case 9:
                setProp((byte) 2, (short) (getProp((byte) 2) * 90 / 100));
                setProp((byte) 4, (short) (getProp((byte) 4) - 2));
                setProp((byte) 1, (short) (getProp((byte) 1) * 130 / 100));
                break;
            default:
                break;
        }
    }

    public boolean isBattle() {
        return this.battle;
    }

    public void setBattle(boolean battle) {
        this.battle = battle;
    }

    public int getPetData(byte column) {
        return CWADataManager.DataBase[0][this.petId][column];
    }

    /**
     * Same formulas as init for prop 1..4, with the literal 100 matching PET_RESTAR. Any other
     * prop gives 0.
     */
    public static short getPetBasePro(int petId, int level, int restar, int prop) {
        switch (prop) {
            case 1:
                return (short) ((CWADataManager.DataBase[0][petId][5] + CWADataManager.DataBase[0][petId][6] * level
                        + CWADataManager.DataBase[0][petId][7]) * RESTAR[restar - 1] / 100);
            case 2:
                return (short) ((CWADataManager.DataBase[0][petId][8] + CWADataManager.DataBase[0][petId][9] * level
                        + CWADataManager.DataBase[0][petId][10]) * RESTAR[restar - 1] / 100);
            case 3:
                return (short) ((CWADataManager.DataBase[0][petId][11] + CWADataManager.DataBase[0][petId][12] * level / 10
                        + CWADataManager.DataBase[0][petId][13]) * RESTAR[restar - 1] / 100);
            case 4:
                return (short) ((CWADataManager.DataBase[0][petId][14] + CWADataManager.DataBase[0][petId][15] * level / 10
                        + CWADataManager.DataBase[0][petId][16]) * RESTAR[restar - 1] / 100);
            default:
                return 0;
        }
    }

    /**
     * Integer percent of max HP. For example, 45 / 180 gives 25.
     */
    public int getHpPer() {
        return (getCurProp((byte) 1) * 100) / getProp((byte) 1);
    }

    public int getPreHpPer() {
        return (getPreHp() * 100) / getProp((byte) 1);
    }

    public int getPreHp() {
        return this.preHp;
    }

    public void setPreHp(int hp) {
        // preHp never exceeds max HP.
        if (hp >= getProp((byte) 1)) {
            this.preHp = getProp((byte) 1);
        } else {
            this.preHp = hp;
        }
    }

    /**
     * Exp is progress toward the next threshold. For example, 650 exp at level 9 (next 1300) gives
     * 50.
     */
    public int getExpPer() {
        return (this.exp * 100) / getNextLevelExp();
    }

    public int getExpPer(int exp) {
        return (exp * 100) / getNextLevelExp();
    }

    /**
     * Static form of the same percent. 37300 equals levelExp(50).
     */
    public static int getExpPer(short id, short exp, short level) {
        int levelExp;
        if (level >= 50) {
            levelExp = 37300;
        } else {
            levelExp = level * 15 * level - 200;
        }
        return exp * 100 / levelExp;
    }

    /**
     * Writes the layout init(int[]) reads. The size is count × 2 + 10. For example, with 2 skills:
     * 14 entries, ids at 10..11 and energies at 12..13. Index 3 holds the current prop 6, which
     * init restores as a base prop.
     */
    public int[] getBaseData() {
        int[] data = new int[(((canUseSkillNum() * 2) + 9) + 1)];
        data[0] = this.petId;
        data[1] = this.level;
        data[2] = getProp((byte) 5);
        data[3] = getCurProp((byte) 6);
        data[4] = getProp((byte) 0);
        data[5] = this.mutation;
        data[6] = getCurProp((byte) 1);
        data[7] = this.exp;
        data[8] = this.extraData;
        data[9] = canUseSkillNum();
        for (int i = 0; i < canUseSkillNum(); i++) {
            data[i + 10] = this.skills[i];
            data[(data[9] + 10) + i] = this.skillEnergy[i];
        }
        return data;
    }

    /**
     * Same layout as setSkill: count, then ids, then energies.
     */
    public int[] getSkillData() {
        int[] data = new int[((canUseSkillNum() * 2) + 1)];
        data[0] = canUseSkillNum();
        for (int i = 0; i < canUseSkillNum(); i++) {
            data[i + 1] = this.skills[i];
            data[(i + data[0]) + 1] = this.skillEnergy[i];
        }
        return data;
    }

    /**
     * 0 when there is no evolved form or its column 2 is not 1..3. 1 when column 2 is 1 or 2. 2
     * when it is 3.
     */
    public int canEvolution() {
        if (getPetData((byte) 19) == -1) {
            return 0;
        }
        if (CWADataManager.DataBase[0][getPetData((byte) 19)][2] == 1) {
            return 1;
        }
        if (CWADataManager.DataBase[0][getPetData((byte) 19)][2] == 2) {
            return 1;
        }
        if (CWADataManager.DataBase[0][getPetData((byte) 19)][2] == 3) {
            return 2;
        }
        return 0;
    }

    /**
     * Applies the item by its table 4 column 5 type, then always removes one of it. A heal is max
     * HP × column 6% + column 7. For example, 300 × 20% + 50 = 110.
     */
    public void useItem(int id) {
        switch (CWADataManager.DataBase[4][id][5]) {
            case 1: {
                short heal = (short) (((getProp((byte) 1) * CWADataManager.DataBase[4][id][6]) / 100) + CWADataManager.DataBase[4][id][7]);
                // preHp is set to the healed value before addHp, clamped to max HP.
                setPreHp(getCurProp((byte) 1) + heal);
                addHp(heal);
                break;
            }
            case 2:
                addEnergy(CWADataManager.DataBase[4][id][6]);
                break;
            case 3: {
                short heal = (short) (((getProp((byte) 1) * CWADataManager.DataBase[4][id][6]) / 100) + CWADataManager.DataBase[4][id][7]);
                short energy = CWADataManager.DataBase[4][id][8];
                setPreHp(getCurProp((byte) 1) + heal);
                addHp(heal);
                addEnergy(energy);
                break;
            }
            case 4: {
                // Type 4 restarts the sprite released on death, then heals from the current HP,
                // which is 0 for a fainted pet.
                start();
                short heal = (short) (((getProp((byte) 1) * CWADataManager.DataBase[4][id][6]) / 100) + CWADataManager.DataBase[4][id][7]);
                short energy = CWADataManager.DataBase[4][id][8];
                setPreHp(heal);
                addHp(heal);
                addEnergy(energy);
                break;
            }
            case 5:
                removeAllDebuf();
                break;
            case 6:
                setCurProp((byte) 6, (short) 2);
                break;
            default:
                break;
        }
        GamePlayer.getInstance().removeItem(id, 1, (byte) 0);
    }

    /**
     * Returns -1 when the item would do something, otherwise a positive reason code. 8 means a
     * fainted pet, except for type 4. Other codes are 6, 2 (HP full), 3 (energy full), 7 (both
     * full), 1 (not fainted), 4 (no debuffs) and 5 (prop 6 already at 2).
     */
    public int canUseItem(int itemId) {
        if (!canBattle() && CWADataManager.DataBase[4][itemId][5] != 4) {
            return 8;
        }
        switch (CWADataManager.DataBase[4][itemId][5]) {
            case 0:
                return 6;
            case 1:
                if (getProp((byte) 1) == getCurProp((byte) 1)) {
                    return 2;
                }
                break;
            case 2: {
                int skillCount = canUseSkillNum();
                for (int j = 0; j < skillCount; j++) {
                    if (this.skillEnergy[j] < getSkillPro(this.skills[j], (byte) 5)) {
                        return -1;
                    }
                }
                return 3;
            }
            case 3: {
                int result = -1;
                // Any skill short of energy returns -1 before the HP result is used. Only full HP
                // together with full energy returns 7.
                if (getProp((byte) 1) == getCurProp((byte) 1) || !canBattle()) {
                    result = 2;
                }
                int skillCount = canUseSkillNum();
                for (int j = 0; j < skillCount; j++) {
                    if (this.skillEnergy[j] < getSkillPro(this.skills[j], (byte) 5)) {
                        return -1;
                    }
                }
                if (result == 2) {
                    return 7;
                }
                break;
            }
            case 4:
                if (canBattle()) {
                    return 1;
                }
                break;
            case 5:
                for (int j = 0; j < this.debufs.length; j++) {
                    if (findDebuf(j)) {
                        return -1;
                    }
                }
                return 4;
            case 6:
                if (getCurProp((byte) 6) >= 2) {
                    return 5;
                }
                break;
            default:
                break;
        }
        return -1;
    }

    public boolean canBattle() {
        if (getCurProp((byte) 1) <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Element is column 1 and quality is column 22. When exactly one side has quality 2, only that
     * side's advantage counts; otherwise both sides are checked. The advantage cycles are
     * 0→1→2→3→0 and 5→6→4→5. Returns 0 when this pet has the advantage, 1 when the other does, -1
     * for neither.
     */
    public byte isBane(GamePet gamePet) {
        short element = CWADataManager.DataBase[0][this.petId][1];
        short otherElement = CWADataManager.DataBase[0][gamePet.petId][1];
        short quality = CWADataManager.DataBase[0][this.petId][22];
        short otherQuality = CWADataManager.DataBase[0][gamePet.petId][22];
        int own = 0;
        int other = 0;
        if (quality != 2 || otherQuality != 2) {
            if (quality == 2 && otherQuality != 2) {
                own = 1;
            } else if (quality != 2 && otherQuality == 2) {
                other = 1;
            } else {
                own = 1;
                other = 1;
            }
        } else {
            own = 1;
            other = 1;
        }
        if (own != 0 && (element == 0 && otherElement == 1 || element == 1 && otherElement == 2 || element == 2 && otherElement == 3 || element == 3 && otherElement == 0
                || element == 5 && otherElement == 6 || element == 6 && otherElement == 4 || element == 4 && otherElement == 5)) {
            return 0;
        }
        if (other != 0 && (otherElement == 0 && element == 1 || otherElement == 1 && element == 2 || otherElement == 2 && element == 3 || otherElement == 3 && element == 0
                || otherElement == 5 && element == 6 || otherElement == 6 && element == 4 || otherElement == 4 && element == 5)) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns [damage, critical 0/1, debuf id or -1]. Crit chance is 5, or 30 for the sprite at
     * the end of the player's map for this element, plus half of current prop 4 and the item 4
     * bonus. For example, prop 4 = 20 gives 15. A critical multiplies attack by 3/2.
     */
    public int[] calHarm(GamePet enemy) {
        int critical = 0;
        int critRate = 5;
        int attack = getAttack();
        short element = CWADataManager.DataBase[0][this.petId][1];
        if (this.spriteId == GamePlayer.getInstance().pokPetMapArray[element] + GamePlayer.getInstance().pokPetMapMaxNum[element] - 1) {
            critRate = 30;
        }
        int chance = critRate + getCurProp((byte) 4) / 2;
        if (isAdornItem((byte) 4)) {
            chance += CWADataManager.DataBase[3][4][5];
        }
        if (CWATools.getRandom(100) <= chance) {
            attack = attack * 3 / 2;
            critical = 1;
        }
        // The skill's column 7 debuf is used only by listed skills; the default case clears it.
        // debufRate -1 makes addDebuf skip its roll.
        byte debufId = (byte) CWADataManager.DataBase[1][this.useSkillId][7];
        short debufRate = -1;
        // Post-crit, pre-skill attack, floored at 1, becomes the stored debuf value that debuf 0
        // and 3 damage is derived from.
        int baseAttack = attack;
        switch (this.useSkillId) {
            case 0:
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 26:
            case 30:
            case 31:
            case 32:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 46:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 60:
            case 61:
            case 63:
            case 66:
            case 68:
            case 69:
                attack = attack * CWADataManager.DataBase[1][this.useSkillId][3] / 100;
                break;
            case 1:
            case 7:
                // Adds attack divided by column 8 to the scaled attack.
                attack = attack * CWADataManager.DataBase[1][this.useSkillId][3] / 100
                        + attack / CWADataManager.DataBase[1][this.useSkillId][8];
                break;
            case 2:
            case 8:
            case 22:
            case 28:
            case 41:
            case 47:
                attack = attack * CWADataManager.DataBase[1][this.useSkillId][3] / 100;
                debufRate = CWADataManager.DataBase[1][this.useSkillId][8];
                break;
            case 3:
            case 9:
                // Switches to the column 8 multiplier when the enemy already has debuf 0.
                if (enemy.findDebuf(0)) {
                    attack = attack * CWADataManager.DataBase[1][this.useSkillId][8] / 100;
                    break;
                }
                attack = attack * CWADataManager.DataBase[1][this.useSkillId][3] / 100;
                break;
            case 23:
            case 29:
                if (enemy.findDebuf(1)) {
                    attack = attack * CWADataManager.DataBase[1][this.useSkillId][8] / 100;
                    break;
                }
                attack = attack * CWADataManager.DataBase[1][this.useSkillId][3] / 100;
                break;
            case 43:
            case 49:
                attack = attack * CWADataManager.DataBase[1][this.useSkillId][3] / 100;
                enemy.removeAllbuf();
                break;
            case 53:
            case 59: {
                // Scales with missing HP. For example, column 8 = 150 at 40% HP gives 110%.
                int hpPer = getCurProp((byte) 1) * 100 / getProp((byte) 1);
                attack = attack * (CWADataManager.DataBase[1][this.useSkillId][8] - hpPer) / 100;
                break;
            }
            default:
                debufId = -1;
                break;
        }
        if (baseAttack <= 0) {
            baseAttack = 1;
        }
        byte addDebuf = enemy.addDebuf(debufId, (short) baseAttack, this.useSkillId, debufRate);
        // Adds buf 0's bonus only while the buf is live and its rounds column reads 0.
        if (findBuf(0) && this.bufs[0][0] == 0) {
            attack += this.bufs[0][2];
        }
        if (findBuf(1)) {
            attack += attack * this.bufs[1][2] / 100;
        }
        if (findDebuf(6)) {
            attack -= attack * this.debufs[6][1] / 100;
        }
        if (enemy.findBuf(6) && CWATools.getRandom(100) <= enemy.bufs[6][1]) {
            attack = attack * enemy.bufs[6][2] / 100;
        }
        if (findBuf(8)) {
            attack += attack * this.bufs[8][1] / 100;
        }
        if (getActorEnemy() == 0 && GamePlayer.getInstance().getPokBadgeValue((byte) 3, (byte) 0) == 2
                && GamePlayer.getInstance().getPokBadgeValue((byte) 3, (byte) 1) == 1 && GameWorld.battleArea == 2) {
            attack += attack * CWADataManager.DataBase[2][3][5] / 100;
        }
        if (getActorEnemy() == 0 && GamePlayer.getInstance().getPokBadgeValue((byte) 6, (byte) 0) == 2) {
            attack += attack * CWADataManager.DataBase[2][6][5] / 100;
        }
        // An advantage triples the damage; a disadvantage cuts it to 60%.
        if (isBane(enemy) == 0) {
            attack *= 3;
        } else if (isBane(enemy) == 1) {
            attack = attack * 60 / 100;
        }
        if (attack <= 0) {
            attack = 1;
        } else {
            // A random ±1 is applied only when 2% of attack rounds to 0, which means attacks under
            // 50. For example, 30 becomes 31 or 29, while 120 is unchanged.
            int random = CWATools.getRandom(100);
            int spread = (attack * 2) / 100;
            if (random > 50) {
                if (spread <= 0) {
                    attack++;
                }
            } else if (spread <= 0) {
                attack--;
            }
            if (attack <= 0) {
                attack = 1;
            }
        }
        // Records the final damage when the defender's buf 5 roll succeeds. Both paths return the
        // same array.
        if (enemy.findBuf(5) && CWATools.getRandom(100) <= enemy.bufs[5][1]) {
            this.extraValues[5] = (short) attack;
            return new int[]{attack, critical, addDebuf};
        }
        return new int[]{attack, critical, addDebuf};
    }

    /**
     * Label for this pet's element from column 1. The seven entries mean the element must be 0..6.
     */
    public String baneStr() {
        return new String[]{"\u6728\u7cfb", "\u571f\u7cfb", "\u6c34\u7cfb", "\u706b\u7cfb", "\u9b3c\u7cfb", "\u98ce\u7cfb", "\u7535\u7cfb"}[CWADataManager.DataBase[0][this.petId][1]];
    }

    public static String baneStr(int petId) {
        return new String[]{"\u6728\u7cfb", "\u571f\u7cfb", "\u6c34\u7cfb", "\u706b\u7cfb", "\u9b3c\u7cfb", "\u98ce\u7cfb", "\u7535\u7cfb"}[CWADataManager.DataBase[0][petId][1]];
    }
}
