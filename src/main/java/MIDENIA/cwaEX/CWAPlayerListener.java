/*
 * Stops or restarts a media player when its audio device goes away, comes back or changes volume.
 */
package MIDENIA.cwaEX;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class CWAPlayerListener
  implements PlayerListener
{
  private final CWAMediaControl mediaControl;

  /**
   * Keeps the shared media control so each event can first check the current music level.
   */
  CWAPlayerListener(CWAMediaControl mediaControl)
  {
    this.mediaControl = mediaControl;
  }

  /**
   * A device-unavailable event stops the player, and device-available or volume-changed events
   * start it again; any other event is ignored.
   */
  public final void playerUpdate(Player player, String event, Object eventData)
  {
    // Nothing happens unless the current music (BGM) level is non-zero; failures of stop or start
    // are ignored.
    if (this.mediaControl.getMediaCurLevel(CWAMediaControl.MEDIA_BGM) != 0)
      if (event.equals("deviceUnavailable"))
        try
        {
          player.stop();
        }
        catch (Exception stopException)
        {
        }
      else
        if ((event.equals("deviceAvailable")) || (event.equals("volumeChanged")))
          try
          {
            player.start();
          }
          catch (Exception startException)
          {
          }
  }
}
