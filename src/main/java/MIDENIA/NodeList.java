/*
 * Declares a fixed 50-by-5 int table with count, first and last indices.
 */
package MIDENIA;

final class NodeList 
{
    // 节点队列
    public int[][] nodes = new int[50][5];
    public int count = 0;
    public int first = 0;
    public int last = 0;
}
