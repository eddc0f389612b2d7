/*
 * Creates one GameCanvas on the first startApp, shows it and starts a thread that runs it; later
 * startApp calls only show it again, and destroyApp stops MusicPlayer before ending.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the one GameCanvas and starts its game loop thread.
 */
public class GameMIDlet extends MIDlet {

    public static GameMIDlet instance;

    public static MIDlet midlet;

    private GameCanvas canvas;

    protected void startApp() {
        instance = this;
        midlet = this;
        // The null check keeps a resume after pauseApp from starting a second game loop thread.
        if (canvas == null) {
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        MusicPlayer.stop();
        notifyDestroyed();
    }
}
