/*
 * Static drawing helpers that all paint through the shared GameCanvas.graphics context, setting
 * their own clip, and where needed font and colour, before drawing. The text methods use the small
 * plain system font from Font.getFont(0, 0, 8). drawSelectedText and drawColoredText set a colour
 * and then pass to drawTextClipped, which sets no colour of its own. The image methods cut
 * fixed-size cells out of a sheet image: drawSpriteIndices and drawNumber work out each cell's
 * source corner, and drawImageRegion then clips to the target rectangle and shifts the whole image
 * so that cell lands on it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {

    public Painter() {
    }

    /**
     * Fills a 50 by 10 box at (x, y) in the fixed colour, then draws the text at the same point.
     * drawTextClipped keeps that colour and replaces the 176 by 20 clip with the full screen.
     */
    public static final void drawSelectedText(String text, int x, int y) {
        Graphics g;
        (g = GameCanvas.graphics).setColor(16776960);
        g.setClip(x, y, 176, 20);
        g.fillRect(x, y, 50, 10);
        drawTextClipped(text, x, y, 0);
    }

    public static final void drawTextClipped(String text, int x, int y, int anchor) {
        Graphics g;
        (g = GameCanvas.graphics).setFont(Font.getFont(0, 0, 8));
        // Resetting the clip to the whole screen keeps a clip left by an earlier call from cutting
        // the text. The colour is left as the caller set it.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawString(text, x, y, anchor);
    }

    /**
     * The clip covers exactly the string's width and the font height, and anchor 0 is taken as
     * top-left under MIDP, so only the text's own box is touched.
     */
    public static final void drawTextAt(String text, int x, int y) {
        Graphics g;
        (g = GameCanvas.graphics).setFont(Font.getFont(0, 0, 8));
        g.setClip(x, y, g.getFont().stringWidth(text), g.getFont().getHeight());
        g.drawString(text, x, y, 0);
    }

    public static final void drawTextCentered(String text, int color, int x, int y, int width, int height) {
        Graphics g;
        (g = GameCanvas.graphics).setFont(Font.getFont(0, 0, 8));
        int textWidth = g.getFont().stringWidth(text);
        int textHeight = g.getFont().getHeight();
        // With width 60 and a text 20 wide, tx is x + 20; text wider than the box gives a negative
        // offset and is cut by the clip.
        int tx = x + (width - textWidth) / 2;
        int ty = y + (height - textHeight) / 2;
        g.setClip(x, y, width, height);
        g.setColor(color);
        g.drawString(text, tx, ty, 0);
    }

    public static final void drawColoredText(String text, int x, int y, int color, int anchor) {
        Graphics g;
        (g = GameCanvas.graphics).setColor(color);
        drawTextClipped(text, x, y, anchor);
    }

    public static final void drawBoxedText(String text, int x, int y, int textColor, int bgColor) {
        Graphics g;
        (g = GameCanvas.graphics).setFont(Font.getFont(0, 0, 8));
        // The box is always five '0' widths wide, whatever the text, so a longer text is cut off
        // at the right.
        int boxWidth = g.getFont().stringWidth("0") * 5;
        int boxHeight = g.getFont().getHeight();
        g.setClip(x, y, boxWidth, boxHeight);
        g.setColor(bgColor);
        g.fillRect(x, y, boxWidth, boxHeight);
        g.setColor(textColor);
        g.drawString(text, x, y, 0);
    }

    /**
     * Draws a filled triangle in color with a highlight outline inside a 9 by 9 clip. Direction 0
     * points left, 1 right, 2 up and 3 down. Any other value only sets the colour.
     */
    public static final void drawArrow(int x, int y, int direction, int color, int highlight) {
        Graphics g;
        (g = GameCanvas.graphics).setColor(color);
        g.setClip(x, y, 9, 9);
        switch (direction) {
            default:
                break;

            case 0:
                // Column step runs from a single point at y + 4 to a full 9-pixel line at x + 4,
                // so the tip is at x and the base at x + 4.
                for (int step = 0; step < 5; step++) {
                    g.drawLine(x + step, y + 4 - step, x + step, y + 4 + step);
                }

                g.setColor(highlight);
                g.drawLine(x, y + 4, x + 4, y);
                g.drawLine(x, y + 4, x + 4, y + 8);
                g.drawLine(x + 4, y, x + 4, y + 8);
                break;

            case 1:
                // Mirror of case 0: the full line is at x and the point at x + 4, so the tip faces
                // right.
                for (int step = 0; step < 5; step++) {
                    g.drawLine(x + step, y + step, x + step, y + 8 - step);
                }

                g.setColor(highlight);
                g.drawLine(x, y, x + 4, y + 4);
                g.drawLine(x, y + 8, x + 4, y + 4);
                g.drawLine(x, y, x, y + 8);
                break;

            case 2:
                // Rows grow from a point at (x + 4, y) to a full line at y + 4, so the tip is at
                // the top.
                for (int step = 0; step < 5; step++) {
                    g.drawLine(x + 4 - step, y + step, x + 4 + step, y + step);
                }

                g.setColor(highlight);
                g.drawLine(x + 4, y, x, y + 4);
                g.drawLine(x + 4, y, x + 8, y + 4);
                g.drawLine(x, y + 4, x + 8, y + 4);
                break;

            case 3:
                // The full row is at y and the point at y + 4, so the tip faces down.
                for (int step = 0; step < 5; step++) {
                    g.drawLine(x + step, y + step, x + 8 - step, y + step);
                }

                g.setColor(highlight);
                g.drawLine(x, y, x + 4, y + 4);
                g.drawLine(x + 8, y, x + 4, y + 4);
                g.drawLine(x, y, x + 8, y);
                break;
        }
    }

    /**
     * Cells sit 7 to a row, 9 px apart across and 10 px down the sheet; index 9 is column 2, row
     * 1, so srcX = baseX + 18 and srcY = baseY + 10.
     */
    public static final void drawSpriteIndices(Image image, int x, int y, int baseX, int baseY, int[] indices) {
        Graphics g = GameCanvas.graphics;
        for (int k = 0; k < indices.length; k++) {
            if (indices[k] >= 0) {
                int index = indices[k];
                int srcX = baseX + (index % 7) * 9;
                int srcY = baseY + (index / 7) * 10;
                // x moves on before each draw, so the first cell lands at x + 10. Negative indices
                // are skipped and leave no gap.
                x += 10;
                drawImageRegion(g, image, x, y, srcX, srcY, 9, 9);
            }
        }
    }

    public static final void drawNumber(Image image, int x, int y, int baseX, int baseY, int number, int digitWidth, int digitHeight) {
        Graphics g = GameCanvas.graphics;
        // Decimal text of number; each character picks one digit cell from a horizontal strip that
        // starts at baseX.
        String digits = new StringBuffer().append("").append(number).toString();
        g.setClip(x, y, digitWidth * digits.length(), digitHeight);
        for (int d = 0; d < digits.length(); d++) {
            // Digit 3 with digitWidth 6 takes its cell from baseX + 18.
            int srcX = baseX + Character.digit(digits.charAt(d), 10) * digitWidth;
            drawImageRegion(g, image, x + d * digitWidth, y, srcX, baseY, digitWidth, digitHeight);
        }
    }

    public static final void drawImageRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        g.setClip(x, y, width, height);
        // The whole image is offset so that (srcX, srcY) falls on (x, y); with x 50 and srcX 18 it
        // is drawn at 32, and the clip shows only the width by height cell.
        g.drawImage(image, x - srcX, y - srcY, 0);
    }
}
