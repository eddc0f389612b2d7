/**
 * Name entry state for screen 15; RecordScreen draws it. selected is the cursor in the 7 x 4
 * glyph grid: 0-25 are A-Z, 26 deletes the last letter and 27 is OK. current holds up to four
 * glyphs, -1 for an empty slot.
 */
public class NameEntryScreen {

    public static int[] current = {-1, -1, -1, -1};

    protected int selected;

    /**
     * Acts on the glyph under the cursor. OK stores the name through storeName, empties current
     * and returns 27; otherwise the cursor index is returned.
     */
    public final int chooseGlyph() {
        int pos = 0;
        while (pos < 4 && current[pos] != -1) {
            pos++;
        }
        if (selected < 26) {
            if (pos < 4) {
                current[pos] = selected;
            }
        } else if (selected == 26) {
            if (pos > 0) {
                current[pos - 1] = -1;
            }
        } else {
            storeName();
            for (int i = 0; i < 4; i++) {
                current[i] = -1;
            }
        }
        return selected;
    }

    public void storeName() {
    }

    public final void cursorRight() {
        selected = (selected + 1) % 28;
    }

    public final void cursorLeft() {
        selected = (selected + 27) % 28;
    }

    public final void cursorDown() {
        selected = (selected + 7) % 28;
    }

    public final void cursorUp() {
        selected = (selected + 21) % 28;
    }
}
