/*
 * Byte codes 0 to 2 for the play modes of an animation.
 */
package RENBEVO;

public interface RENBEVOPlayAnimationType
{
	public final static byte LOOP     = 0;
	public final static byte RETURN   = 1;
    public final static byte ONLYONCE = 2;
}
