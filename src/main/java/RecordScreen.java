/*
 * Keeps a five-row high-score table (scores plus four-entry name rows of sprite indices) in static
 * arrays shared by all instances, stores it as record 1 of a record store, and draws both the
 * table and the name-entry grid. Construction reloads the arrays. storeName writes into the row
 * picked by the last successful addScore, so that call must come first; saveRecords persists
 * whatever the arrays hold at that moment.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class RecordScreen extends NameEntryScreen {
    
    /**
     * This is static and shared. It holds the rank of the latest entry, and stays -1 until
     * addScore succeeds. It picks the highlighted row and the row storeName writes.
     */
    private static int selectedRank = -1;
    
    /**
     * Index of the grid cell drawNameEntry last outlined in red; -1 means no outline has been
     * drawn yet, so the first draw has nothing to erase.
     */
    private int lastSelected = -1;
    
    /**
     * Kept in descending order from index 0, and row i pairs with records[i].
     */
    private static int[] scores = new int[5];
    
    /**
     * Each row holds four sprite indices for a name; a first value of -1 marks an unnamed row,
     * drawn as placeholders.
     */
    private static int[][] records = new int[5][4];
    
    public RecordScreen() {
        loadRecords();
    }
    
    public final boolean addScore() {
        int rank;
        // Skips every row whose score is greater than or equal to the new one, so a tie ranks
        // below the older entry. Example: with scores 900, 500, 300, 0, 0, a new 500 stops at rank
        // 2. A score of 0 never enters while row 4 holds 0.
        for (rank = 0; rank < 5 && GameCanvas.currentScore <= scores[rank]; rank++) {
        }
        if (rank < 5) {
            // Shifts rows from the bottom up so each copy reads a row not yet moved; the fifth
            // entry drops off. The new rank keeps the old name until storeName runs.
            for (int i = 4; i > rank; --i) {
                scores[i] = scores[i - 1];
                for (int j = 0; j < 4; ++j) {
                    records[i][j] = records[i - 1][j];
                }
            }
            selectedRank = rank;
            scores[selectedRank] = GameCanvas.currentScore;
            return true;
        } else {
            // No row was beaten, so selectedRank keeps its earlier value.
            return false;
        }
    }

    public final void storeName() {
        for (int i = 0; i < 4; i++) {
            // Precondition: addScore has returned true at least once, since while selectedRank is
            // still -1 this index is out of range.
            records[selectedRank][i] = NameEntryScreen.current[i];
        }
    }
    
    public final void drawRecords(Image res) {
        Graphics g;
        (g = GameCanvas.graphics).setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Painter.drawImageRegion(g, res, 78, 34, 58, 13, 30, 13);
        Painter.drawImageRegion(g, res, 34, 54, 0, 28, 23, 13);
        Painter.drawImageRegion(g, res, 80, 54, 23, 28, 23, 13);
        Painter.drawImageRegion(g, res, 122, 54, 46, 28, 23, 13);
        Painter.drawImageRegion(g, res, 43, 72, 77, 27, 8, 62);
        // Rows sit 12 pixels apart from y 74, so row 4 is at y 122.
        for (int i = 0; i < 5; i++) {
            int y = 74 + i * 12;
            // Only the highlighted row gets the red band, which starts one pixel above its text,
            // and a rank number, drawn as i + 1 so the top row shows 1.
            if (i == selectedRank) {
                g.setClip(0, y - 1, 208, 12);
                g.setColor(0xCC0000);
                g.fillRect(0, y - 1, 208, 12);
                Painter.drawNumber(res, 43, y, 0, 80, i + 1, 7, 10);
            }
            Painter.drawNumber(res, 114, y, 0, 80, scores[i], 7, 10);
            if (records[i][0] == -1) {
                for (int j = 0; j < 4; j++) {
                    Painter.drawImageRegion(g, res, 69 + j * 10, y, 63, 71, 9, 9);
                }
            } else {
                Painter.drawSpriteIndices(res, 57, y, 0, 41, records[i]);
            }
        }
    }
    
    public final void drawNameEntry(Image res) {
        Graphics g;
        (g = GameCanvas.graphics).setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Painter.drawNumber(res, 76, 34, 0, 80, GameCanvas.currentScore, 7, 10);
        Painter.drawImageRegion(g, res, 43, 49, 0, 0, 90, 12);
        Painter.drawImageRegion(g, res, 43, 61, 0, 12, 57, 16);
        Painter.drawSpriteIndices(res, 59, 82, 0, 41, NameEntryScreen.current);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Cells form a grid seven wide, each 9 by 10 pixels, starting at x 56, y 93; index 10 is
        // column 3, row 1, at x 83, y 103. The previous outline is redrawn in black before the new
        // red one, so only one cell stays marked.
        if (lastSelected >= 0 && lastSelected != selected) {
            g.setColor(0, 0, 0);
            g.drawRect(56 + lastSelected % 7 * 9, 93 + 10 * (lastSelected / 7), 9, 10);
        }
        g.setColor(0xFF0000);
        g.drawRect(56 + selected % 7 * 9, 93 + 10 * (selected / 7), 9, 10);
        lastSelected = selected;
        Painter.drawImageRegion(g, res, 57, 94, 0, 41, 62, 39);
    }
    
    public final void saveRecords() {
        // Each row is written as its four name ints followed by its score, 25 ints or 100 bytes in
        // all, in the order loadRecords reads them.
        ByteArrayOutputStream os = new ByteArrayOutputStream();// write into rms
        DataOutputStream dos = new DataOutputStream(os);
        try {
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 4; j++) {
                    dos.writeInt(records[i][j]);
                }
                dos.writeInt(scores[i]);
            }
        } catch (Exception e) {
            System.out.println("save record error:  " + e.getMessage());
        }
        try {
            RecordStore rs = RecordStore.openRecordStore("erdoWormr", true);
            // The first save adds record 1; later saves overwrite it in place.
            if (rs.getNumRecords() < 1) {
                rs.addRecord(os.toByteArray(), 0, os.size());
            } else {
                rs.setRecord(1, os.toByteArray(), 0, os.size());
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("write record file error:   " + e.getMessage());
        }
    }
    
    private final void loadRecords() {
        // Names are reset to -1 before reading, so with no saved record every row shows
        // placeholders; scores keep their current values.
        for (int i = 0; i < records.length; i++) {
            for (int j = 0; j < records[0].length; j++) {
                records[i][j] = -1;
            }
        }

        int sz = -1;
        int max = 0;
        byte buf[] = null;
        try {
            RecordStore rs = RecordStore.openRecordStore("erdoWormr", true);
            if (rs.getNumRecords() > 0) {
                sz = rs.getRecordSize(1);
                buf = new byte[sz];
                rs.getRecord(1, buf, 0);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("read record file error:  " + e.getMessage());
        }

        if (sz > 0) {
            ByteArrayInputStream is = new ByteArrayInputStream(buf);
            DataInputStream dis = new DataInputStream(is);
            // Each row reads inside its own try, so if the record is short, the rows read in full
            // before the failure keep their loaded values.
            for (int i = 0; i < 5; i++) {
                try {
                    for (int j = 0; j < 4; j++) {
                        records[i][j] = dis.readInt();
                    }
                    scores[i] = dis.readInt();
                    if (scores[i] > max) {
                        max = scores[i];
                    }
                } catch (Exception e) {
                    System.out.println("load record error:   " + e.getMessage());
                }
            }
        }
        // no saved scores yet: install a default entry
        if (max == 0) {
            records[0][0] = 4;
            records[0][1] = 17;
            records[0][2] = 3;
            records[0][3] = 14;
            scores[0] = 6666;
        }
    }
}
