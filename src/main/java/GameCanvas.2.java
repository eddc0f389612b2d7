import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * All fixed coordinates in paint are laid out for 176 x 220.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 220;
    private LoaderThread loader;
    public int livesLeft = 0;
    public static Graphics graphics;
    /**
     * gameMode starts at 2, so the first paint shows the third splash screen.
     */
    public static int gameMode = 2;
    public int level2;
    private static final byte[][] frameGroups = {{1}, {2}, {5}, {3, 4}, {15, 11}, {8}, {16}, {17}, {18, 24}, {19},
            {20, 21, 22, 23, 28}, {25}, {26}, {27}};
    /**
     * 999 is the "no key" value for bestScore and pendingInput. Every key handler checks for it
     * and writes it back once a key is used.
     */
    public static int bestScore = 999;
    public static int pendingInput = 999;
    private byte[] byteTable = {5, 10, 11, 12, 13, 14};
    private boolean blinkPhase;
    /**
     * Entry 2 is rewritten to show the sound state. The array is static, so the change holds for
     * every later pause menu.
     */
    private static final String[] menuLabels = {"\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9",
            "\u58f0\u97f3:\u6253\u5f00", "\u56de\u4e3b\u83dc\u5355"};
    /**
     * animator.getSelection() in the pause menu returns these values in menuLabels order. 21, 12
     * and 4 are screen numbers handled there, and -1 toggles sound, matching label 2.
     */
    private byte[] directionCodes = {21, 12, -1, 4};
    private Stage audioPlayer;
    private SettingsScreen menuScreen;
    private RecordScreen hud;
    private ActionMenu actionMenu;
    private Animator animator;
    /**
     * These are slots for tickTimer's second argument. The play screen uses 1 to 7, and screens 0
     * and 21 clear all of them on entry.
     */
    private long[] timers = new long[10];
    private int frameDelta = 0;
    public int selectionIndex = 0;
    public boolean firstFrame = true;
    public boolean busy = false;
    public static int currentLevel = 0;
    public static int levelCount = 6;
    private boolean hardMode;
    /**
     * Rows 0 to 5 are {srcX, srcY, width, height} in images[0] for the level-select screen. Rows 6
     * to 9 give only a source origin; their size comes from the fixed 6 x 9 clip or from
     * columnCount x rowCount.
     */
    private int[][] hitBoxes = {{0, 0, 129, 56}, {60, 56, 22, 11}, {60, 67, 22, 11}, {110, 56, 12, 7}, {82, 67, 28, 11},
            {82, 56, 28, 11}, {110, 66}, {117, 66}, {0, 56}, {0, 67}};
    private int columnCount = 10;
    private int rowCount = 11;
    private int playerX = 71;
    private int playerY = 106;
    private int startY = 55;
    private int cursorY = 109;
    private int lives;
    private int maxLevelReachedB = 0;
    private int combo = 0;
    private int tickCount;
    private int timeout = 60;
    private int[] bestTimes = new int[levelCount];
    private String[][] labelGrid = new String[10][20];
    private int level;
    private boolean running = true;
    private int dialogX = 21;
    private int dialogY = 138;
    private String[][] dialogLines;
    private String[] dialogTextLines;
    private int barHeight = 11;
    private int barCurrent = barHeight;
    private boolean dirty;
    private boolean dirty2;
    private boolean drawing;
    private int dialogX2 = 13;
    private int dialogY2 = 27;
    private int dialogX3 = 66;
    private int dialogY3 = 142;
    private int dialogStep = 1;
    private int dialogLastStep = 3;
    public String[][] dialogNames = new String[3][];
    public static int cameraX;
    public static int offsetY;
    public boolean animating;
    public int menuIndex = 2;
    public static int zoneStart;
    private int[] laneY = {0, 2962, 2962, 3035, 3035, 3035};
    private int[][][] mapTiles = new int[2][101][7]; // 地图数据
    private int[][] collisionMap = new int[101][7];
    private int[][] bulletSlots = new int[120][3];
    private int deltaX;
    private int deltaY;
    private int tileColumn;
    private int tileShiftX;
    private int tileShiftY;
    private int scrollSpeed;
    private int cameraY = -45;
    private int maxAngle = 27;
    private int scrollOffset = 0;
    public int helpScrollY;
    public int blackBarHeight;
    public int blackBarBottom;
    private int hudHeight = 48;
    private int hitCount;
    private int[][] bgRects = {{0, 0}, {32, 0}, {64, 0}, {32, 64}, {64, 64}, {0, 64}, {0, 32}, {32, 32}, {64, 32},
            {96, 32}, {96, 0}, {96, 64}};
    private int[][] rewardPoints = {{0, 0}, {32, 0}, {64, 0}, {32, 64}, {64, 64}, {0, 64}, {0, 32}, {32, 32}, {64, 32},
            {96, 32}, {96, 0}, {96, 64}, {128, 0}};
    private int[][] unitPoints = {{0, 0}, {32, 0}, {64, 0}, {32, 32}, {64, 32}, {0, 64}, {0, 32}};
    private int[][] pathPoints = {{0, 0}, {192, 0}, {32, 0}, {64, 0}, {96, 0}, {128, 0}, {160, 0}, {256, 0}, {224, 0}};
    private int[][] anchorPoints = {{32, 0}, {0, 0}, {64, 0}, {96, 0}, {0, 32}, {32, 32}, {64, 32}, {96, 32}, {0, 0},
            {32, 0}};
    /**
     * These are eight 44-px-wide strips stacked at source y 0, 24, 56, 81, 91, 104, 129 and 164.
     * The first seven are the level 2 parallax layers and the last is the ground row.
     */
    private int[][] buttonRects = {{0, 0, 44, 24}, {0, 24, 44, 32}, {0, 56, 44, 25}, {0, 81, 44, 10}, {0, 91, 44, 13},
            {0, 104, 44, 25}, {0, 129, 44, 35}, {0, 164, 44, 11}};
    private int[][] iconRects = {{64, 0}, {0, 0}, {32, 0}, {0, 32}, {32, 32}, {64, 32, 53, 23}, {96, 9, 39, 16}};
    /**
     * Rows 0 to 2 are the level 4 parallax strips. Row 3 is a 17 x 12 piece set on the first
     * strip.
     */
    private int[][] frameRects = {{0, 0, 44, 24}, {0, 24, 44, 32}, {0, 56, 44, 104}, {0, 160, 17, 12}};
    private int[][] arrowRects = {{0, 0}, {0, 32}};
    /**
     * These are {x, y, w, h} frames in images[0]. Row 0 is a 32 x 32 tile; rows 1 to 6 are
     * explosion frames from 21 x 20 up to 32 x 32. Blast boxes read entries [2] and [3].
     */
    private int[][] frameRects2 = {{169, 0, 32, 32}, {0, 0, 21, 20}, {22, 0, 27, 26}, {49, 0, 28, 28},
            {77, 0, 30, 30}, {107, 0, 32, 32}, {139, 0, 30, 30}};
    private int columns = 6;
    public static int bossPhase;
    /**
     * One pickup is used per spawned pickup; nothing spawns at 0.
     */
    public static int bulletStock;
    private int[] pairIndexes = {2, 3};
    private int[][] enemySpawns;

    /**
     * Each call is one frame: it advances the game and draws it. gameMode picks the screen. Each
     * screen's firstFrame block clears the flag itself, so it runs on the first paint after the
     * flag is raised. Key handlers read bestScore, where 999 means no key, and reset it after use.
     */
    public final void paint(Graphics g0) {
        graphics = g0;
        try {
            screens: switch (gameMode) {
                case 0:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        bestScore = pendingInput = 999;
                        // Timers are cleared on the first splash so the 2-second wait starts from
                        // zero.
                        for (int i = 0; i < timers.length; i++) {
                            timers[i] = 0L;
                        }
                    }
                    // Splash images are centred: a 100-px-wide image lands at x (176 - 100) / 2 =
                    // 38.
                    g0.setClip(0, 0, screenWidth, screenHeight);
                    g0.setColor(16777215);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], (screenWidth - images[0].getWidth()) / 2,
                            (screenHeight - images[0].getHeight()) / 2, 0);
                    // Each splash is shown for 2 s before the next screen.
                    if (tickTimer(2000, 1)) {
                        setScreen(1);
                    }
                    break;
                case 1:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        bestScore = pendingInput = 999;
                    }
                    g0.setColor(16777215);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], (screenWidth - images[0].getWidth()) / 2,
                            (screenHeight - images[0].getHeight()) / 2, 0);
                    if (tickTimer(2000, 1)) {
                        setScreen(2);
                    }
                    break;
                case 2:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        bestScore = pendingInput = 999;
                    }
                    g0.setColor(16777215);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], (screenWidth - images[0].getWidth()) / 2,
                            (screenHeight - images[0].getHeight()) / 2, 0);
                    if (tickTimer(2000, 1)) {
                        setScreen(3);
                    }
                    break;
                case 3:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        // The loader runs in its own thread and reports through loadComplete and
                        // progressWidth. Clearing the flag after switching stops the next loading
                        // screen (19) from finishing at once.
                        loader = new LoaderThread(this);
                        loader.start();
                        bestScore = pendingInput = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    g0.setColor(16777215);
                    // Progress is a 1-px line along the bottom row, progressWidth px long. The
                    // clip keeps it to that row.
                    g0.setClip(0, screenHeight - 1, screenWidth, 1);
                    g0.fillRect(0, screenHeight - 1, progressWidth, 1);
                    if (loadComplete) {
                        setScreen(4);
                        loadComplete = false;
                        resourcesLoaded = true;
                        progressWidth = 0;
                    }
                    break;
                case 4:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        hardMode = false;
                        MusicPlayer.stop();
                        bestScore = pendingInput = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    actionMenu.draw(images[1], g0);
                    drawBottomButton();
                    // blinkPhase flips every frame, moving both arrows 1 px back and forth.
                    if (blinkPhase) {
                        g0.setClip(46, 194, 6, 9);
                        g0.drawImage(images[2], 46, 194, 0);
                        // A clip at x 123 with the image drawn at 116 shows source columns 7 to
                        // 12, the second 6-px arrow. The left arrow uses columns 0 to 5.
                        g0.setClip(123, 194, 6, 9);
                        g0.drawImage(images[2], 116, 194, 0);
                        blinkPhase = false;
                    } else {
                        g0.setClip(45, 194, 6, 9);
                        g0.drawImage(images[2], 45, 194, 0);
                        g0.setClip(124, 194, 6, 9);
                        g0.drawImage(images[2], 117, 194, 0);
                        blinkPhase = true;
                    }
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                // selectedItem() is a screen number. Item 14 also clears running.
                                setScreen(actionMenu.selectedItem());
                                if (actionMenu.selectedItem() == 14) {
                                    running = false;
                                }
                                break;
                            // 50 to 56 are MIDP's KEY_NUM2, 4, 5, 6 and 8 codes. Here -4, -2, 54
                            // and 56 call up() and -3, -1, 50 and 52 call down(). 53, -5 and -7
                            // confirm.
                            case -4:
                            case -2:
                            case 54:
                            case 56:
                                actionMenu.up();
                                break;
                            case -3:
                            case -1:
                            case 50:
                            case 52:
                                actionMenu.down();
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 5:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        loadProgress();
                        cursorY = 109;
                        blackBarHeight = 0;
                        blackBarBottom = screenHeight;
                        // hardMode chooses which count of unlocked levels is shown, combo or
                        // maxLevelReachedB.
                        if (hardMode) {
                            lives = combo;
                        } else {
                            lives = maxLevelReachedB;
                        }
                        tickCount = 0;
                        bestScore = pendingInput = 999;
                    }
                    // On this screen selectionIndex 0 means idle, 1 means bars closing and 2 means
                    // bars opening.
                    switch (selectionIndex) {
                        case 0:
                        case 2:
                            g0.setColor(0);
                            g0.fillRect(0, 0, screenWidth, screenHeight);
                            g0.setClip(22, 18, 129, 56);
                            g0.drawImage(images[0], 22, 18, 0);
                            if (hardMode) {
                                g0.setClip(74, 85, hitBoxes[5][2], hitBoxes[5][3]);
                                g0.drawImage(images[0], 74 - hitBoxes[5][0], 85 - hitBoxes[5][1], 0);
                            } else {
                                g0.setClip(74, 85, hitBoxes[4][2], hitBoxes[4][3]);
                                g0.drawImage(images[0], 74 - hitBoxes[4][0], 85 - hitBoxes[4][1], 0);
                            }
                            // Every level is first drawn locked, using rect 2 and cell i of strip
                            // 9. Rows sit at y 106 + 15 * i, since hitBoxes[2][3] + 4 and rowCount
                            // + 4 are both 15.
                            for (int i = 0; i < levelCount; i++) {
                                g0.setClip(playerX, playerY + i * (hitBoxes[2][3] + 4), hitBoxes[2][2], hitBoxes[2][3]);
                                g0.drawImage(images[0], playerX - hitBoxes[2][0],
                                        playerY + i * (hitBoxes[2][3] + 4) - hitBoxes[2][1], 0);
                                g0.setClip(playerX + 26, playerY + i * (rowCount + 4), columnCount, rowCount);
                                // Moving the strip left by i * columnCount makes the 10-px clip
                                // show cell i.
                                g0.drawImage(images[0], playerX + 26 - hitBoxes[9][0] - i * columnCount,
                                        playerY + i * (rowCount + 4) - hitBoxes[9][1], 0);
                            }
                            // lives is the highest unlocked index, so lives + 1 rows are redrawn
                            // unlocked with rect 1 and strip 8.
                            for (int i = 0; i <= lives; i++) {
                                g0.setClip(playerX, playerY + i * (hitBoxes[1][3] + 4), hitBoxes[1][2], hitBoxes[1][3]);
                                g0.drawImage(images[0], playerX - hitBoxes[1][0],
                                        playerY + i * (hitBoxes[1][3] + 4) - hitBoxes[1][1], 0);
                                g0.setClip(playerX + 26, playerY + i * (rowCount + 4), columnCount, rowCount);
                                g0.drawImage(images[0], playerX + 26 - hitBoxes[8][0] - i * columnCount,
                                        playerY + i * (rowCount + 4) - hitBoxes[8][1], 0);
                            }
                            // startY is used as the cursor's x. cursorY follows 109 + 15 *
                            // tickCount, 3 px below the chosen row.
                            g0.setClip(startY, cursorY, hitBoxes[3][2], hitBoxes[3][3]);
                            g0.drawImage(images[0], startY - hitBoxes[3][0], cursorY - hitBoxes[3][1], 0);
                            if (blinkPhase) {
                                g0.setClip(30, 86, 6, 9);
                                g0.drawImage(images[0], 30 - hitBoxes[6][0], 86 - hitBoxes[6][1], 0);
                                g0.setClip(140, 86, 6, 9);
                                g0.drawImage(images[0], 140 - hitBoxes[7][0], 86 - hitBoxes[7][1], 0);
                                blinkPhase = false;
                            } else {
                                g0.setClip(31, 86, 6, 9);
                                g0.drawImage(images[0], 31 - hitBoxes[6][0], 86 - hitBoxes[6][1], 0);
                                g0.setClip(139, 86, 6, 9);
                                g0.drawImage(images[0], 139 - hitBoxes[7][0], 86 - hitBoxes[7][1], 0);
                                blinkPhase = true;
                            }
                            drawBottomButton();
                            // Opening: the bars shrink by timeout (60) per frame, and idle returns
                            // once the height is negative. Example: 120, 60, 0, -60, then idle.
                            if (selectionIndex == 2) {
                                if (blackBarHeight >= 0) {
                                    blackBarHeight -= timeout;
                                    blackBarBottom += timeout;
                                    g0.setClip(0, 0, screenWidth, blackBarHeight);
                                    g0.fillRect(0, 0, screenWidth, blackBarHeight);
                                    g0.setClip(0, blackBarBottom, screenWidth, blackBarHeight);
                                    g0.fillRect(0, blackBarBottom, screenWidth, blackBarHeight);
                                    break;
                                }
                                selectionIndex = 0;
                            }
                            break;
                        case 1:
                            // Closing: the bars grow by 60 per frame until above 176 / 2 + 20 =
                            // 108. The height goes 0, 60, 120, and blackBarBottom goes 220 to 100,
                            // so the two bars meet.
                            if (blackBarHeight <= screenWidth / 2 + 20) {
                                blackBarHeight += timeout;
                                blackBarBottom -= timeout;
                                g0.setClip(0, 0, screenWidth, blackBarHeight);
                                g0.fillRect(0, 0, screenWidth, blackBarHeight);
                                g0.setClip(0, blackBarBottom, screenWidth, blackBarHeight);
                                g0.fillRect(0, blackBarBottom, screenWidth, blackBarHeight);
                                break;
                            }
                            // The mode switches while the screen is covered, then the bars open
                            // again with the other list.
                            hardMode = !hardMode;
                            loadProgress();
                            if (hardMode) {
                                lives = combo;
                            } else {
                                lives = maxLevelReachedB;
                            }
                            cursorY = 109;
                            tickCount = 0;
                            selectionIndex = 2;
                            break;
                        default:
                            break;
                    }
                    // Keys are handled only while idle. A key pressed during the bar animation
                    // stays in bestScore and takes effect once the bars finish.
                    if (bestScore != 999 && selectionIndex == 0) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                // tickCount is the chosen level. Level 0 goes to its intro screen
                                // 8; other levels go straight to loading 19.
                                currentLevel = tickCount;
                                if (currentLevel == 0) {
                                    setScreen(8);
                                    break;
                                }
                                setScreen(19);
                                break;
                            case -6:
                                setScreen(4);
                                break;
                            case -4:
                            case -3:
                            case 52:
                            case 54:
                                selectionIndex = 1;
                                break;
                            case -2:
                            case 56:
                                // Down wraps from the last unlocked row back to 0.
                                if (tickCount < lives) {
                                    tickCount++;
                                    cursorY += 15;
                                    break;
                                }
                                tickCount = 0;
                                cursorY = 109;
                                break;
                            case -1:
                            case 50:
                                tickCount--;
                                cursorY -= 15;
                                // Up from row 0 wraps to the last unlocked row. For lives 2 the
                                // cursor goes to 109 + 30 = 139.
                                if (tickCount < 0) {
                                    tickCount = lives;
                                    cursorY = 109 + 15 * lives;
                                }
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 8:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        currentLevel = 0;
                        bestScore = pendingInput = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    drawBottomButton();
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                // Confirm goes on to the opening dialog.
                                setScreen(16);
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 10:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        bestScore = pendingInput = 999;
                    }
                    menuScreen.drawSettings();
                    drawBottomButton();
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                setScreen(4);
                                break;
                            case -4:
                            case 54:
                                // Left and right change the option and save it at once; up and
                                // down only move.
                                menuScreen.handleKey(1);
                                menuScreen.saveOptions();
                                break;
                            case -3:
                            case 52:
                                menuScreen.handleKey(0);
                                menuScreen.saveOptions();
                                break;
                            case -2:
                            case 56:
                                menuScreen.handleKey(3);
                                break;
                            case -1:
                            case 50:
                                menuScreen.handleKey(2);
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 11:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        bestScore = pendingInput = 999;
                    }
                    hud.drawRecords(images[0]);
                    drawBottomButton();
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                // When level2 is 15, leaving goes to screen 27 instead of the main
                                // menu.
                                if (level2 == 15) {
                                    setScreen(27);
                                    break;
                                }
                                setScreen(4);
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 12:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        // labelGrid is [page][line]. A null line ends a page, and a null first
                        // line on the next page marks the current page as the last. The array
                        // needs at least selectionIndex + 2 rows.
                        labelGrid = readSection("/help.txt", 0);
                    }
                    g0.setClip(0, 0, screenWidth, screenHeight);
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    // Every page is bounded by the length of row 0.
                    for (int i = 0; i < labelGrid[0].length && labelGrid[selectionIndex][i] != null; i++) {
                        Painter.drawColoredText(labelGrid[selectionIndex][i], 88, 20 + i * 20, 16776960, 17);
                    }
                    // level is the last-page flag: 1 greys the down arrow and stops paging
                    // forward.
                    if (labelGrid[selectionIndex + 1][0] == null) {
                        level = 1;
                    } else {
                        level = 0;
                    }
                    if (selectionIndex == 0) {
                        // Arrows are centred at x (176 - 9) / 2 = 83. Grey 0x9D9D9D marks the end
                        // the player cannot go past; yellow and orange mark an active arrow.
                        Painter.drawArrow((screenWidth - 9) / 2, screenHeight - 20, 2, 10329501, 10329501);
                    } else {
                        Painter.drawArrow((screenWidth - 9) / 2, screenHeight - 20, 2, 16776960, 16737792);
                    }
                    if (level == 1) {
                        Painter.drawArrow((screenWidth - 9) / 2, screenHeight - 13, 3, 10329501, 10329501);
                    } else {
                        Painter.drawArrow((screenWidth - 9) / 2, screenHeight - 13, 3, 16776960, 16737792);
                    }
                    drawBottomButton();
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                // When help was opened from the pause menu (busy), going back
                                // returns there with selectionIndex 3. Screen 21 keeps that value
                                // on entry, so play resumes mid-level.
                                if (!busy) {
                                    setScreen(4);
                                    break;
                                }
                                selectionIndex = 3;
                                setScreen(22);
                                break;
                            case -4:
                            case -2:
                            case 54:
                            case 56:
                                if (level == 0) {
                                    selectionIndex++;
                                }
                                break;
                            case -3:
                            case -1:
                            case 50:
                            case 52:
                                // Paging up stops at page 0.
                                selectionIndex--;
                                if (selectionIndex < 0) {
                                    selectionIndex = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        bestScore = 999;
                    }
                    break;
                case 13:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        bestScore = pendingInput = 999;
                        labelGrid = readSection("/help.txt", 1);
                    }
                    g0.setClip(0, 0, screenWidth, screenHeight);
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    for (int i = 0; i < labelGrid[0].length && labelGrid[selectionIndex][i] != null; i++) {
                        Painter.drawColoredText(labelGrid[selectionIndex][i], 88, 20 + i * 20, 16776960, 17);
                    }
                    if (labelGrid[selectionIndex + 1][0] == null) {
                        level = 1;
                    } else {
                        level = 0;
                    }
                    if (selectionIndex == 0) {
                        Painter.drawArrow((screenWidth - 9) / 2, screenHeight - 20, 2, 10329501, 10329501);
                    } else {
                        Painter.drawArrow((screenWidth - 9) / 2, screenHeight - 20, 2, 16776960, 16737792);
                    }
                    if (level == 1) {
                        Painter.drawArrow((screenWidth - 9) / 2, screenHeight - 13, 3, 10329501, 10329501);
                    } else {
                        Painter.drawArrow((screenWidth - 9) / 2, screenHeight - 13, 3, 16776960, 16737792);
                    }
                    drawBottomButton();
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                setScreen(4);
                                break;
                            case -4:
                            case -2:
                            case 54:
                            case 56:
                                if (level == 0) {
                                    selectionIndex++;
                                }
                                break;
                            case -3:
                            case -1:
                            case 50:
                            case 52:
                                selectionIndex--;
                                if (selectionIndex < 0) {
                                    selectionIndex = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        bestScore = 999;
                    }
                    break;
                case 15:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        bestScore = pendingInput = 999;
                    }
                    hud.drawResult(images[0]);
                    drawBottomButton();
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                // Confirm saves only when getRank() is 27. The back key (-6)
                                // stores the grid first and always saves.
                                if (hud.getRank() == 27) {
                                    setScreen(11);
                                    hud.saveRecords();
                                }
                                break;
                            case -6:
                                hud.storeGrid();
                                setScreen(11);
                                hud.saveRecords();
                                break;
                            case -4:
                            case 54:
                                hud.nextPage();
                                break;
                            case -3:
                            case 52:
                                hud.prevPage();
                                break;
                            case -2:
                            case 56:
                                hud.scrollDown();
                                break;
                            case -1:
                            case 50:
                                hud.cursorUp();
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 16:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        dialogLines = readSection("/dialog.txt", 0);
                        int lineCount = 0;
                        // Lines of section 0 are counted up to the first null and copied into an
                        // array of exactly that length, so show() gets no null entries.
                        for (int i = 0; i < dialogLines[0].length && dialogLines[0][i] != null; i++) {
                            lineCount++;
                        }
                        dialogTextLines = new String[lineCount];
                        for (int i = 0; i < lineCount; i++) {
                            dialogTextLines[i] = dialogLines[0][i];
                        }
                        // The text is started here but drawn only once the bars have fully pulled
                        // back (barCurrent 0).
                        audioPlayer.show(dialogTextLines, dialogX, dialogY, 3);
                        playSceneMusic(0);
                        bestScore = pendingInput = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    drawBottomButton();
                    // dirty marks the bars as growing. While it is clear, they shrink each frame.
                    if (!dirty) {
                        shrinkBar();
                    }
                    if (barCurrent == 0 && !audioPlayer.finished) {
                        audioPlayer.draw(g0);
                    }
                    // Once the text finishes, or -6 sets drawing to skip, the bars grow back. When
                    // they are full, a skip goes to loading 19 and a normal finish to screen 17.
                    if (audioPlayer.finished || drawing) {
                        dirty = true;
                        growBar();
                        if (barCurrent >= barHeight) {
                            barCurrent = barHeight;
                            dirty = false;
                            if (drawing) {
                                setScreen(19);
                            } else {
                                setScreen(17);
                            }
                            drawing = false;
                        }
                    }
                    if (bestScore != 9999) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                completeRound();
                                break;
                            case -6:
                                drawing = true;
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 17:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        bestScore = pendingInput = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    drawBottomButton();
                    if (!dirty) {
                        shrinkBar();
                    }
                    // Confirm is accepted only with the bars fully back and sets dirty2. After the
                    // bars close it leads to dialog 18; -6 skips to loading.
                    if (dirty2 || drawing) {
                        dirty = true;
                        growBar();
                        if (barCurrent >= barHeight) {
                            barCurrent = barHeight;
                            dirty = false;
                            if (dirty2) {
                                setScreen(18);
                            } else {
                                setScreen(19);
                            }
                            drawing = false;
                            dirty2 = false;
                        }
                    }
                    if (bestScore != 9999) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                if (barCurrent == 0) {
                                    dirty2 = true;
                                }
                                break;
                            case -6:
                                drawing = true;
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 18:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        // Three speeches alternate between two spots, (dialogX2, dialogY2) and
                        // (dialogX3, dialogY3). Each finish advances dialogStep, and the screen
                        // leaves once it passes dialogLastStep (3). This case does not reset
                        // dialogStep.
                        loadText("/dialog.txt", 1);
                        audioPlayer.show(dialogNames[0], dialogX2, dialogY2, 3);
                        bestScore = pendingInput = 999;
                    }
                    if (audioPlayer.finished) {
                        dialogStep++;
                        switch (dialogStep) {
                            case 2:
                                audioPlayer.show(dialogNames[1], dialogX3, dialogY3, 3);
                                break;
                            case 3:
                                audioPlayer.show(dialogNames[2], dialogX2, dialogY2, 3);
                                break;
                            default:
                                break;
                        }
                    }
                    tickTimerReset();
                    drawBottomButton();
                    if (!dirty) {
                        shrinkBar();
                    }
                    if (barCurrent == 0 && !audioPlayer.finished) {
                        audioPlayer.draw(g0);
                    }
                    if (audioPlayer.finished && dialogStep > dialogLastStep || drawing) {
                        dirty = true;
                        growBar();
                        if (barCurrent >= barHeight) {
                            barCurrent = barHeight;
                            dirty = false;
                            setScreen(19);
                        }
                    }
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                completeRound();
                                break;
                            case -6:
                                // A skip is accepted only once the bars have fully pulled back.
                                if (barCurrent == 0) {
                                    drawing = true;
                                }
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 19:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        loader = new LoaderThread(this);
                        loader.start();
                        MusicPlayer.stop();
                        // Every level load gives three lives.
                        livesLeft = 3;
                        bestScore = pendingInput = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[12], screenWidth / 2 - images[12].getWidth() / 2,
                            screenHeight / 2 - images[12].getHeight() / 2, 0);
                    g0.setColor(16252698);
                    // The bar is a 128 x 3 outline at (23, 189) and is full when progressWidth
                    // reaches 128.
                    g0.setClip(23, 189, 129, 5);
                    g0.drawRect(23, 189, 128, 3);
                    g0.setClip(23, 189, 128, 3);
                    g0.fillRect(23, 189, progressWidth, 3);
                    if (loadComplete) {
                        // The loading picture is released as soon as loading is done.
                        images[12] = null;
                        setScreen(20);
                        loadComplete = false;
                    }
                    if (bestScore != 999) {
                        bestScore = 999;
                    }
                    // Keys pressed during loading are thrown away.
                    if (pendingInput != 999) {
                        pendingInput = 999;
                    }
                    break;
                case 20:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        progressWidth = 0;
                        scrollOffset = 0;
                        images[12] = null;
                        if (currentLevel == 0) {
                            // Level 0 needs backgroundImage for its intro and its slide-in; phase
                            // 2 of play releases it.
                            backgroundImage = loadImage("ballute");
                        }
                        bestScore = pendingInput = 999;
                    }
                    switch (currentLevel) {
                        case 0:
                            // Level 0 intro: tiles scroll 10 px per frame, and the image moves 6
                            // px right and 2 px down per frame from (-45, 27). It ends once x
                            // passes 176, after 37 frames, and resets to (-45, 27) for the
                            // slide-in.
                            scrollOffset -= 10;
                            cameraY += 6;
                            maxAngle += 2;
                            if (cameraY > screenWidth) {
                                setScreen(21);
                                scrollOffset = 0;
                                cameraY = -45;
                                maxAngle = 27;
                            }
                            break;
                        case 1:
                            // Level 1 intro: the sprite drops 6 px per frame from y 48 while
                            // looping animSequences[8], and ends above 150 after 18 frames.
                            hudHeight += 6;
                            if (hitCount < animSequences[8].length - 1) {
                                hitCount++;
                            } else {
                                hitCount = 0;
                            }
                            if (hudHeight > 150) {
                                setScreen(21);
                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            // Levels 2 to 5 have no intro and go straight to play.
                            setScreen(21);
                            break;
                        default:
                            break;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    switch (currentLevel) {
                        case 0:
                            drawTileRow(scrollOffset, 27);
                            g0.setClip(cameraY, maxAngle, backgroundImage.getWidth(), backgroundImage.getHeight());
                            g0.drawImage(backgroundImage, cameraY, maxAngle, 0);
                            break;
                        case 1:
                            g0.setColor(0);
                            g0.fillRect(0, 0, screenWidth, screenHeight);
                            for (int i = 0; i < 3; i++) {
                                g0.setClip(-16 + i * 32, 48, 32, 32);
                                g0.drawImage(images[5], -16 + i * 32 - unitPoints[0][0], 48 - unitPoints[0][1], 0);
                            }
                            g0.setClip(80, 48, 32, 32);
                            g0.drawImage(images[5], 80 - unitPoints[6][0], 48 - unitPoints[6][1], 0);
                            for (int i = 0; i < 3; i++) {
                                g0.setClip(112 + i * 32, 48, 32, 32);
                                g0.drawImage(images[5], 112 + i * 32 - unitPoints[0][0], 48 - unitPoints[0][1], 0);
                            }
                            for (int i = 0; i < 4; i++) {
                                g0.setClip(80, 80 + i * 32, 32, 32);
                                g0.drawImage(images[0], 80 - frameRects2[0][0], 80 + i * 32 - frameRects2[0][1], 0);
                            }
                            g0.setClip(86, hudHeight, levelData[animSequences[8][hitCount]][2],
                                    levelData[animSequences[8][hitCount]][3]);
                            g0.drawImage(images[2], 86 - levelData[animSequences[8][hitCount]][0],
                                    hudHeight - levelData[animSequences[8][hitCount]][1], 0);
                            break;
                        default:
                            break;
                    }
                    if (bestScore != 999) {
                        bestScore = 999;
                    }
                    if (pendingInput != 999) {
                        pendingInput = 999;
                    }
                    break;
                case 21:
                    if (firstFrame) {
                        firstFrame = false;
                        // selectionIndex 3 is kept when coming back from the pause menu. Otherwise
                        // play starts at phase 0 with the opening bars.
                        if (selectionIndex != 3) {
                            selectionIndex = 0;
                        }
                        scrollOffset = 0;
                        for (int i = 0; i < timers.length; i++) {
                            timers[i] = 0L;
                        }
                        switch (currentLevel) {
                            case 0:
                            case 1:
                            case 2:
                                // Enemy sheets load on first use: images[8] for levels 0 to 2,
                                // images[9] for levels 3 to 5. The enemy draw loop uses the same
                                // split.
                                if (images[8] == null) {
                                    images[8] = loadImage("npc_2");
                                }
                                break;
                            case 3:
                            case 4:
                            case 5:
                                if (images[9] == null) {
                                    images[9] = loadImage("npc_3");
                                }
                                break;
                            default:
                                break;
                        }
                        // level2 28 also starts directly in the play phase.
                        if (level2 == 28) {
                            selectionIndex = 3;
                        }
                        bestScore = pendingInput = 999;
                    }
                    // deltaX and deltaY first hold the camera position from before this frame's
                    // move, and are turned into the move amount just below. Every object kept in
                    // screen coordinates is shifted by that amount, so it stays at its world
                    // position while the view scrolls.
                    deltaX = cameraX;
                    deltaY = offsetY;
                    if (!animating) {
                        player.updateMovement();
                    }
                    // cameraX is zero or negative once the level scrolls, and Java's % keeps the
                    // dividend's sign, so tileShiftX stays in -31..0. Example: cameraX -70 gives
                    // tileShiftX -6 and tileColumn 2.
                    tileShiftX = cameraX % 32;
                    tileShiftY = offsetY;
                    tileColumn = -cameraX / 32;
                    // This is the camera move for this frame. Example: cameraX going from -100 to
                    // -104 gives deltaX -4, and every shot, enemy, obstacle and pickup below moves
                    // 4 px left with it.
                    deltaX = cameraX - deltaX;
                    deltaY = offsetY - deltaY;
                    // All simulation waits for the end of scripted scrolling; during a scroll,
                    // objects are only shifted.
                    if (!animating) {
                        // A slot is freed when its pickup is both alive and marked buttonEnabled.
                        for (int i = 0; i < pickups.length; i++) {
                            if (pickups[i] != null && pickups[i].alive && buttonEnabled[i]) {
                                pickups[i] = null;
                            }
                        }
                        int slot = 0;
                        while (slot < pickups.length) {
                            // At most one pickup is placed per frame, while the player is sliding
                            // and bulletStock is above 0. It spawns 10 px right of and 3 px below
                            // the player's position, whichever way the player faces.
                            if (!player.sliding || pickups[slot] != null || bulletStock <= 0) {
                                slot++;
                                continue;
                            }
                            pickups[slot] = new Pickup(collisionMap, player.facingLeft, spriteRects);
                            bulletStock--;
                            buttonEnabled[slot] = false;
                            pickups[slot].pickupX = player.screenX + 10;
                            pickups[slot].pickupY = player.screenY + 3;
                            break;
                        }
                        for (int i = 0; i < pickups.length; i++) {
                            if (pickups[i] != null) {
                                pickups[i].update();
                                pickups[i].pickupX += deltaX;
                                pickups[i].pickupY += deltaY;
                            }
                        }
                        for (int i = 0; i < pickups.length; i++) {
                            // The pickup blast box is centred on pickupX, with its bottom at
                            // pickupY + 6 and the size of the current explosion frame. Damage
                            // repeats on every frame the boxes overlap while the pickup is alive;
                            // state 13 protects the player.
                            if (pickups[i] != null && pickups[i].alive) {
                                if (intersects(player.screenX, ((Level) player).frames[((Level) player).frameIndex][2],
                                        player.screenY, ((Level) player).frames[((Level) player).frameIndex][3],
                                        pickups[i].pickupX - frameRects2[currentFrame][2] / 2, frameRects2[currentFrame][2],
                                        pickups[i].pickupY - frameRects2[currentFrame][3] + 6, frameRects2[currentFrame][3])
                                        && ((Level) player).state != 13) {
                                    ((Level) player).health -= scoreGoal;
                                    ((Level) player).state = 12;
                                }
                                for (int j = 0; j < enemies.length; j++) {
                                    if (enemies[j] != null && ((Level) enemies[j]).kind != 1
                                            && ((Level) enemies[j]).kind != 2
                                            && intersects(enemies[j].worldX,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][2],
                                            enemies[j].worldY,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][3],
                                            pickups[i].pickupX - frameRects2[currentFrame][2] / 2,
                                            frameRects2[currentFrame][2],
                                            pickups[i].pickupY - frameRects2[currentFrame][3] + 6,
                                            frameRects2[currentFrame][3])) {
                                        ((Level) enemies[j]).health -= targetScore;
                                        ((Level) enemies[j]).state = 1;
                                        // An enemy caught by the blast adds 35 to bestTime on each
                                        // frame of overlap.
                                        bestTime += 35;
                                    }
                                }
                                // The boss box is offset by offsetY because bossY is kept without
                                // the vertical scroll.
                                if (boss != null && intersects(pickups[i].pickupX - frameRects2[currentFrame][2] / 2,
                                        frameRects2[currentFrame][2], pickups[i].pickupY - frameRects2[currentFrame][3] + 6,
                                        frameRects2[currentFrame][3], boss.bossX,
                                        ((Level) boss).frames[((Level) boss).frameIndex][2], boss.bossY + offsetY,
                                        ((Level) boss).frames[((Level) boss).frameIndex][3])) {
                                    ((Level) boss).health -= targetScore;
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            // An enemy is dropped once its row's right bound [4] has scrolled more
                            // than 38 px past the left edge. Example: a bound of 300 goes once
                            // cameraX is -338 or less.
                            if (enemies[i] != null && enemySpawns[enemies[i].index][4] + cameraX + 38 <= 0) {
                                enemies[i] = null;
                            }
                        }
                        for (int i = 0; i < enemySpawns.length; i++) {
                            // Row i counts as in view while its left trigger [3] has come within
                            // the right screen edge and its right bound [4] has not yet passed the
                            // left edge.
                            if (enemySpawns[i][3] + cameraX <= screenWidth && -cameraX <= enemySpawns[i][4]) {
                                // The inner loop stops early as soon as a slot already holds an
                                // enemy for spawn row i. It allocates only when it walks past the
                                // last slot without a match, and then uses the first null slot. So
                                // each spawn row has at most one live enemy, and nothing spawns
                                // while every slot is taken.
                                for (int j = 0; j < enemies.length && (enemies[j] == null || enemies[j].index != i); j++) {
                                    if (j == enemies.length - 1) {
                                        for (int k = 0; k < enemies.length; k++) {
                                            if (enemies[k] == null) {
                                                enemies[k] = new Rocket(enemySpawns[i][0], i, enemyRects, enemyFrames,
                                                        pairIndexes, collisionMap);
                                                ((Level) enemies[k]).posY = enemySpawns[i][1] + cameraX;
                                                ((Level) enemies[k]).posX = enemySpawns[i][2];
                                                ((Level) enemies[k]).health = enemySpawns[i][5];
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            if (enemies[i] != null && enemies[i].active) {
                                ((Level) enemies[i]).posY += deltaX;
                                enemies[i].update();
                                // dying is cleared for every active enemy before the edge test, so
                                // the flag lasts one frame unless something sets it again.
                                enemies[i].dying = false;
                                // This is the patrol edge test. An enemy past its [3] bound while
                                // facing left, or past its [4] bound while facing right, is put in
                                // state 6 and flagged. Types 0, 3, 4 and 5 never turn here, and
                                // neither do enemies with no health left.
                                if (((Level) enemies[i]).health > 0 && enemies[i].enemyType != 0
                                        && enemies[i].enemyType != 3 && enemies[i].enemyType != 4
                                        && enemies[i].enemyType != 5
                                        && (enemies[i].worldX - cameraX < enemySpawns[enemies[i].index][3]
                                        && enemies[i].facingLeft
                                        || enemies[i].worldX - cameraX > enemySpawns[enemies[i].index][4]
                                        && !enemies[i].facingLeft)) {
                                    if (((Level) enemies[i]).kind == 1 && ((Level) enemies[i]).kind == 2) {
                                        continue;
                                    }
                                    ((Level) enemies[i]).state = 6;
                                    enemies[i].dying = true;
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            if (enemies[i] != null && ((Level) enemies[i]).health > 0) {
                                // Sight needs the enemy on screen (worldX + 10 < 176) and a
                                // horizontal gap of less than screenWidth - 20 = 156 px between
                                // the two frames, on either side.
                                if (enemies[i].worldX + 10 < screenWidth && (enemies[i].worldX - player.screenX
                                        - ((Level) player).frames[((Level) player).frameIndex][2] < screenWidth - 20
                                        || player.screenX - enemies[i].worldX
                                        - ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][2]
                                        < screenWidth - 20)) {
                                    // The enemy must also face the player. Facing left, the player
                                    // must be on its left; facing right, the player must be on its
                                    // right.
                                    if (enemies[i].worldX - player.screenX
                                            - ((Level) player).frames[((Level) player).frameIndex][2] > 0
                                            && enemies[i].facingLeft
                                            || player.screenX - enemies[i].worldX
                                            - ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][2] > 0
                                            && !enemies[i].facingLeft) {
                                        // The last sight test is vertical overlap of the player
                                        // frame and the enemy frame.
                                        if (player.screenY < enemies[i].worldY
                                                + ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][3]
                                                && player.screenY
                                                + ((Level) player).frames[((Level) player).frameIndex][3]
                                                > enemies[i].worldY) {
                                            // collected means the row sees the player this frame.
                                            // activated keeps the fact that it saw the player at
                                            // some point. The checks below clear collected again
                                            // whenever the player is out of sight or touching.
                                            collected[enemies[i].index] = true;
                                            activated[enemies[i].index] = true;
                                            if (((Level) player).kind == 2 || ((Level) player).kind == 5
                                                    || ((Level) player).kind == 3) {
                                                // 5000 means no solid tile was found. The three
                                                // tests overwrite one another, so the deepest of
                                                // rows tileBottom+1..tileBottom+3 holding 1 wins.
                                                // Example: tileBottom 4 with a 1 in row 7 gives
                                                // groundY 224.
                                                int groundY = 5000;
                                                for (int col = player.tileStartCol; col <= player.tileEndCol; col++) {
                                                    // The bound keeps row tileBottom + 3 inside tileMap.
                                                    // Near the bottom of the map, groundY stays 5000.
                                                    if (player.tileBottom + 3 < player.tileMap.length) {
                                                        if (player.tileMap[player.tileBottom + 1][player.tileStartCol] == 1) {
                                                            groundY = (player.tileBottom + 1) * 32;
                                                        }
                                                        if (player.tileMap[player.tileBottom + 2][player.tileStartCol] == 1) {
                                                            groundY = (player.tileBottom + 2) * 32;
                                                        }
                                                        if (player.tileMap[player.tileBottom + 3][player.tileStartCol] == 1) {
                                                            groundY = (player.tileBottom + 3) * 32;
                                                        }
                                                    }
                                                }
                                                if (player.screenY > enemies[i].worldY
                                                        && enemies[i].worldX - groundY - cameraX > 0) {
                                                    collected[enemies[i].index] = false;
                                                }
                                            }
                                        } else {
                                            collected[enemies[i].index] = false;
                                        }
                                    } else {
                                        collected[enemies[i].index] = false;
                                    }
                                }
                                if (intersects(player.screenX, ((Level) player).frames[((Level) player).frameIndex][2],
                                        player.screenY, ((Level) player).frames[((Level) player).frameIndex][3],
                                        enemies[i].worldX, ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][2],
                                        enemies[i].worldY, ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][3])
                                        && enemies[i].enemyType != 3 && enemies[i].enemyType != 4) {
                                    if (((Level) enemies[i]).kind == 1) {
                                        if (((Level) enemies[i]).kind != 2) {
                                            collected[enemies[i].index] = false;
                                            enemies[i].dying = true;
                                        }
                                    } else {
                                        collected[enemies[i].index] = false;
                                        enemies[i].dying = true;
                                    }
                                }
                                // When the player is out of sight, an activated enemy counts
                                // waitCount up past waitLimit and then returns to state 0 with its
                                // timers cleared. That takes waitLimit + 2 frames.
                                if (!collected[enemies[i].index]) {
                                    if (((Level) enemies[i]).health > 0) {
                                        if (activated[enemies[i].index]) {
                                            switch (enemies[i].enemyType) {
                                                case 0:
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 4:
                                                case 5:
                                                case 6:
                                                    if (enemies[i].waitCount > enemies[i].waitLimit) {
                                                        ((Level) enemies[i]).state = 0;
                                                        activated[enemies[i].index] = false;
                                                        enemies[i].waitCount = 0;
                                                        enemies[i].stateTimer = 0;
                                                        break;
                                                    }
                                                    enemies[i].waitCount++;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        if (enemies[i].dying) {
                                            ((Level) enemies[i]).state = 6;
                                        }
                                    }
                                } else {
                                    enemies[i].waitCount = 0;
                                    // When the player is in sight, types 0, 1, 3, 4 and 5 go to
                                    // state 3. Types 2 and 6 choose state 3 or 4 from the player's
                                    // kind, and keep their state for kinds not listed.
                                    reaction: switch (enemies[i].enemyType) {
                                        case 0:
                                        case 1:
                                        case 3:
                                        case 4:
                                        case 5:
                                            ((Level) enemies[i]).state = 3;
                                            break;
                                        case 2:
                                        case 6:
                                            switch (((Level) player).kind) {
                                                case 0:
                                                case 1:
                                                case 4:
                                                case 6:
                                                case 7:
                                                case 8:
                                                case 9:
                                                case 14:
                                                    ((Level) enemies[i]).state = 3;
                                                    break reaction;
                                                case 2:
                                                case 3:
                                                case 5:
                                                case 10:
                                                case 11:
                                                case 15:
                                                    ((Level) enemies[i]).state = 4;
                                                    break reaction;
                                                default:
                                                    break reaction;
                                            }
                                        default:
                                            break;
                                    }
                                    // stateTimer counts frames since the enemy spotted the player.
                                    // Once it reaches stateLengths[enemyType], buttonPressed for
                                    // the row lets the enemy fire. While it is still below that
                                    // length, the draw pass shows the spriteRects[26] marker above
                                    // the enemy.
                                    if (enemies[i].stateTimer < enemies[i].stateLengths[enemies[i].enemyType]) {
                                        enemies[i].stateTimer++;
                                    } else {
                                        buttonPressed[enemies[i].index] = true;
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < enemies2.length; i++) {
                            // A player shot is dropped when it leaves the 176-px screen (with a 7
                            // px margin on the left) or its status() is 1. keyHeld[i] is cleared
                            // with it so the update and draw loops skip the slot.
                            if (enemies2[i] != null && (enemies2[i].worldX + 7 < 0 || enemies2[i].worldX > screenWidth
                                    || enemies2[i].status() == 1)) {
                                enemies2[i] = null;
                                keyHeld[i] = false;
                            }
                        }
                        int shotSlot = 0;
                        // At most one new shot is made per frame, into the first free slot. It
                        // needs actionLocked and player health above 0.
                        while (shotSlot < enemies2.length) {
                            if (!player.actionLocked || enemies2[shotSlot] != null || ((Level) player).health <= 0) {
                                shotSlot++;
                                continue;
                            }
                            enemies2[shotSlot] = new Enemy(playerShotType, 0, spriteRects, collisionMap);
                            keyHeld[shotSlot] = true;
                            if (bossPhase == 0) {
                                // The firing sound depends on the weapon level: sound 4 before any
                                // upgrade, sound 5 after.
                                playSceneMusic(4);
                            } else {
                                playSceneMusic(5);
                            }
                            if (player.facingLeft) {
                                enemies2[shotSlot].worldX = player.screenX;
                                enemies2[shotSlot].worldY = player.screenX;
                                enemies2[shotSlot].facingLeft = true;
                            } else {
                                enemies2[shotSlot].worldX = player.screenX + 16;
                                enemies2[shotSlot].worldY = player.screenX
                                        + ((Level) player).frames[((Level) player).frameIndex][2];
                                enemies2[shotSlot].facingLeft = false;
                            }
                            // The new shot's y is kept in stateTimer. Subtracting deltaY here
                            // cancels the +deltaY that the shift loop below adds in the same
                            // frame, so the shot really starts at screenY + 5.
                            enemies2[shotSlot].stateTimer = player.screenY + 5 - deltaY;
                            break;
                        }
                        for (int i = 0; i < enemies2.length; i++) {
                            if (enemies2[i] != null && keyHeld[i]) {
                                enemies2[i].worldX += deltaX;
                                enemies2[i].stateTimer += deltaY;
                                enemies2[i].update();
                            }
                        }
                        for (int i = 0; i < enemies2.length; i++) {
                            for (int j = 0; j < enemies.length; j++) {
                                if (enemies[j] != null && enemies2[i] != null) {
                                    // Shots and close attacks only affect enemies of kind 0, 3, 4
                                    // or 6. The player's shot box is 13 x 3 px, with stateTimer as
                                    // its y.
                                    if (((Level) enemies[j]).kind != 0 && ((Level) enemies[j]).kind != 3
                                            && ((Level) enemies[j]).kind != 4 && ((Level) enemies[j]).kind != 6) {
                                        continue;
                                    }
                                    if (intersects(enemies2[i].worldX, 13, enemies2[i].stateTimer, 3, enemies[j].worldX,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][2],
                                            enemies[j].worldY,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][3])) {
                                        ((Level) enemies[j]).health -= bulletDamage;
                                        // A kill by shot sets state 1, stops the row seeing the
                                        // player, adds 120 to bestTime and plays sound 2.
                                        if (((Level) enemies[j]).health <= 0) {
                                            ((Level) enemies[j]).state = 1;
                                            collected[enemies[j].index] = false;
                                            bestTime += 120;
                                            playSceneMusic(2);
                                        }
                                        // The shot is used up on the first hit. Enemies later in
                                        // this loop see enemies2[i] as null and are skipped.
                                        enemies2[i] = null;
                                    }
                                    // This is a close-range hit while actionLocked. The enemy must
                                    // overlap the player, stand in front of it in its facing
                                    // direction, and the player's screenY must be greater than the
                                    // enemy's worldY - 10. The test only runs while a shot slot is
                                    // non-null, and it uses up that shot as well.
                                    if (intersects(player.screenX, ((Level) player).frames[((Level) player).frameIndex][2],
                                            player.screenY, ((Level) player).frames[((Level) player).frameIndex][3],
                                            enemies[j].worldX,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][2],
                                            enemies[j].worldY,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][3])
                                            && player.actionLocked && player.screenY > enemies[j].worldY - 10
                                            && (!player.facingLeft && enemies[j].worldX
                                            + ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][2]
                                            > player.screenX + ((Level) player).frames[((Level) player).frameIndex][2]
                                            || player.facingLeft && player.screenX > enemies[j].worldX)) {
                                        ((Level) enemies[j]).health -= bulletDamage;
                                        if (((Level) enemies[j]).health <= 0) {
                                            ((Level) enemies[j]).state = 1;
                                            collected[enemies[j].index] = false;
                                            bestTime += 120;
                                        }
                                        enemies2[i] = null;
                                    }
                                }
                            }
                            // Boss hit boxes differ by level. Level 2 starts its box 20 px right
                            // of bossX and takes a third of bulletDamage with integer division (50
                            // becomes 16). Levels 3 and 5 use the same offset but make the box 40
                            // px narrower. Health of exactly 0 still takes hits.
                            if (boss != null && enemies2[i] != null && ((Level) boss).health >= 0) {
                                switch (currentLevel) {
                                    case 2:
                                        if (intersects(enemies2[i].worldX, 13, enemies2[i].stateTimer, 3, boss.bossX + 20,
                                                ((Level) boss).frames[((Level) boss).frameIndex][2], boss.bossY + offsetY,
                                                ((Level) boss).frames[((Level) boss).frameIndex][3])) {
                                            ((Level) boss).health -= bulletDamage / 3;
                                            enemies2[i] = null;
                                        }
                                        break;
                                    case 3:
                                        if (intersects(enemies2[i].worldX, 13, enemies2[i].stateTimer, 3, boss.bossX + 20,
                                                ((Level) boss).frames[((Level) boss).frameIndex][2] - 40,
                                                boss.bossY + offsetY,
                                                ((Level) boss).frames[((Level) boss).frameIndex][3])) {
                                            ((Level) boss).health -= bulletDamage;
                                            enemies2[i] = null;
                                        }
                                        break;
                                    case 5:
                                        if (intersects(enemies2[i].worldX, 13, enemies2[i].stateTimer, 3, boss.bossX + 20,
                                                ((Level) boss).frames[((Level) boss).frameIndex][2] - 40,
                                                boss.bossY + offsetY,
                                                ((Level) boss).frames[((Level) boss).frameIndex][3])) {
                                            ((Level) boss).health -= bulletDamage;
                                            enemies2[i] = null;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            // effects and buttonPressed are indexed by spawn row
                            // (enemies[i].index), not by slot, so both need an entry for every
                            // spawn row. One row has at most one enemy shot in flight.
                            if (enemies[i] != null && effects[enemies[i].index] != null
                                    && (effects[enemies[i].index].bulletX + 7 < 0
                                    || effects[enemies[i].index].bulletX > screenWidth
                                    || effects[enemies[i].index].status() == 1)) {
                                // Clearing buttonPressed stops firing only for a moment. The flag
                                // is set again on the next frame the enemy still sees the player
                                // with its stateTimer at or past its length.
                                effects[enemies[i].index] = null;
                                buttonPressed[enemies[i].index] = false;
                            }
                        }
                        // An enemy fires under these rules. Its row must have buttonPressed set,
                        // it must not be in state 1 or 2, shotTimer must be 0, and the row must
                        // have no live shot. shotTimer then cycles 0..shotInterval, so shots are
                        // at least shotInterval + 1 frames apart.
                        for (int i = 0; i < enemies.length; i++) {
                            if (enemies[i] != null && ((Level) enemies[i]).state != 1 && ((Level) enemies[i]).state != 2
                                    && buttonPressed[enemies[i].index]) {
                                if (enemies[i].shotTimer == 0 && effects[enemies[i].index] == null) {
                                    effects[enemies[i].index] = new Turret(enemyShotType, 0, spriteRects, collisionMap);
                                    effects[enemies[i].index].facingLeft = enemies[i].facingLeft;
                                    if (effects[enemies[i].index].facingLeft) {
                                        effects[enemies[i].index].bulletX = enemies[i].worldX;
                                        effects[enemies[i].index].bulletEndX = enemies[i].worldX;
                                    } else {
                                        effects[enemies[i].index].bulletX = enemies[i].worldX + 30;
                                        effects[enemies[i].index].bulletEndX = enemies[i].worldX
                                                + ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][2] + 6;
                                    }
                                    // The same cancel as for player shots applies. The shift loop
                                    // further down adds deltaY back in this frame, so the shot
                                    // starts at worldY + 5.
                                    effects[enemies[i].index].bulletY = enemies[i].worldY + 5 - deltaY;
                                }
                                if (enemies[i].shotTimer < enemies[i].shotInterval) {
                                    enemies[i].shotTimer++;
                                } else {
                                    enemies[i].shotTimer = 0;
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            if (enemies[i] != null && effects[enemies[i].index] != null && buttonPressed[enemies[i].index]) {
                                effects[enemies[i].index].bulletX += deltaX;
                                effects[enemies[i].index].bulletY += deltaY;
                                effects[enemies[i].index].update();
                            }
                        }
                        // Enemy shots cannot hurt a player in kind 13.
                        if (((Level) player).kind != 13) {
                            for (int i = 0; i < enemies.length; i++) {
                                if (enemies[i] != null && effects[enemies[i].index] != null
                                        && buttonPressed[enemies[i].index]) {
                                    if (intersects(player.screenX, ((Level) player).frames[((Level) player).frameIndex][2],
                                            player.screenY, ((Level) player).frames[((Level) player).frameIndex][3],
                                            effects[enemies[i].index].bulletX, 7, effects[enemies[i].index].bulletY, 3)
                                            && ((Level) player).health > 0) {
                                        // Types 3 and 4 deal pointValues[2]; the others deal
                                        // enemyShotDamage. The shot and the row's fire flag are
                                        // cleared on a hit.
                                        switch (enemies[i].enemyType) {
                                            case 0:
                                            case 1:
                                            case 2:
                                            case 5:
                                            case 6:
                                                ((Level) player).health -= enemyShotDamage;
                                                break;
                                            case 3:
                                            case 4:
                                                ((Level) player).health -= pointValues[2];
                                                break;
                                            default:
                                                break;
                                        }
                                        buttonPressed[enemies[i].index] = false;
                                        effects[enemies[i].index] = null;
                                    }
                                    if (((Level) player).health <= 0) {
                                        ((Level) player).state = 12;
                                        playSceneMusic(2);
                                    }
                                }
                            }
                        }
                        // canJump skips obstacle despawn and spawn for one frame; it is cleared
                        // right after.
                        if (!canJump) {
                            for (int i = 0; i < exits.length; i++) {
                                // An obstacle is dropped once its right edge (table x plus frame
                                // width) is at or left of the view's left edge, -cameraX.
                                if (exits[i] != null
                                        && lookup[exits[i].typeIndex][0] + exits[i].frames[exits[i].frameStep][2] <= -cameraX) {
                                    exits[i] = null;
                                }
                            }
                            for (int i = 0; i < lookup.length; i++) {
                                // Obstacles spawn only while their table x lies inside the view, 0
                                // < x + cameraX <= 176.
                                if (lookup[i][0] + cameraX <= screenWidth && lookup[i][0] + cameraX > 0) {
                                    // This uses the same one-per-entry rule as the enemy spawn. An
                                    // obstacle is created for lookup row i only if no slot already
                                    // holds typeIndex i, and never when all slots are in use.
                                    for (int j = 0; j < exits.length && (exits[j] == null || exits[j].typeIndex != i); j++) {
                                        if (j == exits.length - 1) {
                                            for (int k = 0; k < exits.length; k++) {
                                                if (exits[k] == null) {
                                                    exits[k] = new Obstacle(g0, i, spriteRects, obstacleFrames, tileGrid);
                                                    // The -deltaX and -deltaY are undone by the obstacle
                                                    // shift loop that runs later in this frame. That
                                                    // leaves a new obstacle at its lookup position plus
                                                    // the camera offset.
                                                    exits[k].posX = lookup[i][0] + cameraX - deltaX;
                                                    exits[k].posY = lookup[i][1] + offsetY - deltaY;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (canJump) {
                            canJump = false;
                        }
                        // Obstacles that have been hit stop following the camera here. Their blast
                        // corner is recomputed from the frozen posX, and deltaX/deltaY are added
                        // when the explosion is drawn.
                        for (int i = 0; i < exits.length; i++) {
                            if (exits[i] != null && !exits[i].hit) {
                                exits[i].posX += deltaX;
                                exits[i].posY += deltaY;
                                exits[i].update();
                            }
                        }
                        for (int i = 0; i < exits.length; i++) {
                            if (exits[i] != null && !exits[i].hit) {
                                for (int j = 0; j < enemies2.length; j++) {
                                    if (enemies2[j] != null && intersects(enemies2[j].worldX, 13, enemies2[j].stateTimer, 3,
                                            exits[i].posX, exits[i].frames[exits[i].frameStep][2], exits[i].posY,
                                            exits[i].frames[exits[i].frameStep][3])) {
                                        // A shot that sets off an obstacle is used up and adds 35
                                        // to bestTime.
                                        exits[i].hit = true;
                                        enemies2[j] = null;
                                        bestTime += 35;
                                    }
                                }
                                for (int j = 0; j < enemies.length; j++) {
                                    if (enemies[j] != null && effects[enemies[j].index] != null
                                            && buttonPressed[enemies[j].index]
                                            && intersects(effects[enemies[j].index].bulletX, 7,
                                            effects[enemies[j].index].bulletY, 3, exits[i].posX,
                                            exits[i].frames[exits[i].frameStep][2], exits[i].posY,
                                            exits[i].frames[exits[i].frameStep][3])) {
                                        exits[i].hit = true;
                                        buttonPressed[enemies[j].index] = false;
                                        effects[enemies[j].index] = null;
                                    }
                                }
                                // The player sets off an obstacle by touching it, unless in kind
                                // 6.
                                if (intersects(player.screenX, ((Level) player).frames[((Level) player).frameIndex][2],
                                        player.screenY, ((Level) player).frames[((Level) player).frameIndex][3],
                                        exits[i].posX, exits[i].frames[exits[i].frameStep][2], exits[i].posY,
                                        exits[i].frames[exits[i].frameStep][3]) && ((Level) player).kind != 6) {
                                    exits[i].hit = true;
                                }
                                for (int j = 0; j < pickups.length; j++) {
                                    if (pickups[j] != null && pickups[j].alive
                                            && intersects(pickups[j].pickupX - frameRects2[currentFrame][2] / 2, 66,
                                            pickups[j].pickupY - frameRects2[currentFrame][3] + 6, 66, exits[i].posX,
                                            exits[i].frames[exits[i].frameStep][2], exits[i].posY,
                                            exits[i].frames[exits[i].frameStep][3])
                                            && explosionFrame == offsetTable[0].length - 2) {
                                        exits[i].hit = true;
                                        bestTime += 35;
                                    }
                                }
                            }
                            // This is the chain reaction. Obstacle i also goes off if obstacle i-1
                            // is exploding and not yet exited, its 66 x 66 blast box at (left,
                            // yTop) covers obstacle i, and its lastCol equals tileGrid[0].length -
                            // 2. Only the neighbour in the previous slot is checked.
                            if (i > 0 && exits[i - 1] != null && exits[i - 1].hit && !exits[i - 1].exited
                                    && exits[i] != null && !exits[i].hit && intersects(exits[i].posX,
                                    exits[i].frames[exits[i].frameStep][2], exits[i].posY,
                                    exits[i].frames[exits[i].frameStep][3], exits[i - 1].left, 66, exits[i - 1].yTop, 66)
                                    && exits[i - 1].lastCol == tileGrid[0].length - 2) {
                                exits[i].hit = true;
                            }
                        }
                        for (int i = 0; i < exits.length; i++) {
                            if (exits[i] != null && exits[i].hit && !exits[i].exited) {
                                exits[i].explode();
                                // The blast box is centred on posX, and its bottom sits at posY +
                                // 17. Example: posX 100 with a 30 x 30 frame gives left 85 and
                                // yTop posY - 13.
                                exits[i].left = exits[i].posX - frameRects2[exits[i].explosionType][2] / 2;
                                exits[i].yTop = exits[i].posY - frameRects2[exits[i].explosionType][3] + 17;
                                // The blast hurts the player on every frame it overlaps, except
                                // while the player is in state 13.
                                if (intersects(player.screenX, ((Level) player).frames[((Level) player).frameIndex][2],
                                        player.screenY, ((Level) player).frames[((Level) player).frameIndex][3],
                                        exits[i].left, frameRects2[exits[i].explosionType][2], exits[i].yTop,
                                        frameRects2[exits[i].explosionType][3]) && ((Level) player).state != 13) {
                                    ((Level) player).health -= scoreGoal;
                                    ((Level) player).state = 12;
                                }
                                // Enemies of kind 1 and 2 are untouched by blasts. Every other
                                // overlapped enemy takes scoreGoal damage, goes to state 1 and
                                // adds 35 to bestTime on each frame of overlap.
                                for (int j = 0; j < enemies.length; j++) {
                                    if (enemies[j] != null && ((Level) enemies[j]).kind != 1
                                            && ((Level) enemies[j]).kind != 2
                                            && intersects(enemies[j].worldX,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][2],
                                            enemies[j].worldY,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][3],
                                            exits[i].left, frameRects2[exits[i].explosionType][2], exits[i].yTop,
                                            frameRects2[exits[i].explosionType][3])) {
                                        ((Level) enemies[j]).state = 1;
                                        ((Level) enemies[j]).health -= scoreGoal;
                                        bestTime += 35;
                                    }
                                }
                            }
                        }
                        // Boss logic runs only outside scripted scrolling and while its health is
                        // above 0. playerBottom is the player's frame bottom minus 10 px.
                        if (boss != null && !animating && ((Level) boss).health > 0) {
                            boss.update();
                            int playerBottom = player.screenY + ((Level) player).frames[((Level) player).frameIndex][3] - 10;
                            switch (currentLevel) {
                                case 2:
                                    flameX = boss.bossX - tankRects[flameFrames[flameFrame]][2];
                                    flameY = boss.bossY + ((Level) boss).frames[((Level) boss).frameIndex][4] + offsetY + 2;
                                    // The beam reaches left from bossX. With segments of width w
                                    // it covers bossX - 7w up to bossX.
                                    beamX = boss.bossX - tankRects[5][2] * beamSegments;
                                    beamY = boss.bossY + ((Level) boss).frames[((Level) boss).frameIndex][4] + offsetY + 8;
                                    beamWidth = tankRects[5][2] * beamSegments;
                                    beamHeight = tankRects[5][3];
                                    if (!beamActive) {
                                        // The level 2 attack is chosen by the player's feet (frame
                                        // bottom minus 10). Above 160 + offsetY gives state 2 and
                                        // a 7-segment beam; below gives state 3 and 5 segments. A
                                        // value of exactly 160 picks neither. aimReady stops a
                                        // second choice until the beam ends.
                                        if (playerBottom < 160 + offsetY && aimReady) {
                                            ((Level) boss).state = 2;
                                            aimReady = false;
                                            beamSegments = 7;
                                        }
                                        if (playerBottom > 160 + offsetY && aimReady) {
                                            ((Level) boss).state = 3;
                                            aimReady = false;
                                            beamSegments = 5;
                                        }
                                        // Timing: the flame appears after 1.5 s and the beam after
                                        // 2.5 s. The beam lasts 0.5 s, then aimReady is set again.
                                        // Each uses its own tickTimer second argument, 5, 6 or 7.
                                        if (tickTimer(1500, 5)) {
                                            flameVisible = true;
                                        }
                                        if (tickTimer(2500, 6)) {
                                            beamActive = true;
                                        }
                                        break;
                                    }
                                    if (tickTimer(500, 7)) {
                                        beamActive = false;
                                        aimReady = true;
                                        flameVisible = false;
                                    }
                                    // The beam costs 200 health on every frame of overlap and
                                    // forces state 12.
                                    if (intersects(player.screenX, ((Level) player).frames[((Level) player).frameIndex][2],
                                            player.screenY, ((Level) player).frames[((Level) player).frameIndex][3],
                                            beamX, beamWidth, beamY, beamHeight) && ((Level) player).health > 0) {
                                        ((Level) player).health -= 200;
                                        ((Level) player).state = 12;
                                    }
                                    break;
                                case 3:
                                    // The level 3 boss cycles: 1 waits 1 s, then 5 fires a volley,
                                    // 6 fires a second volley, 12 waits 1.5 s, 7 fires the shell,
                                    // and the blast returns it to 1. The switch reads kind while
                                    // the code writes state.
                                    switch (((Level) boss).kind) {
                                        case 1:
                                            if (tickTimer(1000, 5)) {
                                                ((Level) boss).state = 5;
                                            }
                                            break;
                                        case 5: {
                                            for (int i = 0; i < effects.length; i++) {
                                                // Kind 5 shots are removed once they pass x 80, not
                                                // at the screen edge.
                                                if (effects[i] != null && effects[i].bulletX < 80) {
                                                    effects[i] = null;
                                                }
                                            }
                                            int shot = 0;
                                            while (shot < effects.length) {
                                                if (attackStarted || effects[shot] != null) {
                                                    shot++;
                                                    continue;
                                                }
                                                effects[shot] = new Turret(bossShotTypes[0][0], bossShotTypes[0][1],
                                                        spriteRects, collisionMap);
                                                effects[shot].bulletX = boss.bossX + bossPartOffsets[1][0];
                                                effects[shot].bulletY = boss.bossY + bossPartOffsets[1][1] + 2;
                                                effects[shot].facingLeft = true;
                                                break;
                                            }
                                            for (int j = 0; j < effects.length; j++) {
                                                if (effects[j] != null) {
                                                    effects[j].update();
                                                }
                                                // Shots are added one per frame into the first free
                                                // slot. Once the last slot has held a shot,
                                                // attackStarted stops further shots, and the state
                                                // changes only after that last slot is empty again.
                                                // The array length sets the volley size: 6 on level
                                                // 3, 12 on level 5.
                                                if (effects[effects.length - 1] != null) {
                                                    attackStarted = true;
                                                }
                                            }
                                            if (attackStarted && effects[effects.length - 1] == null) {
                                                ((Level) boss).state = 6;
                                                attackStarted = false;
                                            }
                                            break;
                                        }
                                        case 6: {
                                            for (int i = 0; i < effects.length; i++) {
                                                if (effects[i] != null && effects[i].bulletX + 4 < 0) {
                                                    effects[i] = null;
                                                }
                                            }
                                            int shot = 0;
                                            while (shot < effects.length) {
                                                if (attackStarted || effects[shot] != null) {
                                                    shot++;
                                                    continue;
                                                }
                                                effects[shot] = new Turret(bossShotTypes[1][0], bossShotTypes[1][1],
                                                        spriteRects, collisionMap);
                                                effects[shot].bulletX = boss.bossX + bossPartOffsets[1][0] + 4;
                                                effects[shot].bulletY = boss.bossY + bossPartOffsets[1][1] - 4;
                                                effects[shot].facingLeft = true;
                                                break;
                                            }
                                            for (int j = 0; j < effects.length; j++) {
                                                if (effects[j] != null) {
                                                    effects[j].update();
                                                }
                                                if (effects[effects.length - 1] != null) {
                                                    attackStarted = true;
                                                }
                                            }
                                            if (attackStarted && effects[effects.length - 1] == null) {
                                                ((Level) boss).state = 12;
                                                attackStarted = false;
                                            }
                                            break;
                                        }
                                        case 7:
                                            if (!attackStarted) {
                                                shellX = boss.bossX;
                                                shellY = boss.bossY;
                                                attackStarted = true;
                                                blastDone = false;
                                            }
                                            if (!blastActive) {
                                                // The shell flies 11 steps. y rises by shellRise on
                                                // steps 0-3 and falls on steps 4-10, while x moves
                                                // left by shellSpeed each step. Net change: y down 3
                                                // * shellRise, x left 11 * shellSpeed. Example: rise
                                                // 4 and speed 6 give +12 and -66. The blast then
                                                // starts where the shell is.
                                                if (shellStep < 11) {
                                                    if (shellStep < 4) {
                                                        shellY -= shellRise;
                                                    } else {
                                                        shellY += shellRise;
                                                    }
                                                    shellX -= shellSpeed;
                                                    shellStep++;
                                                } else {
                                                    shellStep = 0;
                                                    blastActive = true;
                                                    blastX = shellX;
                                                    blastY = shellY;
                                                }
                                            }
                                            // Touching the shell sets the blast off at once, where
                                            // the shell is.
                                            if (intersects(player.screenX,
                                                    ((Level) player).frames[((Level) player).frameIndex][2], player.screenY,
                                                    ((Level) player).frames[((Level) player).frameIndex][3], shellX, 5,
                                                    shellY + offsetY, 5)) {
                                                shellStep = 0;
                                                blastActive = true;
                                                blastX = shellX;
                                                blastY = shellY;
                                            }
                                            // blastDone is set only by the draw pass when the
                                            // blast animation reaches its last frame. The attack
                                            // therefore ends only while the boss is being drawn,
                                            // in play phases 3 or 4 with cutsceneActive false.
                                            if (blastDone) {
                                                ((Level) boss).state = 1;
                                                blastActive = false;
                                                attackStarted = false;
                                            }
                                            break;
                                        case 12:
                                            if (tickTimer(1500, 6)) {
                                                ((Level) boss).state = 7;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Boss bullets use a 4 x 4 box shifted by offsetY. A hit costs
                                    // enemyShotDamage, removes the bullet, and sets state 12 when
                                    // health drops to 0 or below.
                                    for (int i = 0; i < effects.length; i++) {
                                        if (effects[i] != null && intersects(player.screenX,
                                                ((Level) player).frames[((Level) player).frameIndex][2], player.screenY,
                                                ((Level) player).frames[((Level) player).frameIndex][3],
                                                effects[i].bulletX, 4, effects[i].bulletY + offsetY, 4)
                                                && ((Level) player).health > 0) {
                                            ((Level) player).health -= enemyShotDamage;
                                            effects[i] = null;
                                            if (((Level) player).health <= 0) {
                                                ((Level) player).state = 12;
                                            }
                                        }
                                    }
                                    // The blast box is 50 x 60 px, starting 20 px left of blastX,
                                    // with its bottom at blastY + 6 for the current blast frame.
                                    // It deals 200 on every frame of overlap.
                                    if (blastActive && intersects(player.screenX,
                                            ((Level) player).frames[((Level) player).frameIndex][2], player.screenY,
                                            ((Level) player).frames[((Level) player).frameIndex][3], blastX - 20, 50,
                                            blastY + offsetY - frameRects2[blastFrame][3] + 6, 60)
                                            && ((Level) player).health > 0) {
                                        ((Level) player).health -= 200;
                                        ((Level) player).state = 12;
                                    }
                                    break;
                                case 5:
                                    finalAttack: switch (((Level) boss).kind) {
                                        case 1:
                                            // The final boss waits 2 s in kind 1, then picks the
                                            // next attack from its phase: 0 or 11 lead to 10, 8 to
                                            // 9, and 9 to 11.
                                            switch (boss.phase) {
                                                case 0:
                                                case 11:
                                                    if (tickTimer(2000, 5)) {
                                                        ((Level) boss).state = 10;
                                                    }
                                                    break finalAttack;
                                                case 8:
                                                    if (tickTimer(2000, 6)) {
                                                        ((Level) boss).state = 9;
                                                    }
                                                    break finalAttack;
                                                case 9:
                                                    if (tickTimer(2000, 7)) {
                                                        ((Level) boss).state = 11;
                                                    }
                                                    break finalAttack;
                                                default:
                                                    break finalAttack;
                                            }
                                        // Kind 8 walks until bossX < -40. Kind 9 walks back until
                                        // bossX > screenWidth - 60 = 116.
                                        case 8:
                                            if (boss.bossX < -40) {
                                                ((Level) boss).state = 1;
                                            }
                                            break;
                                        case 9:
                                            if (boss.bossX > screenWidth - 60) {
                                                ((Level) boss).state = 1;
                                            }
                                            break;
                                        case 10: {
                                            int shot = 0;
                                            while (shot < effects.length) {
                                                if (attackStarted || effects[shot] != null) {
                                                    shot++;
                                                    continue;
                                                }
                                                effects[shot] = new Turret(offsets[0], offsets[1], spriteRects, collisionMap);
                                                effects[shot].bulletX = boss.bossX + 9;
                                                effects[shot].bulletY = boss.bossY + 4;
                                                // Shot origins alternate by slot. Even slots fire
                                                // from (bossX + 16, bossY + 7), odd slots from
                                                // (bossX + 9, bossY + 4).
                                                if (shot % 2 == 0) {
                                                    effects[shot].bulletX = boss.bossX + 16;
                                                    effects[shot].bulletY = boss.bossY + 7;
                                                }
                                                effects[shot].facingLeft = true;
                                                break;
                                            }
                                            for (int j = 0; j < effects.length; j++) {
                                                if (effects[j] != null && effects[j].bulletX + 4 < 0) {
                                                    effects[j] = null;
                                                }
                                            }
                                            for (int j = 0; j < effects.length; j++) {
                                                if (effects[j] != null) {
                                                    effects[j].update();
                                                }
                                                if (effects[effects.length - 1] != null) {
                                                    attackStarted = true;
                                                }
                                            }
                                            if (attackStarted && effects[effects.length - 1] == null) {
                                                ((Level) boss).state = 8;
                                                attackStarted = false;
                                            }
                                            break;
                                        }
                                        case 11:
                                            if (!attackStarted) {
                                                attackStarted = true;
                                                blastDone = false;
                                                missileStep = 0;
                                                missileX = boss.bossX + finalBossOffsets[0][0] - 18;
                                                missileY = boss.bossY + finalBossOffsets[0][1] - 7;
                                                // The missile path is chosen once per attack:
                                                // lowMissilePath when the player's feet are below 96
                                                // + offsetY, highMissilePath otherwise.
                                                if (playerBottom > 96 + offsetY) {
                                                    missileFrames = missileFrameSets[0];
                                                    missilePath = lowMissilePath;
                                                } else {
                                                    missileFrames = missileFrameSets[1];
                                                    missilePath = highMissilePath;
                                                }
                                            }
                                            if (!blastActive) {
                                                // The missile moves by missilePath[missileStep] each
                                                // frame for missileFrames.length steps. Each path
                                                // needs at least as many rows as its frame set, then
                                                // the blast starts 20 px below the missile.
                                                missileX += missilePath[missileStep][0];
                                                missileY += missilePath[missileStep][1];
                                                if (missileStep < missileFrames.length - 1) {
                                                    missileStep++;
                                                } else {
                                                    missileStep = 0;
                                                    blastActive = true;
                                                    blastX = missileX;
                                                    blastY = missileY + 20;
                                                }
                                            }
                                            if (intersects(player.screenX,
                                                    ((Level) player).frames[((Level) player).frameIndex][2], player.screenY,
                                                    ((Level) player).frames[((Level) player).frameIndex][3], missileX,
                                                    finalBossRects[missileFrames[missileStep]][2], missileY + offsetY,
                                                    finalBossRects[missileFrames[missileStep]][3])) {
                                                blastActive = true;
                                                blastX = missileX;
                                                blastY = missileY + 20;
                                            }
                                            if (blastDone) {
                                                ((Level) boss).state = 1;
                                                blastActive = false;
                                                attackStarted = false;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Enrage happens once, latched by boss.enraged, when health
                                    // drops under 30000. Under 10000 the head frame changes again,
                                    // and this is reapplied every frame.
                                    if (!boss.enraged && ((Level) boss).health < 30000) {
                                        boss.enraged = true;
                                        boss.setPhase(1);
                                        headFrame = headFrames[1];
                                        trackFrames = trackFrameSets[1];
                                    }
                                    if (((Level) boss).health < 10000) {
                                        headFrame = headFrames[2];
                                    }
                                    for (int i = 0; i < effects.length; i++) {
                                        if (effects[i] != null && intersects(player.screenX,
                                                ((Level) player).frames[((Level) player).frameIndex][2], player.screenY,
                                                ((Level) player).frames[((Level) player).frameIndex][3],
                                                effects[i].bulletX, 4, effects[i].bulletY + offsetY, 4)
                                                && ((Level) player).health > 0) {
                                            ((Level) player).health -= enemyShotDamage;
                                            effects[i] = null;
                                            if (((Level) player).health <= 0) {
                                                ((Level) player).state = 12;
                                            }
                                        }
                                    }
                                    if (blastActive && intersects(player.screenX,
                                            ((Level) player).frames[((Level) player).frameIndex][2], player.screenY,
                                            ((Level) player).frames[((Level) player).frameIndex][3], blastX - 20, 50,
                                            blastY + offsetY - frameRects2[blastFrame][3] + 6, 60)
                                            && ((Level) player).health > 0) {
                                        ((Level) player).health -= 200;
                                        ((Level) player).state = 12;
                                    }
                                    // Touching the boss body costs 200 per frame. The body box is
                                    // 80 x 51 px and starts 15 px right of bossX.
                                    if (intersects(player.screenX, ((Level) player).frames[((Level) player).frameIndex][2],
                                            player.screenY, ((Level) player).frames[((Level) player).frameIndex][3],
                                            boss.bossX + 15, 80, boss.bossY + offsetY, 51) && ((Level) player).health > 0) {
                                        ((Level) player).health -= 200;
                                        ((Level) player).state = 12;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        switch (currentLevel) {
                            case 0:
                            case 1:
                            case 3:
                            case 4:
                            case 5:
                                // The level ends with state 13 once posX > 187 and the view has
                                // reached the map bottom: -offsetY + 187 >= rows * 32 - 10. With
                                // the declared 7 rows that is 214, so offsetY <= -27.
                                if (((Level) player).posX > 187
                                        && -offsetY + 160 + 27 >= mapTiles[0][0].length * 32 - 10) {
                                    ((Level) player).state = 13;
                                }
                                break;
                            case 2:
                                // Level 2 tests posX plus frame entries [3] and [4] against 177
                                // instead. It also keeps moving the player by scrollSpeed after
                                // the end.
                                if (((Level) player).posX + ((Level) player).frames[((Level) player).frameIndex][3]
                                        + ((Level) player).frames[((Level) player).frameIndex][4] >= 177
                                        && -offsetY + 160 + 27 >= mapTiles[0][0].length * 32 - 10) {
                                    ((Level) player).state = 13;
                                    ((Level) player).posY -= scrollSpeed;
                                }
                                break;
                            default:
                                break;
                        }
                        if (hitEnemy(ammoItemX, ammoItemY, spriteRects[21][2], spriteRects[21][3])) {
                            bulletStock++;
                        }
                        // The health item does nothing in kinds 12 and 13. It adds 40 capped at
                        // 100, so 80 becomes 100. At 100 or more it adds 600 to bestTime instead.
                        if ((((Level) player).kind != 12 && ((Level) player).kind != 13)
                                && hitEnemy(healthItemX, healthItemY, spriteRects[22][2], spriteRects[22][3])) {
                            if (((Level) player).health < 100) {
                                ((Level) player).health += 40;
                            } else {
                                bestTime += 600;
                            }
                            if (((Level) player).health > 100) {
                                ((Level) player).health = 100;
                            }
                        }
                        // The weapon item's box is 12 px narrower than its sprite. bossPhase 1 and
                        // 2 take damage from laneTiers; higher counts leave damage unchanged. On
                        // level 2 the shot array is replaced with two empty slots, so shots
                        // already in flight are dropped.
                        if (hitEnemy(weaponItemX, weaponItemY, spriteRects[11][2] - 12, spriteRects[11][3])) {
                            bossPhase++;
                            switch (bossPhase) {
                                case 1:
                                    bulletDamage = laneTiers[1];
                                    break;
                                case 2:
                                    bulletDamage = laneTiers[2];
                                    break;
                                default:
                                    break;
                            }
                            if (currentLevel == 2) {
                                enemies2 = new Enemy[2];
                            }
                            player.updateAnimation(20);
                        }
                    }
                    switch (currentLevel) {
                        case 2:
                            // The level 2 background scroll wraps from -10000 back to 0. Each
                            // layer divides this value, so every layer jumps at the wrap.
                            scrollOffset -= scrollSpeed;
                            if (scrollOffset <= -10000) {
                                scrollOffset = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    // On this screen selectionIndex is the play phase: 0 bars opening, 1 level 0
                    // slide-in, 2 banner, 3 play, 4 game over.
                    switch (selectionIndex) {
                        case 0:
                            // The bars shrink 8 px per frame. Level 0 then goes to the slide-in;
                            // other levels go straight to the banner and start music 1.
                            if (blackBarHeight > 0) {
                                blackBarHeight -= 8;
                                blackBarBottom += 8;
                                break;
                            }
                            if (currentLevel == 0) {
                                selectionIndex = 1;
                                break;
                            }
                            selectionIndex = 2;
                            playSceneMusic(1);
                            break;
                        case 1:
                            // backgroundImage moves from y 27 to 77, and right by 2 px per frame,
                            // over 25 frames.
                            if (maxAngle < 77) {
                                cameraY += 2;
                                maxAngle += 2;
                                break;
                            }
                            selectionIndex = 2;
                            playSceneMusic(1);
                            break;
                        // backgroundImage is released here. Phase 1 draws it, but phase 2 never
                        // goes back to phase 1.
                        case 2:
                            backgroundImage = null;
                            if (tickTimer(1000, 2)) {
                                selectionIndex = 3;
                            }
                            break;
                        case 3:
                            switch (currentLevel) {
                                case 1:
                                    // This is a scripted scroll. Once the player passes zoneStart
                                    // + cameraX and the view is short of 2980 px, the camera moves
                                    // left by menuIndex each frame. The player is frozen, and
                                    // every object kept in screen coordinates is shifted by the
                                    // same amount. animating also skips the simulation block on
                                    // the next frame.
                                    if (player.screenX > zoneStart + cameraX && -cameraX < 2980
                                            && (((Level) player).kind == 0 || ((Level) player).kind == 1
                                            || ((Level) player).kind == 3)) {
                                        animating = true;
                                        if (((Level) player).posY > 0) {
                                            ((Level) player).posY -= menuIndex;
                                        }
                                        player.verticalSpeed = 0;
                                        player.grounded = false;
                                        if (((Level) player).kind != 0 && ((Level) player).kind != 1) {
                                            ((Level) player).state = 2;
                                        } else {
                                            ((Level) player).state = 0;
                                        }
                                        cameraX -= menuIndex;
                                        for (int i = 0; i < enemies2.length; i++) {
                                            if (enemies2[i] != null) {
                                                enemies2[i].worldX -= menuIndex;
                                                enemies2[i].worldY -= menuIndex;
                                            }
                                        }
                                        for (int i = 0; i < enemies.length; i++) {
                                            if (enemies[i] != null) {
                                                ((Level) enemies[i]).posY -= menuIndex;
                                                if (effects[enemies[i].index] != null && buttonPressed[enemies[i].index]) {
                                                    effects[enemies[i].index].bulletX -= menuIndex;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    animating = false;
                                    break;
                                case 2:
                                    updateStage();
                                    if (player.screenX > zoneStart + cameraX && -cameraX < 2984
                                            && (((Level) player).kind == 0 || ((Level) player).kind == 1
                                            || ((Level) player).kind == 3)) {
                                        // The tank boss is created once, the first time the scroll
                                        // zone starts. cameraTarget is set from the player's frame
                                        // width.
                                        if (boss == null) {
                                            boss = new Boss(tankRects, tankFrames, null);
                                            boss.bossX = 202;
                                            boss.bossY = 138;
                                            ((Level) boss).health = bossHealths[0];
                                            player.cameraTarget = 92 - ((Level) player).frames[((Level) player).frameIndex][2];
                                        }
                                        animating = true;
                                        if (((Level) player).posY > 0) {
                                            ((Level) player).posY -= menuIndex;
                                        }
                                        player.verticalSpeed = 0;
                                        boss.bossX -= menuIndex;
                                        cameraX -= menuIndex;
                                        for (int i = 0; i < enemies2.length; i++) {
                                            if (enemies2[i] != null) {
                                                enemies2[i].worldX -= menuIndex;
                                                enemies2[i].worldY -= menuIndex;
                                            }
                                        }
                                        player.grounded = false;
                                        if (((Level) player).kind != 0 && ((Level) player).kind != 1) {
                                            ((Level) player).state = 2;
                                        } else {
                                            ((Level) player).state = 0;
                                        }
                                    } else {
                                        animating = false;
                                    }
                                    // This is the level 2 ending. Once the view is within 6 px of
                                    // the map's right end and cutsceneActive is set, scrollSpeed
                                    // drops by 2 every 7 frames. The cave moves left by speed + 5
                                    // once speed is under 12, and everything stops at 0. From
                                    // speed 20 that takes 10 drops, or 70 frames.
                                    if (cutsceneActive && -cameraX + screenWidth + 6 > mapTiles[0].length * 32
                                            && scrollSpeed > 0 && (((Level) player).kind == 0
                                            || ((Level) player).kind == 1 || ((Level) player).kind == 3)) {
                                        animating = true;
                                        animFrame++;
                                        if (animFrame > 6) {
                                            scrollSpeed -= 2;
                                            animFrame = 0;
                                            if (scrollSpeed < 12) {
                                                cavePosX -= scrollSpeed + 5;
                                            }
                                        }
                                        if (scrollSpeed <= 0) {
                                            scrollSpeed = 0;
                                            animFrame = 0;
                                            animating = false;
                                            player.grounded = false;
                                            if (((Level) player).kind != 0 && ((Level) player).kind != 1) {
                                                ((Level) player).state = 2;
                                                break;
                                            }
                                            ((Level) player).state = 0;
                                        }
                                    }
                                    break;
                                case 3:
                                    updateStage();
                                    if (player.screenX > zoneStart + cameraX
                                            && -cameraX < mapTiles[0].length * 32 - screenWidth - 6) {
                                        animating = true;
                                        if (((Level) player).posY > 0) {
                                            ((Level) player).posY -= menuIndex;
                                        }
                                        player.verticalSpeed = 0;
                                        cameraX -= menuIndex;
                                        for (int i = 0; i < enemies2.length; i++) {
                                            if (enemies2[i] != null) {
                                                enemies2[i].worldX -= menuIndex;
                                                enemies2[i].worldY -= menuIndex;
                                            }
                                        }
                                        player.grounded = false;
                                        if (((Level) player).kind != 0 && ((Level) player).kind != 1) {
                                            ((Level) player).state = 2;
                                        } else {
                                            ((Level) player).state = 0;
                                        }
                                        if (boss == null) {
                                            boss = new Boss(gunBossRects, gunBossFrames, null);
                                            boss.bossX = 212;
                                            boss.bossY = 136;
                                            ((Level) boss).health = bossHealths[1];
                                            player.cameraTarget = 122 - ((Level) player).frames[((Level) player).frameIndex][2];
                                            // Boss fights replace effects, dropping any enemy
                                            // shots in flight. The new length (6 here, 12 on level
                                            // 5) sets the boss volley size.
                                            effects = new Turret[6];
                                        }
                                        boss.bossX -= menuIndex;
                                        break;
                                    }
                                    animating = false;
                                    break;
                                case 4:
                                    updateStage();
                                    if (player.screenX > zoneStart + cameraX
                                            && -cameraX < mapTiles[0].length * 32 - screenWidth - 6
                                            && (((Level) player).kind == 0 || ((Level) player).kind == 1
                                            || ((Level) player).kind == 3)) {
                                        animating = true;
                                        if (((Level) player).posY > 0) {
                                            ((Level) player).posY -= menuIndex;
                                        }
                                        cameraX -= menuIndex;
                                        for (int i = 0; i < enemies2.length; i++) {
                                            if (enemies2[i] != null) {
                                                enemies2[i].worldX -= menuIndex;
                                                enemies2[i].worldY -= menuIndex;
                                            }
                                        }
                                        player.grounded = false;
                                        if (((Level) player).kind != 0 && ((Level) player).kind != 1) {
                                            ((Level) player).state = 2;
                                            break;
                                        }
                                        ((Level) player).state = 0;
                                        break;
                                    }
                                    animating = false;
                                    break;
                                case 5:
                                    updateStage();
                                    // The scroll limit is mapTiles[0].length * 32 - screenWidth -
                                    // 6. With 101 columns that is 3232 - 182 = 3050.
                                    if (player.screenX > zoneStart + cameraX
                                            && -cameraX < mapTiles[0].length * 32 - screenWidth - 6) {
                                        animating = true;
                                        if (((Level) player).posY > 0) {
                                            ((Level) player).posY -= menuIndex;
                                        }
                                        cameraX -= menuIndex;
                                        for (int i = 0; i < enemies2.length; i++) {
                                            if (enemies2[i] != null) {
                                                enemies2[i].worldX -= menuIndex;
                                                enemies2[i].worldY -= menuIndex;
                                            }
                                        }
                                        for (int i = 0; i < exits.length; i++) {
                                            if (exits[i] != null) {
                                                exits[i].posX -= menuIndex;
                                            }
                                        }
                                        player.grounded = false;
                                        if (((Level) player).kind == 0 || ((Level) player).kind == 1) {
                                            ((Level) player).state = 0;
                                        }
                                        if (((Level) player).kind == 2 || ((Level) player).kind == 3) {
                                            ((Level) player).state = 2;
                                        }
                                        if (boss == null) {
                                            boss = new Boss(finalBossRects, finalBossFrames, zigzag);
                                            boss.bossX = 192;
                                            boss.bossY = 140;
                                            ((Level) boss).health = bossHealths[2];
                                            effects = new Turret[12];
                                        }
                                        boss.bossX -= menuIndex;
                                        break;
                                    }
                                    animating = false;
                                    break;
                                default:
                                    break;
                            }
                            // The game-over image is loaded on every frame while the player is in
                            // kind 13. After 1 s, music 6 plays and the game-over phase starts.
                            if (((Level) player).kind == 13) {
                                fontImage = loadImage("gameover");
                                if (tickTimer(1000, 3)) {
                                    animFrame = 0;
                                    playSceneMusic(6);
                                    selectionIndex = 4;
                                }
                            }
                            break;
                        case 4:
                            // The game-over image slides down 10 px per frame until helpScrollY
                            // reaches screenHeight / 2 - 10 = 100. After 2 s a life is used: with
                            // lives left the continue screen 23 opens, otherwise screen 30.
                            if (helpScrollY < screenHeight / 2 - 10) {
                                helpScrollY += 10;
                            }
                            if (tickTimer(2000, 4)) {
                                livesLeft--;
                                if (livesLeft > 0) {
                                    setScreen(23);
                                    break;
                                }
                                setScreen(30);
                            }
                            break;
                        default:
                            break;
                    }
                    // The level 0 background moves at one sixth of the camera speed.
                    switch (currentLevel) {
                        case 0:
                            drawTileRow(cameraX / 6, 27);
                            break;
                        case 1:
                        case 3:
                        case 5:
                            drawTileRow(cameraX, offsetY);
                            break;
                        case 2:
                            // These are parallax layers stacked from y 27 with heights 24, 32, 25,
                            // 10, 13, 25 and 35. Example: scrollOffset -1400 moves them by -175,
                            // -200, -233, -100, -93, -70 and -700.
                            drawClippedTileRow(scrollOffset / 8, 27, 88, buttonRects[0][3], 0, buttonRects[0][1]);
                            drawClippedTileRow(scrollOffset / 7, 27 + buttonRects[0][3], 88, buttonRects[1][3], 0,
                                    buttonRects[1][1]);
                            drawClippedTileRow(scrollOffset / 6, 27 + buttonRects[0][3] + buttonRects[1][3], 88,
                                    buttonRects[2][3], 0, buttonRects[2][1]);
                            drawClippedTileRow(scrollOffset / 14, 27 + buttonRects[0][3] + buttonRects[1][3]
                                    + buttonRects[2][3], 88, buttonRects[3][3], 0, buttonRects[3][1]);
                            drawClippedTileRow(scrollOffset / 15, 27 + buttonRects[0][3] + buttonRects[1][3]
                                    + buttonRects[2][3] + buttonRects[3][3], 88, buttonRects[4][3], 0, buttonRects[4][1]);
                            // The last two strips are pulled up 4 px to overlap the layer above,
                            // giving y 127 and 152.
                            drawClippedTileRow(scrollOffset / 20, 27 + buttonRects[0][3] + buttonRects[1][3]
                                    + buttonRects[2][3] + buttonRects[3][3] + buttonRects[4][3] - 4, 88,
                                    buttonRects[5][3], 0, buttonRects[5][1]);
                            drawClippedTileRow(scrollOffset / 2, 27 + buttonRects[0][3] + buttonRects[1][3]
                                    + buttonRects[2][3] + buttonRects[3][3] + buttonRects[4][3] + buttonRects[5][3] - 4,
                                    88, buttonRects[6][3], 0, buttonRects[6][1]);
                            // The cave's back layer appears once the view is past 3024 px. caveY
                            // is offsetY + rows * 32 - 198, which is offsetY + 26 with 7 rows.
                            if (-cameraX > 3024) {
                                int caveY = offsetY + mapTiles[0][0].length * 32 - 198;
                                g0.setClip(cavePosX + 24, caveY + 19, caveRects[2][2], caveRects[2][3]);
                                g0.drawImage(caveImage, cavePosX + 24 - caveRects[2][0], caveY + 19 - caveRects[2][1], 0);
                            }
                            break;
                        case 4:
                            drawClippedTileRow(cameraX / 40, 27, 88, frameRects[0][3], 0, frameRects[0][1]);
                            drawClippedTileRow(cameraX / 20, 27 + frameRects[0][3], 88, frameRects[1][3], 0,
                                    frameRects[1][1]);
                            drawClippedTileRow(cameraX / 8, 27 + frameRects[0][3] + frameRects[1][3], 88,
                                    frameRects[2][3], 0, frameRects[2][1]);
                            // The 17 x 12 piece sits at x 90 with its bottom on the first strip's
                            // bottom: y 27 + 24 - 12 = 39.
                            g0.setClip(90, 27 + frameRects[0][3] - frameRects[3][3], frameRects[3][2], frameRects[3][3]);
                            g0.drawImage(images[3], 90, 27 + frameRects[0][3] - frameRects[3][3] - frameRects[3][1], 0);
                            break;
                        default:
                            break;
                    }
                    switch (currentLevel) {
                        case 0:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], bgRects, 1, 0, 12);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 13, 12, 13);
                            break;
                        case 1:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], rewardPoints, 1, 0, 12);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 13, 12, 13);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[1], unitPoints, 14, 13, 20);
                            break;
                        case 2:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], pathPoints, 1, 0, 9);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[0], anchorPoints, 10, 9, 17);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 18, 17, 18);
                            // The ground row sits at the map bottom minus 10 px and scrolls at
                            // full speed.
                            drawClippedTileRow(scrollOffset, offsetY + mapTiles[0][0].length * 32 - 10, 88,
                                    buttonRects[7][3], 0, buttonRects[7][1]);
                            break;
                        case 3:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], rewardPoints, 1, 0, 13);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[0], anchorPoints, 14, 13, 23);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 24, 23, 24);
                            break;
                        case 4:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], bgRects, 1, 0, 12);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[0], iconRects, 13, 12, 17);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 18, 17, 18);
                            break;
                        case 5:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], rewardPoints, 1, 0, 13);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[0], arrowRects, 14, 13, 15);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 16, 15, 16);
                            break;
                        default:
                            break;
                    }
                    drawObjects();
                    drawSprites(images[1], ammoItemX, ammoItemY, spriteRects[21][2], spriteRects[21][3],
                            spriteRects[21][0], spriteRects[21][1]);
                    drawSprites(images[1], healthItemX, healthItemY, spriteRects[22][2], spriteRects[22][3],
                            spriteRects[22][0], spriteRects[22][1]);
                    if (currentLevel == 2) {
                        drawSprites(images[1], weaponItemX, weaponItemY, spriteRects[11][2], spriteRects[11][3],
                                spriteRects[11][0], spriteRects[11][1]);
                    }
                    switch (selectionIndex) {
                        case 0:
                            drawHud();
                            if (currentLevel != 0) {
                                // Level 0 hides the player during phase 0.
                                player.draw(g0, images[2]);
                            }
                            if (blackBarHeight > 0) {
                                g0.setColor(0);
                                g0.setClip(0, 0, screenWidth, blackBarHeight);
                                g0.fillRect(0, 0, screenWidth, blackBarHeight);
                                g0.setClip(0, blackBarBottom, screenWidth, blackBarHeight);
                                g0.fillRect(0, blackBarBottom, screenWidth, blackBarHeight);
                            }
                            break screens;
                        case 1:
                            g0.setClip(cameraY, maxAngle, backgroundImage.getWidth(), backgroundImage.getHeight());
                            g0.drawImage(backgroundImage, cameraY, maxAngle, 0);
                            break screens;
                        case 2:
                            g0.setClip(screenWidth / 2 - spriteRects[14][2] / 2, screenHeight / 2 - spriteRects[14][3] / 2,
                                    spriteRects[14][2], spriteRects[14][3]);
                            g0.drawImage(images[1], screenWidth / 2 - spriteRects[14][2] / 2 - spriteRects[14][0],
                                    screenHeight / 2 - spriteRects[14][3] / 2 - spriteRects[14][1], 0);
                            player.draw(g0, images[2]);
                            drawHud();
                            break screens;
                        case 3:
                        case 4:
                            player.draw(g0, images[2]);
                            // Draw order, later items on top: player, shots, enemies, enemy shots,
                            // obstacles, blasts, pickups, level overlays, boss, pickup explosions,
                            // game-over image, HUD.
                            for (int i = 0; i < enemies2.length; i++) {
                                if (enemies2[i] != null && keyHeld[i]) {
                                    enemies2[i].draw(images[1]);
                                }
                            }
                            for (int i = 0; i < enemies.length; i++) {
                                if (enemies[i] != null && enemies[i].active) {
                                    switch (currentLevel) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            enemies[i].draw(g0, images[8]);
                                            break;
                                        case 3:
                                        case 4:
                                        case 5:
                                            enemies[i].draw(g0, images[9]);
                                            break;
                                        default:
                                            break;
                                    }
                                    // The marker shows during the reaction delay between spotting
                                    // the player and being allowed to fire.
                                    if (collected[enemies[i].index]
                                            && enemies[i].stateTimer < enemies[i].stateLengths[enemies[i].enemyType]) {
                                        g0.setClip(enemies[i].worldX + 15, enemies[i].worldY - 15, spriteRects[26][2],
                                                spriteRects[26][3]);
                                        g0.drawImage(images[1], enemies[i].worldX + 15 - spriteRects[26][0],
                                                enemies[i].worldY - 15 - spriteRects[26][1], 0);
                                    }
                                }
                            }
                            for (int i = 0; i < enemies.length; i++) {
                                if (enemies[i] != null && effects[enemies[i].index] != null
                                        && buttonPressed[enemies[i].index]) {
                                    effects[enemies[i].index].draw(images[1]);
                                }
                            }
                            for (int i = 0; i < exits.length; i++) {
                                if (exits[i] != null && !exits[i].hit) {
                                    exits[i].draw(images[1]);
                                }
                            }
                            for (int i = 0; i < exits.length; i++) {
                                if (exits[i] != null && exits[i].hit && !exits[i].exited) {
                                    // Hit obstacles no longer follow the camera in the update, so
                                    // this frame's deltaX and deltaY are added here.
                                    exits[i].drawExplosion(images[0], exits[i].left + deltaX,
                                            frameRects2[exits[i].explosionType][2], exits[i].yTop + deltaY,
                                            frameRects2[exits[i].explosionType][3], frameRects2[exits[i].explosionType][0],
                                            frameRects2[exits[i].explosionType][1]);
                                }
                            }
                            for (int i = 0; i < pickups.length; i++) {
                                if (pickups[i] != null && !pickups[i].alive) {
                                    pickups[i].draw(g0, images[1]);
                                }
                            }
                            // options[0] at 0 turns on the movement help on level 0.
                            if (currentLevel == 0 && SettingsScreen.options[0] == 0) {
                                updateMoveHelp();
                            }
                            switch (currentLevel) {
                                case 2:
                                    if (-cameraX > 3024) {
                                        int caveY = offsetY + mapTiles[0][0].length * 32 - 198;
                                        g0.setClip(cavePosX, caveY, caveRects[0][2], caveRects[0][3]);
                                        g0.drawImage(caveImage, cavePosX, caveY, 0);
                                        g0.setClip(cavePosX, caveY + 164, caveRects[1][2], caveRects[1][3]);
                                        g0.drawImage(caveImage, cavePosX - caveRects[1][0], caveY + 164 - caveRects[1][1], 0);
                                        g0.setClip(cavePosX + 47, caveY + 19, caveRects[3][2], caveRects[3][3]);
                                        g0.drawImage(caveImage, cavePosX + 47 - caveRects[3][0],
                                                caveY + 19 - caveRects[3][1], 0);
                                    }
                                    break;
                                case 4:
                                    // On level 4, once the player passes world x 2944 with
                                    // bossMode set, the spriteRects[20] image blinks on even
                                    // frames. It plays music 7 once and stops after 21 frames. A
                                    // scripted scroll cancels it.
                                    if (player.screenX - cameraX > 2944 && bossMode && !animating) {
                                        if (animFrame == 0) {
                                            playSceneMusic(7);
                                        }
                                        animFrame++;
                                        if (animFrame % 2 == 0) {
                                            g0.setClip(screenWidth / 2, screenHeight / 2 - spriteRects[20][3] - 40, 7, 20);
                                            g0.drawImage(images[1], screenWidth / 2 - spriteRects[20][0],
                                                    screenHeight / 2 - spriteRects[20][3] - 40 - spriteRects[20][1], 0);
                                        }
                                        if (animFrame > 20) {
                                            bossMode = false;
                                            animFrame = 0;
                                        }
                                    }
                                    if (animating) {
                                        bossMode = false;
                                        animFrame = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (boss != null && !cutsceneActive) {
                                boss.draw(images[11]);
                                // The boss health frame is the spriteRects[1] piece at the top
                                // right, followed by ten empty spriteRects[2] cells.
                                g0.setClip(screenWidth - spriteRects[1][2] - 5, 34, spriteRects[1][2], spriteRects[1][3]);
                                g0.drawImage(images[1], screenWidth - spriteRects[1][2] - 5 - spriteRects[1][0],
                                        34 - spriteRects[1][1], 0);
                                for (int i = 0; i < 10; i++) {
                                    g0.setClip(screenWidth - spriteRects[1][2] - 3 + i * spriteRects[2][2], 36,
                                            spriteRects[2][2], spriteRects[2][3]);
                                    g0.drawImage(images[1], screenWidth - spriteRects[1][2] - 3 + i * spriteRects[2][2]
                                            - spriteRects[2][0], 36 - spriteRects[2][1], 0);
                                }
                                switch (currentLevel) {
                                    case 2:
                                        g0.setClip(screenWidth - spriteRects[1][2] - 3, 36, 70, 5);
                                        // The bar shows health / 280 copies, inside a 70-px clip.
                                        // Example: 14000 health gives 50 copies. Levels 3 and 5
                                        // use 850 and 1710.
                                        drawRepeatedImage(screenWidth - spriteRects[1][2] - 3, 36,
                                                ((Level) boss).health / 280, spriteRects[25][2], spriteRects[25][3],
                                                spriteRects[25][0], spriteRects[25][1], 2);
                                        if (!animating && ((Level) boss).health > 0) {
                                            if (!beamActive) {
                                                if (flameVisible) {
                                                    g0.setClip(flameX, flameY, tankRects[flameFrames[flameFrame]][2],
                                                            tankRects[flameFrames[flameFrame]][3]);
                                                    g0.drawImage(images[11], flameX - tankRects[flameFrames[flameFrame]][0],
                                                            flameY - tankRects[flameFrames[flameFrame]][1], 0);
                                                    if (flameFrame < flameFrames.length - 1) {
                                                        flameFrame++;
                                                    } else {
                                                        flameFrame = 0;
                                                    }
                                                }
                                            } else {
                                                for (int i = 0; i < beamSegments; i++) {
                                                    g0.setClip(beamX + i * tankRects[5][2], beamY, tankRects[5][2],
                                                            beamHeight);
                                                    g0.drawImage(images[11], beamX + i * tankRects[5][2] - tankRects[5][0],
                                                            beamY - tankRects[5][1], 0);
                                                }
                                            }
                                        }
                                        drawBossOverlay();
                                        break;
                                    case 3:
                                        g0.setClip(screenWidth - spriteRects[1][2] - 3, 36, 70, 5);
                                        drawRepeatedImage(screenWidth - spriteRects[1][2] - 3, 36,
                                                ((Level) boss).health / 850, spriteRects[25][2], spriteRects[25][3],
                                                spriteRects[25][0], spriteRects[25][1], 2);
                                        g0.setClip(boss.bossX + bossPartOffsets[0][0],
                                                boss.bossY + bossPartOffsets[0][1] + offsetY, gunBossRects[0][2],
                                                gunBossRects[0][3]);
                                        g0.drawImage(images[11], boss.bossX + bossPartOffsets[0][0],
                                                boss.bossY + bossPartOffsets[0][1] + offsetY, 0);
                                        switch (((Level) boss).kind) {
                                            case 1:
                                            case 5:
                                            case 7:
                                            case 12:
                                                g0.setClip(boss.bossX + bossPartOffsets[1][0],
                                                        boss.bossY + bossPartOffsets[1][1] + offsetY, gunBossRects[3][2],
                                                        gunBossRects[3][3]);
                                                g0.drawImage(images[11], boss.bossX + bossPartOffsets[1][0]
                                                        - gunBossRects[3][0], boss.bossY + bossPartOffsets[1][1] + offsetY
                                                        - gunBossRects[3][1], 0);
                                                // The shell is drawn until the blast starts. The
                                                // blast plays blastSequences[0], with sound 3 on its
                                                // first frame.
                                                if (((Level) boss).kind == 7) {
                                                    if (!blastActive) {
                                                        if (!blastDone) {
                                                            g0.setClip(shellX, shellY + offsetY, gunBossRects[5][2],
                                                                    gunBossRects[5][3]);
                                                            g0.drawImage(images[11], shellX - gunBossRects[5][0],
                                                                    shellY + offsetY - gunBossRects[5][1], 0);
                                                        }
                                                        break;
                                                    }
                                                    blastFrame = blastSequences[0][blastStep];
                                                    drawCenteredImage(blastImage, blastX, blastRects[blastFrame][2],
                                                            blastY + offsetY, blastRects[blastFrame][3],
                                                            blastRects[blastFrame][0], blastRects[blastFrame][1]);
                                                    if (blastStep == 0) {
                                                        playSceneMusic(3);
                                                    }
                                                    if (blastStep < blastSequences[0].length - 1) {
                                                        blastStep++;
                                                        break;
                                                    }
                                                    blastStep = 0;
                                                    // This flag ends the level 3 shell attack. The
                                                    // update code waits for it before returning the boss
                                                    // to state 1.
                                                    blastDone = true;
                                                }
                                                break;
                                            case 6:
                                                g0.setClip(boss.bossX + bossPartOffsets[2][0],
                                                        boss.bossY + bossPartOffsets[2][1] + offsetY, gunBossRects[4][2],
                                                        gunBossRects[4][3]);
                                                g0.drawImage(images[11], boss.bossX + bossPartOffsets[2][0]
                                                        - gunBossRects[4][0], boss.bossY + bossPartOffsets[2][1] + offsetY
                                                        - gunBossRects[4][1], 0);
                                                break;
                                            default:
                                                break;
                                        }
                                        for (int i = 0; i < effects.length; i++) {
                                            if (effects[i] != null) {
                                                effects[i].drawProjectile(images[1]);
                                            }
                                        }
                                        drawBossOverlay();
                                        break;
                                    case 5:
                                        g0.setClip(screenWidth - spriteRects[1][2] - 3, 36, 70, 5);
                                        drawRepeatedImage(screenWidth - spriteRects[1][2] - 3, 36,
                                                ((Level) boss).health / 1710, spriteRects[25][2], spriteRects[25][3],
                                                spriteRects[25][0], spriteRects[25][1], 2);
                                        g0.setClip(boss.bossX + finalBossOffsets[0][0],
                                                boss.bossY + finalBossOffsets[0][1] + offsetY, 46, 32);
                                        g0.drawImage(images[11], boss.bossX + finalBossOffsets[0][0]
                                                - finalBossRects[headFrame][0], boss.bossY + finalBossOffsets[0][1]
                                                + offsetY - finalBossRects[headFrame][1], 0);
                                        g0.setClip(boss.bossX + finalBossOffsets[1][0],
                                                boss.bossY + finalBossOffsets[1][1] + offsetY, 76, 15);
                                        g0.drawImage(images[11], boss.bossX + finalBossOffsets[1][0]
                                                - finalBossRects[trackFrames[trackFrame]][0],
                                                boss.bossY + finalBossOffsets[1][1] + offsetY
                                                - finalBossRects[trackFrames[trackFrame]][1], 0);
                                        switch (((Level) boss).kind) {
                                            case 8:
                                            case 9:
                                                if (((Level) boss).health > 0) {
                                                    // The tracks animate only while the boss is moving
                                                    // (kinds 8 and 9) and alive.
                                                    if (trackFrame < trackFrames.length - 1) {
                                                        trackFrame++;
                                                        break;
                                                    }
                                                    trackFrame = 0;
                                                }
                                                break;
                                            case 10:
                                                for (int i = 0; i < effects.length; i++) {
                                                    if (effects[i] != null) {
                                                        effects[i].drawProjectile(images[1]);
                                                    }
                                                }
                                                break;
                                            case 11:
                                                if (!blastActive) {
                                                    if (!blastDone) {
                                                        g0.setClip(missileX, missileY + offsetY,
                                                                finalBossRects[missileFrames[missileStep]][2],
                                                                finalBossRects[missileFrames[missileStep]][3]);
                                                        g0.drawImage(images[11], missileX
                                                                - finalBossRects[missileFrames[missileStep]][0],
                                                                missileY + offsetY
                                                                - finalBossRects[missileFrames[missileStep]][1], 0);
                                                        // The extra finalBossRects[14] piece is drawn during
                                                        // the first four missile steps.
                                                        if (missileStep < 4) {
                                                            g0.setClip(boss.bossX + finalBossOffsets[0][0] - 12,
                                                                    boss.bossY + finalBossOffsets[0][1] + offsetY - 2, 23, 12);
                                                            g0.drawImage(images[11],
                                                                    boss.bossX + finalBossOffsets[0][0] - 12
                                                                    - finalBossRects[14][0],
                                                                    boss.bossY + finalBossOffsets[0][1] + offsetY - 2
                                                                    - finalBossRects[14][1], 0);
                                                        }
                                                    }
                                                    break;
                                                }
                                                blastFrame = blastSequences[0][blastStep];
                                                drawCenteredImage(blastImage, blastX, blastRects[blastFrame][2],
                                                        blastY + offsetY, blastRects[blastFrame][3],
                                                        blastRects[blastFrame][0], blastRects[blastFrame][1]);
                                                if (blastStep == 0) {
                                                    playSceneMusic(3);
                                                }
                                                if (blastStep < blastSequences[0].length - 1) {
                                                    blastStep++;
                                                    break;
                                                }
                                                blastStep = 0;
                                                // This flag ends the level 5 missile attack in the
                                                // same way: the update code waits for it before
                                                // returning to state 1.
                                                blastDone = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        drawBossOverlay();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            for (int i = 0; i < pickups.length; i++) {
                                if (pickups[i] != null && pickups[i].alive && !buttonEnabled[i]) {
                                    if (explosionFrame == 0) {
                                        playSceneMusic(3);
                                    }
                                    // The explosion animation runs here in the draw pass.
                                    // currentFrame, which the update pass reads for hit boxes on
                                    // the next frame, comes from offsetTable[0]. explosionFrame is
                                    // one counter shared by all pickups. After the last frame the
                                    // pickup is set not alive and its buttonEnabled flag is
                                    // raised.
                                    currentFrame = offsetTable[0][explosionFrame];
                                    drawCenteredImage(images[0], pickups[i].pickupX, frameRects2[currentFrame][2],
                                            pickups[i].pickupY, frameRects2[currentFrame][3],
                                            frameRects2[currentFrame][0], frameRects2[currentFrame][1]);
                                    if (explosionFrame < offsetTable[0].length - 1) {
                                        explosionFrame++;
                                    } else {
                                        explosionFrame = 0;
                                        pickups[i].alive = false;
                                        buttonEnabled[i] = true;
                                    }
                                }
                            }
                            if (selectionIndex == 4) {
                                g0.setClip(screenWidth / 2 - fontImage.getWidth() / 2, helpScrollY, fontImage.getWidth(),
                                        fontImage.getHeight());
                                g0.drawImage(fontImage, screenWidth / 2 - fontImage.getWidth() / 2, helpScrollY, 0);
                            }
                            drawHud();
                            switch (currentLevel) {
                                case 0:
                                    // tileCol * 32 > (length - 3) * 32 is just tileCol > length -
                                    // 3, which is tileCol > 98 with 101 columns. On a finish,
                                    // bestTime is added to currentScore and busy is cleared before
                                    // the level-end dialog.
                                    if (player.tileCol * 32 > (collisionMap.length - 3) * 32
                                            && (((Level) player).kind == 8 || ((Level) player).kind == 9)) {
                                        currentScore += bestTime;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 1:
                                    if (player.tileCol * 32 > (collisionMap.length - 3) * 32
                                            && (((Level) player).kind == 0 || ((Level) player).kind == 1
                                            || ((Level) player).kind == 3)) {
                                        currentScore += bestTime;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 2:
                                    if (player.tileCol * 32 > (collisionMap.length - 2) * 32) {
                                        currentScore += bestTime;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 3:
                                    if (player.tileCol * 32 > (collisionMap.length - 2) * 32) {
                                        currentScore += bestTime;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 4:
                                    // Level 4 also needs cutsceneActive before it can end.
                                    if (player.tileCol * 32 > (collisionMap.length - 2) * 32 && cutsceneActive) {
                                        currentScore += bestTime;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 5:
                                    // Level 5 ends on cutsceneActive and goes to the ending screen
                                    // 25 without adding bestTime here.
                                    if (cutsceneActive) {
                                        setScreen(25);
                                        blastImage = null;
                                    }
                                    break screens;
                                default:
                                    break screens;
                            }
                        default:
                            break screens;
                    }
                case 22:
                    if (firstFrame) {
                        firstFrame = false;
                        bestScore = pendingInput = 999;
                        animator = new Animator(menuLabels, directionCodes);
                        // Label 2 is refreshed from options[1] every time the pause menu opens.
                        if (SettingsScreen.options[1] == 1) {
                            menuLabels[2] = "\u58f0\u97f3:\u5173\u95ed";
                        } else {
                            menuLabels[2] = "\u58f0\u97f3:\u6253\u5f00";
                        }
                    }
                    animator.update();
                    drawBottomButton();
                    pauseMenu: switch (bestScore) {
                        case -7:
                        case -5:
                        case 53:
                            switch (animator.getSelection()) {
                                case -1:
                                    // This toggles options[1] between 0 and 1, updates the label
                                    // and saves the options.
                                    SettingsScreen.options[1] = 1 - SettingsScreen.options[1];
                                    if (SettingsScreen.options[1] == 1) {
                                        menuLabels[2] = "\u58f0\u97f3:\u5173\u95ed";
                                    } else {
                                        menuLabels[2] = "\u58f0\u97f3:\u6253\u5f00";
                                    }
                                    menuScreen.saveOptions();
                                    break pauseMenu;
                                case 4:
                                    // Quitting clears busy before the cleanup screen.
                                    busy = false;
                                    setScreen(27);
                                    break pauseMenu;
                                case 12:
                                    // Help keeps busy set, so its back key returns to this menu.
                                    setScreen(12);
                                    break pauseMenu;
                                case 21:
                                    setScreen(21);
                                    break pauseMenu;
                                default:
                                    break pauseMenu;
                            }
                        // The back key resumes play.
                        case -6:
                            setScreen(21);
                            break;
                        case -2:
                        case 56:
                            animator.moveUp();
                            break;
                        case -1:
                        case 50:
                            animator.moveDown();
                            break;
                        default:
                            break;
                    }
                    if (bestScore != 999) {
                        bestScore = 999;
                    }
                    if (pendingInput != 999) {
                        pendingInput = 999;
                    }
                    break;
                case 23:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        buttonImage = loadImage("continue");
                        bestScore = pendingInput = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(buttonImage, screenWidth / 2 - buttonImage.getWidth() / 2,
                            screenHeight / 2 - buttonImage.getHeight() / 2 - 20, 0);
                    drawBottomButton();
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                // Continue restarts the level in progress and goes back to play.
                                resetLevel();
                                setScreen(21);
                                break;
                            case -6:
                                // Giving up banks bestTime. A qualifying score (addScore() true)
                                // goes to name entry 15; otherwise the main menu opens.
                                busy = false;
                                currentScore += bestTime;
                                if (hud.addScore()) {
                                    setScreen(15);
                                    break;
                                }
                                setScreen(4);
                                break;
                            default:
                                break;
                        }
                    }
                    if (bestScore != 999) {
                        bestScore = 999;
                    }
                    if (pendingInput != 999) {
                        pendingInput = 999;
                    }
                    break;
                case 24:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        playSceneMusic(10);
                        // The dialog section is 3 * level + 4, giving 4, 7, 10, 13 and 16. This
                        // also frees the images of the level just finished; level 5 ends through
                        // screen 25 and never comes here.
                        switch (currentLevel) {
                            case 0:
                                introImage = null;
                                loadText("/dialog.txt", 4);
                                break;
                            case 1:
                                loadText("/dialog.txt", 7);
                                break;
                            case 2:
                                caveImage = null;
                                blastImage = null;
                                loadText("/dialog.txt", 10);
                                break;
                            case 3:
                                blastImage = null;
                                loadText("/dialog.txt", 13);
                                break;
                            case 4:
                                blastImage = null;
                                loadText("/dialog.txt", 16);
                                break;
                            default:
                                break;
                        }
                        drawing = false;
                        audioPlayer.show(dialogNames[0], dialogX3, dialogY3, 3);
                        bestScore = pendingInput = 999;
                    }
                    if (audioPlayer.finished) {
                        dialogStep++;
                        switch (dialogStep) {
                            case 2:
                                audioPlayer.show(dialogNames[1], dialogX2, dialogY2, 3);
                                break;
                            case 3:
                                audioPlayer.show(dialogNames[2], dialogX3, dialogY3, 3);
                                break;
                            default:
                                break;
                        }
                    }
                    tickTimerReset();
                    if (!dirty) {
                        shrinkBar();
                    }
                    if (barCurrent == 0 && !audioPlayer.finished) {
                        audioPlayer.draw(g0);
                    }
                    drawBottomButton();
                    if (audioPlayer.finished && dialogStep > dialogLastStep || drawing) {
                        dirty = true;
                        growBar();
                        if (barCurrent >= barHeight) {
                            barCurrent = barHeight;
                            dirty = false;
                            // currentLevel never stays at levelCount. On reaching 6 it steps back
                            // and the ending is shown.
                            currentLevel++;
                            if (currentLevel == levelCount) {
                                currentLevel--;
                                setScreen(25);
                            } else {
                                // Progress is saved before the next level loads.
                                loadProgress();
                                saveProgress();
                                setScreen(19);
                            }
                            drawing = false;
                        }
                    }
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                completeRound();
                                break;
                            case -6:
                                if (barCurrent == 0) {
                                    drawing = true;
                                }
                                break;
                            default:
                                break;
                        }
                        bestScore = pendingInput = 999;
                    }
                    break;
                case 25:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        loadText("/dialog.txt", 19);
                        audioPlayer.show(dialogNames[0]);
                        playSceneMusic(11);
                        bestScore = pendingInput = 999;
                    }
                    audioPlayer.update(frameDelta);
                    if (Stage.ready && tickTimer(500, 1)) {
                        setScreen(26);
                    }
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                // Confirm or back forces Stage.ready and skips the rest of the
                                // text; the screen then waits another 500 ms.
                                Stage.ready = true;
                                break;
                            default:
                                break;
                        }
                        bestScore = 999;
                    }
                    break;
                case 26:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        loadText("/help.txt", 2);
                        audioPlayer.show(dialogNames[0]);
                        busy = false;
                    }
                    audioPlayer.update(frameDelta);
                    if (Stage.ready && tickTimer(500, 1)) {
                        MusicPlayer.stop();
                        // Music stops first. A qualifying score goes to name entry 15; otherwise
                        // the cleanup screen 27 opens.
                        if (hud.addScore()) {
                            setScreen(15);
                        } else {
                            setScreen(27);
                        }
                    }
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                Stage.ready = true;
                                break;
                            default:
                                break;
                        }
                        bestScore = 999;
                    }
                    break;
                case 27:
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.setColor(16776960);
                    g0.drawString("\u8bfb\u53d6\u4e2d......", 60, 100, 0);
                    // All images are released on this screen, then after 2.5 s the main menu
                    // opens.
                    for (int i = 0; i < images.length; i++) {
                        images[i] = null;
                        buttonImage = null;
                        fontImage = null;
                    }
                    if (tickTimer(2500, 1)) {
                        setScreen(4);
                    }
                    break;
                case 28:
                    if (firstFrame) {
                        firstFrame = false;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.setColor(16776960);
                    g0.setClip(0, 0, screenWidth, screenHeight);
                    // If soundManager is not ready, this screen passes straight to 29.
                    if (soundManager.ready) {
                        if (soundManager.failed) {
                            if (coinCount == 0) {
                                // The text rows come from buttonImage: the clip marks the target
                                // and the image is drawn shifted up. Example: a clip at y 92 with
                                // the image at y 47 shows source row 45.
                                g0.setClip((screenWidth - 51) / 2, (screenHeight - 15) / 2 - 10, 51, 15);
                                g0.drawImage(buttonImage, (screenWidth - 51) / 2, (screenHeight - 15) / 2 - 10 - 45, 0);
                                g0.setClip((screenWidth - 105) / 2, (screenHeight - 15) / 2 + 10, 105, 15);
                                g0.drawImage(buttonImage, (screenWidth - 105) / 2, (screenHeight - 15) / 2 + 10 - 60, 0);
                            } else {
                                g0.setClip((screenWidth - 86) / 2, (screenHeight - 15) / 2 - 10, 86, 15);
                                g0.drawImage(buttonImage, (screenWidth - 86) / 2 - 51, (screenHeight - 15) / 2 - 10 - 45, 0);
                                g0.setClip((screenWidth - 105) / 2, (screenHeight - 15) / 2 + 10, 105, 15);
                                g0.drawImage(buttonImage, (screenWidth - 105) / 2, (screenHeight - 15) / 2 + 10 - 60, 0);
                            }
                            if (bestScore != 999) {
                                buttonImage = null;
                                // After any key in this branch, choice 0 gives three lives and
                                // restarts the level, and choice 1 moves to the next level with
                                // three lives.
                                switch (coinCount) {
                                    case 0:
                                        livesLeft = 3;
                                        resetLevel();
                                        setScreen(21);
                                        break;
                                    case 1:
                                        currentLevel++;
                                        busy = false;
                                        setScreen(19);
                                        livesLeft = 3;
                                        break;
                                    default:
                                        break;
                                }
                                bestScore = 999;
                            }
                        } else if (coinCount == 0) {
                            g0.setClip((screenWidth - 75) / 2, (screenHeight - 15) / 2 - 10, 75, 15);
                            g0.drawImage(buttonImage, (screenWidth - 75) / 2, (screenHeight - 15) / 2 - 10 - 150, 0);
                            g0.setClip((screenWidth - 79) / 2, (screenHeight - 15) / 2 + 10, 79, 15);
                            g0.drawImage(buttonImage, (screenWidth - 79) / 2 - 75, (screenHeight - 15) / 2 + 10 - 150, 0);
                        } else {
                            g0.setClip((screenWidth - 97) / 2, (screenHeight - 15) / 2 - 20, 97, 15);
                            g0.drawImage(buttonImage, (screenWidth - 97) / 2, (screenHeight - 15) / 2 - 20 - 166, 0);
                            g0.setClip((screenWidth - 97) / 2, (screenHeight - 15) / 2, 37, 15);
                            g0.drawImage(buttonImage, (screenWidth - 97) / 2 - 97, (screenHeight - 15) / 2 - 166, 0);
                            g0.setClip((screenWidth - 97) / 2, (screenHeight - 15) / 2 + 20, 81, 15);
                            g0.drawImage(buttonImage, (screenWidth - 97) / 2, (screenHeight - 15) / 2 + 20 - 181, 0);
                        }
                    } else {
                        setScreen(29);
                    }
                    if (bestScore != 999) {
                        bestScore = 999;
                    }
                    break;
                case 29:
                    if (firstFrame) {
                        firstFrame = false;
                    }
                    if (coinCount == 0) {
                        g0.setClip((screenWidth - 51) / 2, (screenHeight - 15) / 2 - 10, 51, 15);
                        g0.drawImage(buttonImage, (screenWidth - 51) / 2, (screenHeight - 15) / 2 - 10 - 75, 0);
                        g0.setClip((screenWidth - 84) / 2, (screenHeight - 15) / 2 + 10, 84, 15);
                        g0.drawImage(buttonImage, (screenWidth - 84) / 2, (screenHeight - 15) / 2 + 10 - 90, 0);
                    } else {
                        g0.setClip((screenWidth - 108) / 2, (screenHeight - 15) / 2, 108, 15);
                        g0.drawImage(buttonImage, (screenWidth - 108) / 2 - 51, (screenHeight - 15) / 2 - 75, 0);
                    }
                    drawBottomButton();
                    if (bestScore != 999) {
                        switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                soundManager = null;
                                // The new SoundManager replaces the old one and uses the entries
                                // for the current choice.
                                soundManager = new SoundManager("", productCodes[coinCount], checksums[coinCount]);
                                soundManager.start();
                                setScreen(28);
                                break;
                            case -6:
                                setScreen(30);
                                break;
                            default:
                                break;
                        }
                    }
                    if (bestScore != 999) {
                        bestScore = 999;
                    }
                    break;
                case 30:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        bestScore = pendingInput = 999;
                        coinCount = 0;
                        buttonImage = loadImage("zi1");
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    // Source rows are the clip y minus the draw y: 0, 15, 30, 105, 120 and 135.
                    g0.setClip((screenWidth - 94) / 2, 28, 94, 15);
                    g0.drawImage(buttonImage, (screenWidth - 94) / 2, 28, 0);
                    g0.setClip((screenWidth - 130) / 2, 47, 130, 15);
                    g0.drawImage(buttonImage, (screenWidth - 130) / 2, 32, 0);
                    g0.setClip((screenWidth - 156) / 2, 66, 156, 15);
                    g0.drawImage(buttonImage, (screenWidth - 156) / 2, 36, 0);
                    g0.setClip(28, 100, 129, 15);
                    g0.drawImage(buttonImage, 28, -5, 0);
                    if (currentLevel != 5) {
                        g0.setClip(28, 125, 141, 15);
                        g0.drawImage(buttonImage, 28, 5, 0);
                    }
                    g0.setClip(28, 150, 123, 15);
                    g0.drawImage(buttonImage, 28, 15, 0);
                    // The cursor sits at y 104 + 25 * coinCount (104, 129 or 154). Its source
                    // point is (85, 187).
                    g0.setClip(11, 104 + coinCount * 25, 12, 7);
                    g0.drawImage(buttonImage, -74, 104 + coinCount * 25 - 187, 0);
                    drawBottomButton();
                    if (bestScore != 999) {
                        continueMenu: switch (bestScore) {
                            case -7:
                            case -5:
                            case 53:
                                // Choices 0 and 1 start a SoundManager for that row. Choice 2
                                // banks the score, saves progress and leaves.
                                switch (coinCount) {
                                    case 0:
                                    case 1:
                                        soundManager = null;
                                        soundManager = new SoundManager("", productCodes[coinCount], checksums[coinCount]);
                                        soundManager.start();
                                        setScreen(28);
                                        break continueMenu;
                                    case 2:
                                        buttonImage = null;
                                        busy = false;
                                        currentScore += bestTime;
                                        loadProgress();
                                        saveProgress();
                                        if (hud.addScore()) {
                                            setScreen(15);
                                            break continueMenu;
                                        }
                                        setScreen(4);
                                        break continueMenu;
                                    default:
                                        break continueMenu;
                                }
                            case -4:
                            case -2:
                            case 54:
                            case 56:
                                // Level 5 hides row 1, so up and down jump straight between 0 and
                                // difficulty.
                                if (currentLevel != 5) {
                                    if (coinCount < difficulty) {
                                        coinCount++;
                                    }
                                    break;
                                }
                                coinCount = difficulty;
                                break;
                            case -3:
                            case -1:
                            case 50:
                            case 52:
                                if (currentLevel != 5) {
                                    if (coinCount > 0) {
                                        coinCount--;
                                    }
                                    break;
                                }
                                coinCount = 0;
                                break;
                            default:
                                break;
                        }
                    }
                    if (bestScore != 999) {
                        bestScore = 999;
                    }
                    if (pendingInput != 999) {
                        pendingInput = 999;
                    }
                    break;
                case 31:
                    try {
                        ((MIDlet) GameMIDlet.midlet).platformRequest("http://games.example/forward.jsp?from=kjavagame&bid=4");
                        // The menu opens right after the request. Any exception is only printed.
                        setScreen(4);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception in any screen is caught for that frame only. It is logged with
            // gameMode, the text is drawn at (0, 10), and the next repaint runs the same screen
            // again.
            System.out.println(new StringBuffer().append("paint Erro ").append(gameMode).toString());
            e.printStackTrace();
            Painter.drawSelectedText(new StringBuffer().append("err  ").append(e).toString(), 0, 10);
        }
    }
}
