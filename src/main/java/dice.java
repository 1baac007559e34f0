/*
 * Draws a die face on a square canvas and changes it at random. value is the 0-based face, so
 * getValue returns 1 to 6. Each pattern string marks with '1' which cells of a 3-by-3 grid get a
 * pip. rollDice sets a number of changes, and hasToRoll spends one of them per call.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class dice extends Canvas
{

	protected int value = 5;

	protected String[] patterns = 
	{  "000010000", "100000001", "100010001", "101000101", "101010101", "101101101" };

	Dimension size, pipSize, pipGap;
	int rollsLeft;
	
	// ------------------------------------------------------------------------------------------------------
	public dice(int sz)
	{
		size = new Dimension(sz, sz);
		// Each pip is a fifth of the side, with half a pip of space between pips. With sz 30, pips
		// are 6 wide and the gaps are 3.
		sz /= 5;
		pipSize = new Dimension(sz, sz);
		pipGap = new Dimension(sz / 2, sz / 2);
		repaint();
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void newValue()
	{
		int v;
		while ((v = (int) (Math.random() * 6)) == value);
		value = v;
		repaint();
	}
	
	// ------------------------------------------------------------------------------------------------------
	public int getValue()
	{
		return value + 1;
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void paint(Graphics g)
	{
		update(g);
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void update(Graphics g)
	{
		int x, y;
		g.clearRect(0, 0, size.width, size.height);
		g.setColor(Color.white);
		g.drawRoundRect(1, 1, size.width - 2, size.height - 2, 5, 5);
		g.setColor(Color.black);
		g.drawRoundRect(1, 1, size.width - 2, size.height - 2, 5, 5);
		x = pipSize.width;
		y = pipSize.height;
		for (int i = 0; i < 9; i++)
		{
			// Moves to a new row once x passes the side. With sz 30, x goes 6, 15, 24, then 33
			// wraps, giving three pips per row.
			if (x > size.width)
			{
				x = pipSize.width;
				y += pipGap.height + pipSize.height;
			}
			if (patterns[value].charAt(i) == '1')
				g.fillOval(x - pipSize.width / 2, y - pipSize.height / 2,
						pipSize.width, pipSize.height);
			x += pipSize.width + pipGap.width;
		}
	}
	
	// ------------------------------------------------------------------------------------------------------
	public Dimension getPreferredSize()
	{
		return size;
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void rollDice()
	{
		// Sets 5 to 9 changes. Each call to hasToRoll that returns true shows a new face, and it
		// returns false once they are spent.
		rollsLeft = (int) (Math.random() * 5) + 5;
	}

	// ------------------------------------------------------------------------------------------------------
	public boolean hasToRoll()
	{
		if (rollsLeft == 0)
			return false;
		rollsLeft--;
		newValue();
		return true;
	}
}
