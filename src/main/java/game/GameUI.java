package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.CWAUIIBase;
import RENBEVO.RENBEVOControl;
import RENBEVO.RENBEVOManager;
import RENBEVO.RENBEVOSelectManager;

import java.util.Vector;

/**
 * Game screens built from RENBEVO .ui controls: battle HUD and menus, item and task tips, SMS
 * offers and the screen-change cartoons. Kept as a single shared instance. It has no draw hook:
 * everything it shows is a control opened through RENBEVOManager, drawn and updated by its owner.
 */
public class GameUI implements CWAGlobal {

	private static GameUI instance;

	/** 当前游戏状态对象 (GameBattle, or GameWorld for the world tips) */
	private CWACommon game;

	/** 状态变化时由 GameBattle 归零（本类不读） */
	public int bufIndex;
	/** 指令菜单光标 */
	public int battleSelectIndex;
	/** 1 = 教学引导模式，0 = 正常 */
	public int guideMode;
	/** 所选技能在出手精灵技能数组中的位置 */
	public int skillIndex;
	/** 物品是否已用完并显示 */
	public boolean checkPetDone;
	/** 宠物列表光标，即 changePet 的下标 */
	public int checkIndex;
	/** 当前显示经验的 battleExp 下标 */
	public int expIndex;
	/** 捕获结果状态，由 GameBattle 状态17 读写 */
	public int boxState;

	private GameUI() {
	}

	/** Lazy singleton; called early and often by CWAScreenChange, so the constructor stays cheap. */
	public static GameUI getInstance() {
		// Not synchronized; the instance is created on first use.
		if (instance == null)
			instance = new GameUI();
		return instance;
	}

	/** Stores the game state object (GameBattle, or GameWorld) whose public API the screens use. */
	public void setGame(CWACommon game) {
		this.game = game;
	}

	/** Opens the battle HUD once per battle (first own slot, first enemy slot). */
	public void initBattle(GamePet my, GamePet enemy) {
		GameBattle battle = GameBattle.getInstance();
		// playMode 0 uses the single HUD file; any other value uses the double one.
		hudFile = battle.playMode == 0 ? UI_HUD_SINGLE : UI_HUD_DOUBLE;
		RENBEVOControl c = open(hudFile);
		// One panel per slot; slots the battle does not use stay hidden.
		for (int i = 0; i < 4; i++) {
			// The HUD was just reopened with its panels at their file positions, so no slide
			// offset is left over.
			panelOffset[i] = 0;
			CWAUIIBase panel = c.GetRefFromId(i + 1);
			if (panel != null) {
				panel.setVisable(i < battle.gamePet.length);
			}
		}
		for (int i = 0; i < battle.gamePet.length; i++) {
			showPanel(battle.gamePet[i]);
			showIcons(battle.gamePet[i], 0);
		}
		// In a single battle the panels come in with the entry walk (setBattleBane, 5 arguments).
		if (battle.playMode == 0) {
			// Step 0 of 1 puts both panels fully off screen: offset = (1 - 0) * 130 / 1 = 130.
			slidePanel(battle.gamePet[0], 0, 1);
			slidePanel(battle.gamePet[1], 0, 1);
		}
		setBattleBane(my, enemy);
	}

	/** Closes every battle control and resets battle fields; runs after GameBattle nulled its pets. */
	public void clearBattle() {
		RENBEVOManager ui = RENBEVOManager.getInstance();
		for (int i = 0; i < BATTLE_FILES.length; i++) {
			ui.close(BATTLE_FILES[i]);
		}
		// With hudFile null, showPanel, slidePanel, showIcons and setBattleBane do nothing until
		// the next initBattle.
		hudFile = null;
		lastActor = null;
		levelPet = null;
		learnIds = null;
		taskOpen = false;
		boxState = 0;
		expIndex = 0;
		guideMode = 0;
	}

	/** HUD, one panel per battle slot: container slot+1, items (slot+1)*20 + PANEL_*. */
	private static final String UI_HUD_SINGLE = "/data/ui/battle1.ui";
	private static final String UI_HUD_DOUBLE = "/data/ui/battle2.ui";
	/** Command menu: actor name 2, options 100..105 (BAT_*). */
	private static final String UI_SELECT = "/data/ui/battleSelect.ui";
	/** Lists: title 2, name 3, rows 100..104, description 110. */
	private static final String UI_SKILL = "/data/ui/battleSkill.ui";
	private static final String UI_LEARN = "/data/ui/learnSkill.ui";
	/** Win panel: name 3, level 4, exp bar 5, exp text 6. */
	private static final String UI_WIN = "/data/ui/battleWin.ui";
	/** Level up: name 3, props 10..13. */
	private static final String UI_LEVELUP = "/data/ui/levelUp.ui";
	/** Task tip: text 2. */
	private static final String UI_TASK = "/data/ui/taskTip.ui";
	/**
	 * The controls clearBattle closes (the HUD and win screen stay open until then); the item, pet,
	 * ball, shop and SMS screens close their own on every exit.
	 */
	private static final String[] BATTLE_FILES = { UI_HUD_SINGLE, UI_HUD_DOUBLE, UI_SELECT, UI_SKILL, UI_LEARN,
			UI_WIN, UI_LEVELUP, UI_TASK };
	private static final int PANEL_NAME = 1, PANEL_LEVEL = 2, PANEL_HP = 3, PANEL_HPTEXT = 4, PANEL_BANE = 5,
			PANEL_ICON = 6;
	/** How far a panel starts off screen in the entry walk. */
	private static final int PANEL_SLIDE = 130;
	private static final int KEY_UP = 4100, KEY_DOWN = 8448, KEY_LEFT = 16400, KEY_RIGHT = 32832, KEY_OK = 196640,
			KEY_BACK = 786432;
	/** A task tip closes on confirm or after this many frames. */
	private static final int TASK_FRAMES = 40;
	/** Battle state after each command of the menu (BAT_SKILL..BAT_ESCAPE). */
	private static final byte[] SELECT_STATES = { BATTLESTATE_SKILLSLCT, BATTLESTATE_PETBALL, BATTLESTATE_ITEMSLCT,
			BATTLESTATE_PETSLCT, BATTLESTATE_SHOP, BATTLESTATE_ESCAPE };
	private static final String[] PROP_NAMES = { "HP", "\u653b\u51fb", "\u9632\u5fa1", "\u901f\u5ea6" };

