import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Actor
{
	public int screenX;
	public int screenY;
	public int pauseTimer;
	public int turnCount;
	public int tileCounter;
	public int kind;
	public int variant;
	public boolean paused = false;
	public int[] moveSteps;
	public int hitWidth = 10;
	public int hitHeight = 20;
	public int[] offsets = new int[] {10, 10, 8, 0, 0, 8, 6};
	public int[][] tileMap;

	public Enemy(int kind, int variant, int[][] frameSizes, int[][] animations, int[] moveSteps, int[][] tileMap)
	{
		super(frameSizes, animations, 1);
		this.kind = kind;
		this.variant = variant;
		this.moveSteps = moveSteps;
		this.currentState = 0;
		this.movingLeft = true;
		// Kinds outside 0 to 6 get no sequence selected here.
		switch(kind)
		{
			case 0:
			case 3:
			case 5:
				this.selectSequence(12);
				break;
			case 1:
			case 2:
			case 6:
				this.selectSequence(0);
				break;
			case 4:
				this.selectSequence(6);
		}

		this.tileMap = tileMap;
	}

	public final void updateEnemy()
	{
		if(this.active)
		{
			this.advance();
			// Only kinds 1, 2, 6 and any kind outside 0 to 6 walk in state 0.
			if(this.currentState == 0 && this.kind != 0 && this.kind != 3 && this.kind != 4 && this.kind != 5)
			{
				if(this.movingLeft)
				{
					super.posX -= this.moveSteps[0];
				}
				else
				{
					super.posX += this.moveSteps[0];
				}
			}

			// State 5 moves every kind at the second step size and keeps its current sequence.
			if(this.currentState == 5)
			{
				if(this.movingLeft)
				{
					super.posX -= this.moveSteps[1];
				}
				else
				{
					super.posX += this.moveSteps[1];
				}
			}
		}

		// A -1 entry marks the end of a sequence and triggers the state's follow-up.
		if(super.sequence[super.sequenceIndex] == -1)
		{
			this.changeState();
		}

		// these kinds turn around at the end of their idle sequence
		if(this.kind == 0 || this.kind == 3 || this.kind == 5)
		{
			// The turn is suppressed while state 3 is current or requested.
			if(super.requestedState != 3 && this.currentState != 3)
			{
				if(this.currentState == 0 && this.sequenceIndex == this.sequence.length - 1)
				{
					this.movingLeft = !this.movingLeft;
					this.selectSequence(12);
				}
			}
		}

		if(super.requestedState != this.currentState)
		{
			// Saved so that state 1 can return to the state it came from.
			this.previousState = this.currentState;
			switch(super.requestedState)
			{
				// Kinds 3 and 4 get no new sequence when returning to state 0.
				case 0:
					switch(this.kind)
					{
						case 0:
						case 5:
							this.selectSequence(12);
							break;
						case 1:
						case 2:
						case 6:
							this.selectSequence(0);
					}
					break;
				case 1:
					this.selectSequence(2);
					break;
				case 2:
					this.selectSequence(4);
					break;
				case 3:
					this.selectSequence(6);
					break;
				case 4:
					this.selectSequence(8);
					break;
				case 5:
				default:
					break;
				case 6:
					this.selectSequence(10);
			}

			this.currentState = super.requestedState;
		}

		if(this.active)
		{
			this.screenX = super.posX;
			// frameSizes entries: [0] and [1] are the source offset, [2] width, [3] height, [4]
			// left offset from posX, [5] vertical shift. posY is the bottom edge before that
			// shift.
			this.screenY = this.posY - super.frameSizes[this.frameIndex][3] + super.frameSizes[this.frameIndex][5] + Game.offsetY;
			this.snapToWall();
		}
	}

	private final void snapToWall()
	{
		if(this.currentState == 2)
		{
			// Only in state 2 is the enemy pushed out of any tile 1 it overlaps.
			int leftColumn = (super.posX - super.frameSizes[this.frameIndex][4] - Game.offsetX) / 32;
			int rightColumn = (super.posX + super.frameSizes[this.frameIndex][2] - Game.offsetX) / 32;
			int row = (this.posY - 10) / 32;
			if(leftColumn < this.tileMap.length && row < this.tileMap[0].length)
			{
				if(this.tileMap[leftColumn][row] == 1)
				{
					super.posX = (leftColumn + 1) * 32 + Game.offsetX + super.frameSizes[this.frameIndex][4];
				}

				// This is checked after the left side, so the right push wins when both hit. With
				// offsetX 0 and rightColumn 5, posX becomes 128.
				if(this.tileMap[rightColumn][row] == 1)
				{
					super.posX = (rightColumn - 1) * 32 + Game.offsetX;
				}
			}
		}

	}

	public final void draw(Graphics graphics, Image image)
	{
		if(this.active)
		{
			// blinks while in state 2
			if(this.currentState != 2 || this.sequenceIndex % 2 != 0)
			{
				graphics.setClip(super.posX - super.frameSizes[this.frameIndex][4], this.posY - super.frameSizes[this.frameIndex][3] + super.frameSizes[this.frameIndex][5] + Game.offsetY, super.frameSizes[this.frameIndex][2], super.frameSizes[this.frameIndex][3]);
				graphics.drawImage(image, super.posX - super.frameSizes[this.frameIndex][4] - super.frameSizes[this.frameIndex][0], this.posY - super.frameSizes[this.frameIndex][3] - super.frameSizes[this.frameIndex][1] + super.frameSizes[this.frameIndex][5] + Game.offsetY, 0);
			}
		}
	}

	private final void changeState()
	{
		// In state 1, a counter at or below zero leads to state 2, otherwise back to the previous
		// state. State 2 ending deactivates. State 6 with counter left turns around and goes to 0.
		switch(this.currentState)
		{
			case 0:
			default:
				break;
			case 1:
				if(this.counter <= 0)
				{
					super.requestedState = 2;
				}
				else
				{
					super.requestedState = this.previousState;
				}
				break;
			case 2:
				this.active = false;
				break;
			case 6:
				if(this.counter > 0)
				{
					this.movingLeft = !this.movingLeft;
					super.requestedState = 0;
				}
		}

	}
}
