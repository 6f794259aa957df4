package game;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import MIDENIA.cwaEX.CWAAStar;
import MIDENIA.cwaEX.CWAImageARGB;
import MIDENIA.cwaEX.CWAImageUtil;
import MIDENIA.cwaEX.CWAMediaControl;
import MIDENIA.cwaEX.CWASprActor;

/** The engine extras of issue 18 (path finding, image filters, media control), run without a game. */
public class EngineExtrasScenario {
	/** A player that only keeps its state and counts its starts, as the phone's would. */
	static class Track implements Player, VolumeControl {
		/**
		 * Starts as a loaded track; starts counts start calls for the "not started" checks.
		 */
		int state = PREFETCHED, starts;

		public void realize() {
		}

		public void prefetch() {
			// A started player stays started.
			if (state != STARTED)
				state = PREFETCHED;
		}

		public void start() {
			state = STARTED;
			starts++;
		}

		public void stop() {
			state = PREFETCHED;
		}

		public void deallocate() {
			state = REALIZED;
		}

		public void close() {
			state = CLOSED;
		}

		public long setMediaTime(long t) {
			return t;
		}

		public long getMediaTime() {
			return 0;
		}

		public int getState() {
			return state;
		}

		public long getDuration() {
			return TIME_UNKNOWN;
		}

		public String getContentType() {
			return "audio/midi";
		}

		public void setLoopCount(int count) {
			// A loop count of 0 is rejected, as MMAPI's Player does.
			if (count == 0)
				throw new IllegalArgumentException();
		}

		public void addPlayerListener(PlayerListener l) {
		}

		public void removePlayerListener(PlayerListener l) {
		}

		/**
		 * The player is its own control, so getControl of any type, VolumeControl included, gives
		 * the track.
		 */
		public Control[] getControls() {
			return new Control[] { this };
		}

		public Control getControl(String type) {
			return this;
		}

		public void setMute(boolean mute) {
		}

		public boolean isMuted() {
			return false;
		}

		public int setLevel(int level) {
			return level;
		}

		public int getLevel() {
			return 0;
		}
	}

	/**
	 * Static so the checks can reach the players once the control holds them.
	 */
	private static Track[] music, effect;

	/** Fails with what, unless ok (no game runs here, so GameScenario.check has no state to show). */
	private static void ok(boolean ok, String what) {
		if (!ok)
			throw new AssertionError(what);
	}

	/** A control with three loaded music tracks and two effects. */
	private static CWAMediaControl media(byte platform) {
		CWAMediaControl m = new CWAMediaControl(3, 2, platform, "/none/");
		music = new Track[] { new Track(), new Track(), new Track() };
		effect = new Track[] { new Track(), new Track() };
		// The tracks go into the control's own arrays, so its calls reach them.
		System.arraycopy(music, 0, m.sndMusic, 0, 3);
		System.arraycopy(effect, 0, m.sndEffect, 0, 2);
		return m;
	}

	/** A 6x4 map with one wall left of the target: the path from (2,0) to (4,2) takes the 4 steps of the shortest route. */
	public static void shortestPath() throws Exception {
		byte[] map = new byte[24];
		java.util.Arrays.fill(map, (byte) -1);
		// Index 15 = 2 * 6 + 3: column 3, row 2, right next to the target at column 4, row 2.
		map[15] = 0;
		CWASprActor actor = new CWASprActor();
		// Centre of tile (2,0) with 16-pixel tiles: 2 * 16 + 8 = 40, 8.
		actor.setPosition(2 * 16 + 8, 8);
		CWAAStar astar = CWAAStar.getInstance();
		astar.setMap(map, 6, 4, (byte) 16, (byte) 16, 0, 0, actor);
		// Target is the centre of tile (4,2): 72, 40.
		astar.initAStar(4 * 16 + 8, 2 * 16 + 8);
		java.lang.reflect.Field count = CWAAStar.class.getDeclaredField("pathCount");
		count.setAccessible(true);
		// pathCount is private. Four steps cover five tiles when start and target are both
		// counted.
		ok(count.getInt(astar) == 5, "path of 5 tiles, got " + count.getInt(astar));
	}

