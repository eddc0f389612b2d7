import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedInputStream;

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
        Emulator.enter(4);
        // Sound on (the default): the ending starts its loop, as at the end of level 5.
        call("setScreen", 25);
        Emulator.enter(25);
        // playLoop marks the loop pending only once the MIDI player has started, which is slow.
        Emulator.waitFor("the ending's music loop", 5000, () -> "complete".equals(music("loopName")));
        assertEquals("complete", music("currentName"));
        call("playSceneMusic", 0); // the story's loop (screen 16) while "complete" is pending: ignored
        assertEquals("complete", music("currentName"));
        Emulator.press(-5);
        Emulator.enter(26);
        Emulator.press(-5); // the credits stop the music when they end
        Emulator.enter(27);
        assertNull(music("currentName"));
        assertEquals("", music("loopName"));
        Emulator.enter(4);
        // Sound off on the settings screen (main menu entry 1): then nothing plays.
        Emulator.press(-4);
        Emulator.press(-5);
        Emulator.enter(10);
        Emulator.press(-2);
        Emulator.press(-4);
        assertEquals(1, ((int[]) Emulator.get("SettingsScreen", "options"))[1]);
        Emulator.press(-6);
        Emulator.enter(4);
        Emulator.press(-3);
        Emulator.press(-5); // level select, level 0, the story
        Emulator.enter(5);
        Emulator.press(-5);
        Emulator.enter(8);
        Emulator.press(-5);
        Emulator.enter(16);
        assertNull(music("currentName"));
        assertEquals("", music("loopName"));
        Emulator.quit(); // the menu's exit
    }

    /** Calls a GameCanvas method (setScreen, playSceneMusic) on the game thread, between two frames. */
    private static void call(final String method, final int arg) throws Exception {
        final Object canvas = Emulator.canvas();
        Emulator.serially(() -> {
            canvas.getClass().getMethod(method, int.class).invoke(canvas, Integer.valueOf(arg));
            return true;
        });
    }

    /** A field of the one MusicPlayer (MusicPlayer.p). */
    private static Object music(String name) throws Exception {
        return Emulator.get(Emulator.get("MusicPlayer", "p"), name);
    }
}
