import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimator
{
	public boolean finished;
	public int[][] frameRects;
	public int[][] frameData;
	public int frameIndex;
	public int currentValue;
	public int step;
	public int[] sequence;
	public int sequenceIndex;
	public int currentFrame;
	public int posX;
	public int posY;
	public int elapsed;
	public int layer;
	public boolean paused;
	public Graphics graphics;

	public SpriteAnimator(Graphics graphics, int layer, int[][] frameRects, int[] sequence, int[][] frameData)
	{
		this.graphics = graphics;
		this.layer = layer;
		this.frameRects = frameRects;
		this.sequence = sequence;
		this.frameData = frameData;
	}

	public final void drawFrame(Image image)
	{
		// frameRects entries are source x, source y, width, height.
		this.graphics.setClip(this.posX, this.posY, this.frameRects[this.currentFrame][2], this.frameRects[this.currentFrame][3]);
		this.graphics.drawImage(image, this.posX - this.frameRects[this.currentFrame][0], this.posY - this.frameRects[this.currentFrame][1], 0);
	}

	public final void advanceSequence()
	{
		// Wraps to the first entry. An empty sequence throws on the read below.
		if(this.sequenceIndex < this.sequence.length - 1)
		{
			++this.sequenceIndex;
		}
		else
		{
			this.sequenceIndex = 0;
		}

		this.currentFrame = this.sequence[this.sequenceIndex];
	}

	public final void stepFrames()
	{
		// Sound 3 plays on the first step and again after each wrap.
		if(this.frameIndex == 0)
		{
			Game.playSound(3);
		}

		if(this.frameIndex < this.frameData[0].length - 1)
		{
			++this.frameIndex;
		}
		else
		{
			this.frameIndex = 0;
			// finished is only set here and never cleared.
			this.finished = true;
		}

		// Only row 0 of frameData is read.
		this.currentValue = this.frameData[0][this.frameIndex];
	}

	/**
	 * Note the argument order: x, width, y, height.
	 */
	public final void drawAt(Image image, int x, int width, int y, int height, int srcX, int srcY)
	{
		this.graphics.setClip(x, y, width, height);
		this.graphics.drawImage(image, x - srcX, y - srcY, 0);
	}
}
