import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * help.txt and dialog.txt on the screens that show them: help and about (12, 13), the opening story
 * (16 to 18, then loading 19), the ending (25) and the credits (26, then 15 or 27).
 */
public class TextTest {

    @Test
    public void help() throws Exception {
        startGame();
        // Main menu entries {5, 10, 11, 12, 13, 14}: left twice from entry 0 wraps round to about.
        Emulator.press(-3);
        Emulator.press(-3);
        Emulator.press(-5);
        Emulator.enter(13);
        assertEquals("关于", ((String[][]) Emulator.get(Emulator.canvas(), "helpPages"))[0][0]);
        Emulator.press(-2); // one page only: paging on does nothing
        assertEquals(0, Emulator.get(Emulator.canvas(), "selectionIndex"));
        Emulator.press(-6);
        Emulator.enter(4);
        Emulator.press(-3); // left from about: help
        Emulator.press(-5);
        Emulator.enter(12);
        String[][] pages = (String[][]) Emulator.get(Emulator.canvas(), "helpPages");
        assertEquals("按键说明", pages[0][0]);
        int[] next = {-2, -4, 56, 54};
        for (int page = 1; page <= 4; page++) {
            Emulator.press(next[page - 1]);
            assertEquals(Math.min(page, 3), Emulator.get(Emulator.canvas(), "selectionIndex")); // 4 pages: stops at 3
        }
        int[] back = {-1, -3, 50, 52};
        for (int page = 2; page >= -1; page--) {
            Emulator.press(back[2 - page]);
            assertEquals(Math.max(page, 0), Emulator.get(Emulator.canvas(), "selectionIndex"));
        }
        Emulator.press(-5);
        Emulator.enter(4);
        Emulator.quit();
    }

    @Test
    public void story() throws Exception {
        toStory();
        Object stage = Emulator.get(Emulator.canvas(), "storyText");
        assertEquals(6, ((String[]) Emulator.get(stage, "lines")).length); // dialog.txt [0]: two pages of three lines
        for (int page = 0; page < 2; page++) {
            typed(stage);
            assertEquals(page, Emulator.getInt("Stage", "stepCount"));
            Emulator.press(-5);
        }
        Emulator.enter(17);
        Emulator.waitFor("the bars to open", 3000, () -> Emulator.num(Emulator.canvas(), "barCurrent") == 0);
        Emulator.press(-5);
        Emulator.enter(18);
        // dialog.txt [1] to [3]: the commander at (13, 27), the soldier at (66, 142), the commander again.
        int[][] at = {{13, 27}, {66, 142}, {13, 27}};
        for (int speech = 0; speech < 3; speech++) {
            final int step = speech + 1;
            Emulator.waitFor("speech " + step, 3000, () -> Emulator.num(Emulator.canvas(), "dialogStep") == step);
            String[] lines = (String[]) Emulator.get(stage, "lines");
            assertTrue(lines[0], lines[0].startsWith(speech == 1 ? "队员：" : "司令："));
            assertEquals(at[speech][0], Emulator.get(stage, "x"));
            assertEquals(at[speech][1], Emulator.get(stage, "y"));
            typed(stage);
            Emulator.press(-5);
        }
        Emulator.enter(19);
        Emulator.quit();
        // The left soft key skips the story straight to loading.
        toStory();
        Emulator.press(-6);
        Emulator.enter(19);
        Emulator.quit();
    }

    @Test
    public void ending() throws Exception {
        startGame();
        // No new high score (currentScore 0 is below the default 6666): the credits lead to 27, then 4.
        finishLevel5(0);
        Object stage = Emulator.get(Emulator.canvas(), "storyText");
        assertEquals("敌军基地被摧毁了，", ((String[]) Emulator.get(stage, "lines"))[0]); // dialog.txt [19]
        Emulator.sleep(1000);
        assertTrue(Emulator.num(stage, "elapsed") >= 800); // scrolling up
        assertFalse(((Boolean) Emulator.get("Stage", "ready")).booleanValue());
        Emulator.press(-5);
        Emulator.enter(26);
        assertEquals("制作名单", ((String[]) Emulator.get(stage, "lines"))[0]); // help.txt [2]
        assertFalse(((Boolean) Emulator.get(Emulator.canvas(), "busy")).booleanValue());
        Emulator.press(-6);
        Emulator.enter(27);
        Emulator.enter(4);
        // A new high score: the credits lead to name entry.
        finishLevel5(9000);
        Emulator.press(-6);
        Emulator.enter(26);
        Emulator.press(-5);
        Emulator.enter(15);
        Emulator.quit();
    }

    /** The state the game has when the level-5 boss dies (screen 21): then it calls setScreen(25). */
    private static void finishLevel5(final int score) throws Exception {
        final Object canvas = Emulator.canvas();
        Emulator.serially(() -> {
            Emulator.set(canvas, "currentLevel", Integer.valueOf(5));
            Emulator.set(canvas, "currentScore", Integer.valueOf(score));
            Emulator.set(canvas, "busy", Boolean.TRUE);
            canvas.getClass().getMethod("setScreen", int.class).invoke(canvas, Integer.valueOf(25));
            return true;
        });
        Emulator.enter(25);
    }

    private static void toStory() throws Exception {
        startGame();
        Emulator.press(-5); // main menu entry 0: level select
        Emulator.enter(5);
        Emulator.press(-5); // level 0
        Emulator.enter(8);
        Emulator.press(-5);
        Emulator.enter(16);
    }

    private static void startGame() throws Exception {
        Emulator.start();
        Emulator.enter(4);
    }

    /** Waits until the page on show is typed out in full (completeRound turns it then). */
    private static void typed(final Object stage) throws Exception {
        Emulator.waitFor("a typed page", 10000, () -> ((boolean[]) Emulator.get(stage, "pressed"))[2]);
    }
}