	/** Pencil and neon filters on an opaque white pixel at the border: black and white, still opaque. */
	public static void edgeFilters() {
		CWAImageARGB img = new CWAImageARGB();
		img.init(new int[] { 0xFFFFFFFF }, 1, 1);
		ok(CWAImageUtil.crayon(img).argb[0] == 0xFF000000, "crayon gives opaque black");
		// Starts the second filter from the same white pixel.
		img.init(new int[] { 0xFFFFFFFF }, 1, 1);
		ok(CWAImageUtil.neonLight(img).argb[0] == 0xFFFFFFFF, "neon light gives opaque white");
	}

	/** A volume change starts only the music that plays, no other track or effect. */
	public static void volumeStartsOnlyMusic() {
		CWAMediaControl m = media(CWAMediaControl.OTHER);
		m.soundPlay(0, CWAMediaControl.MEDIA_BGM, 0);
		m.mediaSwitch(false);
		m.setVolumeValuse((byte) 3);
		ok(music[1].starts == 0 && music[2].starts == 0 && effect[0].starts == 0 && effect[1].starts == 0,
				"other players not started");
	}

	/** An effect played to its end plays again; music stopped with the stop code plays again. */
	public static void replay() {
		CWAMediaControl m = media(CWAMediaControl.OTHER);
		m.soundPlay(1, CWAMediaControl.MEDIA_SFX, 0);
		int starts = effect[1].starts;
		// The state an MMAPI player returns to when its media ends.
		effect[1].state = Player.PREFETCHED;
		m.soundPlay(1, CWAMediaControl.MEDIA_SFX, 0);
		ok(effect[1].state == Player.STARTED && effect[1].starts > starts, "effect played again");
		m.soundPlay(0, CWAMediaControl.MEDIA_BGM, 0);
		m.soundPlay(CWAMediaControl.MUSIC_STOP, CWAMediaControl.MEDIA_BGM, 0);
		ok(music[0].state == Player.PREFETCHED, "music stopped");
		m.soundPlay(0, CWAMediaControl.MEDIA_BGM, 0);
		ok(music[0].state == Player.STARTED, "music played again");
	}

	/** After an effect, resuming music (S40) keeps the music's track and does not start the effect's number. */
	public static void effectKeepsMusicIndex() {
		CWAMediaControl m = media(CWAMediaControl.S40);
		m.soundPlay(0, CWAMediaControl.MEDIA_BGM, 0);
		m.soundPlay(1, CWAMediaControl.MEDIA_SFX, 0);
		m.soundRun();
		// Music slot 1 must still hold its track, so effect number 1 neither started nor replaced
		// it.
		ok(music[1].starts == 0 && m.sndMusic[1] == music[1], "music 1 left alone");
		ok(music[0].state == Player.STARTED, "music 0 plays");
	}

	/** Stop code, volume change, then the canvas shown again: nothing resumes and nothing throws. */
	public static void stopThenShow() {
		CWAMediaControl m = media(CWAMediaControl.OTHER);
		m.soundPlay(0, CWAMediaControl.MEDIA_BGM, 0);
		m.soundPlay(CWAMediaControl.MUSIC_STOP, CWAMediaControl.MEDIA_BGM, 0);
		m.setVolumeValuse((byte) 3);
		m.soundShowNotify();
		ok(music[0].state != Player.STARTED, "stopped music stays stopped");
	}

	/** Switching tracks closes the previous track's player. */
	public static void switchClosesTrack() {
		CWAMediaControl m = media(CWAMediaControl.OTHER);
		m.soundPlay(0, CWAMediaControl.MEDIA_BGM, 0);
		m.soundPlay(1, CWAMediaControl.MEDIA_BGM, 0);
		// The old player is closed and its slot emptied.
		ok(music[0].state == Player.CLOSED && m.sndMusic[0] == null, "track 0 closed");
		ok(music[1].state == Player.STARTED, "track 1 plays");
	}
}
