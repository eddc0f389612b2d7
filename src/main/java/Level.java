import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Base of the animated sprites (player, enemies, bosses). Rows of frames are {source x, source y,
 * width, height, y offset, ...}; a sequence lists frame rows, and a -1 entry marks its end for the
 * subclass. Outside code requests a state through nextState; the subclass commits it to state.
 */
public class Level {

    public int[][] frames;
    public int[][] sequences;
    public int type;
    public int[] sequence;
    public int sequenceIndex;
    public int frameIndex;
    public int state;
    public int nextState;
    public int prevState;
    public int health;
    public int posX;
    public int posY;
    public int speedX;
    public int speedY;
    public boolean flipped;
    public boolean wantFlip;
    public boolean active;

    public Level(int[][] frames, int[][] sequences, int type) {
        this.frames = frames;
        this.sequences = sequences;
        this.type = type;
        active = true;
        setAnim(0);
    }

    public final void setAnim(int n) {
        sequence = sequences[n];
        sequenceIndex = 0;
        frameIndex = sequence[0];
    }

    /**
     * Sequences come in pairs: n faces right, n + 1 faces left.
     */
    public final void selectSequence(int n) {
        setAnim(n + (flipped ? 1 : 0));
    }

    /**
     * Steps through the sequence and wraps. A -1 entry stays visible in sequenceIndex while
     * frameIndex keeps the last real frame.
     */
    public final void advance() {
        sequenceIndex = sequenceIndex < sequence.length - 1 ? sequenceIndex + 1 : 0;
        if (sequence[sequenceIndex] != -1) {
            frameIndex = sequence[sequenceIndex];
        }
    }

    public final void applyVelocity() {
        posX += speedX;
        posY += speedY;
    }

    public final void tickTimer() {
    }

    /**
     * Draws the current frame with its top-left corner at (posX, posY + y offset), mirrored while
     * flipped.
     */
    public void draw(Graphics g, Image img) {
        int[] f = frames[frameIndex];
        int y = posY + f[4];
        g.setClip(posX, y, f[2], f[3]);
        if (flipped) {
            g.drawRegion(img, f[0], f[1], f[2], f[3], Sprite.TRANS_MIRROR, posX, y, 0);
        } else {
            g.drawImage(img, posX - f[0], y - f[1], 0);
        }
    }
}
