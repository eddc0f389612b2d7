import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Level 0 played from GameMIDlet by key codes: the pause menu; death with lives left (continue) and
 * without (the SMS offer, which this host's WMA always fails, then giving up); name entry into the
 * score table, kept across a restart.
 */
public class PlayFlowTest {

    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -6;

    private static Object canvas;

    /** A fresh phone with sound off, level 0 from the level select (story skipped), in the play phase. */
    private static void playLevel0() throws Exception {
        Emulator.start();
        Emulator.waitFor("the main menu", 30000, () -> Emulator.gameMode() == 4);
        Emulator.sleep(200);
        ((int[]) Emulator.get("SettingsScreen", "options"))[1] = 1;
        Emulator.key(FIRE, 5);
        Emulator.key(FIRE, 8);
        Emulator.key(FIRE, 16);
        Emulator.press(BACK);
        Emulator.waitFor("play", 30000, () -> Emulator.gameMode() == 21);
        canvas = Emulator.canvas();
        playPhase();
    }

    private static void playPhase() throws Exception {
        Emulator.waitFor("the play phase", 20000, () -> Emulator.gameMode() == 21 && Emulator.num(canvas, "selectionIndex") == 3);
    }

    /** The player's health runs out as after enough hits; the game's own death and game over follow. */
    private static void die(int screen) throws Exception {
        Emulator.set(Emulator.get(canvas, "player"), "health", Integer.valueOf(0));
        Emulator.waitFor("screen " + screen, 15000, () -> Emulator.gameMode() == screen);
        Emulator.sleep(200);
    }

    private static DataInputStream record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        byte[] record = rs.getRecord(1);
        rs.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(record));
    }

    @Test
    public void pauseMenu() throws Exception {
        playLevel0();
        Emulator.key(BACK, 22);
        Emulator.key(FIRE, 21); // continue
        playPhase();
        int x = Emulator.num(Emulator.get(canvas, "player"), "posX");
        Emulator.key(BACK, 22);
        Emulator.press(DOWN);
        Emulator.key(FIRE, 12); // help
        Emulator.key(BACK, 22);
        Emulator.key(BACK, 21); // back to the paused level
        playPhase();
        assertEquals(x, Emulator.num(Emulator.get(canvas, "player"), "posX"));
        Emulator.key(BACK, 22);
        String[] labels = (String[]) Emulator.get(canvas, "menuLabels");
        assertEquals("\u58f0\u97f3:\u5173\u95ed", labels[2]); // sound: off
        Emulator.press(DOWN);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        Emulator.sleep(200);
        assertEquals("\u58f0\u97f3:\u6253\u5f00", labels[2]); // sound: on
        assertEquals(0, ((int[]) Emulator.get("SettingsScreen", "options"))[1]);
        DataInputStream options = record("erdoWormo");
        options.readInt();
        assertEquals("saved", 0, options.readInt());
        Emulator.press(DOWN);
        Emulator.key(FIRE, 27); // main menu
        Emulator.waitFor("the main menu", 5000, () -> Emulator.gameMode() == 4);
    }

    @Test
    public void deathAndSmsOffer() throws Exception {
        playLevel0();
        ((int[]) Emulator.get("SettingsScreen", "options"))[1] = 0; // sound on: "over" plays at both deaths
        die(23);
        assertEquals(2, Emulator.num(canvas, "livesLeft"));
        Emulator.key(FIRE, 21); // continue
        playPhase();
        assertTrue(Emulator.num(Emulator.get(canvas, "player"), "health") > 0);
        Emulator.set(canvas, "livesLeft", Integer.valueOf(1));
        die(30);
        for (int choice = 0; choice < 2; choice++) { // buy lives, skip the level
            Emulator.press(FIRE);
            Emulator.waitFor("the SMS failure", 10000, () -> Emulator.gameMode() == 29);
            Emulator.sleep(200);
            Object sms = Emulator.get(canvas, "soundManager");
            assertFalse(((Boolean) Emulator.get(sms, "succeeded")).booleanValue());
            assertFalse(((Boolean) Emulator.get(sms, "sent")).booleanValue());
            Emulator.press(FIRE); // resend
            Emulator.waitFor("the SMS failure again", 10000,
                    () -> Emulator.gameMode() == 29 && Emulator.get(canvas, "soundManager") != sms);
            Emulator.sleep(200);
            Emulator.key(BACK, 30);
            assertEquals("unpaid", 0, Emulator.num(canvas, "livesLeft"));
            assertEquals(0, Emulator.getInt("GameCanvas", "currentLevel"));
            for (int i = 0; i <= choice; i++) {
                Emulator.press(DOWN);
            }
        }
        Emulator.set(canvas.getClass(), "levelPoints", Integer.valueOf(300));
        Emulator.key(FIRE, 15); // give up: 300 beats the table's empty rows
        assertEquals(300, Emulator.getInt("GameCanvas", "currentScore"));
        DataInputStream progress = record("erdozfdw");
        assertEquals("highest level", 0, progress.readInt());
        assertEquals("level 0 score", 300, progress.readInt());
    }

    @Test
    public void nameEntry() throws Exception {
        playLevel0();
        Emulator.set(canvas.getClass(), "levelPoints", Integer.valueOf(7000));
        die(23);
        Emulator.key(BACK, 15); // give up on the continue screen: 7000 beats the table's 6666
        int[] keys = {FIRE, RIGHT, FIRE, DOWN, FIRE, LEFT, FIRE, UP, LEFT}; // A, B, I, H, then OK (27)
        for (int i = 0; i < keys.length; i++) {
            Emulator.press(keys[i]);
        }
        Emulator.key(FIRE, 11);
        assertTopEntry();
        Emulator.key(BACK, 27);
        Emulator.waitFor("the main menu", 5000, () -> Emulator.gameMode() == 4);
        Emulator.sleep(200);
        Emulator.press(LEFT);
        Emulator.press(FIRE); // exit
        Emulator.waitFor("the game to end", 3000, () -> !Emulator.running());
        Emulator.restart();
        Emulator.waitFor("the main menu", 30000, () -> Emulator.gameMode() == 4);
        Emulator.sleep(200);
        Emulator.press(RIGHT);
        Emulator.press(RIGHT);
        Emulator.key(FIRE, 11); // high scores
        assertTopEntry();
    }

    private static void assertTopEntry() throws Exception {
        assertEquals(7000, ((int[]) Emulator.get("RecordScreen", "scores"))[0]);
        assertEquals("[0, 1, 8, 7]", Arrays.toString(((int[][]) Emulator.get("RecordScreen", "records"))[0]));
    }
}
