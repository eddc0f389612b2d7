import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu (screen 4). One label of the "menu" sheet, stacked itemHeight px apart in the same
 * order as items, is drawn between the two arrows at y 194. items holds the screen of each entry.
 */
public final class ActionMenu {

    private int width;

    private int left;

    private int itemHeight;

    private byte[] items;

    private int index;

    /**
     * The entry names, written over the label while the "menu" sheet is a blank placeholder.
     */
    private static final String[] names = {"\u5f00\u59cb\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e",
            "\u9ad8\u5206\u6392\u884c", "\u6e38\u620f\u5e2e\u52a9", "\u5173\u4e8e\u6e38\u620f", "\u9000\u51fa\u6e38\u620f"};

    /**
     * The label is centred in areaWidth: 72 px in 176 starts at x 52, right after the left arrow.
     * height is not used.
     */
    public ActionMenu(int width, int areaWidth, int height, int itemHeight, byte[] items) {
        this.width = width;
        this.left = (areaWidth - width) / 2;
        this.itemHeight = itemHeight;
        this.items = items;
    }

    public final void draw(Image sheet, Graphics g) {
        // Centred on the 9-px arrows: an 11-px label starts at y 193.
        Painter.drawImageRegion(g, sheet, left, 194 - (itemHeight - 9) / 2, 0, index * itemHeight, width, itemHeight);
        Painter.drawTextCentered(names[index], 0, left, 194 - (itemHeight - 9) / 2, width, itemHeight);
    }

    public final void up() {
        index = (index + 1) % items.length;
    }

    public final void down() {
        index = (index + items.length - 1) % items.length;
    }

    public final int selectedItem() {
        return items[index];
    }
}
