import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Story text. show(lines, x, y, n) types a dialog out n lines a page, one character per draw;
 * GameCanvas.completeRound turns the page once pressed[n - 1] is set, and the draw after the last
 * page sets finished. show(lines) and update(ms) scroll a text up the screen until ready.
 */
public final class Stage {

    public static int stepCount;

    public static boolean ready;

    public boolean finished;

    public boolean done;

    public int required;

    /**
     * Per line of the page: pressed is set once the line and all lines above it are shown in full,
     * pressTimers counts the characters shown. A line past the end of the text counts as shown.
     */
    public boolean[] pressed;

    public int[] pressTimers;

    private String[] lines;

    private int x;

    private int y;

    private int perPage;

    private int width;

    private int height;

    private int elapsed;

    public Stage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void show(String[] lines, int x, int y, int n) {
        this.lines = lines;
        this.x = x;
        this.y = y;
        perPage = n;
        pressed = new boolean[n];
        pressTimers = new int[n];
        stepCount = 0;
        required = (lines.length + n - 1) / n;
        done = false;
        finished = required == 0;
    }

    public final void draw(Graphics g) {
        if (done) {
            finished = true;
            return;
        }
        int lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 2;
        boolean typed = false;
        for (int i = 0; i < perPage; i++) {
            int k = stepCount * perPage + i;
            String s = k < lines.length ? lines[k] : "";
            boolean above = i == 0 || pressed[i - 1];
            if (above && !typed && pressTimers[i] < s.length()) {
                pressTimers[i]++;
                typed = true;
            }
            pressed[i] = above && pressTimers[i] == s.length();
            Painter.drawColoredText(s.substring(0, pressTimers[i]), x, y + i * lineHeight, 16777215, 0);
        }
    }

    /**
     * Starts a scroll: the first line enters at the bottom of the screen.
     */
    public final void show(String[] lines) {
        this.lines = lines;
        elapsed = 0;
        ready = false;
    }

    /**
     * Paints the whole screen black with the lines centred in white, 20 px apart, moving up 25 px a second.
     * ready is set once the last line has left the top.
     */
    public final void update(int ms) {
        Graphics g = GameCanvas.graphics;
        elapsed += ms;
        int top = height - elapsed / 40;
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < lines.length; i++) {
            Painter.drawColoredText(lines[i], width / 2, top + i * 20, 16777215, Graphics.HCENTER | Graphics.TOP);
        }
        if (top + lines.length * 20 < 0) {
            ready = true;
        }
    }
}
