/*
 * Animates a sprite in two separate ways: update loops sequenceIndex through a sequence of sheet
 * rectangles and loads frameStep, which draw uses to clip and shift the sheet. explode steps
 * frameIndex through frameData[0], plays scene music 3 whenever a call starts at index 0, and sets
 * exited when it wraps.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimator
{
	public boolean exited;
	public int[][] frames;
	public int[][] frameData;
	public int frameIndex;
	public int explosionType;
	public int left;
	public int[] sequence;
	public int sequenceIndex;
	public int frameStep;
	public int posX;
	public int posY;
	public int yTop;
	public int typeIndex;
	public boolean hit;
	public Graphics graphics;

	public SpriteAnimator(Graphics graphics, int layer, int[][] sheetRects, int[] sequence, int[][] frameData)
	{
		this.graphics = graphics;
		this.typeIndex = layer;
		this.frames = sheetRects;
		this.sequence = sequence;
		this.frameData = frameData;
	}

	public final void draw(Image image)
	{
		// frames entries are source x, source y, width, height.
		this.graphics.setClip(this.posX, this.posY, this.frames[this.frameStep][2], this.frames[this.frameStep][3]);
		this.graphics.drawImage(image, this.posX - this.frames[this.frameStep][0], this.posY - this.frames[this.frameStep][1], 0);
	}

	public final void update()
	{
		// The sequence wraps: with length 3 the index runs 1, 2, 0, 1, so the first update shows
		// entry 1.
		if(this.sequenceIndex < this.sequence.length - 1)
		{
			++this.sequenceIndex;
		}
		else
		{
			this.sequenceIndex = 0;
		}

		this.frameStep = this.sequence[this.sequenceIndex];
	}

	public final void explode()
	{
		if(this.frameIndex == 0)
		{
			GameCanvas.playSceneMusic(3);
		}

		// With frameData[0] of length 4, calls move frameIndex to 1, 2, 3 and then 0; that fourth
		// call sets exited, and the next one plays the music again.
		if(this.frameIndex < this.frameData[0].length - 1)
		{
			++this.frameIndex;
		}
		else
		{
			this.frameIndex = 0;
			// exited is only set here and never cleared.
			this.exited = true;
		}

		this.explosionType = this.frameData[0][this.frameIndex];
	}

	/**
	 * This ignores posX and posY; the caller supplies both the destination and the source offset.
	 */
	public final void drawExplosion(Image image, int x, int width, int y, int height, int srcX, int srcY)
	{
		this.graphics.setClip(x, y, width, height);
		this.graphics.drawImage(image, x - srcX, y - srcY, 0);
	}
}
