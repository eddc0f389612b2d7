import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.sound.midi.MidiSystem;

import org.junit.Test;

/**
 * The six MIDI files, the sound switch (SettingsScreen.options[1], 0 = on: playSceneMusic plays only
 * then) and MusicPlayer's one loop at a time (a loop asked for while another is pending is ignored
 * until stop()), as the game uses them.
 */
public class MusicTest {

    @Test
    public void music() throws Exception {
        String[] names = {"story", "start", "over", "danger", "story2", "complete"};
        for (int i = 0; i < names.length; i++) {
            BufferedInputStream in = new BufferedInputStream(MusicTest.class.getResourceAsStream("/" + names[i] + ".mid"));
            assertEquals(names[i], 0, MidiSystem.getMidiFileFormat(in).getType());
            assertEquals(names[i], 1, MidiSystem.getSequence(in).getTracks().length);
        }
        Emulator.start();
        enter(4);
        // Sound on (the default): the ending starts its loop, as at the end of level 5.
        call("setScreen", 25);
        enter(25);
        assertEquals("complete", music("currentName"));
        assertEquals("complete", music("pendingName"));
        call("playSceneMusic", 0); // the story's loop (screen 16) while "complete" is pending: ignored
        assertEquals("complete", music("currentName"));
        Emulator.press(-5);
        enter(26);
        Emulator.press(-5); // the credits stop the music when they end
        enter(27);
        assertNull(music("currentName"));
        assertEquals("", music("pendingName"));
        enter(4);
        // Sound off on the settings screen (main menu entry 1): then nothing plays.
        Emulator.press(-4);
        Emulator.press(-5);
        enter(10);
        Emulator.press(-2);
        Emulator.press(-4);
        assertEquals(1, ((int[]) Emulator.get("SettingsScreen", "options"))[1]);
        Emulator.press(-6);
        enter(4);
        Emulator.press(-3);
        Emulator.press(-5); // level select, level 0, the story
        enter(5);
        Emulator.press(-5);
        enter(8);
        Emulator.press(-5);
        enter(16);
        assertNull(music("currentName"));
        assertEquals("", music("pendingName"));
        Field running = canvas().getClass().getDeclaredField("running");
        running.setAccessible(true);
        running.set(canvas(), Boolean.FALSE); // the menu's exit
        Emulator.waitFor("the game to end", 3000, () -> !Emulator.running());
    }

    /** Calls a GameCanvas method (setScreen, playSceneMusic) on the game thread, between two frames. */
    private static void call(final String method, final int arg) throws Exception {
        final Object canvas = canvas();
        final boolean[] done = {false};
        Display.getDisplay((MIDlet) Emulator.get("GameMIDlet", "instance")).callSerially(new Runnable() {
            public void run() {
                try {
                    canvas.getClass().getMethod(method, int.class).invoke(canvas, Integer.valueOf(arg));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                done[0] = true;
            }
        });
        Emulator.waitFor("the game thread", 2000, () -> done[0]);
    }

    private static void enter(final int mode) throws Exception {
        Emulator.waitFor("screen " + mode, 5000, () -> Emulator.gameMode() == mode);
        Emulator.sleep(300);
    }

    private static Object canvas() throws Exception {
        Object midlet = Emulator.get("GameMIDlet", "instance");
        Field f = midlet.getClass().getDeclaredField("canvas");
        f.setAccessible(true);
        return f.get(midlet);
    }

    /** A field of the one MusicPlayer (MusicPlayer.p). */
    private static Object music(String name) throws Exception {
        Class<?> c = Class.forName("MusicPlayer", true, Emulator.get("GameMIDlet", "instance").getClass().getClassLoader());
        Field p = c.getDeclaredField("p");
        p.setAccessible(true);
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(p.get(null));
    }
}
