package RENBEVO;

/**
 * Control type codes returned by GetType.
 */
public interface RENBEVOType {
  public static final byte CONTAINER = (byte) 0;
  public static final byte ITEM = (byte) 1;
  public static final byte TABLE = (byte) 2;
}
