/*
 * Byte codes identifying control kinds; the table constructor assigns TABLE.
 */
package RENBEVO;

public interface RENBEVOType {
  public static final byte CONTAINER = 0;
  public static final byte ITEM = 1;
  public static final byte TABLE = 2;
}
