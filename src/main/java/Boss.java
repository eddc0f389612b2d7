import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level boss body. bossX is a screen x and bossY a map y; GameCanvas moves bossX with the camera,
 * requests states through nextState and draws the other boss parts itself. Sequences per level:
 * level 2 states 1, 2, 3 use sequences 0, 1, 2 (idle, high aim, low aim); level 3 state 6 (raised
 * gun) uses 1, the others 0; level 5 keeps the body phase set by setPhase and drives left in state
 * 8 and right in state 9, its body bobbing by the steps of zigzag.
 */
public final class Boss extends Level {

    public int bossX;
    public int bossY;
    public boolean enraged;
    private int[] zigzag;
    private int step;

    public Boss(int[][] frames, int[][] sequences, int[] zigzag) {
        super(frames, sequences, 2);
        this.zigzag = zigzag;
        nextState = 1;
    }

    public final void setPhase(int phase) {
        setAnim(phase);
    }

    public final void update() {
        if (nextState != state) {
            prevState = state;
            state = nextState;
            switch (GameCanvas.currentLevel) {
                case 2:
                    setAnim(state - 1);
                    break;

                case 3:
                    setAnim(state == 6 ? 1 : 0);
                    break;
            }
        }
        advance();
        if (state == 8 || state == 9) {
            bossX += state == 8 ? -4 : 4;
            step = (step + 1) % zigzag.length;
        }
    }

    public final void draw(Image image) {
        Graphics g = GameCanvas.graphics;
        int[] f = frames[frameIndex];
        int y = bossY + GameCanvas.offsetY + f[4] + (state == 8 || state == 9 ? zigzag[step] : 0);
        g.setClip(bossX, y, f[2], f[3]);
        g.drawImage(image, bossX - f[0], y - f[1], 0);
    }
}
