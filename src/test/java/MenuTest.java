import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The main menu (screen 4) and the screens it opens, driven by key codes from GameMIDlet start:
 * every entry, settings kept across a restart, the high-score table and level select.
 */
public class MenuTest {

    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -6;

    /** Starts on a new phone and waits for the main menu. */
    private static void startToMenu() throws Exception {
        Emulator.start();
        menu();
    }

    private static void menu() throws Exception {
        Emulator.waitFor("the main menu (screen 4)", 30000, () -> Emulator.gameMode() == 4);
        Emulator.sleep(200);
    }

    private static void exitThroughMenu() throws Exception {
        Emulator.key(FIRE, 14);
        Emulator.waitFor("the program to end", 3000, () -> !Emulator.running());
    }

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        startToMenu();
        Emulator.key(FIRE, 5);       // entry 0 level select
        Emulator.key(BACK, 4);
        Emulator.key(RIGHT, 4);
        Emulator.key(FIRE, 10);      // 1 settings
        Emulator.key(FIRE, 4);
        Emulator.key(DOWN, 4);
        Emulator.key(FIRE, 11);      // 2 high scores
        Emulator.key(FIRE, 4);
        Emulator.key(RIGHT, 4);
        Emulator.key(FIRE, 12);      // 3 help (help.txt [0])
        Emulator.key(FIRE, 4);
        Emulator.key(DOWN, 4);
        Emulator.key(FIRE, 13);      // 4 about (help.txt [1])
        Emulator.key(FIRE, 4);
        Emulator.key(LEFT, 4);       // back 3, 2, 1, 0, then wraps to 5
        Emulator.key(UP, 4);
        Emulator.key(LEFT, 4);
        Emulator.key(UP, 4);
        Emulator.key(LEFT, 4);
        exitThroughMenu();  // 5 exit
    }

    @Test
    public void settingsAreKeptAfterRestart() throws Exception {
        startToMenu();
        Emulator.key(RIGHT, 4);
        Emulator.key(FIRE, 10);
        Emulator.key(RIGHT, 10);     // hints off
        assertArrayEquals(new int[] {1, 0}, (int[]) Emulator.get("SettingsScreen", "options"));
        Emulator.key(LEFT, 10);      // hints on again
        Emulator.key(DOWN, 10);
        Emulator.key(RIGHT, 10);     // sound off
        Emulator.key(RIGHT, 10);     // stays off
        assertArrayEquals(new int[] {0, 1}, (int[]) Emulator.get("SettingsScreen", "options"));
        Emulator.key(BACK, 4);
        Emulator.key(LEFT, 4);
        Emulator.key(LEFT, 4);
        exitThroughMenu();
        Emulator.restart();
        menu();
        assertArrayEquals(new int[] {0, 1}, (int[]) Emulator.get("SettingsScreen", "options"));
    }

    @Test
    public void highScoresShowTheDefaultEntryOnANewPhone() throws Exception {
        startToMenu();
        Emulator.key(RIGHT, 4);
        Emulator.key(RIGHT, 4);
        Emulator.key(FIRE, 11);
        RecordStore rs = RecordStore.openRecordStore("erdoWormr", true);
        assertEquals("records in erdoWormr", 0, rs.getNumRecords());
        rs.closeRecordStore();
        assertArrayEquals(new int[] {6666, 0, 0, 0, 0}, (int[]) Emulator.get("RecordScreen", "scores"));
        int[][] names = (int[][]) Emulator.get("RecordScreen", "records");
        assertArrayEquals("default name", new int[] {4, 17, 3, 14}, names[0]);
        assertEquals("empty second row", -1, names[1][0]);
        Emulator.key(BACK, 4);
    }

    @Test
    public void levelSelectListsUnlockedLevelsInBothModes() throws Exception {
        startToMenu();
        Emulator.saveProgress("erdozfdw", 2);    // normal: levels 0-2
        Emulator.saveProgress("erdoertd", 4);    // hard: levels 0-4
        Emulator.key(FIRE, 5);
        assertEquals("hard mode", Boolean.FALSE, Emulator.get(Emulator.canvas(), "hardMode"));
        assertEquals("last unlocked row", 2, Emulator.get(Emulator.canvas(), "lives"));
        Emulator.key(UP, 5);         // wraps to row 2
        Emulator.key(DOWN, 5);       // wraps back to row 0
        Emulator.key(FIRE, 8);       // level 0: its help picture first
        assertEquals(0, Emulator.getInt("GameCanvas", "currentLevel"));

        Emulator.restart();
        menu();
        Emulator.key(FIRE, 5);
        Emulator.press(LEFT); // bars close, the mode flips, bars open
        Emulator.waitFor("hard mode", 3000, () -> Emulator.get(Emulator.canvas(), "hardMode") == Boolean.TRUE
                && Emulator.num(Emulator.canvas(), "selectionIndex") == 0);
        assertEquals("last unlocked row", 4, Emulator.get(Emulator.canvas(), "lives"));
        Emulator.key(UP, 5);         // wraps to row 4
        Emulator.key(FIRE, 19);      // other levels go straight to loading (play would start music: none on this host)
        assertEquals(4, Emulator.getInt("GameCanvas", "currentLevel"));
    }
}
