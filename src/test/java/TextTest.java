import org.junit.Test;

public class TextTest {
    @Test
    public void scratch() throws Exception {
        Emulator.start();
        Emulator.waitFor("menu", 30000, () -> Emulator.gameMode() == 4);
        Emulator.sleep(300); Emulator.press(-5);
        Emulator.waitFor("5", 3000, () -> Emulator.gameMode() == 5);
        Emulator.sleep(500);
        Emulator.sleep(300); Emulator.press(-5);
        Emulator.waitFor("8", 3000, () -> Emulator.gameMode() == 8);
        Emulator.sleep(300); Emulator.press(-5);
        Emulator.waitFor("16", 3000, () -> Emulator.gameMode() == 16);
        Emulator.sleep(3000);
        Emulator.screenshot("/tmp/textgen/s16.png");
    }
}
