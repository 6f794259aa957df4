/*
 * Byte codes that separate up-down control (0) from left-right control (1).
 */
package RENBEVO;

public interface RENBEVOControlType {
    public static final byte LEFTRIGHT = 1;
    public static final byte UPDOWN = 0;
}
