import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Level resetting, screen switching, image loading, boss spawn checks, and the drawing
// of the HUD, bars and tiles.
// Members used here but declared elsewhere in the class:
//   public static int levelCount;
//   private int[][] spriteRects;
//   private int[][] animSequences;
//   private int[][] levelData;
//   private int[][] stageSpawns;
//   private int[][] bossSpawns;
//   private int[][] enemySpawns;
public final class GameCanvas extends Canvas implements Runnable {

    public static int screenWidth = 176;
    public static int screenHeight = 220;
    private GameMidlet midlet;
    public static Graphics graphics;

    public static int gameMode = 2;
    public int prevGameMode;

    // Screen modes grouped by the images they share
    private static final byte[][] groupModes = {{1}, {2}, {5}, {3, 4}, {15, 11}, {8}, {16}, {17}, {18, 24}, {19},
            {20, 21, 22, 23, 28}, {25}, {26}, {27}};

    public static int keyPress2 = 999;
    public static int keyPress1 = 999;
    private byte[] menuModes = {5, 10, 11, 12, 13, 14};
    public int buttonPress = 0;
    public boolean firstFrame = true;
    public boolean loading = false;

    public static int currentLevel = 0;

    private int columnCount = 11;
    /**
     * Sized from levelCount at the time the canvas is constructed, so levelCount must be set
     * before then.
     */
    private int[] levelStates = new int[levelCount];
    private int barHeight = 11;
    /**
     * The bars start at full height, 11 px.
     */
    private int barCurrent = barHeight;
    private boolean ready;
    public static int cameraX;
    public static int offsetY;
    public boolean animating;
    private int[] levelLengths = {0, 2962, 2962, 3035, 3035, 3035};
    private int[][][] mapMatrix = new int[2][101][7];
    private int[][] tileMap = new int[101][7];
    private int[][] effectSlots = new int[120][3];
    private int[] stats = new int[6];

    private int ammo;
    private int bullet;
    public int barOffsetX;
    public int currentFrameH;
    private int[][] frameRects = {{169, 0, 32, 32}, {0, 0, 21, 20}, {22, 0, 27, 26}, {49, 0, 28, 28}, {77, 0, 30, 30},
            {107, 0, 32, 32}, {139, 0, 30, 30}};
    private int gapB = 6;
    private int gapC = 7;
    private int gapA = 5;
    private int gap = 5;
    private int stageTimer = 0;
    public static int bossLevel;
    public static int bulletStock;
    private int[] playerParams = {60, 102, 6, 6, 8, 3, 8, 90};
    private int[][] mapData;
    private boolean[] spawnedFlags;
    private boolean[] killedFlags;
    private Player2 player;
    private Enemy[] enemies;
    private Rocket[] rockets;
    private Turret[] turrets;
    private Pickup[] pickups;
    private Item[] items;
    public boolean[] activatedBullets;
    private int spritePairCounter;
    private int[][] itemSpawns;
    private boolean[] activatedEnemies;
    private boolean[] activatedBridges;
    private boolean[] collectedCoins;
    public static Image images[] = new Image[13];
    public Image keyIcon;
    private Image caveImage = null;
    private int entryX;
    private Image effectImage = null;

    // Soft-key icon regions inside keyIcon: x, y, width, height
    private int[][] buttons = {{0, 0, 34, 13}, {34, 0, 35, 13}, {70, 0, 35, 13}, {105, 0, 35, 13}};

    private boolean bossPending;
    private boolean isForestBoss;
    private boolean endingA;
    private boolean hasMap;
    private boolean collisionOn;

    private int frameCount = 0;

    public static int totalScore;
    public static int levelScore;
    private int bonusTimer;
    private int[] bonusTimers = {100, 200, 300};
    private Boss boss;
    public static boolean cutsceneActive;
    private boolean cutscene;
    private boolean lost;
    private boolean autoScroll;
    private int[] bossRows = {6, 7, 8};
    private int bossId;
    private int[][] bossAnimations = {{2, 2, 2, 3, 3, 3}, {4, 4, 4, 5, 5, 5}};
    private int[] activeAnims;
    private int activeAnimIndex;

