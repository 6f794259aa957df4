/*
 * Plays a fixed scripted cutscene: loading builds an event table and one sprite actor per spawn
 * row, and update then runs the script one tick per call until the tick counter reaches the total.
 * Each row begins with its tick and a type, and the types spawn and place an actor, walk it to a
 * target, stop or restart it, shake the camera, or start a colour flash. Per-actor state lives in
 * parallel arrays indexed by slot, with two entries per slot for timers and targets. Loading must
 * run before the running state of update or render touches these arrays.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWACamera;

import javax.microedition.lcdui.Graphics;

public class CWATimeLine extends CWACommon {
	private static CWATimeLine instance;
	/**
	 * 0 means loading is pending and 1 means the script is running; any other value makes update
	 * do nothing and render only clear the screen.
	 */
	private byte state = 1;
	/**
	 * Rows are [tick, type, fields...]; rows sharing a tick fire in array order, so a later row
	 * wins, as the two tick-0 rows for actor 2 show with its action.
	 */
	private int[][] events;
	private CWASprActor[] actors;
	private int[] actorIds;
	/**
	 * Two entries per slot: [2i] is how many end-frame ticks the actor may play before it is
	 * stopped (-1 disables this), [2i+1] counts those ticks.
	 */
	private int[] actorTimers;
	/**
	 * colors[0] counts down the ticks left in the flash and later entries are the fills to cycle;
	 * an entry equal to 1 draws no fill. The initial {0} keeps the flash off before a flash row
	 * runs.
	 */
	private int[] colors = { 0 };
	private int colorCount;
	private int colorIndex;
	private short totalTicks;
	private short currentTick;
	private int cameraShakeCount = 0;
	private int cameraShakeAmplitude = 0;
	private boolean cameraShaking = false;
	private int cameraOriginX;
	private boolean[] moving;
	private int[] targetPositions;
	private int[] moveSpeeds;

	public static CWATimeLine getInstance() {
		if (instance == null) {
			instance = new CWATimeLine();
		}
		return instance;
	}

	/**
	 * Clears the screen, then draws by state: a loading text at the bottom-right corner, or the
	 * flash fill, every actor with no offset and the total and current tick joined by underscores
	 * near the top centre.
	 */
	public void render(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
		switch (this.state) {
			case 0:
				graphics.setColor(16777215);
				graphics.drawString("载入......", CWACommon.getWidth(), CWACommon.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
				break;
			case 1:
				if (this.colors[0] > 0 && this.colors[this.colorIndex] != 1) {
					graphics.setColor(this.colors[this.colorIndex]);
					graphics.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
				}
				for (int i = 0; i < this.actors.length; i++)
					this.actors[i].drawSprite(graphics, 0, 0);
				graphics.setColor(65280);
				graphics.drawString(new StringBuffer().append(this.totalTicks).append("___").append(this.currentTick)
						.toString(), CWACommon.getHalfWidth(), 19, Graphics.TOP | Graphics.HCENTER);
				break;
		}
	}

	public void stateChange(int state) {
		this.state = ((byte) state);
	}

	// 核心
	public void update() {
		// State 0 loads and switches to running in the same call, so the first script tick fires
		// on the next call.
		switch (this.state) {
			case 0:
				loading(0);
				this.state = 1;
				break;
			case 1:
				// Once currentTick reaches totalTicks (150 here) nothing fires, actors stop
				// animating and the counter stays put.
				if (this.totalTicks > this.currentTick) {
					for (int i = 0; i < this.events.length; i++) {
						int tgt;
						if (this.events[i][0] == this.currentTick)
							switch (this.events[i][1]) {
								// Spawn row [tick, 0, id, x, y, action, loops]: shows and places
								// the actor, sets its action and arms its end-frame timer; -1
								// leaves it running until a stop row.
								case 0:
									tgt = this.indexOfActorId(this.events[i][2]);
									this.actors[tgt].start();
									this.actors[tgt].setPosition(this.events[i][3], this.events[i][4]);
									this.actors[tgt].setAction((byte) this.events[i][5], (byte) 0, false);
									this.actorTimers[(tgt << 1)] = this.events[i][6];
									this.actorTimers[(tgt << 1) + 1] = 0;
									break;
								// Move row [tick, 3, id, targetX, targetY, speed, action]: starts
								// the actor and walks it toward the target at speed pixels per
								// tick on each axis.
								case 3:
									tgt = this.indexOfActorId(this.events[i][2]);
									this.actors[tgt].start();
									this.actors[tgt].setAction((byte) this.events[i][6], (byte) 0, false);
									this.targetPositions[(tgt << 1)] = this.events[i][3];
									this.targetPositions[(tgt << 1) + 1] = this.events[i][4];
									this.moveSpeeds[tgt] = this.events[i][5];
									this.moving[tgt] = true;
									break;
								case 4:
									tgt = this.indexOfActorId(this.events[i][2]);
									this.actors[tgt].stop();
									break;
								// Restart row [tick, 5, id]: disables the end-frame timer, so only
								// a later stop row halts the actor.
								case 5:
									tgt = this.indexOfActorId(this.events[i][2]);
									this.actors[tgt].start();
									this.actorTimers[(tgt << 1)] = -1;
									break;
								// Shake row [tick, 2, duration, strength]: each duration unit
								// gives two steps, so the script's 50 and 15 give 100 steps of 15
								// pixels.
								case 2:
									int strength = this.events[i][3];
									int duration = this.events[i][2];
									this.cameraShaking = true;
									this.cameraShakeAmplitude = strength;
									this.cameraShakeCount = (duration << 1);
									this.cameraOriginX = CWACamera.getInstance().getActorX();
									break;
								// Flash row [tick, 1, countdown, colours...]: the script's row
								// gives colorCount 5, countdown 20, and index 1 whose entry is 1,
								// so the flash starts with no fill.
								case 1:
									this.colorIndex = 1;
									this.colorCount = (this.events[i].length - 2);
									this.colors = new int[this.colorCount];
									System.arraycopy(this.events[i], 2, this.colors, 0, this.colorCount);
							}
					}
					// Advanced right after the scan so each row fires exactly once.
					this.currentTick = ((short) (this.currentTick + 1));
					for (int i = 0; i < this.actors.length; i++) {
						this.actors[i].updateAction();
						// Only ticks on which the actor is visible and on its end frame count;
						// with a limit of 10, actor 4 is stopped on its tenth such tick.
						if (this.actorTimers[(i << 1)] != -1) {
							boolean completed = false;
							if ((!this.actors[i].isVisible()) || (!this.actors[i].isEndFrame()))
								completed = false;
							else {
								this.actorTimers[((i << 1) + 1)] += 1;
								if (this.actorTimers[((i << 1) + 1)] >= this.actorTimers[(i << 1)]) {
									this.actorTimers[((i << 1) + 1)] = 0;
									this.actorTimers[(i << 1)] = 0;
									completed = true;
								} else
									completed = false;
							}
							if (completed) {
								this.actors[i].stop();
								this.actorTimers[(i << 1)] = 0;
							}
						}
						// Each axis steps by the speed and snaps once within one step, so 150 to
						// 240 at speed 2 takes 45 ticks; moving ends only when both axes match.
						if (this.moving[i]) {
							if (Math.abs(this.targetPositions[(i << 1)] - this.actors[i].getActorX()) <= this.moveSpeeds[i])
								this.actors[i].setPositionX((short) this.targetPositions[(i << 1)]);
							else if (this.actors[i].getActorX() <= this.targetPositions[(i << 1)])
								this.actors[i].setPositionX((short) (this.actors[i].getActorX() + this.moveSpeeds[i]));
							else {
								this.actors[i].setPositionX((short) (this.actors[i].getActorX() - this.moveSpeeds[i]));
							}
							if (Math.abs(this.targetPositions[((i << 1) + 1)] - this.actors[i].getActorY()) <= this.moveSpeeds[i])
								this.actors[i].setPositionY((short) this.targetPositions[((i << 1) + 1)]);
							else if (this.actors[i].getActorY() <= this.targetPositions[((i << 1) + 1)])
								this.actors[i].setPositionY((short) (this.actors[i].getActorY() + this.moveSpeeds[i]));
							else
								this.actors[i].setPositionY((short) (this.actors[i].getActorY() - this.moveSpeeds[i]));
							if ((this.actors[i].getActorX() == this.targetPositions[(i << 1)])
									&& (this.actors[i].getActorY() == this.targetPositions[((i << 1) + 1)])) {
								this.moving[i] = false;
							}
						}
					}
					if (this.colors[0] > 0) {
						this.colors[0] -= 1;
						if (this.colors[0] % 2 == 0) {
							// The comparison uses the old index and the incremented value is kept
							// unless it wraps, so with colorCount 5 old 4 gives 1 and old 2 gives
							// 3; the index runs 1, 2, 3, 4, 1 on every even countdown value.
							this.colorIndex =
									(this.colorIndex++ >= this.colorCount - 1 ? 1 : this.colorIndex);
						}
					}
					// Even counts add the amplitude and odd counts subtract it from the current
					// camera X, so it swings between origin and origin plus amplitude; once the
					// count drops below zero the saved origin is restored.
					if (this.cameraShaking) {
						CWACamera.getInstance().setPositionX(
								CWACamera
										.getInstance()
										.getActorX()
										+ this.cameraShakeAmplitude
										* (this.cameraShakeCount % 2 == 0 ? 1 : -1));
						this.cameraShakeCount -= 1;
						if (this.cameraShakeCount < 0) {
							CWACamera.getInstance().setPositionX(this.cameraOriginX);
							this.cameraShaking = false;
						}
					}
				}
				break;
		}
	}

	/**
	 * Rewinds the tick only; script, actors and timers stay as they are.
	 */
	public boolean init() {
		this.currentTick = 0;
		return true;
	}

	/**
	 * colors is kept; loading must run again before state 1 uses the other arrays.
	 */
	public void release() {
		this.events = null;
		this.actors = null;
		this.actorIds = null;
		this.actorTimers = null;
		this.moving = null;
		this.targetPositions = null;
		this.moveSpeeds = null;
	}

	/**
	 * Ignores stageId and builds the same script, sizing one slot per spawn row, seven here for
	 * ids 2 to 8.
	 */
	public void loading(int stageId) {
		this.events = new int[][] {
				{ 0, 1, 20, 1, 16777215, 16711680, 16776960 },
				{ 0, 0, 2, 150, 150, 2, -1 },
				{ 0, 3, 2, 240, 300, 2, 0 },
				{ 20, 4, 2 },
				{ 40, 5, 2 },
				{ 26, 0, 3, 150, 100, 0, -1 },
				{ 46, 0, 4, 100, 150, 0, 10 },
				{ 66, 0, 5, 200, 200, 0, 2 },
				{ 86, 0, 6, 150, 200, 0, 2 },
				{ 106, 0, 7, 200, 150, 0, 2 },
				{ 126, 0, 8, 200, 250, 0, 2 },
				{ 40, 2, 50, 15 } };
		this.totalTicks = 150;
		this.currentTick = 0;
		// Spawn rows are counted first so every parallel array is sized before slots are filled.
		int actorCount = 0;
		for (int i = 0; i < this.events.length; i++)
			if (this.events[i][1] == 0)
				actorCount++;
		this.actorIds = new int[actorCount];
		this.actors = new CWASprActor[actorCount];
		this.moving = new boolean[actorCount];
		this.moveSpeeds = new int[actorCount];
		this.targetPositions = new int[(actorCount << 1)];
		this.actorTimers = new int[(actorCount << 1)];
		int idx = 0;
		for (int i = 0; i < this.events.length; i++)
			if (this.events[i][1] == 0) {
				this.actorIds[idx] = this.events[i][2];
				this.actors[idx] = new CWASprActor();
				this.actors[idx].sprite.initSprite(0, false);
				idx++;
			}
	}

	/**
	 * Returns the first slot with the id, or slot 0 when none has it, so a row naming an unknown
	 * id acts on the first actor.
	 */
	private int indexOfActorId(int targetId) {
		for (int i = 0; i < this.actorIds.length; i++)
			if (this.actorIds[i] == targetId)
				return i;
		return 0;
	}

	public void setState(byte paramByte) {
	}
}
