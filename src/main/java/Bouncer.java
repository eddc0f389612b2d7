/*
 * Simulates a small 6-by-6 pixel object that is thrown sideways and upward, then falls, turns back
 * off wall tiles and jitters up and down on floor tiles of a tile map indexed by column then row,
 * with 32-pixel tiles. Each update first applies the current speeds and then picks the speeds for
 * the next update, so any change of speed shows one tick later. draw paints one fixed sheet frame
 * at the resulting position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bouncer
{
	public int[][] frameOffsets;
	public boolean alive;
	public int[] speedTable = new int[] {0, -4, 10, 3, -3};
	public int tick;
	public int[][] map;
	public boolean movingLeft;
	public int pickupX;
	public int pickupY;
	public int speedX;
	public int speedY;

	public Bouncer(int[][] map, boolean movingLeft, int[][] frameOffsets)
	{
		this.map = map;
		this.movingLeft = movingLeft;
		this.frameOffsets = frameOffsets;
	}

	public final void update()
	{
		// Position moves by the speeds chosen in the previous update, so the first update moves
		// nothing, because both speeds start at zero.
		this.pickupX += this.speedX;
		this.pickupY += this.speedY;
		// For ticks 0 to 2 it moves 12 pixels a tick sideways and rises 4 (speedTable[1] is -4);
		// from tick 3 it falls 10 a tick.
		if(this.tick < 3)
		{
			if(this.movingLeft)
			{
				this.speedX = -12;
			}
			else
			{
				this.speedX = 12;
			}

			this.speedY = this.speedTable[1];
		}
		else
		{
			this.speedY = this.speedTable[2];
		}

		// From tick 11 on, the sideways speed is cleared, but a wall hit below can still set it to
		// 8.
		if(this.tick > 10)
		{
			this.alive = true;
			this.speedX = 0;
		}

		if(this.hitsWall())
		{
			this.movingLeft = !this.movingLeft;
			if(this.movingLeft)
			{
				this.speedX = -8;
			}
			else
			{
				this.speedX = 8;
			}
		}

		// On a floor tile, the vertical speed replaces the fall of 10 with 3 on even ticks and -3
		// on odd ticks.
		if(this.hitsWallAhead())
		{
			if(this.tick % 2 == 0)
			{
				this.speedY = this.speedTable[3];
			}
			else
			{
				this.speedY = this.speedTable[4];
			}
		}

		++this.tick;
	}

	public final void draw(Graphics page, Image image)
	{
		page.setClip(this.pickupX, this.pickupY, 6, 6);
		page.drawImage(image, this.pickupX - this.frameOffsets[19][0], this.pickupY - this.frameOffsets[19][1], 0);
	}

	// tile 1 or 2 just below the centre of the sprite
	private final boolean hitsWallAhead()
	{
		// The probe sits 3 pixels right of and 12 pixels below the top-left corner, with the
		// camera and vertical offset removed; column 0 is never tested.
		int row = (this.pickupY + 12 - GameCanvas.offsetY) / 32;
		int column;
		if((column = (this.pickupX + 3 - GameCanvas.cameraX) / 32) > 0 && column < this.map.length && row >= 0 && row < this.map[0].length)
		{
			if(this.map[column][row] == 1 || this.map[column][row] == 2)
			{
				return true;
			}
		}

		return false;
	}

	// tile 1 at the left or right edge of the sprite
	private final boolean hitsWall()
	{
		int leftColumn = (this.pickupX - GameCanvas.cameraX) / 32;
		int rightColumn = (this.pickupX + 6 - GameCanvas.cameraX) / 32;
		int row;
		if((row = (this.pickupY - GameCanvas.offsetY) / 32) >= 0 && leftColumn > 0 && rightColumn > 0 && rightColumn < this.map.length && row < this.map[0].length)
		{
			if(this.map[leftColumn][row] == 1 || this.map[rightColumn][row] == 1)
			{
				return true;
			}
		}

		return false;
	}
}
