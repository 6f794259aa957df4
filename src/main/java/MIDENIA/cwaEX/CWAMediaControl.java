/*
 * Manages music and sound effects with the Mobile Media API. Players are kept in two arrays and
 * loaded from resources named by prefix and index, either ahead of time through initsndMusic or on
 * demand in soundPlay. A shared mediaState table holds each kind's volume step, highest step,
 * recorded index and loop count. soundPlay, soundStop, the hide and show notifications and the
 * volume methods all read and update that table. On S40, a player listener replays the current
 * music when a player stops while a resume is pending.
 */
package MIDENIA.cwaEX;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class CWAMediaControl{
	/**
	 * Media kinds double as column indices into mediaState.
	 */
	public static final byte MEDIA_SFX = 0x00;
	public static final byte MEDIA_BGM = 0x01;
	public static final byte MEDIA_VIB = 0x02;
	
	/**
	 * Format codes index MIME_TYPES, so both lists must keep the same order.
	 */
	public static final byte FM_TONE = 0x00; 
	public static final byte FM_MIDI = 0x01; 
	public static final byte FM_WAVE = 0x02; 
	public static final byte FM_AMR = 0x03; 
	
	/**
	 * Negative codes that soundPlay records as the current index; methods that index a player
	 * array from the recorded state skip negative values.
	 */
	public static final byte MUSIC_NONE = -1; 
	public static final byte MUSIC_STOP = -2; 
	
	/**
	 * Percent levels for VolumeControl.setLevel; a kind's volume step indexes this table, so step
	 * 0 means muted and step 5 gives 100.
	 */
	private byte volumeLevels[] = { 0, 20, 40, 60, 80, 100 };
	
	private String resourcePrefix = ""; 

	// rows: current level, max level, playing index, loop count; columns: SFX, BGM, VIB
	private byte mediaState[][] = {
			{ 2, 2, 0 }, 
		
			{ (byte)(volumeLevels.length - 1), 
				(byte)(volumeLevels.length - 1), 
				(byte)1}, 
		
			{ -1, -1, -1 }, 
			{ 0, -1, 0 },
	};
	
	/**
	 * Latest music index passed to soundPlay and the one before it; either may be negative or out
	 * of range.
	 */
	private int nowIndex = 0;
	private int perIndex = 0;

	/**
	 * Set by startPlayer on S40 and cleared by stopPlayer and soundRun; while it is true, a
	 * STOPPED event replays the music at nowIndex.
	 */
	private boolean resumePending = false; 
	
	public Player sndMusic[]; 
	private short musicCount; 

	public Player sndEffect[]; 
	private short effectCount; 

	private static final String[] MIME_TYPES = {
			"audio/x-tone-seq", "audio/midi", "audio/x-wav", "audio/amr"
	};

	
	/**
	 * A count of -1 leaves that array null and its count 0, so soundPlay treats every index of
	 * that kind as out of range.
	 */
	public CWAMediaControl( int musicCount, int effectCount, byte platform, String prefix){
		
		if( sndMusic == null){
			if( musicCount != -1){
				this.musicCount = (short)musicCount;
				sndMusic = new Player[ musicCount];
			}
		}
		
		if( sndEffect == null){
			if( effectCount != -1){
				this.effectCount = (short)effectCount;
				sndEffect = new Player[ effectCount];
			}
		}
		
		this.platform = platform;
		this.resourcePrefix = prefix;
	}
	/**
	 * Only drops references; soundClose must run first to deallocate and close the players.
	 */
	public final void release(){
		
		if( sndMusic != null){
			for(int i=0; i<sndMusic.length; i++){
				sndMusic[i] = null;
			}
		}
		
		if( sndEffect != null){
			for(int i=0; i<sndEffect.length; i++){
				sndEffect[i] = null;
			}
		}
		
		sndMusic = null;
		sndEffect = null;
	}
	/**
	 * A missing resource or any other failure returns null, which startPlayer and stopPlayer
	 * tolerate; a loaded player is prefetched and set to loop without end.
	 */
	private Player loadPlayer(String rName, int type){
		InputStream is = null;
		try{
			is = rName.getClass().getResourceAsStream( rName);
			Player player = Manager.createPlayer( is, MIME_TYPES[ type]);
			player.realize();
			player.prefetch();
			player.setLoopCount( -1); 
			is.close();
			return player;
		} catch (Exception e){
			e.printStackTrace();
			try{ is.close(); }catch( Exception ce){}
		}
		return null;
	}
	/***************************************************************************
	 * Loads the music players for the listed indices; -1 entries are skipped.
	 **************************************************************************/
	public final void initsndMusic(byte indices[]){
		
		for(int i=0; i<indices.length; i++){
			// Each index must be below the music count, or the lookup throws.
			if(indices[i] != -1 && sndMusic[indices[i]] == null){
				sndMusic[indices[i]] = loadPlayer(resourcePrefix + indices[i] + ".mid", FM_MIDI);
			}
		}
	}
	/**
	 * Plays only when the kind's volume step is above 0 and otherwise stops the player. keepOffset
	 * keeps the media time instead of rewinding. playing picks the listener field, but both fields
	 * hold the same listener. start is skipped unless prefetch leaves the player PREFETCHED, so a
	 * running player is not touched.
	 */
	private void startPlayer(Player player, int type, int loop, boolean keepOffset, boolean playing) {
		if(player != null){
			try {
				if( mediaState[ CUR_STATE][ type] != 0){
					
					if( platform == S40){
						resumePending = true;
						if( playing) player.addPlayerListener( listener); 
						else player.addPlayerListener( otherListener);
					}
					player.prefetch();
					if( player.getState() == Player.PREFETCHED){
						player.setLoopCount( loop);
						if( !keepOffset)
							player.setMediaTime( 0);
						setPlayerVolume(	player,
								volumeLevels[ mediaState[ CUR_STATE][ type]] );
						player.start();
					}
				}else{
					player.stop();
				}
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Clearing resumePending marks this stop as intended, so soundRun does not replay the music.
	 */
	private void stopPlayer( Player player, boolean playing){
		if(player != null){
			try {
				player.stop();
				if( platform == S40){
					if( playing) player.removePlayerListener( listener); 
					else player.removePlayerListener( otherListener);
					resumePending = false;
				}
				
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * level is a percentage, not a step. A zero level leaves the control unchanged and stops the
	 * recorded music, whichever player was passed.
	 */
	private void setPlayerVolume(Player player, int level) {
		try {
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			if (level != 0){ 
				volumeControl.setLevel(level);
				// A prefetched player is restarted here only when it is the recorded music, so
				// changing the volume resumes the music and starts no other player.
				if( prefetchReady( player) && mediaState[ MEDIA_STATE][ MEDIA_BGM] >= 0
						&& player == sndMusic[ mediaState[ MEDIA_STATE][ MEDIA_BGM]])
					player.start();
			}
			else {
				soundStop( MEDIA_BGM);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	private static void closePlayer(Player player){
		if(player != null){
			player.deallocate();
			player.close();
		}
	}
	public final void soundClose(byte type) {
		switch(type){
		case MEDIA_SFX:
			if( sndEffect != null){
				for(int i=0; i<sndEffect.length; i++){
					closePlayer(sndEffect[i]);
				}
			}
			break;
		case MEDIA_BGM:
			if( sndMusic != null){
				for(int i=0; i<sndMusic.length; i++){
					closePlayer(sndMusic[i]);
				}
			}
		}
	}
	
	/**
	 * A started player stays STARTED under prefetch, and a null or failing one throws, so both
	 * give false; soundPlay uses this to see whether the recorded track still runs.
	 */
	private static boolean prefetchReady( Player player){
		try{
			player.prefetch();
			return player.getState() == Player.PREFETCHED ? true : false;
		}catch( Exception e){
			return false;
		}
	}
	private final static int CUR_STATE = 0; 
	private final static int MAX_STATE = 1; 
	private final static int MEDIA_STATE = 2; 
	private final static int PLAY_STATE = 3; 
	
	private boolean isMuted( byte type){
		if( mediaState[ CUR_STATE][ type] == 0)
			return true; 
		return false;
	}
	
	/**
	 * Expects a step of 0 or more; higher steps are clamped, so 9 becomes 5, or 100 percent. Both
	 * kinds get the same step, and nowIndex becomes the recorded music so that setPlayerVolume may
	 * restart it.
	 */
	public final void setVolumeValuse(byte value) {

		if(value >= volumeLevels.length){
			value = (byte) (volumeLevels.length - 1);
		}
		mediaState[ MEDIA_STATE][ MEDIA_BGM] = (byte)nowIndex;
		mediaState[ CUR_STATE][ MEDIA_BGM] = value;
    	mediaState[ CUR_STATE][ MEDIA_SFX] = value;
		
		if(sndMusic != null && nowIndex >= 0 && nowIndex < sndMusic.length && sndMusic[nowIndex] != null){
			setPlayerVolume(sndMusic[nowIndex], volumeLevels[ mediaState[ CUR_STATE][ MEDIA_BGM]]);
		}
		if(sndEffect != null){
			for(int i=0; i<sndEffect.length; i++){
				if(sndEffect[i] != null){
					setPlayerVolume(sndEffect[i], volumeLevels[ mediaState[ CUR_STATE][ MEDIA_SFX]]);
				}
			}
		}
	}

	
	/**
	 * Steps both volumes by one within 0 and the column maximum, so adding at step 5 gives 6,
	 * which is cut back to 5; reaching step 0 stops the recorded music.
	 */
	public final void mediaSwitch( boolean add) {
		if( add){
			if( ++mediaState[ CUR_STATE][ MEDIA_BGM] > mediaState[ MAX_STATE][ MEDIA_BGM]) 
				mediaState[ CUR_STATE][ MEDIA_BGM] = mediaState[ MAX_STATE][ MEDIA_BGM];
			if( ++mediaState[ CUR_STATE][ MEDIA_SFX] > mediaState[ MAX_STATE][ MEDIA_SFX]) 
				mediaState[ CUR_STATE][ MEDIA_SFX] = mediaState[ MAX_STATE][ MEDIA_SFX];
		}else{
			if( --mediaState[ CUR_STATE][ MEDIA_BGM] < 0) 
				mediaState[ CUR_STATE][ MEDIA_BGM] = 0;
			if( --mediaState[ CUR_STATE][ MEDIA_SFX] < 0) 
				mediaState[ CUR_STATE][ MEDIA_SFX] = 0;
		}
		
		if( sndMusic != null){
			for( int i = 0; i < sndMusic.length; i++)
				if( sndMusic[ i] != null)
					setPlayerVolume( sndMusic[ i], volumeLevels[ mediaState[ CUR_STATE][ MEDIA_BGM]]);
		}
		
		if(sndEffect != null){
			for( int i = 0; i < sndEffect.length; i++)
				if( sndEffect[ i] != null)
					setPlayerVolume( sndEffect[ i], volumeLevels[ mediaState[ CUR_STATE][ MEDIA_SFX]]);
		}
	}
	
	/**
	 * soundStop reads the old recorded index, so it must run before the new one is stored.
	 */
	private void setPlaying( int state, int loop, int type){
		soundStop( type); 
		mediaState[ MEDIA_STATE][ type] = (byte)state;
		mediaState[ PLAY_STATE][ type] = (byte)loop;
	}
	
	public final void soundPlay( int index, final int type, int keepOffset){
		// nowIndex and perIndex follow music requests only, and are updated even when the call
		// exits early, for example on an out-of-range index or while muted.
		if( type == MEDIA_BGM){
			perIndex = nowIndex;
			nowIndex = index;
		}
		switch(type) {
		case MEDIA_BGM:
			if( index < 0 || index >= musicCount){
				if( index == MUSIC_STOP || index == MUSIC_NONE){
					// A stop code stops the current track and is recorded as the index, so
					// soundShowNotify resumes nothing; other out-of-range indices are ignored.
					setPlaying( index, -1, MEDIA_BGM);
					break;
				}
				break;
			}
			
			// Asking for the track already marked as playing does nothing while its player still
			// runs, so the same track is not restarted.
			if( mediaState[ MEDIA_STATE][ MEDIA_BGM] != MUSIC_NONE){
				if( index == mediaState[ MEDIA_STATE][ MEDIA_BGM] && !prefetchReady( sndMusic[ index]))
					break;
			}
			
			// While muted, the current track and state stay as they were.
			if( isMuted( MEDIA_BGM))
				break;
			soundStop( MEDIA_BGM);
			
			// The previous track's player is closed and dropped; the next request for that track
			// loads it again.
			if( perIndex != index && perIndex >= 0 && perIndex < sndMusic.length)
				if( sndMusic[perIndex] != null){ closePlayer( sndMusic[perIndex]); sndMusic[perIndex] = null; }
			if(sndMusic[index] == null) {
				sndMusic[index] = loadPlayer(resourcePrefix +index + ".mid", FM_MIDI);
			}
			setPlaying( index, -1, MEDIA_BGM);
			startPlayer( sndMusic[ index], MEDIA_BGM, -1, false, true);
			break;

		case MEDIA_SFX:
			if( index < 0 || index >= effectCount){
				if( index == MUSIC_STOP || index == MUSIC_NONE){
					setPlaying( index, 1, MEDIA_SFX);
					break;
				}
				break;
			}

			if (isMuted( MEDIA_SFX)) 
				break;
			
			if( mediaState[ MEDIA_STATE][ MEDIA_SFX] != MUSIC_NONE){
				if( index == mediaState[ MEDIA_STATE][ MEDIA_SFX] && !prefetchReady( sndEffect[ index]))
					break;
			}
			soundStop( MEDIA_SFX);

			if(sndEffect[index] == null ) {
				sndEffect[index] = loadPlayer(resourcePrefix +index +".amr", FM_AMR);
			}
			// Effects are loaded from .amr files and play once.
			setPlaying( index, 1, MEDIA_SFX);
			startPlayer( sndEffect[ index], MEDIA_SFX, 1, false, false);
			break;
		}
	}
	/**
	 * Kinds other than MEDIA_SFX and MEDIA_BGM do nothing.
	 */
	public final void soundStop(final int type) {
		switch(type) {
		case MEDIA_SFX:
			if( mediaState[ MEDIA_STATE][ MEDIA_SFX] >= 0)
				stopPlayer( sndEffect[ mediaState[ MEDIA_STATE][ MEDIA_SFX]], false);
			break;
		case MEDIA_BGM:
			if( mediaState[ MEDIA_STATE][ MEDIA_BGM] >= 0)
				stopPlayer( sndMusic[ mediaState[ MEDIA_STATE][ MEDIA_BGM]], true);
			break;
		}
	}
	/**
	 * Stops both kinds but keeps their recorded indices for soundShowNotify.
	 */
	public final void soundHideNoify() {
		soundStop( MEDIA_SFX);
		soundStop( MEDIA_BGM);
	}
	public final void soundShowNotify() {
		// S60 keeps the media time so playback resumes where it stopped; other platforms restart
		// from 0 with the recorded loop count.
		byte platform = this.platform;
		// A negative index (MUSIC_NONE or MUSIC_STOP) means nothing is playing, so nothing resumes.
		if( mediaState[ MEDIA_STATE][ MEDIA_BGM] >= 0)
			startPlayer( sndMusic[ mediaState[ MEDIA_STATE][ MEDIA_BGM]], 
					 MEDIA_BGM, mediaState[ PLAY_STATE][ MEDIA_BGM], platform == S60, true);
		if( mediaState[ MEDIA_STATE][ MEDIA_SFX] >= 0)
			startPlayer( sndEffect[ mediaState[ MEDIA_STATE][ MEDIA_SFX]], 
					 MEDIA_SFX, mediaState[ PLAY_STATE][ MEDIA_SFX], platform == S60, false);
	}

	
	public final int getMediaMaxLevel(int type) {
		return mediaState[ MAX_STATE][type];
	}
	public final int getMediaCurLevel(int type) {
		return mediaState[ CUR_STATE][type];
	}
	
	private VolumeControl volumeControl = null;
	private byte platform = 0; 
	public static final byte S60 = 0x00, S40 = 0x01, 
							OTHER = 0x02;

	private PlayerListener listener = new PlayerListener(){
		public void playerUpdate( Player player, String event, Object eventData) {
				if( event == PlayerListener.STOPPED)
					if( resumePending) soundRun();
		}
	};
	private PlayerListener otherListener = listener;
	/**
	 * Inside soundPlay, startPlayer sets resumePending again on S40; clearing it afterwards stops
	 * the replayed music from replaying on its own next STOPPED event.
	 */
	public final void soundRun(){
		if( resumePending){ 
			soundPlay( nowIndex, MEDIA_BGM, 111);
			resumePending = false;
		}
	}

	public final int getNowIndex(){
		return nowIndex;
	}

	public final int getPerIndex(){
		return perIndex;
	}
}