    private final void resetLevel() {
        try {
            effectImage = null;
            // Re-arms the one-time boss image swap in checkBossSpawn for the new level.
            bossPending = true;
            switch (currentLevel) {
                case 0:
                    mapData = stageSpawns;
                    stageTimer = 0;
                    break;
                case 1:
                    mapData = bossSpawns;
                    break;
                case 2:
                    mapData = enemySpawns;
                    bullet = 20;
                    entryX = screenWidth;
                    cutsceneActive = false;
                    autoScroll = true;
                    cutscene = false;
                    lost = false;
                    caveImage = null;
                    // Clears the boss image slot so checkBossSpawn loads a fresh boss image for
                    // this level.
                    images[11] = null;
                    if (images[5] == null) {
                        images[5] = loadImage("map3_1");
                    }
                    if (images[8] == null) {
                        images[8] = loadImage("npc_2");
                    }
                    break;
                case 3:
                    cutsceneActive = false;
                    images[11] = null;
                    if (images[9] == null) {
                        images[9] = loadImage("npc_3");
                    }
                    break;
                case 4:
                    images[11] = null;
                    effectImage = null;
                    isForestBoss = true;
                    cutsceneActive = false;
                    endingA = false;
                    hasMap = false;
                    collisionOn = false;
                    if (images[10] == null) {
                        images[10] = loadImage("landpublic");
                    }
                    if (images[9] == null) {
                        images[9] = loadImage("npc_3");
                    }
                    break;
                case 5:
                    cutsceneActive = false;
                    images[11] = null;
                    bossId = bossRows[0];
                    activeAnims = bossAnimations[0];
                    activeAnimIndex = 0;
                    if (images[9] == null) {
                        images[9] = loadImage("npc_3");
                    }
                    if (images[6] == null) {
                        images[6] = loadImage("map3thing");
                    }
                    break;
                default:
                    break;
            }
            boss = null;
            bulletStock = 0;

            // Activate enemies and interactive objects
            for (int i = 0; i < activatedEnemies.length; i++) {
                activatedEnemies[i] = true;
            }
            for (int i = 0; i < activatedBridges.length; i++) {
                activatedBridges[i] = true;
            }
            for (int i = 0; i < collectedCoins.length; i++) {
                collectedCoins[i] = true;
            }
            // Level 5 matches no case, so bossLevel keeps its previous value, and the bonus timer
            // and rocket count follow that value.
            switch (currentLevel) {
                case 0:
                case 1:
                case 2:
                    bossLevel = 0;
                    break;
                case 3:
                case 4:
                    bossLevel = 1;
                    break;
                default:
                    break;
            }
            switch (bossLevel) {
                case 0:
                    bonusTimer = bonusTimers[0];
                    rockets = new Rocket[1];
                    break;
                case 1:
                    bonusTimer = bonusTimers[1];
                    rockets = new Rocket[2];
                    break;
                default:
                    break;
            }
            levelScore = 0;
            buttonPress = 3;
            // Map size in pixels from tileMap: 101 columns × 32 = 3232 wide and 7 rows × 32 = 224
            // high.
            player = new Player2(animSequences, playerParams, levelData, tileMap.length * 32,
                    tileMap[0].length * 32, tileMap);
            ((Actor) player).health = 100;
            // These arrays are sized from mapData, so they must be created after the level switch
            // has chosen mapData.
            turrets = new Turret[mapData.length];
            activatedBullets = new boolean[mapData.length];
            items = new Item[itemSpawns.length];
            ((Actor) player).yPos = 21;
            cameraX = 0;
            ((Actor) player).mapCol = 111;
            // Places the map so its bottom meets the top of the HUD panel at y 187. The map is 7
            // rows of 32 px, so the offset is 187 - 224 = -37.
            offsetY = 187 - mapMatrix[0][0].length * 32;
            barOffsetX = 27;
            // Empties the slots but keeps the existing pickups array and its length.
            for (int i = 0; i < pickups.length; i++) {
                if (pickups[i] != null) {
                    pickups[i] = null;
                }
            }
            spritePairCounter = 0;
            enemies = new Enemy[6];
            spawnedFlags = new boolean[mapData.length];
            killedFlags = new boolean[mapData.length];
        } catch (Exception e) {
            // Any exception ends the reset at that point, and the remaining fields keep their
            // values from before.
            System.out.println("reliveLoad     err" + e);
        }
    }

    // ===== Audio System =====

    public static final void playSceneMusic(int scene) {
        // Scenes 2–5, 8 and 9 play nothing. "Loop" tracks repeat, while "once" tracks play a
        // single time.
        switch (scene) {
            case 0:
                SettingsScreen.playLoop("story");
                break;
            case 1:
                SettingsScreen.playOnce("start");
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                SettingsScreen.playOnce("over");
                break;
            case 7:
                SettingsScreen.playOnce("danger");
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                SettingsScreen.playLoop("story2");
                break;
            case 11:
                SettingsScreen.playLoop("complete");
                break;
            default:
                break;
        }
    }

