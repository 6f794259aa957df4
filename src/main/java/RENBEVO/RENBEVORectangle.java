/*
 * Mutable rectangle with public integer fields; all four default to 0.
 */
package RENBEVO;

public class RENBEVORectangle
{
	public int X = 0, Y = 0, Width = 0, Height = 0;
	
	public RENBEVORectangle()
	{
		X = 0;
		Y = 0;
		Width = 0;
		Height = 0;
	}
	
	public RENBEVORectangle(int x, int y, int width, int height)
	{
		X = x;
		Y = y;
		Width = width;
		Height = height;
	}
	
	public boolean Contains(int x, int y)
	{
		// Edges are inclusive: (0,0,10,10) contains (10,10).
		if (x < X || x > X + Width) return false;
		if (y < Y || y > Y + Height) return false;
		return true;
	}
}
