import javax.microedition.lcdui.Graphics;

/**
 * Pause menu (screen 22), drawn over the last game frame. labels is kept by reference, so the
 * sound label GameCanvas rewrites shows on the next update. codes holds what each entry does.
 */
public final class Animator {

    private String[] labels;

    private byte[] codes;

    private int selected;

    public Animator(String[] labels, byte[] codes) {
        this.labels = labels;
        this.codes = codes;
    }

    /**
     * A black 100-px panel with a yellow frame in the middle of the screen, one 20-px row per
     * label. The selected row gets a yellow bar with black text; the others are white.
     */
    public final void update() {
        Graphics g = GameCanvas.graphics;
        int x = (GameCanvas.screenWidth - 100) / 2;
        int top = (GameCanvas.screenHeight - labels.length * 20) / 2;
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0);
        g.fillRect(x - 4, top - 4, 108, labels.length * 20 + 8);
        g.setColor(16252698);
        g.drawRect(x - 4, top - 4, 107, labels.length * 20 + 7);
        g.fillRect(x, top + selected * 20, 100, 20);
        for (int i = 0; i < labels.length; i++) {
            Painter.drawTextCentered(labels[i], i == selected ? 0 : 16777215, x, top + i * 20, 100, 20);
        }
    }

    public final int getSelection() {
        return codes[selected];
    }

    public final void selectNext() {
        selected = (selected + 1) % labels.length;
    }

    public final void selectPrevious() {
        selected = (selected + labels.length - 1) % labels.length;
    }
}