    // ===== Misc =====

    public final void hideNotify() {
        // Only active play (mode 21) reacts when the canvas is hidden. It pauses to mode 22 and
        // stops the music.
        if (gameMode == 21) {
            if (((Actor) player).state == 1 || ((Actor) player).state == 4) {
                ((Actor) player).facing = 0;
            }
            if (((Actor) player).state == 3 || ((Actor) player).state == 5) {
                ((Actor) player).facing = 2;
            }
            // Held-key flags are cleared because the matching key releases may never arrive while
            // the canvas is hidden. Otherwise the player would keep moving on return.
            player.actionLocked = false;
            player.leftHeld = false;
            player.rightHeld = false;
            setScreen(22);
            MusicPlayer.stop();
        }
    }

    public final void keyPressed(int keyCode) {
        // The code is recorded in every mode, but it is passed on only during active play with a
        // living player.
        keyPress2 = keyCode;
        if (gameMode == 21 && buttonPress == 3 && !animating
                && ((Actor) player).health > 0) {
            player.onKeyPressed(keyPress2);
            switch (keyPress2) {
                // Left soft key pauses the game
                case -6:
                    // The player gets the key first, then the soft key switches to the pause
                    // screen.
                    setScreen(22);
                    break;
                default:
                    break;
            }
        }
    }

    public final void keyReleased(int keyCode) {
        keyPress1 = keyCode;
        if (gameMode == 21 && buttonPress == 3 && !animating
                && ((Actor) player).health > 0) {
            player.onKeyReleased(keyPress1);
        }
    }

    // ===== Navigation =====

