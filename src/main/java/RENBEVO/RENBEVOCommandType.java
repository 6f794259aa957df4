/*
 * Byte codes for input commands: directions 0 to 3, submit 4, return 5, next and previous level 6
 * and 7, digits NUN0 to NUN9 at 8 to 17, and MID 18.
 */
package RENBEVO;

public interface RENBEVOCommandType {
    public static final byte COMMAND_DOWN = 1;
    public static final byte COMMAND_LEFT = 2;
    public static final byte COMMAND_MID = 18;
    public static final byte COMMAND_NEXTLEVEL = 6;
    /**
     * The digit codes run consecutively, so NUN0 plus a digit gives that digit's code, for example
     * 8 + 3 = 11 for NUN3.
     */
    public static final byte COMMAND_NUN0 = 8;
    public static final byte COMMAND_NUN1 = 9;
    public static final byte COMMAND_NUN2 = 10;
    public static final byte COMMAND_NUN3 = 11;
    public static final byte COMMAND_NUN4 = 12;
    public static final byte COMMAND_NUN5 = 13;
    public static final byte COMMAND_NUN6 = 14;
    public static final byte COMMAND_NUN7 = 15;
    public static final byte COMMAND_NUN8 = 16;
    public static final byte COMMAND_NUN9 = 17;
    public static final byte COMMAND_PRELEVEL = 7;
    public static final byte COMMAND_RETURN = 5;
    public static final byte COMMAND_RIGHT = 3;
    public static final byte COMMAND_SUBMIT = 4;
    public static final byte COMMAND_UP = 0;
}
