/*
 * Runs per-frame logic and drawing for an enemy, built on the animation fields inherited from
 * Level (frames, sequence, state, nextState and so on). update calls advance, moves the enemy
 * sideways in states 0 and 5, and asks changeState for a follow-up when the sequence reaches a -1
 * marker. When the state changes, update picks the new state's sequence before storing it. While
 * active, worldX and worldY record the drawn position of the current frame, and snapToWall pushes
 * the enemy out of solid tiles during state 2.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Level
{
	public int worldX;
	public int worldY;
	public int stateTimer;
	public int waitCount;
	public int shotTimer;
	public int enemyType;
	public int index;
	public boolean dying = false;
	public int[] moveSteps;
	public int waitLimit = 10;
	public int shotInterval = 20;
	public int[] stateLengths = new int[] {10, 10, 8, 0, 0, 8, 6};
	public int[][] tileMap;

	/**
	 * The kind picks the starting sequence: kinds 0, 3 and 5 start on 12, kinds 1, 2 and 6 on 0,
	 * and kind 4 on 6. Every enemy starts in state 0 with flipped set.
	 */
	public Enemy(int kind, int variant, int[][] frameSizes, int[][] animations, int[] moveSteps, int[][] tileMap)
	{
		super(frameSizes, animations, 1);
		this.enemyType = kind;
		this.index = variant;
		this.moveSteps = moveSteps;
		this.state = 0;
		this.flipped = true;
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

	public final void update()
	{
		if(this.active)
		{
			this.advance();
			// In state 0, only kinds other than 0, 3, 4 and 5 move, by moveSteps[0] pixels;
			// flipped means moving toward smaller x.
			if(this.state == 0 && this.enemyType != 0 && this.enemyType != 3 && this.enemyType != 4 && this.enemyType != 5)
			{
				if(this.flipped)
				{
					super.posX -= this.moveSteps[0];
				}
				else
				{
					super.posX += this.moveSteps[0];
				}
			}

			// State 5 moves every kind, by moveSteps[1] pixels.
			if(this.state == 5)
			{
				if(this.flipped)
				{
					super.posX -= this.moveSteps[1];
				}
				else
				{
					super.posX += this.moveSteps[1];
				}
			}
		}

		// This check runs even for an inactive enemy.
		if(super.sequence[super.sequenceIndex] == -1)
		{
			this.changeState();
		}

		// these kinds turn around at the end of their idle sequence
		if(this.enemyType == 0 || this.enemyType == 3 || this.enemyType == 5)
		{
			if(super.nextState != 3 && this.state != 3)
			{
				if(this.state == 0 && this.sequenceIndex == this.sequence.length - 1)
				{
					this.flipped = !this.flipped;
					this.selectSequence(12);
				}
			}
		}

		// prevState is saved before state is overwritten, so state 1 can return to it. State 5
		// keeps the current sequence, and in state 0 kinds 3 and 4 also keep theirs.
		if(super.nextState != this.state)
		{
			this.prevState = this.state;
			switch(super.nextState)
			{
				case 0:
					switch(this.enemyType)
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

			this.state = super.nextState;
		}

		if(this.active)
		{
			this.worldX = super.posX;
			// worldY equals the top of the clip rectangle that draw uses for the same frame.
			this.worldY = this.posY - super.frames[this.frameIndex][3] + super.frames[this.frameIndex][5] + GameCanvas.offsetY;
			this.snapToWall();
		}
	}

	private final void snapToWall()
	{
		if(this.state == 2)
		{
			// The frame's left and right edges are turned into tile columns, with frames[...][4]
			// as the extent left of posX and [2] as the width; the row is taken 10 pixels above
			// posY.
			int leftColumn = (super.posX - super.frames[this.frameIndex][4] - GameCanvas.cameraX) / 32;
			int rightColumn = (super.posX + super.frames[this.frameIndex][2] - GameCanvas.cameraX) / 32;
			int row = (this.posY - 10) / 32;
			if(leftColumn < this.tileMap.length && row < this.tileMap[0].length)
			{
				if(this.tileMap[leftColumn][row] == 1)
				{
					// A solid tile on the left puts the frame's left edge on that tile's right
					// border: leftColumn 2 with cameraX 0 and a left extent of 5 gives posX 101.
					super.posX = (leftColumn + 1) * 32 + GameCanvas.cameraX + super.frames[this.frameIndex][4];
				}

				// This is checked after the left side, so the right push wins when both hit. With
				// cameraX 0 and rightColumn 5, posX becomes 128.
				if(rightColumn < this.tileMap.length && this.tileMap[rightColumn][row] == 1)
				{
					super.posX = (rightColumn - 1) * 32 + GameCanvas.cameraX;
				}
			}
		}

	}

	public final void draw(Graphics graphics, Image image)
	{
		if(this.active)
		{
			// blinks while in state 2
			if(this.state != 2 || this.sequenceIndex % 2 != 0)
			{
				// frames entries are used as source x, source y, width, height, left extent and a
				// vertical shift; the clip lets only this frame of the sheet show.
				graphics.setClip(super.posX - super.frames[this.frameIndex][4], this.posY - super.frames[this.frameIndex][3] + super.frames[this.frameIndex][5] + GameCanvas.offsetY, super.frames[this.frameIndex][2], super.frames[this.frameIndex][3]);
				graphics.drawImage(image, super.posX - super.frames[this.frameIndex][4] - super.frames[this.frameIndex][0], this.posY - super.frames[this.frameIndex][3] - super.frames[this.frameIndex][1] + super.frames[this.frameIndex][5] + GameCanvas.offsetY, 0);
			}
		}
	}

	private final void changeState()
	{
		// In state 1, health at or below zero leads to state 2, otherwise back to the previous
		// state. State 2 ending deactivates. State 6 with health left turns around and goes to 0.
		switch(this.state)
		{
			case 0:
			default:
				break;
			case 1:
				if(this.health <= 0)
				{
					super.nextState = 2;
				}
				else
				{
					super.nextState = this.prevState;
				}
				break;
			case 2:
				// Once inactive, update no longer moves, records or snaps the enemy, and draw
				// skips it.
				this.active = false;
				break;
			case 6:
				if(this.health > 0)
				{
					this.flipped = !this.flipped;
					super.nextState = 0;
				}
		}

	}
}
