/*
 * Declares an empty public class with no fields or methods.
 */
package MIDENIA.cwaEX;

public class CWAAi
{
}
