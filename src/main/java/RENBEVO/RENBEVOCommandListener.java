/*
 * Single callback for a performed command, receiving three int arrays whose layout the caller
 * defines.
 */
package RENBEVO;

public interface RENBEVOCommandListener {
    void commandPerformed(int[] activePath,int[] positions,int[] touchInfo);
}