    public final void setScreen(int newMode) {
        prevGameMode = gameMode;

        int oldGroup = -1, newGroup = -1;
        for (int i = 0; i < groupModes.length; i++) {
            for (int j = 0; j < groupModes[i].length; j++) {
                if (gameMode == groupModes[i][j]) oldGroup = i;
                if (newMode == groupModes[i][j]) newGroup = i;
                // Stops scanning once both groups are found; each mode is meant to appear in only
                // one row.
                if (oldGroup != -1 && newGroup != -1) break;
            }
            if (oldGroup != -1 && newGroup != -1) break;
        }

        // Load the images of the new group only when the group changes
        if (newGroup != -1 && newGroup != oldGroup && !loading && newMode != 27) {
            // Coming from mode 27, the old images are kept and only the slots the new group sets
            // are overwritten.
            if (gameMode != 27) {
                for (int i = 0; i < images.length; i++) {
                    images[i] = null;
                }
            }
            // Runs after the old images are released and before the new ones load, so both sets
            // are not held at once.
            System.gc();
            switch (newGroup) {
                case 0:
                    images[0] = loadImage("copyright");
                    break;
                case 1:
                    images[0] = loadImage("erdo");
                    break;
                case 2:
                    images[0] = loadImage("read");
                    break;
                case 3:
                    keyIcon = loadImage("key");
                    images[0] = loadImage("menuBack");
                    images[1] = loadImage("menu");
                    images[2] = loadImage("jiantou");
                    break;
                case 4:
                    images[0] = loadImage("record");
                    break;
                case 5:
                    images[0] = loadImage("help");
                    break;
                case 6:
                    images[0] = loadImage("meeting");
                    break;
                case 7:
                    images[0] = loadImage("character");
                    break;
                case 8:
                    images[0] = loadImage("dialog");
                    break;
                case 9:
                    switch (currentLevel) {
                        case 0:
                            images[12] = loadImage("mission_1");
                            break;
                        case 1:
                            images[12] = loadImage("mission_2");
                            break;
                        case 2:
                            images[12] = loadImage("mission_3");
                            break;
                        case 3:
                            images[12] = loadImage("mission_4");
                            break;
                        case 4:
                            images[12] = loadImage("mission_5");
                            break;
                        case 5:
                            images[12] = loadImage("mission_6");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Set on every switch, even when no images load, so the new screen can run its first-frame
        // setup.
        firstFrame = true;
        gameMode = newMode;
    }

    // ===== Resource Loading =====

    public static final Image loadImage(String name) {
        Image image = null;
        try {
            // Resources are looked up at the jar root as "/<name>.png".
            image = Image.createImage("/" + name + ".png");
            return image;
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("wrong_Pic_" + name);
        }
        // A missing or unreadable image gives null, and callers store that null in their slot.
        return null;
    }

    // ===== Level =====

    // Swaps level images for the boss images once the player nears the end of the map
    private final void checkBossSpawn() {
        if (bossPending) {
            switch (currentLevel) {
                case 2:
                    // Drawing uses screen x = map x + cameraX, so this difference is the player's
                    // map position. The swap fires once it passes 2944, which is 288 px before the
                    // 3232 px map edge.
                    if (player.screenX - cameraX > 2944) {
                        // Level images are freed before the boss images load.
                        images[5] = null;
                        images[8] = null;
                        images[11] = loadImage("boss3");
                        effectImage = loadImage("explode");
                        // Cleared so the swap happens only once until resetLevel sets it again.
                        // Levels 0 and 1 never swap here.
                        bossPending = false;
                    }
                    break;
                case 3:
                    if (player.screenX - cameraX > 2944) {
                        images[8] = null;
                        images[9] = null;
                        images[11] = loadImage("boss4");
                        effectImage = loadImage("explode");
                        bossPending = false;
                    }
                    break;
                case 4:
                    if (player.screenX - cameraX > 2944) {
                        images[8] = null;
                        images[9] = null;
                        images[10] = null;
                        images[11] = loadImage("sniper");
                        effectImage = loadImage("explode");
                        bossPending = false;
                    }
                    break;
                case 5:
                    if (player.screenX - cameraX > 2944) {
                        images[8] = null;
                        images[9] = null;
                        images[6] = null;
                        images[11] = loadImage("boss5");
                        effectImage = loadImage("explode");
                        bossPending = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // ===== Controls =====

    private final void drawBottomButton() {
        switch (gameMode) {
            case 4:
            case 8:
            case 15:
                // Right soft-key icon only
                graphics.setClip(screenWidth - 34 - 6, screenHeight - 13, 34, 13);
                // The right soft-key icon is the first 34 × 13 region of keyIcon. It is drawn at x
                // = 176 - 40 = 136 and y = 207 on a 176 × 220 screen.
                graphics.drawImage(keyIcon, screenWidth - 34 - 6, screenHeight - 13, 0);
                return;
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
            case 22:
            case 29:
                graphics.setClip(screenWidth - 34 - 6, screenHeight - 13, 34, 13);
                graphics.drawImage(keyIcon, screenWidth - 34 - 6, screenHeight - 13, 0);
                graphics.setClip(4, screenHeight - 13, 35, 13);
                // The image is shifted left by the region's x, so region 2 (which starts at 70)
                // lands at x 4: 4 - 70 = -66.
                graphics.drawImage(keyIcon, 4 - buttons[2][0], screenHeight - 13, 0);
                return;
            case 16:
            case 17:
            case 18:
            case 24:
            case 25:
            case 26:
                graphics.setClip(screenWidth - 34 - 6, screenHeight - 13, 34, 13);
                graphics.drawImage(keyIcon, screenWidth - 34 - 6, screenHeight - 13, 0);
                graphics.setClip(4, screenHeight - 13, 35, 13);
                graphics.drawImage(keyIcon, 4 - buttons[3][0], screenHeight - 13, 0);
                return;
            case 23:
                graphics.setClip(screenWidth - 34 - 6, screenHeight - 13, 34, 13);
                graphics.drawImage(keyIcon, screenWidth - 34 - 6, screenHeight - 13, 0);
                break;
            default:
                break;
        }
    }

    // ===== Animation & Utility =====

    private final void shrinkBar() {
        graphics.setColor(0x000000);
        if (barCurrent > 0) {
            barCurrent--;
        }
        // Stripes every 10 px, screenHeight / 10 + 1 = 23 of them, cover the 220 px height. Once
        // barCurrent reaches 10 or more, the stripes meet and the screen is fully black.
        for (int i = 0; i < (screenHeight / 10 + 1); i++) {
            graphics.setClip(0, i * 10, screenWidth, barCurrent);
            graphics.fillRect(0, i * 10, screenWidth, barCurrent);
        }
    }

    private final void growBar() {
        graphics.setColor(0x000000);
        // The check runs before the increment, so barCurrent can end at barHeight + 1, which is
        // 12.
        if (barCurrent <= barHeight) {
            barCurrent++;
        }
        for (int i = 0; i < (screenHeight / 10 + 1); i++) {
            graphics.setClip(0, i * 10, screenWidth, barCurrent);
            graphics.fillRect(0, i * 10, screenWidth, barCurrent);
        }
    }

    private final void drawFrameBackground() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The background image sits 12 px below the top of the black fill.
        graphics.drawImage(images[0], 0, 12, 0);
    }

    private final void pausePulse() {
        // Advances frameCount by 2 and yields for 5 ms. An interrupt only cuts the sleep short.
        frameCount += 2;
        try {
            Thread.currentThread();
            Thread.sleep(5L);
            return;
        } catch (InterruptedException interruptedexception) {
            return;
        }
    }

    private final void drawSpriteBatch(Image bitmap, int[][] transform,
            boolean[] flags, int spriteW, int spriteH, int clipOffsetX,
            int clipOffsetY) {
        for (int i = 0; i < transform.length; i++) {

            // flags must be at least as long as transform. Entries whose flag is false are not
            // drawn.
            if (!flags[i])
                continue;
            // Culls only horizontally; sprites above or below the view are still drawn and
            // clipped.
            if ((transform[i][0] + cameraX) < screenWidth
                    && (transform[i][0] + cameraX) + spriteW > 0) {
                graphics.setClip(transform[i][0] + cameraX, transform[i][1]
                        + offsetY, spriteW, spriteH);
                graphics.drawImage(bitmap, transform[i][0] + cameraX
                        - clipOffsetX, transform[i][1] + offsetY - clipOffsetY,
                        0);
            }
        }
    }

    private final void drawDigit(Image bitmap, int drawX, int drawY,
            int number, int charW, int charH, int rowOffset) {

        graphics.setClip(drawX, drawY, charW, charH);
        // Digits sit side by side in the sheet, charW apart. For digit 7 with a width of 6, the
        // sheet is shifted 42 px left so that digit shows in the clip.
        graphics.drawImage(bitmap, drawX - charW * number, drawY - rowOffset,
                0);

    }

    private final void drawRepeatedImage(int startX, int startY, int repeat,
            int clipW, int clipH, int clipOffsetX, int clipOffsetY,
            int spacing) {
        // A count of zero or less draws nothing.
        for (int i = 0; i < repeat && repeat > 0; i++) {
            graphics.setClip(startX + i * spacing, startY, clipW, clipH);
            graphics.drawImage(images[1], startX + i * spacing - clipOffsetX,
                    startY - clipOffsetY, 0);
        }
    }

    private final void drawHUD() {
        // Clear top area
        int hudTextY = 12;
        graphics.setColor(0x000000);

        // Clears the top 27 px strip that the health bar and score draw over.
        graphics.setClip(0, 0, screenWidth, 27);
        graphics.fillRect(0, 0, screenWidth, 27);

        // Draw bottom panel
        graphics.setClip(0, 187, screenWidth, 33);
        // The bottom panel fills y 187 to 220, the lowest 33 px of a 220 px screen.
        graphics.drawImage(images[1], 0, 187, 0);

        graphics.setClip(42, 190, 21, 28);
        graphics.drawImage(images[1], 42
                - spriteRects[8][0], 190
                - spriteRects[8][1], 0);

        // The icon sprite is chosen by bossLevel: spriteRects[10] or [11].
        graphics.setClip(87, 196,
                spriteRects[10 + bossLevel][2], spriteRects[10 + bossLevel][3]);
        graphics.drawImage(images[1], 87
                - spriteRects[10 + bossLevel][0], 196
                - spriteRects[10 + bossLevel][1], 0);

        graphics.setClip(138, 198, spriteRects[13][2],
                spriteRects[13][3]);
        graphics.drawImage(images[1], 138 - spriteRects[13][0], 198 - spriteRects[13][1], 0);

        // Bullet icon + count
        graphics.setColor(0xFFFFFF);
        graphics.setClip(152, 202, 5, 5);
        graphics.drawImage(images[1], 152 - spriteRects[23][0], 202 - spriteRects[23][1], 0);
        // Two digits show a bullet count of 0–99. For example, 37 draws 3 at x 160 and 7 at x 168.
        drawDigit(images[1], 160, 201, bulletStock / 10 % 10, gapB, gapC,
                spriteRects[6][1]);

        drawDigit(images[1], 168, 201, bulletStock % 10, gapB, gapC,
                spriteRects[6][1]);

        // Health bar and heart icon at the left
        graphics.setClip(0, 11, spriteRects[1][2], spriteRects[1][3]);
        graphics.drawImage(images[1], 0 - spriteRects[1][0], 11
                - spriteRects[1][1], 0);
        // One heart per 10 health. Full health of 100 draws 10 hearts, 7 px apart, starting at x
        // 2.
        drawRepeatedImage(2, 13, ((Actor) player).health / 10, spriteRects[2][2],
                spriteRects[2][3], spriteRects[2][0], spriteRects[2][1], 7);

        // Score icon and five score digits
        graphics.setClip(91, 11, spriteRects[3][2],
                spriteRects[3][3]);
        graphics.drawImage(images[1],
                91 - spriteRects[3][0], 11 - spriteRects[3][1],
                0);
        // Five digits of the running score: the saved total plus the current level's score. The
        // leading digit takes no % 10, so it stays a single digit only below 100000.
        drawDigit(images[1], 105, hudTextY, (totalScore + levelScore)
                / 10000, gapB, gapC, spriteRects[5][1]);
        drawDigit(images[1], 114, hudTextY, (totalScore + levelScore)
                / 1000 % 10, gapB, gapC, spriteRects[5][1]);
        drawDigit(images[1], 123, hudTextY, (totalScore + levelScore)
                / 100 % 10, gapB, gapC, spriteRects[5][1]);
        drawDigit(images[1], 132, hudTextY, (totalScore + levelScore)
                / 10 % 10, gapB, gapC, spriteRects[5][1]);
        drawDigit(images[1], 141, hudTextY, (totalScore + levelScore)
                % 10, gapB, gapC, spriteRects[5][1]);

        // Level flag and stage number
        graphics.setClip(158, 8, 9,
                13);
        graphics.drawImage(images[1],
                158 - spriteRects[4][0], 8 - spriteRects[4][1],
                0);

        graphics.setClip(161, 14, 5, 5);
        // The stage number is a single digit taken straight from currentLevel.
        drawDigit(images[1], 161, 14, currentLevel, gapA, gap,
                spriteRects[7][1]);

        // Left soft-key icon
        graphics.setClip(2, screenHeight - 13,
                35, 13);
        graphics.drawImage(keyIcon, 2
                - buttons[1][0], screenHeight - 13, 0);

        // Skill icons, more on later levels
        int iconAmount = 0;

        switch (currentLevel) {
            case 0:
            case 1:
                iconAmount = 1;
                break;

            case 2:
            case 3:
                iconAmount = 2;
                break;

            case 4:
            case 5:
                iconAmount = 3;
                break;

            default:
                break;
        }

        // A level outside 0–5 draws no skill icons.
        for (int i = 0; i < iconAmount; i++) {

            int drawX = 4 + i * spriteRects[9][2];

            graphics.setClip(
                drawX,
                191,
                spriteRects[9][2],
                spriteRects[9][3]
            );

            graphics.drawImage(
                images[1],
                drawX - spriteRects[9][0],
                191 - spriteRects[9][1],
                0
            );
        }
    }

    // Draws images[3] repeated across the screen width, starting from x modulo its width
    private final void drawTileRow(int x, int y) {
        int spriteW = images[3].getWidth();
        // Java's % keeps the sign of x, so a negative scroll starts the row left of the screen.
        // For example, x = -50 with a 40 px tile gives -10, then 30, 70 and so on, so the partly
        // visible tile still covers x = 0.
        ammo = x % spriteW;
        int idx = 0;
        // Collects the x of every tile start left of the screen's right edge into the six slots of
        // stats. A tile at least 35 px wide keeps that to six; at 34 px a start of -33 gives seven
        // (-33, 1, 35, 69, 103, 137, 171), which runs past the end of stats.
        for (; ammo < screenWidth; idx++) {
            stats[idx] = ammo;
            ammo += spriteW;
        }
        // Draws all six slots, including any that this call did not refill, which keep the values
        // from earlier calls.
        for (int j = stats.length - 1; j >= 0; j--)
            graphics.drawImage(images[3], stats[j], y, 0);

    }

    private final void drawBgRow(int x, int y, int w, int h, int orig_x,
            int orig_y) {
        int spriteW = images[3].getWidth();
        ammo = x % spriteW;
        int idx = 0;
        // The same six-slot bound applies here: the tile width must be at least 35 px.
        for (; ammo < screenWidth; idx++) {
            stats[idx] = ammo;
            ammo += spriteW;
        }

        for (int j = stats.length - 1; j >= 0; j--) {
            graphics.setClip(stats[j], y, w, h);
            graphics.drawImage(images[3], stats[j] - orig_x, y - orig_y,
                    0);
        }
    }

}