	private String hudFile;
	private int[] panelOffset = new int[4];
	private GamePet lastActor;
	private GamePet levelPet;
	private int[] learnIds;
	private int learnIndex;
	private int winGain;
	private boolean taskOpen;
	private int taskTime;

	/** Shows file afresh on top (closed first). */
	private static RENBEVOControl open(String file) {
		RENBEVOManager ui = RENBEVOManager.getInstance();
		// Closed first, so a repeated open starts again from the file's initial state.
		ui.close(file);
		ui.show(file, -1, null);
		return ui.getControl(file);
	}

	private boolean key(int mask) {
		// No key counts as pressed until setGame has been called.
		return game != null && game.isKeyDown(mask);
	}

	private static void setText(RENBEVOControl c, int id, String text) {
		// A missing control or node is skipped silently.
		CWAUIIBase node = c == null ? null : c.GetRefFromId(id);
		if (node != null) {
			node.GetUiFrontData().Content = text;
		}
	}

	private static String petName(GamePet pet) {
		return CWACommon.STR(CWADataManager.DataBase[0][pet.getPetId()][0]);
	}

	/** Slot of pet in GameBattle.gamePet, -1 when it is not on the field. */
	private static int slotOf(GamePet pet) {
		GamePet[] pets = GameBattle.getInstance().gamePet;
		// Only the first 4 slots are searched, one for each HUD panel.
		for (int i = 0; pets != null && i < pets.length && i < 4; i++) {
			if (pets[i] == pet) {
				return i;
			}
		}
		return -1;
	}

	/** Name, level and HP of pet's panel; the bar shows preHp. */
	private void showPanel(GamePet pet) {
		int slot = slotOf(pet);
		if (slot < 0 || hudFile == null) {
			return;
		}
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(hudFile);
		// Panel ids per slot: for example slot 1's HP bar is (1 + 1) * 20 + 3 = 43.
		int base = (slot + 1) * 20;
		setText(c, base + PANEL_NAME, petName(pet));
		setText(c, base + PANEL_LEVEL, "Lv" + pet.getLevel());
		setText(c, base + PANEL_HP, "#P" + pet.getPreHpPer());
		setText(c, base + PANEL_HPTEXT, pet.getPreHp() + "/" + pet.getProp((byte) 1));
	}

	/** Steps the bar (preHp) toward the current HP; true once it is there. */
	private boolean stepHp(GamePet pet) {
		int cur = pet.getCurProp((byte) 1);
		int pre = pet.getPreHp();
		// One twentieth of max HP plus one, so a full bar settles in about 20 frames, and a max
		// under 20 still moves 1 per frame. For example, max 150 gives a step of 8.
		int step = pet.getProp((byte) 1) / 20 + 1;
		if (pre < cur) {
			// Clamped to the current HP, so the bar cannot overshoot and the equality test below
			// ends the stepping.
			pet.setPreHp(Math.min(pre + step, cur));
		} else if (pre > cur) {
			pet.setPreHp(Math.max(pre - step, cur));
		}
		showPanel(pet);
		return pet.getPreHp() == cur;
	}

	/** Puts pet's panel at step of totalSteps of its slide in: enemies from the left, own pets from the right. */
	private void slidePanel(GamePet pet, int step, int totalSteps) {
		int slot = slotOf(pet);
		if (slot < 0 || hudFile == null) {
			return;
		}
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(hudFile);
		// Linear from PANEL_SLIDE at step 0 to 0 at totalSteps; step 3 of 10 gives 7 * 130 / 10 =
		// 91. totalSteps must not be 0.
		int offset = (totalSteps - step) * PANEL_SLIDE / totalSteps;
		if (pet.getActorEnemy() == 1) {
			// A negative offset makes enemies come in from the left.
			offset = -offset;
		}
		// BaseUIMove takes a relative move, so only the change from the remembered offset is
		// applied.
		CWATools.BaseUIMove(c.GetRefFromId(slot + 1), offset - panelOffset[slot], 0, c.GetRoot());
		panelOffset[slot] = offset;
	}

