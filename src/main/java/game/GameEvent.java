package game;

import java.util.Vector;

import MIDENIA.CWAGlobal;

/**
 * Story events: the saved state of every room's events, the live events of the current room,
 * and the flags the world, the player and the battle share with the event scripts.
 */
public class GameEvent implements CWAGlobal {
	/** Events per room; eventState rows and roomEvent have this length. */
	private static final byte EVENT_MAX = 8;
	/** 1 draws maps, sprites and images in black and white (recall mode); 0 is normal. */
	public static byte isReCall = 0;
	/** Task markers (CWASprActor, target = its GameNpc); may be null. */
	public static Vector taskVector = null;
	/** Raised when a smash/chop/box interaction starts, cleared when its animation ends. */
	public static boolean begainTalk = false;
	/** Cleared when no talk NPC is in range. */
	public static boolean eventTalk = false;
	/** Main story progress; random encounters count only once it is not 0. */
	public static int mainQuestIndex = 0;
	private static GameEvent instance = null;

	/** Saved event states, [GameWorld.getMapId(scene, room)][event], QUEST_* values. */
	public byte[][] eventState;
	/** Live events of the current room, parallel to eventState[current map id]. */
	public RoomEvent[] roomEvent;
	/** Outcome of the last battle: 0 win, 1 loss, -1 captured. */
	public byte eventBattleResult = 0;
	/** False until the first defeat; then a defeat offers the revive purchase. */
	public boolean eventSms = false;

	public static GameEvent getInstance() {
		// This lazy creation is not synchronized, so the first call must not race with another
		// thread.
		if (instance == null) {
			instance = new GameEvent();
		}
		return instance;
	}

	public GameEvent() {
		// One row per room (TOTAL_ROOM), each with EVENT_MAX states, all starting at 0.
		eventState = new byte[TOTAL_ROOM][EVENT_MAX];
		// The room's event objects are made once and reused for every room; only their state
		// changes.
		roomEvent = new RoomEvent[EVENT_MAX];
		for (int i = 0; i < EVENT_MAX; i++) {
			roomEvent[i] = new RoomEvent();
		}
	}

	/** True while a scripted event runs: the talk dialog is open. */
	public boolean isEventRun() {
		// This reads a static flag, so every instance gives the same answer.
		return eventTalk;
	}

	/** One live event of the current room. */
	public static class RoomEvent {
		/**
		 * A new event starts as QUEST_OPEN.
		 */
		private byte state = QUEST_OPEN;

		public void setState(byte state) {
			this.state = state;
		}
	}
}
