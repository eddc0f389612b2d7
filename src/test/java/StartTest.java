import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The game starts by itself in the emulator and reaches the main menu without an exception. */
public class StartTest {

    @Test
    public void reachesMainMenu() throws Exception {
        Emulator.start();
        Emulator.waitFor("the main menu (gameMode 4)", 30000, () -> Emulator.gameMode() == 4);
        Emulator.sleep(1000);
        assertEquals(4, Emulator.gameMode());
    }
}
