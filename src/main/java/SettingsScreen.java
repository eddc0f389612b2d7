/*
 * Holds two options in a static array shared by every caller, draws them as a two-row menu with
 * the highlighted row marked, changes them from key codes 0 to 3, and keeps them as record 1 of a
 * record store. A new instance loads saved values over the static array, and changes stay in
 * memory until saveOptions runs. The second option gates music: playOnce and playLoop forward to
 * MusicPlayer only while it is 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * 设置界面
 */
public final class SettingsScreen {

    // 提示与声音开关
    public static int[] options = {0, 0};

    /**
     * Each row lists the labels for one option, and an option's value indexes its row; handleKey
     * keeps values within 0 and 1.
     */
    private static final String[][] optionLabels = {{"打开", "关闭"}, {"打开", "关闭"}};

    /**
     * Index of the highlighted option row, 0 or 1.
     */
    private int selectedRow = 0;

    public SettingsScreen() {
        // Saved values replace the static ones; with no saved record they stay as they were.
        loadOptions();
    }

    // 播放一次的音乐
    public static final void playOnce(String musicName) {
        // Music is forwarded only while options[1] is 0.
        if (options[1] == 0 && musicName != "") {
            MusicPlayer.playOnce(musicName);
        }
    }

    // 循环播放的音乐
    public static final void playLoop(String musicName) {
        if (options[1] == 0 && musicName != "") {
            MusicPlayer.playLoop(musicName);
        }
    }

    public final void drawSettings() {
        Graphics g;
        (g = GameCanvas.graphics).setFont(Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL));
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xf7ff1a);
        Painter.drawTextAt("设  置", 69, 40);

        // 提示
        if (selectedRow == 0) {
            // The highlighted row is drawn white, with arrows at x 93 and 139 on either side of
            // its value; the other row is drawn yellow without arrows.
            g.setColor(0xFFFFFF);
            Painter.drawTextAt("提    示", 39, 94);
            Painter.drawColoredText(optionLabels[0][options[0]], 103, 94, 0xFFFFFF, 0);
            Painter.drawArrow(93, 99, 0, 0xFF6E0C, 0xFF6E0C);
            Painter.drawArrow(139, 99, 1, 0xFF6E0C, 0xFF6E0C);
        } else {
            g.setColor(0xF7ff1a);
            Painter.drawTextAt("提    示", 39, 94);
            Painter.drawColoredText(optionLabels[0][options[0]], 103, 94, 0xF7ff1a, 0);
        }

        // 声音
        if (selectedRow == 1) {
            g.setColor(0xFFFFFF);
            Painter.drawTextAt("声    音", 39, 122);
            Painter.drawColoredText(optionLabels[1][options[1]], 103, 122, 0xFFFFFF, 0);
            Painter.drawArrow(93, 127, 0, 0xFF6E0C, 0xFF6E0C);
            Painter.drawArrow(139, 127, 1, 0xFF6E0C, 0xFF6E0C);
        } else {
            g.setColor(0xF7ff1a);
            Painter.drawTextAt("声    音", 39, 122);
            Painter.drawColoredText(optionLabels[1][options[1]], 103, 122, 0xF7ff1a, 0);
        }
    }

    public final void handleKey(int key) {
        switch (key) {
            // Keys 0 and 1 step the highlighted option down or up, clamped to its label row; keys
            // 2 and 3 move the highlight, clamped to the rows that exist. Example: a value of 1
            // and key 1 gives 2, which is reset to 1. Other codes do nothing.
            case 0:
                options[selectedRow]--;
                if (options[selectedRow] < 0) {
                    options[selectedRow] = 0;
                    return;
                }
                return;
            case 1:
                options[selectedRow]++;
                if (options[selectedRow] > (optionLabels[selectedRow].length - 1)) {
                    options[selectedRow] = (optionLabels[selectedRow].length - 1);
                    return;
                }
                return;
            case 2:
                selectedRow--;
                if (selectedRow < 0) {
                    selectedRow = 0;
                    return;
                }
                return;
            case 3:
                selectedRow++;
                if (selectedRow >= options.length) {
                    selectedRow = options.length - 1;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void saveOptions() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();// write into rms
        DataOutputStream dos = new DataOutputStream(os);
        try {
            // Writes two ints, 8 bytes, in the order loadOptions reads them; they go to record 1,
            // added on the first save and overwritten after that.
            dos.writeInt(options[0]);
            dos.writeInt(options[1]);
        } catch (Exception e) {
            System.out.println("save option error:  " + e.getMessage());
        }
        try {
            RecordStore rs = RecordStore.openRecordStore("erdoWormo", true);
            if (rs.getNumRecords() < 1) {
                rs.addRecord(os.toByteArray(), 0, os.size());
            } else {
                rs.setRecord(1, os.toByteArray(), 0, os.size());
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("write option file error:   " + e.getMessage());
        }
    }

    private final void loadOptions() {
        int sz = -1;
        byte buf[] = null;
        try {
            RecordStore rs = RecordStore.openRecordStore("erdoWormo", true);
            if (rs.getNumRecords() > 0) {
                sz = rs.getRecordSize(1);
                buf = new byte[sz];
                rs.getRecord(1, buf, 0);//read data from rms to buf
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("read option file error:  " + e.getMessage());
        }

        if (sz > 0) {
            ByteArrayInputStream is = new ByteArrayInputStream(buf);//load data from buf
            DataInputStream dis = new DataInputStream(is);
            // If the record is short, the error is printed and options[1], or both options, keep
            // their earlier values.
            try {
                options[0] = dis.readInt();
                options[1] = dis.readInt();
            } catch (Exception e) {
                System.out.println("load option error:   " + e.getMessage());
            }
        }
    }
}
