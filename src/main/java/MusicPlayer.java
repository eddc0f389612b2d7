import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {

    private String currentName = null;

    /**
     * A non-empty loopName blocks further playLoop calls until stop() clears it, so a second
     * loop with another name is ignored.
     */
    private String loopName = "";

    private int loopCount;

    private Player player = null;

    private InputStream stream = null;

    /**
     * All the static entry points act on this one instance.
     */
    private static MusicPlayer p = new MusicPlayer();

    private MusicPlayer() {
    }

    public static final void playOnce(String aName) {
        p.loopCount = 1;
        p.play(aName);
    }

    public static final void playLoop(String name) {
        if (p.loopName.equals("")) {
            // This is a finite count of 99 passes, not an endless loop.
            p.loopCount = 99;
            p.play(name);
            p.loopName = name;
        }
    }

    public static final void stop() {
        p.release();
        p.loopName = "";
    }

    public final synchronized void play(String midiName) {
        // A new name closes the old player and stream first. The same name restarts the existing
        // player, so a changed loopCount is applied only when a new player is built.
        // A player that closed itself at its end, as this host's players do, is built anew.
        if (!midiName.equals(currentName) || player.getState() == Player.CLOSED) {
            release();
            currentName = midiName;
            startPlayer();
        } else {
            try {
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
                while (player.getState() != Player.PREFETCHED) ;
                if (player.getState() == Player.PREFETCHED) {
                    player.start();
                }
            } catch (MediaException e) {
                System.out.println("restart:" + e);
            }
        }
    }

    public final void release() {
        if (player != null) {
            player.close();
            player = null;
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
            stream = null;
        }
        // Clearing currentName makes the next play of any name build a fresh player.
        currentName = null;
    }

    public final void startPlayer() {
        player = null;
        if (currentName != null) {
            try {
                // The resource is read from the jar root, so "bg" loads "/bg.mid".
                stream = this.getClass().getResourceAsStream("/" + currentName + ".mid");
                player = Manager.createPlayer(stream, "audio/midi");
                player.realize();
                VolumeControl vc = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(100);
                }
                // MMAPI accepts setLoopCount only before the player starts.
                player.setLoopCount(loopCount);
                player.start();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                release();
            } catch (MediaException me) {
                // A failed player is dropped, so the next play of this name builds a new one.
                release();
            }
        }
    }
}