	/** Buff (blue) and debuff (red) icons of pet's panel from GamePet.bufDebufSlots; mode 12 hides them. */
	private void showIcons(GamePet pet, int mode) {
		int slot = slotOf(pet);
		if (slot < 0 || hudFile == null) {
			return;
		}
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(hudFile);
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < BUF_DEBUF_NUM; i++) {
				// Icon ids follow the panel's 6: for example slot 0, debuff 2 with 3 per row is 20
				// + 6 + 3 + 2 = 31.
				CWAUIIBase icon = c.GetRefFromId((slot + 1) * 20 + PANEL_ICON + k * BUF_DEBUF_NUM + i);
				int id = pet.bufDebufSlots[k][i];
				if (icon != null) {
					// An empty slot (-1) is hidden, and mode 12 hides every icon.
					icon.setVisable(mode != 12 && id != -1);
					if (id != -1) {
						// Table 6 names buffs and table 7 names debuffs.
						icon.GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[6 + k][id][0]);
					}
				}
			}
		}
	}

	/** Shows a list of texts in rows 100.. of c, with the cursor at index. */
	private static void showList(RENBEVOControl c, String[] rows, int index) {
		for (int i = 0; i < rows.length; i++) {
			setText(c, 100 + i, rows[i]);
		}
		RENBEVOSelectManager m = c.GetRoot().UpDownManager;
		m.TotalCount = rows.length;
		m.ShowCount = rows.length;
		m.CurrentPos = index;
	}

	/** New cursor after up/down in a list of count rows (wraps). */
	private int moveCursor(int index, int count) {
		if (key(KEY_UP)) {
			// Adding count keeps the result non-negative: up from 0 of 5 gives 4. count must be
			// above 0.
			return (index + count - 1) % count;
		} else if (key(KEY_DOWN)) {
			return (index + 1) % count;
		}
		return index;
	}

	/**
	 * Pairs the actor and its target/opponent on the HUD (element relation); each pet's panel is
	 * found by its slot, whichever argument it is.
	 */
	public void setBattleBane(GamePet actor, GamePet target) {
		if (hudFile == null) {
			return;
		}
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(hudFile);
		GamePet[] pets = GameBattle.getInstance().gamePet;
		for (int i = 0; i < pets.length && i < 4; i++) {
			// Every panel gets its plain element text first; the edge mark below is then added to
			// one of them.
			setText(c, (i + 1) * 20 + PANEL_BANE, pets[i].baneStr());
		}
		// The element edge ("克") goes to the pet that has it, whichever side it is on.
		byte bane = actor.isBane(target);
		// isBane 0 gives the edge to the actor, 1 to the target, and any other value to neither.
		GamePet edge = bane == 0 ? actor : bane == 1 ? target : null;
		int slot = edge == null ? -1 : slotOf(edge);
		if (slot >= 0) {
			setText(c, (slot + 1) * 20 + PANEL_BANE, edge.baneStr() + "#2\u514b");
		}
	}

	/** Entry walk (state 0, single mode): reveals the walking pet's panel at step 1..totalSteps. */
	public void setBattleBane(GamePet my, GamePet enemy, GamePet moving, int step, int totalSteps) {
		slidePanel(moving, step, totalSteps);
		setBattleBane(my, enemy);
	}

	/** Pet change walk (state 15, single mode): swaps the replaced side's panel, animated by step. */
	public void BattleBaneChange(GamePet my, GamePet enemy, GamePet moving, int step, int totalSteps) {
		showPanel(moving);
		showIcons(moving, 0);
		setBattleBane(my, enemy, moving, step, totalSteps);
	}

	/** Own panel: steps preHp toward current HP and redraws; true once the bar has settled. tag is a call-site id. */
	public boolean setMyBattleUI(GamePet pet, boolean add, int tag) {
		return stepHp(pet);
	}

	/** Enemy/target panel (the pet may be an ally): as setMyBattleUI; true once the bar has settled. */
	public boolean setEnemyBattleUI(GamePet pet, boolean add) {
		return stepHp(pet);
	}

	/**
	 * Own pet's 3 buff and 3 debuff icons; mode 12 (knocked out) hides them, every other mode (0
	 * refresh, 1-4 after a change) shows them.
	 */
	public void setMyBufDebufIcon(GamePet pet, int mode) {
		showIcons(pet, mode);
	}

	/** Enemy/target pet's buff and debuff icons; modes as setMyBufDebufIcon. */
	public void setBufDebufIcon(GamePet pet, int mode) {
		showIcons(pet, mode);
	}

	/** Opens the command menu for actor (skill, catch, item, pet, shop, escape). */
	public void initBattleSelect(GamePet actor) {
		lastActor = actor;
		initBattleSelect();
	}

	/** Re-opens the command menu in tutorial guide mode for the last actor. */
	public void initBattleSelect() {
		RENBEVOControl c = open(UI_SELECT);
		if (lastActor != null) {
			setText(c, 2, petName(lastActor) + " Lv" + lastActor.getLevel());
		}
		// A guided tutorial step puts the cursor on the option it teaches.
		if (guideMode == 1 && CWACommon.getTeachKey(CWACommon.TEACH_LR) == 1) {
			battleSelectIndex = CWACommon.getTeachKey(CWACommon.TEACH_INDEX);
		}
		c.GetRoot().UpDownManager.CurrentPos = battleSelectIndex;
	}

	/** Every frame in state 20: cursor, confirm → state 3/21/4/5/11/10, task tips and teach hooks. */
	public void updateBattleSelect(GamePet actor) {
		// The tutorial goes on from here (its tips, and step 6 moves on to the ball list).
		if (CWACommon.isTeach()) {
			game.updateTeach();
			// updateTeach may have moved the battle to another state; the menu is then closed and
			// not read this frame.
			if (game.gamestate != 20) {
				RENBEVOManager.getInstance().close(UI_SELECT);
				return;
			}
		}
		// An open tip takes the keys until it closes.
		if (!isCloseTaskTips()) {
			updateTaskTip();
			return;
		}
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_SELECT);
		if (c == null) {
			return;
		}
		// Two rows of three: left/right step one option, up/down a row.
		int index = battleSelectIndex;
		if (key(KEY_LEFT)) {
			// With 6 options, +5 steps back one: left from 0 gives 5. Up and down add 3 to switch
			// row: 1 becomes 4, and 4 becomes 7 % 6 = 1.
			index += 5;
		} else if (key(KEY_RIGHT)) {
			index += 1;
		} else if (key(KEY_UP) || key(KEY_DOWN)) {
			index += 3;
		}
		battleSelectIndex = index % SELECT_STATES.length;
		c.GetRoot().UpDownManager.CurrentPos = battleSelectIndex;
		// teachKey is only asked after OK, because it calls keyTeach when it accepts.
		if (key(KEY_OK) && teachKey(battleSelectIndex, 1)) {
			RENBEVOManager.getInstance().close(UI_SELECT);
			game.setState(SELECT_STATES[battleSelectIndex]);
		}
	}

	/**
	 * Tutorial key gate of a menu (TEACH_LR: 1 command menu, 0 ball list). In a guided step on this
	 * menu only the taught option (TEACH_INDEX) is accepted, and accepting it is the key the step
	 * waits for (keyTeach). Outside guided steps every option is accepted.
	 */
	private boolean teachKey(int option, int menu) {
		if (guideMode != 1 || !CWACommon.isTeach() || CWACommon.getTeachKey(CWACommon.TEACH_LR) != menu) {
			return true;
		}
		if (!CWACommon.canKeyIndex(option, menu)) {
			return false;
		}
		game.keyTeach();
		return true;
	}

	/** Opens the skill list of pet; re-openable (back from state 6). */
	public void initBattleSkill(GamePet pet) {
		RENBEVOControl c = open(UI_SKILL);
		setText(c, 3, petName(pet) + " Lv" + pet.getLevel());
		int count = 0;
		// The skill list ends at the first -1.
		while (count < pet.skills.length && pet.getSkill(count) != -1) {
			count++;
		}
		String[] rows = new String[count];
		for (int i = 0; i < count; i++) {
			byte id = pet.getSkill(i);
			rows[i] = CWACommon.STR(CWADataManager.DataBase[1][id][0]) + "  " + pet.skillEnergy[i] + "/"
					+ pet.getSkillPro(id, (byte) 5);
		}
		// skillIndex is kept between openings and reset only if the list has become shorter.
		if (skillIndex >= count) {
			skillIndex = 0;
		}
		showList(c, rows, skillIndex);
		// With no skills there is no description to show.
		if (count > 0) {
			setText(c, 110, skillInfo(pet.getSkill(skillIndex)));
		}
	}

	/** Every frame in state 3: confirm → skillIndex, selectTarget, state 6; back → state 20. */
	public void updateBattleSkill(GamePet pet) {
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_SKILL);
		if (c == null) {
			return;
		}
		RENBEVOSelectManager m = c.GetRoot().UpDownManager;
		// moveCursor needs a non-empty list.
		if (m.TotalCount > 0) {
			int old = skillIndex;
			skillIndex = moveCursor(skillIndex, m.TotalCount);
			if (skillIndex != old) {
				m.CurrentPos = skillIndex;
				setText(c, 110, skillInfo(pet.getSkill(skillIndex)));
			}
		}
		if (key(KEY_OK) && pet.canUseSkill(skillIndex)) {
			RENBEVOManager.getInstance().close(UI_SKILL);
			GameBattle.getInstance().selectTarget(pet.getSkill(skillIndex));
			game.setState(BATTLESTATE_TARGETSLCT);
		} else if (key(KEY_BACK)) {
			RENBEVOManager.getInstance().close(UI_SKILL);
			game.setState(BATTLESTATE_SELECT);
		}
	}

	/** Power and side of a skill, for the description line of the skill lists. */
	private static String skillInfo(int id) {
		int power = CWADataManager.DataBase[1][id][3];
		String text = power == 0 ? "\u8f85\u52a9" : "\u5a01\u529b " + power + "%";
		// Column 3 is power (0 shows as support), and column 9 is the side (0 shows as opponent).
		return text + (CWADataManager.DataBase[1][id][9] == 0 ? "  \u5bf9\u624b" : "  \u5df1\u65b9");
	}

	/** Item list (bag consumables): title 2, name 3, rows 100..103, description 110. */
	private static final String UI_ITEM = "/data/ui/battleItem.ui";
	/** Party list (states 5 and 16): title 2, name 3, rows 100..105, description 110 (why a choice is refused). */
	private static final String UI_PET = "/data/ui/checkPet.ui";
	/** Why GamePet.canUseItem refuses an item, by its code 1..8. */
	private static final String[] ITEM_REFUSED = { "", "\u5ba0\u7269\u6ca1\u6709\u660f\u8ff7", "HP\u5df2\u6ee1",
			"\u7cbe\u529b\u5df2\u6ee1", "\u6ca1\u6709\u5f02\u5e38\u72b6\u6001", "\u5df2\u7ecf\u4f7f\u7528\u8fc7\u4e86",
			"\u4e0d\u80fd\u4f7f\u7528", "HP\u548c\u7cbe\u529b\u5df2\u6ee1", "\u5ba0\u7269\u5df2\u660f\u8ff7" };
	/** The item chosen in state 4 for state 16. */
	private int itemId;
	private int itemIndex;
	/** The party list was opened from the command menu (state 20), so it may be backed out of. */
	private boolean voluntary;

	private static String itemName(int id) {
		return CWACommon.STR(CWADataManager.DataBase[4][id][0]);
	}

	/** "name xN" rows of a bag of {id, count, keep} entries. */
	private static String[] bagRows(Vector bag) {
		String[] rows = new String[bag.size()];
		for (int i = 0; i < rows.length; i++) {
			int[] item = (int[]) bag.elementAt(i);
			rows[i] = itemName(item[0]) + "  x" + item[1];
		}
		return rows;
	}

	/** Shows the page of size rows that holds index, with the cursor on it. */
	private static void showPage(RENBEVOControl c, String[] rows, int index, int size) {
		// For example, index 5 with size 4 gives start 4, and the cursor goes on page row 1.
		int start = index / size * size;
		// The last page may hold fewer than size rows.
		String[] page = new String[Math.min(size, rows.length - start)];
		System.arraycopy(rows, start, page, 0, page.length);
		showList(c, page, index - start);
	}

	/** Opens the consumable list. */
	public void initBattleItem() {
		RENBEVOControl c = open(UI_ITEM);
		Vector bag = GamePlayer.getInstance().pokConsumable;
		// Reset if the bag has shrunk since the last opening.
		if (itemIndex >= bag.size()) {
			itemIndex = 0;
		}
		showPage(c, bagRows(bag), itemIndex, ITEM_NUM);
		setText(c, 110, bag.size() == 0 ? "\u6ca1\u6709\u7269\u54c1" : "");
	}

	/** Every frame in state 4: confirm → remember item, state 16; back → state 20. */
	public void updateBattleItem() {
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_ITEM);
		Vector bag = GamePlayer.getInstance().pokConsumable;
		if (bag.size() > 0) {
			int old = itemIndex;
			itemIndex = moveCursor(itemIndex, bag.size());
			if (itemIndex != old) {
				// The whole page is redrawn, since the cursor may have crossed into another page.
				showPage(c, bagRows(bag), itemIndex, ITEM_NUM);
			}
		}
		if (key(KEY_OK) && bag.size() > 0) {
			// The item is kept by id, not by bag position, for state 16.
			itemId = ((int[]) bag.elementAt(itemIndex))[0];
			RENBEVOManager.getInstance().close(UI_ITEM);
			game.setState(BATTLESTATE_PETITEM);
		} else if (key(KEY_BACK)) {
			RENBEVOManager.getInstance().close(UI_ITEM);
			game.setState(BATTLESTATE_SELECT);
		}
	}

	/** Every frame in state 16: apply the item to the chosen pet (canUseItem/useItem), then nextActivePet; back → 4. */
	public void updateBattlePetItem() {
		GameBattle battle = GameBattle.getInstance();
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_PET);
		movePetCursor(c);
		if (key(KEY_OK)) {
			GamePet pet = battle.getBattlePokPet(checkIndex);
			int result = pet.canUseItem(itemId);
			// -1 accepts the item; codes 1..8 index ITEM_REFUSED, and the list stays open.
			if (result != -1) {
				setText(c, 110, ITEM_REFUSED[result]);
				return;
			}
			// useItem takes the item from the bag and sets preHp, so the HUD shows the new HP at once.
			pet.useItem(itemId);
			RENBEVOManager.getInstance().close(UI_PET);
			battle.setLiveUi();
			checkPetDone = true;
			// The item was the actor's turn: state 1 skips a flagged pet (as after a failed catch).
			battle.actorPet.skipTurn = true;
			battle.nextActivePet();
		} else if (key(KEY_BACK)) {
			RENBEVOManager.getInstance().close(UI_PET);
			game.setState(BATTLESTATE_ITEMSLCT);
		}
	}

	/** Opens the party list in GameBattle.pokPet order. */
	public void initCheckPet() {
		GameBattle battle = GameBattle.getInstance();
		// Decided once, when the list opens, from the battle state that opened it.
		voluntary = game.prestate == BATTLESTATE_SELECT;
		RENBEVOControl c = open(UI_PET);
		String[] rows = new String[battle.pokPet.length];
		for (int i = 0; i < rows.length; i++) {
			GamePet pet = battle.getBattlePokPet(i);
			rows[i] = petName(pet) + " Lv" + pet.getLevel() + "  HP " + pet.getCurProp((byte) 1) + "/"
					+ pet.getProp((byte) 1)
					+ (pet.isBattle() ? "  \u51fa\u6218" : pet.canBattle() ? "" : "  \u660f\u8ff7");
		}
		// In state 16 the list is for the chosen item.
		if (game.gamestate == BATTLESTATE_PETITEM) {
			setText(c, 3, itemName(itemId) + "  x" + GamePlayer.getInstance().getItemNum(itemId, (byte) 0));
		}
		showList(c, rows, checkIndex);
	}

	/** Cursor of the party list; a move clears the last refusal. */
	private void movePetCursor(RENBEVOControl c) {
		int old = checkIndex;
		checkIndex = moveCursor(checkIndex, GameBattle.getInstance().pokPet.length);
		if (checkIndex != old) {
			c.GetRoot().UpDownManager.CurrentPos = checkIndex;
			setText(c, 110, "");
		}
	}

	/** Every frame in state 5: confirm → changePet, initActorPet, state 15; back only on a voluntary switch. */
	public void updateCheckPet() {
		GameBattle battle = GameBattle.getInstance();
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_PET);
		movePetCursor(c);
		if (key(KEY_OK)) {
			int result = battle.changePet(checkIndex);
			// 0 cannot fight, 1 is already on the field; any other result accepts the switch.
			if (result == 0) {
				setText(c, 110, "\u65e0\u6cd5\u6218\u6597");
			} else if (result == 1) {
				setText(c, 110, "\u5df2\u7ecf\u5728\u573a\u4e0a");
			} else {
				RENBEVOManager.getInstance().close(UI_PET);
				// A pet chosen from the menu replaces the actor; a forced switch already has changePos.
				if (voluntary) {
					battle.changePos = battle.petPos[battle.petNext];
					battle.isSelect = true;
				}
				battle.initActorPet(battle.changePos, 0);
				game.setState(BATTLESTATE_CHANGE);
			}
		} else if (key(KEY_BACK) && voluntary) {
			RENBEVOManager.getInstance().close(UI_PET);
			game.setState(BATTLESTATE_SELECT);
		}
	}

	/** Ball list (bag balls): title 2, name 3 (the target), rows 100..103, description 110. */
	private static final String UI_BALL = "/data/ui/petBall.ui";
	private int ballIndex;

	/** Opens the ball list. */
	public void initPetBall() {
		GamePet target = (GamePet) GameBattle.getInstance().actorPet.target;
		RENBEVOControl c = open(UI_BALL);
		setText(c, 3, petName(target) + " Lv" + target.getLevel() + "  HP " + target.getHpPer() + "%");
		// The ball cursor starts at 0 on every opening.
		ballIndex = 0;
		showPage(c, bagRows(GamePlayer.getInstance().pokBall), ballIndex, ITEM_NUM);
	}

	/** Every frame in state 21: confirm → ballId, removeItem, state 17 (none left: SMS 101); back → 20. */
	public void updatePetBall() {
		// The tutorial's ball steps: its tips take the keys until they close.
		if (CWACommon.isTeach()) {
			game.updateTeach();
		}
		if (!isCloseTaskTips()) {
			updateTaskTip();
			return;
		}
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_BALL);
		// Ball 0 always stays in the bag, also at count 0, so the list is never empty.
		Vector bag = GamePlayer.getInstance().pokBall;
		int old = ballIndex;
		ballIndex = moveCursor(ballIndex, bag.size());
		if (ballIndex != old) {
			showPage(c, bagRows(bag), ballIndex, ITEM_NUM);
		}
		int[] ball = (int[]) bag.elementAt(ballIndex);
		// In a guided ball step the option checked is the ball's id.
		if (key(KEY_OK) && teachKey(ball[0], 0)) {
			RENBEVOManager.getInstance().close(UI_BALL);
			// A ball with none left opens the SMS offer instead of a catch.
			if (ball[1] <= 0) {
				game.setState((byte) 101);
			} else {
				GameBattle.ballId = (byte) ball[0];
				// One ball is spent before the catch starts, whatever its outcome.
				GamePlayer.getInstance().removeItem(ball[0], 1, (byte) 0);
				game.setState(BATTLESTATE_PETCATCH);
			}
		} else if (key(KEY_BACK)) {
			RENBEVOManager.getInstance().close(UI_BALL);
			game.setState(BATTLESTATE_SELECT);
		}
	}

	/** Battle won: places the shown pets at x, y, expIndex = 0. */
	public void initBattleWin(int x, int y) {
		RENBEVOManager ui = RENBEVOManager.getInstance();
		// Back from the level-up or learn screen (setState(8) again) the same pet goes on.
		if (game.prestate != BATTLESTATE_LEVELUP && game.prestate != BATTLESTATE_LEARNSKILL) {
			ui.close(UI_HUD_SINGLE);
			ui.close(UI_HUD_DOUBLE);
			hudFile = null;
			expIndex = 0;
			for (int i = 0; i < GameBattle.battleExp.size(); i++) {
				((GamePet) GameBattle.battleExp.elementAt(i)).setPosition(x, y);
			}
			// Computed before the bar moves, since exp minus preExp shrinks as the bar fills.
			winGain = expGain();
			open(UI_WIN);
		}
		showWin();
	}

	/** Every frame in state 8: exp bars, then level up 22 / learn 23 / back to world. */
	public void updateBattleWin() {
		if (expIndex >= GameBattle.battleExp.size()) {
			if (key(KEY_OK)) {
				GameManager.getInstance().setState(GAMESTATE_BACK_WORLD);
			}
			return;
		}
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
		// Bench pets are not updated by GameBattle.
		pet.update();
		int pre = pet.getPreExp();
		if (pre < pet.getExp()) {
			// The bar fills in about 20 frames per level; at the next level's exp the pet levels up.
			int next = pet.getNextLevelExp();
			// For example, next 200 adds 11 per frame, clamped to the pet's real exp.
			pre = Math.min(pet.getExp(), pre + next / 20 + 1);
			// At max level the bar is not wrapped; it just stops at the pet's exp.
			if (pre >= next && !pet.isMaxLevel()) {
				// Old props are saved before the level rises, so the level-up screen shows old ->
				// new.
				pet.setPreProp();
				pet.addLevel();
				// Exp past the level boundary carries over into the new level's bar.
				pet.setPreExp(pre - next);
				levelPet = pet;
				showWin();
				game.setState(BATTLESTATE_LEVELUP);
				return;
			}
			pet.setPreExp(pre);
			showWin();
		} else if (key(KEY_OK)) {
			// OK only moves on once this pet's bar has reached its exp.
			expIndex++;
			if (expIndex < GameBattle.battleExp.size()) {
				winGain = expGain();
				showWin();
			} else {
				GameManager.getInstance().setState(GAMESTATE_BACK_WORLD);
			}
		}
	}

	/** Experience the pet at expIndex gained in this battle (not yet shown on its bar). */
	private int expGain() {
		if (expIndex >= GameBattle.battleExp.size()) {
			return 0;
		}
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
		return pet.getExp() - pet.getPreExp();
	}

	/** Name, level and exp bar of the pet at expIndex. */
	private void showWin() {
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_WIN);
		if (expIndex >= GameBattle.battleExp.size()) {
			return;
		}
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
		setText(c, 3, petName(pet));
		setText(c, 4, "Lv" + pet.getLevel());
		setText(c, 5, "#P" + Math.min(100, pet.getExpPer(pet.getPreExp())));
		setText(c, 6, "\u7ecf\u9a8c +" + winGain);
	}

	/**
	 * A pet learns a skill when it knows fewer than level/10+1 (at most 5) and one is learnable
	 * (CWACommon SMS level-up rule).
	 */
	private static boolean canLearn(GamePet pet) {
		// For example, level 25 allows 25 / 10 + 1 = 3 usable skills, and never more than 5.
		return pet.canUseSkillNum() < 5 && pet.canUseSkillNum() < pet.getLevel() / 10 + 1
				&& pet.canLearnSkill() != null;
	}

	/** Opens the level-up screen (state 22). */
	public void initLevelUp() {
		RENBEVOControl c = open(UI_LEVELUP);
		// The level was already raised in updateBattleWin, so the old level is one less; one level
		// is shown per visit.
		setText(c, 3, petName(levelPet) + "  Lv" + (levelPet.getLevel() - 1) + " -> Lv" + levelPet.getLevel());
		for (int j = 0; j < PROP_NAMES.length; j++) {
			// Prop 1 is HP, so PROP_NAMES[j] labels prop j + 1.
			setText(c, 10 + j,
					PROP_NAMES[j] + "  " + levelPet.getPreProp(j) + " -> " + levelPet.getProp((byte) (j + 1)));
		}
	}

	/** Every frame in state 22; exits back to 8 or to 23. */
	public void updateLevelUp() {
		if (key(KEY_OK)) {
			RENBEVOManager.getInstance().close(UI_LEVELUP);
			game.setState(canLearn(levelPet) ? BATTLESTATE_LEARNSKILL : BATTLESTATE_WIN);
		}
	}

	/** Opens the learn-skill screen (state 23). */
	public void initLearnSkill() {
		RENBEVOControl c = open(UI_LEARN);
		int[] ids = levelPet.canLearnSkill();
		// At most 5 learnable skills are listed.
		learnIds = new int[Math.min(ids.length, 5)];
		String[] rows = new String[learnIds.length];
		for (int i = 0; i < learnIds.length; i++) {
			learnIds[i] = ids[i];
			rows[i] = CWACommon.STR(CWADataManager.DataBase[1][ids[i]][0]);
		}
		setText(c, 3, petName(levelPet) + " Lv" + levelPet.getLevel());
		learnIndex = 0;
		showList(c, rows, learnIndex);
		setText(c, 110, skillInfo(learnIds[learnIndex]));
	}

	/** Every frame in state 23; exits back to 8. */
	public void updateLearnSkill() {
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_LEARN);
		int old = learnIndex;
		learnIndex = moveCursor(learnIndex, learnIds.length);
		if (learnIndex != old) {
			c.GetRoot().UpDownManager.CurrentPos = learnIndex;
			setText(c, 110, skillInfo(learnIds[learnIndex]));
		}
		// Confirm learns the skill under the cursor, back learns none.
		if (key(KEY_OK)) {
			levelPet.learnSkill((byte) learnIds[learnIndex]);
		}
		// After OK has learned the skill, OK and back both close the screen.
		if (key(KEY_OK) || key(KEY_BACK)) {
			RENBEVOManager.getInstance().close(UI_LEARN);
			game.setState(BATTLESTATE_WIN);
		}
	}

	/**
	 * Opens the revive offer after a loss (state 24): an SMS offer (the badge SMS) whose paid
	 * answer revives the party.
	 */
	public void initBattleRevive() {
		initSms(CWACommon.SMS_BADGE,
				"\u5ba0\u7269\u5168\u90e8\u660f\u8ff7\u4e86#n\u53d1\u77ed\u4fe1\u590d\u6d3b\u5ba0\u7269?");
	}

	/**
	 * Every frame in state 24: the SMS flow of the offer. Paid: the party revives in full and the
	 * battle starts again against the same enemies. Unpaid: the offer stays. Declined: as battleLose
	 * without the offer, every pet at 1 HP and back to the world.
	 */
	public void updateBattleRevive() {
		int end = smsKeys();
		// 2 is paid and -1 is declined; on 1 (closed unpaid) the offer stays open.
		if (end == 2 || end == -1) {
			RENBEVOManager.getInstance().close(UI_SMS);
			GamePlayer player = GamePlayer.getInstance();
			for (int i = 0; i < player.pokPetSize; i++) {
				if (end == 2) {
					player.pokPet[i].resetPet();
				} else {
					// HP and the bar are both set to 1, so the HUD matches when the pet starts
					// again.
					player.pokPet[i].addHp(1);
					player.pokPet[i].setPreHp(1);
					player.pokPet[i].start();
				}
			}
			if (end == 2) {
				GameBattle.getInstance().initActorPet();
				// Battle state 0 starts the fight again with the revived party.
				game.setState((byte) 0);
			} else {
				GameManager.getInstance().setState(GAMESTATE_BACK_WORLD);
			}
		}
	}

	/** Shop list: title 2, money 3, rows 100..103, description 110. */
	private static final String UI_SHOP = "/data/ui/shopBuy.ui";
	/** Ids on sale: the rows of the item table with a price (column 1). */
	private int[] shopIds;
	private int shopIndex;

	/** Opens the battle shop; type = DataBase table of items, table = bag table. */
	public void initShopBuy(int type, byte table) {
		short[][] items = CWADataManager.DataBase[type];
		int n = 0;
		for (int i = 0; i < items.length; i++) {
			// Two passes: count the priced rows, then fill an array of exactly that size.
			if (items[i][1] > 0) {
				n++;
			}
		}
		shopIds = new int[n];
		n = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i][1] > 0) {
				shopIds[n++] = i;
			}
		}
		shopIndex = 0;
		open(UI_SHOP);
		showShop(type, table);
	}

	/** Rows "name price currency xOwned" and the player's money. */
	private void showShop(int type, byte table) {
		GamePlayer player = GamePlayer.getInstance();
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_SHOP);
		String[] rows = new String[shopIds.length];
		for (int i = 0; i < rows.length; i++) {
			short[] item = CWADataManager.DataBase[type][shopIds[i]];
			rows[i] = CWACommon.STR(item[0]) + "  " + item[1] + (item[4] == 0 ? "\u91d1" : "\u5fbd\u7ae0") + "  x"
					+ player.getItemNum(shopIds[i], table);
		}
		setText(c, 3, "\u91d1\u5e01 " + player.getGold() + "  \u5fbd\u7ae0 " + player.getBadge());
		showPage(c, rows, shopIndex, SHOP_NUM);
	}

	/** Every frame in state 11: buy with canBuy/addItem; short of money → SMS 102 (gold) or 104 (badges); back → 20. */
	public void updateShopBuy(byte type, byte table) {
		GamePlayer player = GamePlayer.getInstance();
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(UI_SHOP);
		int old = shopIndex;
		shopIndex = moveCursor(shopIndex, shopIds.length);
		if (shopIndex != old) {
			showShop(type, table);
			setText(c, 110, "");
		}
		if (key(KEY_OK)) {
			int id = shopIds[shopIndex];
			short[] item = CWADataManager.DataBase[type][id];
			// Column 4 is the currency (0 gold, else badges), column 1 the price.
			if (!player.canBuy(id, item[1], type)) {
				RENBEVOManager.getInstance().close(UI_SHOP);
				game.setState(item[4] == 0 ? (byte) 102 : (byte) 104);
			} else if (player.addItem(id, 1, table)) {
				if (item[4] == 0) {
					player.setGold(item[1]);
				} else {
					player.setBadge(item[1]);
				}
				showShop(type, table);
				setText(c, 110, "\u8d2d\u4e70\u4e86 " + CWACommon.STR(item[0]));
			} else {
				setText(c, 110, "\u80cc\u5305\u5df2\u6ee1");
			}
		} else if (key(KEY_BACK)) {
			RENBEVOManager.getInstance().close(UI_SHOP);
			game.setState(BATTLESTATE_SELECT);
		}
	}

	/** 物品提示框 (id 1 = 文字)，与世界里的对话共用 */
	private static final String TIPS_FILE = "/data/ui/dialog.ui";
	/** 物品提示打开中 */
	private boolean itemTipOpen = false;

	/** Opens or replaces the item tip with msg; isCloseItemTips() is false until dismissed. */
	public void boxItemTips(String msg) {
		RENBEVOManager ui = RENBEVOManager.getInstance();
		// Not closed first, so an open tip keeps its place and only its text changes.
		ui.show(TIPS_FILE, -1, null);
		setText(ui.getControl(TIPS_FILE), 1, msg);
		itemTipOpen = true;
	}

	/** As boxItemTips(msg), plus a quantity. */
	public void boxItemTips(String msg, int num) {
		boxItemTips(msg + " x" + num);
	}

	/** Fixed tip: chest opened but the bag is full. */
	public void boxTips() {
		boxItemTips("背包已满");
	}

	/** Fixed tip: locked chest and no key. */
	public void boxKeyTips() {
		boxItemTips("需要钥匙");
	}

	/** Closes any open item tip. */
	public void closeItemTips() {
		if (itemTipOpen) {
			RENBEVOManager.getInstance().close(TIPS_FILE);
			itemTipOpen = false;
		}
	}

	/** Persistent: true when no item tip is open. */
	public boolean isCloseItemTips() {
		return !itemTipOpen;
	}

	/** Services the open item tip: confirm on the owning state (game) closes it. */
	public void updateOpenBox() {
		// Only OK on the owning state closes the tip.
		if (itemTipOpen && key(KEY_OK)) {
			closeItemTips();
		}
	}

	/** Opens a message box with msg; afterwards isCloseTaskTips() is false and msgSwitch() true. */
	public void taskTips(String msg) {
		setText(open(UI_TASK), 2, msg);
		taskOpen = true;
		taskTime = 0;
	}

	/** Services the open task tip; true only on the call in which an open tip closes. */
	public boolean updateTaskTip() {
		if (!taskOpen) {
			return false;
		}
		taskTime++;
		// The tip closes on OK or after 41 frames (taskTime above 40).
		if (key(KEY_OK) || taskTime > TASK_FRAMES) {
			RENBEVOManager.getInstance().close(UI_TASK);
			taskOpen = false;
			return true;
		}
		return false;
	}

	/** Persistent: true when no task tip is open, also initially. */
	public boolean isCloseTaskTips() {
		return !taskOpen;
	}

	/** A task tip is currently open (= !isCloseTaskTips()). */
	public boolean msgSwitch() {
		return taskOpen;
	}

	/** Offer (states 101, 102, 104 and the revive offer): text 2. */
	private static final String UI_SMS = "/data/ui/sms.ui";
	/** SMS status box over the offer: text 2. */
	private static final String UI_SMS_TIP = "/data/ui/smsTip.ui";
	/** The battle state that opened the offer; the offer returns there. */
	private byte smsBack;
	private static final String UI_SMS_HINT =
			"5/\u5de6\u8f6f\u952e \u53d1\u9001\u77ed\u4fe1   \u53f3\u8f6f\u952e \u8fd4\u56de";

	/** Shows the offer of SMS type (CWACommon.SMS_*) with text; the flow starts in SMS_STATE_INFO. */
	private void initSms(byte type, String text) {
		// setState has already moved the battle to the SMS state, so prestate is the state that
		// opened the offer.
		smsBack = game.prestate;
		game.setSmsType(type);
		setText(open(UI_SMS), 2, text + "#n#n#0" + UI_SMS_HINT);
	}

	/** SMS offer: 99 sure-hit balls (state 101). */
	public void initSmsBall() {
		initSms(CWACommon.SMS_BALL, "#2\u8d2d\u4e7099\u4e2a\u5fc5\u4e2d\u7403");
	}

	/** SMS offer: gold (state 102). */
	public void initSmsGold() {
		initSms(CWACommon.SMS_GOLD, "#2\u8d2d\u4e7010000\u91d1\u5e01");
	}

	/** SMS offer: badges (state 104). */
	public void initSmsBadge() {
		initSms(CWACommon.SMS_BADGE, "#2\u8d2d\u4e7010\u4e2a\u5fbd\u7ae0");
	}

	/**
	 * Every frame in states 101/102/104: drives CWACommon's SMS machine; when it ends, back to the
	 * state that opened the offer.
	 */
	public void updateSms() {
		// Declined, unpaid or paid: any end returns to the opening state.
		if (smsKeys() != 0) {
			RENBEVOManager.getInstance().close(UI_SMS);
			game.setState(smsBack);
		}
	}

	/**
	 * Keys of the open offer and its status box: in INFO confirm starts the flow (READY), in READY and
	 * FAILURE they go to CWACommon.updateSMS (1 send, 2 close), in SUCCESS confirm closes it; SENDING
	 * waits for NotifyWMAResult. Returns 0 while it runs, -1 declined, 1 closed unpaid, 2 closed paid.
	 */
	private int smsKeys() {
		byte state = game.getSmsState();
		if (state == CWACommon.SMS_STATE_INFO) {
			if (key(KEY_OK)) {
				game.setSmsState(CWACommon.SMS_STATE_READY);
			} else if (key(KEY_BACK)) {
				return -1;
			}
		} else if (state == CWACommon.SMS_STATE_READY || state == CWACommon.SMS_STATE_FAILURE) {
			if (key(KEY_OK)) {
				game.updateSMS(1);
			} else if (key(KEY_BACK)) {
				game.updateSMS(2);
			}
			// READY with send either waits in SENDING or fails; close falls back to INFO.
			if (game.getSmsState() == CWACommon.SMS_STATE_INFO) {
				return 1;
			}
		} else if (state == CWACommon.SMS_STATE_SUCCESS && key(KEY_OK)) {
			game.setSmsState(CWACommon.SMS_STATE_CLOSE);
			return 2;
		}
		return 0;
	}

	/** Opens the SMS status box; idempotent (called on every SMS state change, also from WMASender's thread). */
	public void initSmsTip() {
		// Guarded, so repeated calls on each SMS state change open one box only.
		if (RENBEVOManager.getInstance().getControl(UI_SMS_TIP) == null) {
			RENBEVOManager.getInstance().show(UI_SMS_TIP, -1, null);
		}
	}

	/** Sets the SMS status box text. */
	public void setSmsTip(String text) {
		setText(RENBEVOManager.getInstance().getControl(UI_SMS_TIP), 2, text);
	}

	/** Closes the SMS status box. */
	public void closeSmsTip() {
		RENBEVOManager.getInstance().close(UI_SMS_TIP);
	}

	/**
	 * Trainer intro (CWAScreenChange SCREEN_BATTLE_NPC_OFF): banner container 1 (text 11), the
	 * trainer's pets container 2 (rows 20..25).
	 */
	private static final String UI_NPC_ENEMY = "/data/ui/npcEnemy.ui";
	/** Menu cartoon (CWAScreenChange SCREEN_MENU_CARTOON), which nothing in the game starts: an empty screen. */
	private static final String UI_MENU = "/data/ui/menu1.ui";

	/**
	 * Shows "/data/ui/npcEnemy.ui" for the NPC battle intro: the banner and the trainer's pets
	 * (GameBattle's enemy list, already set).
	 */
	public void initNpcEnemy(int arg) {
		RENBEVOControl c = open(UI_NPC_ENEMY);
		GameBattle battle = GameBattle.getInstance();
		// Up to 6 trainer pets; rows past the enemy count are hidden.
		for (int i = 0; i < 6; i++) {
			CWAUIIBase row = c.GetRefFromId(20 + i);
			if (row != null) {
				row.setVisable(i < battle.getEnemyNum());
				if (i < battle.getEnemyNum()) {
					row.GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[0][battle.getEnemyId(i)][0]);
				}
			}
		}
	}

	/**
	 * One value of the intro sequence (battleNpc.mid) per call: the x of the banner (rows 0-4, over
	 * the world) or of the pets (rows 5 on, over the battle background).
	 */
	public void updateNpcEnemy(int row, int value) {
		// Rows 0-4 move container 1, and later rows move container 2.
		moveTo(UI_NPC_ENEMY, row < 5 ? 1 : 2, value);
	}

	/** Shows "/data/ui/menu1.ui", which CWAScreenChange closes when the menu cartoon ends. */
	public void initMenuCartoon() {
		open(UI_MENU);
	}

	/** One value of the menu cartoon per call; its empty screen has nothing to move. */
	public void updateMenuCartoon(int row, int value) {
	}

	/** Moves node id of an open control (with its children) to x. */
	private static void moveTo(String file, int id, int x) {
		RENBEVOControl c = RENBEVOManager.getInstance().getControl(file);
		CWAUIIBase node = c == null ? null : c.GetRefFromId(id);
		if (node != null) {
			// BaseUIMove is relative, so the absolute x becomes a move by its distance from the
			// node's current x.
			CWATools.BaseUIMove(node, x - node.GetX(), 0, c.GetRoot());
		}
	}
}
