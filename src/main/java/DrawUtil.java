/*
 * Static helpers for text and sprite-sheet drawing, most of them working on the shared
 * GameCanvas.graphics, so they leave its font, color and clip changed for whoever draws next. Text
 * uses the small plain system font. Image drawing works by clipping to the destination rectangle
 * and drawing the whole sheet shifted so that only the wanted source rectangle shows through;
 * drawTileRow, drawNumber and drawImageClipped all use this.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil
{
	public static final void drawString(String text, int x, int y, int anchor)
	{
		Graphics graphics;
		(graphics = GameCanvas.graphics).setFont(Font.getFont(0, 0, 8));
		// The clip is reset to the whole screen, which undoes any clip left by an earlier image
		// draw.
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		graphics.drawString(text, x, y, anchor);
	}

	public static final void drawStringAt(String text, int x, int y)
	{
		Graphics graphics;
		(graphics = GameCanvas.graphics).setFont(Font.getFont(0, 0, 8));
		// The clip is only the text's own box, and anchor 0 means top-left, so the box and the
		// text line up.
		graphics.setClip(x, y, graphics.getFont().stringWidth(text), graphics.getFont().getHeight());
		graphics.drawString(text, x, y, 0);
	}

	public static final void drawCenteredString(String text, int color, int x, int y, int width, int height)
	{
		Graphics graphics;
		(graphics = GameCanvas.graphics).setFont(Font.getFont(0, 0, 8));
		// first the size of the text, then its centred position inside the box
		int textX = graphics.getFont().stringWidth(text);
		int textY = graphics.getFont().getHeight();
		// A 60-pixel box with text 40 pixels wide puts textX at x + 10; text wider than the box
		// gets a negative shift and is cut by the clip.
		textX = x + (width - textX) / 2;
		textY = y + (height - textY) / 2;
		graphics.setClip(x, y, width, height);
		graphics.setColor(color);
		graphics.drawString(text, textX, textY, 0);
	}

	public static final void drawColoredString(String text, int x, int y, int color, int anchor)
	{
		Graphics graphics;
		(graphics = GameCanvas.graphics).setColor(color);
		// Only the color is set here; the font and the full-screen clip come from drawString,
		// which leaves the color as it is.
		drawString(text, x, y, anchor);
	}

	public static final void drawLabel(String text, int x, int y, int color, int background)
	{
		Graphics graphics;
		(graphics = GameCanvas.graphics).setFont(Font.getFont(0, 0, 8));
		// room for five digits
		int width = graphics.getFont().stringWidth("0") * 5;
		int height = graphics.getFont().getHeight();
		// The box is five '0' widths wide whatever the text, so longer text is cut off while
		// shorter text sits on a filled background.
		graphics.setClip(x, y, width, height);
		graphics.setColor(background);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(color);
		graphics.drawString(text, x, y, 0);
	}

	public static final void drawArrow(int x, int y, int direction, int fillColor, int outlineColor)
	{
		Graphics graphics;
		(graphics = GameCanvas.graphics).setColor(fillColor);
		graphics.setClip(x, y, 9, 9);
		int step;
		// Each direction fills a triangle five pixels deep and nine across with five lines, then
		// outlines it: 0 points left, 1 right, 2 up and 3 down. Any other value draws nothing but
		// still changes the color and clip.
		switch(direction)
		{
			case 0:
				for(step = 0; step < 5; ++step)
				{
					graphics.drawLine(x + step, y + 4 - step, x + step, y + 4 + step);
				}

				graphics.setColor(outlineColor);
				graphics.drawLine(x, y + 4, x + 4, y);
				graphics.drawLine(x, y + 4, x + 4, y + 8);
				graphics.drawLine(x + 4, y, x + 4, y + 8);
				break;
			case 1:
				for(step = 0; step < 5; ++step)
				{
					graphics.drawLine(x + step, y + step, x + step, y + 8 - step);
				}

				graphics.setColor(outlineColor);
				graphics.drawLine(x, y, x + 4, y + 4);
				graphics.drawLine(x, y + 8, x + 4, y + 4);
				graphics.drawLine(x, y, x, y + 8);
				break;
			case 2:
				for(step = 0; step < 5; ++step)
				{
					graphics.drawLine(x + 4 - step, y + step, x + 4 + step, y + step);
				}

				graphics.setColor(outlineColor);
				graphics.drawLine(x + 4, y, x, y + 4);
				graphics.drawLine(x + 4, y, x + 8, y + 4);
				graphics.drawLine(x, y + 4, x + 8, y + 4);
				break;
			case 3:
				for(step = 0; step < 5; ++step)
				{
					graphics.drawLine(x + step, y + step, x + 8 - step, y + step);
				}

				graphics.setColor(outlineColor);
				graphics.drawLine(x, y, x + 4, y + 4);
				graphics.drawLine(x + 8, y, x + 4, y + 4);
				graphics.drawLine(x, y, x + 8, y);
		}

	}

	public static final void drawTileRow(Image image, int x, int y, int srcX, int srcY, int[] tiles)
	{
		Graphics graphics = GameCanvas.graphics;

		for(int index = 0; index < tiles.length; ++index)
		{
			// negative entries are skipped without advancing
			if(tiles[index] >= 0)
			{
				int tile = tiles[index];
				// Tiles sit on the sheet in rows of 7, each 9 wide and 10 tall: tile 9 comes from
				// srcX + 18, srcY + 10.
				int tileX = srcX + tile % 7 * 9;
				int tileY = srcY + tile / 7 * 10;
				// x grows by 10 before each drawn tile, so the first tile lands at x + 10.
				graphics.setClip(x += 10, y, 9, 9);
				graphics.drawImage(image, x - tileX, y - tileY, 0);
			}
		}

	}

	public static final void drawNumber(Image image, int x, int y, int srcX, int srcY, int value, int digitWidth, int height)
	{
		Graphics graphics = GameCanvas.graphics;
		// Digits are cut from a strip of equal-width glyphs in order 0 to 9: the value 407 with
		// digitWidth 6 reads strip offsets 24, 0 and 42.
		String text = "" + value;
		graphics.setClip(x, y, digitWidth * text.length(), height);

		for(int index = 0; index < text.length(); ++index)
		{
			drawImageClipped(graphics, image, x + index * digitWidth, y, srcX + Character.digit(text.charAt(index), 10) * digitWidth, srcY, digitWidth, height);
		}

	}

	public static final void drawImageClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height)
	{
		graphics.setClip(x, y, width, height);
		// Shifting the sheet by the source offset puts source point (srcX, srcY) at (x, y), and
		// the clip hides everything else.
		graphics.drawImage(image, x - srcX, y - srcY, 0);
	}
}
