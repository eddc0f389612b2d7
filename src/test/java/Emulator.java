import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;
import org.microemu.log.StdOutAppender;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs GameMIDlet in a headless MicroEmulator inside the test JVM, as org.microemu.app.Headless does,
 * with an in-memory record store kept across restarts. Each start loads the game classes afresh
 * through the emulator's MIDlet class loader (as a phone would), so read the game's statics with
 * get("GameCanvas", "gameMode"). Keys go through the device's input method like the window's keys.
 */
public final class Emulator {

    /** A condition polled by waitFor. */
    public interface Condition {
        boolean met() throws Exception;
    }

    private static final EmulatorContext CONTEXT = new EmulatorContext() {
        private final DisplayComponent display = new NoUiDisplayComponent();
        private final InputMethod input = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fonts = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() { return display; }
        public InputMethod getDeviceInputMethod() { return input; }
        public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
        public FontManager getDeviceFontManager() { return fonts; }
        public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }
        public boolean platformRequest(String url) { return false; }
    };

    private static final MemoryRecordStoreManager RMS = new MemoryRecordStoreManager();
    private static final List<Throwable> errors = new ArrayList<Throwable>();
    private static Common common;
    private static ClassLoader game;

    private Emulator() {
    }

    /** Starts GameMIDlet afresh with an empty record store (ends any running one first). */
    public static void start() {
        RMS.deleteStores();
        restart();
    }

    /**
     * Starts the game again with the same record stores. A game still running gets destroyApp, but its
     * loop thread runs on unseen: where it matters, leave through the game's own exit first.
     */
    public static synchronized void restart() {
        if (common == null) {
            System.setProperty("java.awt.headless", "true");
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) { error(e); }
            });
            System.setErr(new Spy(System.err));
            StdOutAppender.enabled = false;
            Logger.addAppender(new LoggerAppender() {
                public void append(LoggingEvent event) {
                    StackTraceElement at = event.getLocation();
                    if (at != null && at.getClassName().indexOf('.') < 0) {
                        System.out.println("[game] " + event.getMessage()); // the game's own prints
                    }
                    if (event.getThrowable() != null || event.getLevel() == LoggingEvent.ERROR) {
                        error(event.getThrowable() != null ? event.getThrowable() : new Exception(event.getMessage()));
                    }
                }
            });
            common = new Common(CONTEXT);
            common.setRecordStoreManager(RMS);
            List<String> params = new ArrayList<String>();
            params.add("GameMIDlet");
            common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                    J2SEDevice.class);
        }
        synchronized (errors) {
            errors.clear();
        }
        common.initMIDlet(true); // destroys the previous MIDlet, then loads and starts a new one
        game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        check();
    }

    /** True while a GameMIDlet is the emulator's current MIDlet (false once it called notifyDestroyed). */
    public static boolean running() {
        return MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getClassLoader() == game;
    }

    /** Static field of a game class, private or not, e.g. get("GameCanvas", "gameMode"). */
    public static Object get(String className, String field) throws Exception {
        return get(Class.forName(className, true, game), field);
    }

    /** A field of o, or a static one when o is a Class; private or inherited. */
    public static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    /** An int field, as get finds it. */
    public static int num(Object o, String name) throws Exception {
        return ((Integer) get(o, name)).intValue();
    }

    /** Sets a field found as get finds it (ints as Integer). */
    public static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    /** The running GameCanvas (GameMIDlet.instance's private canvas). */
    public static Object canvas() throws Exception {
        return get(get("GameMIDlet", "instance"), "canvas");
    }

    public static int getInt(String className, String field) throws Exception {
        return ((Integer) get(className, field)).intValue();
    }

    /** GameCanvas.gameMode, the screen shown. */
    public static int gameMode() throws Exception {
        return getInt("GameCanvas", "gameMode");
    }

    /** Polls every 20 ms until the condition holds; fails on timeout or on any exception in the game. */
    public static void waitFor(String what, long timeoutMillis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.met()) {
            check();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms waiting for " + what);
            }
            Thread.sleep(20);
        }
        check();
    }

    /** Lets the game run for the given time, failing on any exception in it. */
    public static void sleep(long millis) throws Exception {
        Thread.sleep(millis);
        check();
    }

    /** Key down on the phone button with this MIDP key code (-1 up … -7 right soft key, 48-57 digits). */
    public static void keyDown(int keyCode) {
        input().buttonPressed(button(keyCode), '\0');
    }

    /** Key up; the emulator delivers it 50 ms later (the device has repeat events). */
    public static void keyUp(int keyCode) {
        input().buttonReleased(button(keyCode), '\0');
    }

    /** Presses and releases a key as a short tap, then gives the game time to see it. */
    public static void press(int keyCode) throws Exception {
        keyDown(keyCode);
        sleep(100);
        keyUp(keyCode);
        sleep(150);
    }

    /** Taps a key and waits for the screen it should lead to (past that screen's first frame). */
    public static void key(int keyCode, final int screen) throws Exception {
        press(keyCode);
        waitFor("screen " + screen, 5000, () -> gameMode() == screen);
        sleep(200);
    }

    /** Waits for the screen, then for its first frame to have run. */
    public static void enter(final int mode) throws Exception {
        waitFor("screen " + mode, 5000, () -> gameMode() == mode);
        sleep(300);
    }

    /** Runs the action (its result unused) on the game thread between two frames, and waits for it. */
    public static void serially(final Condition action) throws Exception {
        final boolean[] done = {false};
        Display.getDisplay((MIDlet) get("GameMIDlet", "instance")).callSerially(new Runnable() {
            public void run() {
                try {
                    action.met();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                done[0] = true;
            }
        });
        waitFor("the game thread", 2000, () -> done[0]);
    }

    /** Leaves as the menu's exit does (running = false), so no game thread runs on. */
    public static void quit() throws Exception {
        set(canvas(), "running", Boolean.FALSE);
        waitFor("the game to end", 3000, () -> !running());
    }

    /** Writes a progress record as GameCanvas.saveProgress does: highest level, then six level scores. */
    public static void saveProgress(String store, int highest) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(highest);
        for (int i = 0; i < 6; i++) {
            out.writeInt(i <= highest ? 100 * (i + 1) : 0);
        }
        RecordStore rs = RecordStore.openRecordStore(store, true);
        rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        rs.closeRecordStore();
    }

    /** Writes what the phone screen shows now to a PNG file. */
    public static void screenshot(String path) throws Exception {
        J2SEMutableImage image = (J2SEMutableImage) CONTEXT.getDisplayComponent().getDisplayImage();
        ImageIO.write((java.awt.image.RenderedImage) image.getImage(), "png", new File(path));
    }

    /** Fails with the first exception the emulator or the game reported since the last start. */
    public static void check() {
        synchronized (errors) {
            if (!errors.isEmpty()) {
                throw new AssertionError("exception in the emulator or the game", errors.get(0));
            }
        }
    }

    private static void error(Throwable e) {
        StackTraceElement[] trace = e.getStackTrace();
        for (int i = 0; i < trace.length; i++) {
            if (trace[i].getClassName().equals("SmsSender")) {
                return; // expected: this host's WMA opens no sms:// connection, so every purchase fails
            }
        }
        synchronized (errors) {
            errors.add(e);
        }
    }

    /** Notes every Throwable printed to System.err, such as those Display.paint catches. */
    private static final class Spy extends PrintStream {
        Spy(PrintStream out) {
            super(out, true);
        }

        public void println(Object x) {
            if (x instanceof Throwable) {
                error((Throwable) x);
            }
            super.println(x);
        }
    }

    private static Field field(Object o, String name) throws Exception {
        for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static J2SEInputMethod input() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(int keyCode) {
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton b = (J2SEButton) e.nextElement();
            if (b.getKeyCode() == keyCode) {
                return b;
            }
        }
        throw new IllegalArgumentException("no phone button with key code " + keyCode);
    }
}
