/*
 * Runs a side-scrolling shooter on a full-screen MIDP canvas. run() loops on its own thread about
 * every 80 ms, and each paint() call steps and draws the screen that gameMode selects. Only
 * setScreen() changes screens: it records previousScreen, raises firstFrame so the next paint runs
 * that screen's setup, and reloads the shared images array when the image group changes. Loading
 * screens 3 and 19 start a LoaderThread and poll loadComplete, which initGame and loadLevel set
 * last. Levels come from /map.txt through loadMap, text comes through readSection, and progress
 * for each difficulty lives in a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * A full-screen MIDP canvas that also runs as a Runnable. The constructor sets up every fixed
 * table and sizes every state array before the first frame. Much of the game state is static and
 * outlives a single instance.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Screens 3 and 19 replace this with a fresh thread each time their setup runs, so the field
     * holds only the latest one.
     */
    private LoaderThread loader;
    /**
     * Defaults for a 176×220 screen. Level layout, such as cavePosX and the black-bar height, is
     * derived from these values.
     */
    public static int screenWidth=176;
    /**
     * The layouts assume this height. The HUD's bottom panel starts at y 187, soft-key labels sit
     * 13 px above the bottom edge, and offsetY places the last map row so it ends at 187.
     */
    public static int screenHeight=220;
    /**
     * Set to 3 when a level's loading screen starts and when option 0 succeeds on screen 28. Each
     * game over takes one. While some remain, continue screen 23 opens; otherwise option screen 30
     * opens.
     */
    public int livesLeft;
    
    /**
     * Set from the paint argument at the start of every frame. The private drawing helpers draw
     * through it, so they only work inside a paint call.
     */
    public static Graphics graphics;
    
    /**
     * Screen number read by paint, hideNotify and the key handlers. It starts at 2, whose picture
     * the constructor loads itself, because no setScreen call runs for the first screen.
     */
    public static int gameMode=2;
    /**
     * The screen left by the last setScreen call. Screen 11 checks it to return to 27 after name
     * entry, and screen 21 starts straight in the play phase when it is 28.
     */
    public int previousScreen;
    
    /**
     * No value appears in more than one group. Values 6, 7, 9, 10, 12, 13 and 14 appear in none.
     */
    // Screen modes grouped by the images they share
    private static final byte[][] groupModes = {
        {1},{2},{5},{3,4},{15,11},{8},{16},{17},{18,24},{19},
        {20,21,22,23,28},{25},{26},{27}
    };
    
    /**
     * 999 is the "no key" value for pressedKey and releasedKey. Every key handler checks for it
     * and writes it back once a key is used.
     */
    public static int pressedKey=999;
    
    /**
     * Last key released. keyReleased sets it, and most screens reset it to 999 together with
     * pressedKey. Only the play phase forwards releases, through player.onKeyReleased.
     */
    public static int releasedKey=999;
    
    /**
     * Handed to the ActionMenu built in initGame. Its values 5, 10, 11, 12 and 13 are screen
     * numbers in paint, and the main menu stops the run loop when the chosen item is 14.
     */
    private byte[] menuScreens;
    
    /**
     * Flipped on every frame by the main menu and the level list. They draw their blinking icons
     * one pixel apart in the two phases, so the icons appear to pulse.
     */
    private boolean blinkPhase;
    
    /**
     * Pause menu labels. The array is static, and screen 22 rewrites entry 2 in place so that the
     * label matches SettingsScreen.options[1] each time the pause menu opens or the option
     * toggles.
     */
    private static final String[] menuLabels = {
        "继续游戏",
        "游戏帮助",
        "声音:打开",
        "回主菜单"
    };
    /**
     * pauseMenuList.getSelection() in the pause menu returns these values in menuLabels order. 21, 12
     * and 4 are screen numbers handled there, and -1 toggles sound, matching label 2.
     */
    private byte[] pauseActions;
    /**
     * Scrolling text used by the story, dialog, ending and credits screens. Those screens poll its
     * finished flag or the static Stage.ready, and completeRound updates its press flags.
     */
    private Stage storyText;
    /**
     * Settings screen. Its static options array holds index 0, which must be 0 for level 0's move
     * hints to run, and index 1, which the pause menu toggles together with the sound label.
     */
    private SettingsScreen menuScreen;
    /**
     * High-score table and name entry. addScore decides whether a finished or abandoned run goes
     * to name entry screen 15.
     */
    private RecordScreen recordScreen;
    private ActionMenu actionMenu;
    /**
     * Rebuilt from menuLabels and pauseActions every time screen 22 runs its setup.
     */
    private Animator pauseMenuList;
    /**
     * Accumulators for tickTimer, one per index. Screens 0 and 21 zero them all on entry. Boss
     * code on different levels reuses indices 5 to 7, so each index must serve one wait at a time.
     */
    private long[] timers;
    /**
     * Length of the last frame in ms as set by run(): 80 when the frame fit its slot, otherwise
     * the measured time. tickTimer and storyText.update advance by it.
     */
    private int frameDelta;
    /**
     * Each screen reuses this for its own state. The level list keeps its bar state here (0 idle,
     * 1 closing, 2 opening), the help screens keep the page number, and screen 21 keeps the play
     * phase 0 to 4. Screen 21's setup keeps a value of 3, so a resumed level skips its intro.
     */
    public int selectionIndex;
    public boolean firstFrame;
    /**
     * True from the end of loadLevel until a level is left. While it is set, setScreen keeps the
     * images array, so pause, help and the hand-over from loading to play all keep the level's
     * images.
     */
    public boolean busy;
    
    /**
     * Level 0 to 5 being played or chosen. It selects the spawn table, tile tables, images, boss,
     * text sections and save slot.
     */
    public static int currentLevel=0;
    
    public static int levelCount=6;
    
    /**
     * Difficulty of the run. It picks the record store used by loadProgress and saveProgress, the
     * reached level the list offers, and which enemyShotDamages entry loadLevel uses.
     */
    private boolean hardMode;
    /**
     * Regions of the level-select picture in images[0]. Rows 0 to 5 are {x, y, w, h}. Rows 6 to 9
     * hold only an origin: 6 and 7 for the two blinking icons, 8 and 9 for the two digit strips.
     */
    private int[][] hitBoxes;
    /**
     * Height of one level digit, 11 px. Rows are 15 px apart (the row image height 11 plus 4),
     * which matches the cursor's 15-px step.
     */
    private int rowCount;
    /**
     * Width of one digit cell, 10 px. The digit for row i is cut i * 10 px into the strip.
     */
    private int columnCount;
    /**
     * Screen position of the first level row. Row i sits 15 * i px lower, and its digit sits 26 px
     * to the right.
     */
    private int levelListX;
    private int levelListY;
    /**
     * Cursor position. levelCursorY starts at 109, 3 px below the first row at 106, and moves 15
     * per row.
     */
    private int levelCursorX;
    private int levelCursorY;
    /**
     * On the level list, the highest selectable row, copied from hardLevelReached or
     * normalLevelReached. Rows 0 to lives are drawn in the unlocked style, and the cursor wraps at
     * this row.
     */
    private int lives;
    /**
     * Highest level index reached in each difficulty, loaded from and saved to the record stores.
     * Both start at 0, so level 0 can always be chosen.
     */
    private int normalLevelReached;
    private int hardLevelReached;
    /**
     * Cursor row on the level list. Confirm copies it into currentLevel.
     */
    private int tickCount;
    /**
     * Score of each level in each difficulty, levelCount entries, in the same order as the stored
     * record.
     */
    private int[] normalScores;
    private int[] hardScores;
    /**
     * Pixels the level list's black bars move per frame while the difficulty switches.
     */
    private int timeout;
    /**
     * Best stored score of each level for each difficulty. loadProgress fills only the current
     * level's entry, and saveProgress compares currentScore against it.
     */
    private int[] hardBestScores;
    private int[] normalBestScores;
    /**
     * Help text as [page][line], replaced by readSection when a help screen opens.
     */
    private String[][] helpPages;
    /**
     * The help screens set this to 1 on the last page. That dims the down arrow and stops the page
     * index from advancing.
     */
    private int level;
    /**
     * Loop flag for run(). Only choosing item 14 on the main menu sets it false, after which run()
     * destroys the MIDlet.
     */
    private boolean running;
    /**
     * Passed to storyText.show on screen 16 in the argument place that screens 18 and 24 fill with
     * dialogX2 or dialogX3.
     */
    private int bulletSpeed;
    /**
     * Passed to storyText.show on screen 16 right after bulletSpeed, where the dialog screens pass
     * dialogY2 or dialogY3.
     */
    private int dialogY;
    private String[][] dialogLines;
    private String[] dialogTextLines;
    /**
     * Full height of each transition strip. shrinkBar and growBar draw one strip barCurrent px
     * tall every 10 px down the screen.
     */
    private int barHeight;
    /**
     * Current strip height. It starts at barHeight, so a screen that calls shrinkBar opens from
     * fully black at one pixel per frame.
     */
    private int barCurrent;
    /**
     * True while growBar is closing the screen. It stops shrinkBar from running in the same
     * frames, so the two do not fight over barCurrent.
     */
    private boolean dirty;
    /**
     * Set on screen 17 when confirm is pressed with the bars fully open. Once the bars have
     * closed, it leads to dialog screen 18.
     */
    private boolean dirty2;
    /**
     * Skip request on the story and dialog screens. With it set, the bars close without waiting
     * for the text. Screens 16 and 17 then go to loading screen 19 instead of their next story
     * screen.
     */
    private boolean drawing;
    /**
     * Two text positions. The dialog screens alternate speeches between (dialogX2, dialogY2) and
     * (dialogX3, dialogY3).
     */
    private int dialogX2;
    private int dialogY2;
    private int dialogX3;
    private int dialogY3;
    /**
     * Number of the speech being shown. It grows by one on every frame that storyText reports
     * finished. loadLevel resets it to 1 so the level-end dialog starts at its first speech.
     */
    private int dialogStep;
    /**
     * Number of speeches in a dialog. The dialog closes once dialogStep passes it.
     */
    private int dialogLastStep;
    /**
     * Three text sections as [section][row][line], filled by loadText from readSection.
     */
    public String[][][] dialogText;
    /**
     * For each of the three sections in dialogText, its first row cut down to the non-null lines
     * counted by loadText.
     */
    public String[][] dialogSpeeches;
    /**
     * Horizontal world-to-screen offset, 0 or negative: screen x = world x + cameraX. Items,
     * spawns, obstacles and objects add it to their world x, and -cameraX is how far the level has
     * scrolled.
     */
    public static int cameraX;
    /**
     * Vertical world-to-screen offset. loadLevel sets it to 187 minus the map height so the last
     * map row ends at the HUD panel: 7 rows of 32 px give 187 - 224 = -37.
     */
    public static int offsetY;
    /**
     * True during scripted scrolls, level 2's slow-down and boss death explosions. It stops
     * player.updateMovement and the whole simulation block of screen 21, and the key handlers
     * ignore input while it is set.
     */
    public boolean animating;
    /**
     * Pixels the camera moves per frame during the scripted boss-zone scrolls of levels 1 to 5.
     */
    public int scrollStep;
    public static int scrollCap;
    /**
     * World x at which the boss-zone scroll starts, copied from bossZoneStarts by loadLevel for
     * levels 1 to 5.
     */
    public static int bossZoneX;
    /**
     * Indexed by currentLevel to give bossZoneX for levels 1-5; level 0 never reads it.
     */
    private int[] bossZoneStarts;
    /**
     * Two tile layers as [layer][column][row], 101 columns by 7 rows. loadMap sets every cell to
     * -1 and then fills the columns listed in /map.txt.
     */
    private int[][][] mapTiles;
    /**
     * Class of each cell as [column][row]: 0 open, 1 solid, 2 for the special layer-1 tiles.
     * loadLevel builds it, and it is shared with the player, enemies, shots, pickups and
     * obstacles.
     */
    private int[][] collisionMap;
    /**
     * Up to 120 objects as {world x, world y, type}. loadMap fills rows from the file's third
     * section and leaves the rest at -1. Type numbers mean different things on each level.
     */
    private int[][] mapObjects;
    /**
     * How far the camera moved during this frame's player update. Objects kept in screen
     * coordinates add it so they stay fixed in the world.
     */
    private int deltaX;
    private int deltaY;
    /**
     * First map column on screen, -cameraX / 32.
     */
    private int tileColumn;
    /**
     * cameraX % 32, which is 0 or negative: the x at which that first column is drawn. Example:
     * cameraX -70 gives column 2 drawn from x -6.
     */
    private int tileShiftX;
    /**
     * Vertical draw offset for the tile layers, equal to offsetY.
     */
    private int tileShiftY;
    /**
     * Start x of each background copy across the screen, filled by drawTileRow and
     * drawClippedTileRow.
     */
    private int[] tileStarts;
    private int tileStart;
    /**
     * Level 2 background scroll speed. It is 20 at the start, drops to 0 in steps of 2 during the
     * ending, and level 2's exit check pushes the player back by it.
     */
    private int scrollSpeed;
    /**
     * Position of the level 0 intro sprite. It starts off the left edge at (-45, 27), and screen
     * 20 puts it back there when its fly-across ends.
     */
    private int introX;
    private int introY;
    /**
     * Background scroll accumulator for the level 0 intro and for level 2, which wraps it at
     * -10000.
     */
    private int scrollOffset;
    /**
     * Top of the game-over picture. It starts at 27 and slides down to 100 in play phase 4.
     */
    public int gameOverY;
    /**
     * Black letterbox bars. The top bar covers 0 to blackBarHeight and the bottom bar starts at
     * blackBarBottom. loadLevel sets both to 110 so a level opens from a closed screen.
     */
    public int blackBarHeight;
    public int blackBarBottom;
    /**
     * Reused by the level 1 intro as the falling sprite's y. loadLevel sets it to 48 for level 1.
     */
    private int hudHeight;
    /**
     * Frame index into playerSequences[8] for the level 1 intro sprite.
     */
    private int hitCount;
    /**
     * Width and height of a map tile, 32 px, used by drawTiles.
     */
    private int cellSize;
    private int tileHeight;
    /**
     * Sheet origin {x, y} of each 32 x 32 tile in images[4]. drawTiles reads row tileId -
     * indexAfter, so with indexAfter 1, tile id 1 maps to row 0 and id 12 to row 11.
     */
    private int[][] map1Tiles;
    private int[][] map2Tiles;
    private int[][] map2bTiles;
    private int[][] map3Tiles;
    private int[][] map3bTiles;
    /**
     * Regions {x, y, w, h} of images[6] that drawObjects uses for decorations on levels 2, 3 and
     * 5.
     */
    private int[][] decorRects;
    /**
     * Level 2 background strips as {x, y, w, h} in images[3]. Rows 0 to 6 are stacked from y 27
     * and each scrolls at its own fraction of scrollOffset. Row 7 runs along the bottom of the
     * map.
     */
    private int[][] back3Strips;
    private int[][] map5Tiles;
    /**
     * Level 4 scene parts in images[11]. Row 0 is drawn for object type 33 before cutsceneActive
     * and row 3 after it. Row 1 is the type 34 part that a pickup blast can hit. Row 2 is the
     * flash at the type 35 emitter.
     */
    private int[][] sniperRects;
    /**
     * Level 4 background strips. Rows 0 to 2 scroll at cameraX / 40, / 20 and / 8. Row 3 is a
     * fixed 17 x 12 piece drawn at x 90 with its bottom at the top of strip 1.
     */
    private int[][] back5Strips;
    private int[][] map6Tiles;
    /**
     * Row 0 is a 32 x 32 cell of images[0] that drawTiles uses for layer-1 tiles. Rows 1 to 6 are
     * explosion frames of growing size, centred by drawCenteredImage.
     */
    private int[][] frameRects2;
    /**
     * Large explosion frames in explodeImage as {x, y, w, h}, indexed by the values 0 to 5 of
     * animSequenceB.
     */
    private int[][] explodeRects;
    /**
     * Regions of images[1] for HUD parts, shots, items and icons. Rows 5, 6 and 7 hold only an
     * origin, and drawDigit reads only their y as the row of a digit strip.
     */
    private int[][] spriteRects;
    /**
     * Origins of the 16 x 9 hint icons in moveHelpImage.
     */
    private int[][] hintCells;
    /**
     * Regions of images[10] for level 0 and level 4 scenery objects.
     */
    private int[][] landRects;
    /**
     * Cell size of the HUD digit strips, 6 x 7 px.
     */
    private int hudDigitWidth;
    private int hudDigitHeight;
    /**
     * Cell size of the level-number digit, 5 x 5 px.
     */
    private int gapA;
    private int gap=5;
    /**
     * Clip width and height of a move hint, 16 x 9 px.
     */
    private int iconSize;
    private int fontSize;
    /**
     * True while a move hint is due. It is set when the player enters one of the trigger windows
     * and cleared when the hint times out or is passed.
     */
    private boolean moveHelpVisible;
    /**
     * Frames the current hint has been counted.
     */
    private int moveHelpTimer;
    /**
     * Frames a hint stays up. The hint ends on the frame moveHelpTimer passes 15.
     */
    private int maxItems=15;
    /**
     * Index 0 to 6 of the next move hint. Level 0 resets it to 0 in loadLevel and resetLevel.
     */
    private int bonusCount2=0;
    /**
     * x at which move hints are drawn; the last hint places its two icons 35 px left and 55 px
     * right of it.
     */
    private int buttonY;
    /**
     * Weapon tier. loadLevel sets 0 on levels 0 to 2 and 1 on levels 3 to 5, and each weapon item
     * adds one. It picks the HUD icon spriteRects[10 + weaponLevel], and tiers 1 and 2 set the
     * damage from bulletDamages.
     */
    public static int weaponLevel;
    /**
     * Ammo count: +1 per ammo item, -1 per pickup thrown while sliding. The HUD shows it as two
     * digits.
     */
    public static int grenadeCount;
    /**
     * Player frames in images[2]. The first four values are the frame's region. Level 2's exit
     * check adds the fifth value to the player's bottom edge.
     */
    private int[][] playerFrames;
    private int[][] playerSequences;
    private int[] playerPhysics;
    /**
     * Enemy frames in the enemy sheet as {x, y, w, h, ...}. Rows 9 to 17 repeat the widths of rows
     * 0 to 8 from y 43.
     */
    private int[][] enemyRects;
    /**
     * Frame sequences over enemyRects rows, handed to each Enemy; several end in -1.
     */
    private int[][] enemyFrames;
    private int[] enemySteps;
    /**
     * Spawn table of the current level, one row {type, world x, y, left bound, right bound,
     * health} per enemy. An enemy's row number is its index into seesPlayer, sawPlayer,
     * buttonPressed and enemyShots.
     */
    private int[][] levelSpawns;
    private int[][] level0Spawns;
    private int[][] level1Spawns;
    private int[][] level2Spawns;
    private int[][] level3Spawns;
    private int[][] level4Spawns;
    private int[][] level5Spawns;
    /**
     * One entry per spawn row. seesPlayer holds this frame's sight test, and sawPlayer stays set
     * until the enemy gives up the chase.
     */
    private boolean[] seesPlayer;
    private boolean[] sawPlayer;
    /**
     * The current player, replaced by loadLevel and resetLevel.
     */
    private Player2 player;
    /**
     * Enemy slots: 8 after loadLevel, 6 after resetLevel. A slot keeps its enemy, dead or alive,
     * until the enemy's row scrolls off the left.
     */
    private Enemy[] enemies;
    /**
     * Player shot slots, 1 or 2 depending on weaponLevel. Each frame can add at most one shot.
     */
    private Rocket[] playerShots;
    /**
     * In normal play, one slot per spawn row. The level 3 and 5 bosses replace it with a 6-slot or
     * 12-slot volley array.
     */
    private Turret[] enemyShots;
    /**
     * Slots for pickups thrown while sliding, four in all.
     */
    private Bouncer[] grenades;
    /**
     * Obstacle slots, one per obstacle position of the level.
     */
    private SpriteAnimator[] mines;
    public int playerShotSpeed;
    public int enemyShotSpeed;
    /**
     * One flag per player shot slot. It is set when the shot is made and cleared when the shot
     * leaves the screen. Update and draw skip slots without it.
     */
    public boolean[] playerShotFlying;
    /**
     * One flag per spawn row: the enemy may fire. It is set once the enemy has watched the player
     * for its stateLengths frames, and cleared when that row's shot ends or hits.
     */
    public boolean[] buttonPressed;
    /**
     * One flag per pickup slot, set when its explosion animation finishes.
     */
    public boolean[] grenadeSpent;
    /**
     * One explosion step counter shared by all pickups and by the boss death sequence. It runs 0
     * to 5 over animSequenceA.
     */
    private int frameIndex;
    /**
     * Explosion frame row into frameRects2 or explodeRects. The draw pass sets it, and the next
     * frame's hit boxes read it.
     */
    private int currentFrame;
    private int[][] animSequenceA;
    private int[][] animSequenceB;
    /**
     * World {x, y} of each obstacle, filled by loadLevel from the level's obstacle type in
     * mapObjects.
     */
    private int[][] minePositions;
    private int mineCount;
    private int[] speedTable;
    private int[][] animSequenceC;
    /**
     * World {x, y} of each ammo item, with ammoItemLeft marking those still present. Health and
     * weapon items follow the same pattern.
     */
    private int[][] ammoItems;
    private int ammoItemCount;
    private boolean[] ammoItemLeft;
    private int[][] healthItems;
    private int healthItemCount;
    private boolean[] healthItemLeft;
    private int[][] weaponItems;
    private int weaponItemCount;
    private boolean[] weaponItemLeft;
    /**
     * Level 0 intro sprite. Screen 20 loads it, and play phase 2 drops it.
     */
    private Image backgroundImage;
    /**
     * Shared image slots, static. During a level: 0 and 1 are the common sheets, 2 the player, 3
     * the background, 4 to 6 the tile and decoration sheets, 8 and 9 the enemies, 10 scenery, 11
     * the boss and 12 the loading picture. On menus, slot 0 holds the screen's picture.
     */
    public static Image[] images = new Image[13];
    /**
     * Soft-key label sheet, loaded with the main menu's image group. softKeyRects cuts it.
     */
    public Image keyIcon;
    /**
     * Level 2 ending cave. It is loaded when the boss dies and dropped by the level-end screen.
     */
    private Image caveImage;
    /**
     * Left x of the cave. It starts at the right screen edge and moves left while level 2's ending
     * slows down.
     */
    private int cavePosX;
    private int[][] caveRects;
    private Image explodeImage;
    // Soft-key icon regions inside keyIcon: x, y, width, height
    private int[][] softKeyRects;
    /**
     * Game-over picture. buttonImage is the picture on continue screen 23 and the text sheet on
     * screens 28 to 30.
     */
    private Image gameOverImage;
    private Image buttonImage;
    private Image moveHelpImage;
    /**
     * True until updateStage has swapped in the boss images for this level.
     */
    private boolean bossPending;
    /**
     * Level 4: true until the warning sprite has flashed once near the end of the map, or a
     * scripted scroll has cancelled it.
     */
    private boolean bossMode;
    /**
     * Level 4: true while the emitter's flash shows and its shot may be live.
     */
    private boolean endingA;
    /**
     * Level 4: frames the emitter rests between flash cycles, used in turn.
     */
    private int[] damageTable;
    private int lastTick;
    private int phaseCounter;
    /**
     * Level 4: true while the emitter's shot is live.
     */
    private boolean hasMap;
    /**
     * Level 4: world x (pendingCount) and world y (spawnTimer) of the emitter's shot.
     */
    private int pendingCount;
    private int spawnTimer;
    /**
     * Level 4: set when a pickup blast hits the type 34 object, which then plays its explosion.
     */
    private boolean collisionOn;
    /**
     * Level 4: step through animSequenceB for that explosion.
     */
    private int queuedAction;
    public boolean gameInitialised;
    /**
     * Loading bar width in px, grown by 2 on each pauseFrame call.
     */
    private int progressWidth;
    /**
     * Set last by initGame and by loadLevel. Screens 3 and 19 move on once they see it, and clear
     * it.
     */
    private boolean loadComplete;
    /**
     * General frame counter reused by level 2's slow-down, level 4's warning and emitter, and the
     * boss death sequence, where it counts explosion points.
     */
    private int animFrame;
    
    /**
     * Score banked from finished levels. The HUD shows currentScore + levelPoints.
     */
    public static int currentScore;
    
    /**
     * Points for the level in play. It is reset to 0 when a level loads or restarts, and banked
     * into currentScore when the level ends or the player gives up.
     */
    public static int levelPoints;
    
    /**
     * Damage of an ordinary enemy shot, 10 or 20 by difficulty. The level 3 and 5 boss shots use
     * it too.
     */
    private int enemyShotDamage;
    private int[] enemyShotDamages;
    /**
     * Damage per frame inside an obstacle or pickup blast.
     */
    private int blastDamage;
    /**
     * Damage of one player shot, taken from bulletDamages.
     */
    private int bulletDamage;
    /**
     * Indexed by weaponLevel.
     */
    private int[] bulletDamages;
    /**
     * Damage per frame that a pickup explosion deals to enemies and to the boss.
     */
    private int grenadeDamage;
    
    /**
     * The level's boss, created when its scroll zone starts. It is null before that and on levels
     * 0, 1 and 4.
     */
    private Boss boss;
    
    /**
     * Set when the boss dies or level 4's explosion ends. It starts level 2's slow-down, ends
     * levels 4 and 5, and hides the boss.
     */
    public static boolean cutsceneActive;

    /**
     * Level 2 boss parts in images[11]. Rows 0 to 2 are body frames whose fifth value places the
     * flame and beam vertically, rows 3 and 4 are flame frames, and row 5 is one 16 x 2 beam
     * segment.
     */
    private int[][] tankRects;
    private int[][] tankSequences;
    /**
     * Boss health for levels 2, 3 and 5.
     */
    private int[] bossHealths;
    /**
     * Flame frame sequence over tankRects rows 3 and 4, two frames each.
     */
    private int[] flameFrames;
    
    private int flameFrame;
    private int flameX;
    private int flameY;
    /**
     * Level 2: true while the boss's flame is drawn ahead of the beam.
     */
    private boolean cutscene;
    /**
     * Level 2 beam: the live flag, its box, and the number of 16-px segments.
     */
    private boolean beamActive;
    private int beamX;
    private int beamY;
    private int beamWidth;
    private int beamHeight;
    private int beamSegments;
    /**
     * Level 2: true when the boss may choose its next aim.
     */
    private boolean aimReady;
    /**
     * Level 3 boss parts in images[11].
     */
    private int[][] gunBossRects;

    private int[][] gunBossSequences;
    /**
     * Offsets from the level 3 boss origin: 0 the body, 1 the gun and first muzzle, 2 the second
     * gun.
     */
    private int[][] bossPartOffsets;
    /**
     * Turret arguments {speed, second value} for the level 3 volleys of states 5 and 6.
     */
    private int[][] bossShotTypes;
    /**
     * Shared by the boss attacks. It is set when a volley has filled its last slot or a shell or
     * missile has launched, and cleared when the attack ends.
     */
    private boolean attackStarted;
    /**
     * Level 3 shell position, kept without offsetY.
     */
    private int shellX;
    private int shellY;
    /**
     * Pixels the level 3 shell rises or falls per step.
     */
    private int shellRise=8;
    private int shellSpeed;
    private int shellStep;
    /**
     * blastActive is set when a shell or missile explodes. The draw pass sets blastDone after the
     * last explosion frame.
     */
    private boolean blastActive;
    private boolean blastDone;
    /**
     * Blast centre, kept without offsetY. blastStep steps through animSequenceB, and blastFrame is
     * the frame drawn.
     */
    private int blastX;
    private int blastY;
    private int blastFrame;
    private int blastStep;
    /**
     * Level 5 boss parts in images[11]: rows 0 and 1 the body, 2 to 5 track frames, 6 to 8 the
     * head, 9 to 13 missile frames, and 14 the launch flash.
     */
    private int[][] finalBossRects;
    private int[][] finalBossSequences;
    private int[][] finalBossOffsets;
    /**
     * Used on level 5 only, where headFrame starts at headFrames[0] and trackFrames at trackFrameSets[0].
     */
    private int[] headFrames;
    /**
     * Head frame row drawn for the level 5 boss.
     */
    private int headFrame;
    /**
     * Track frame sequences: set 0 before the boss is enraged, set 1 after.
     */
    private int[][] trackFrameSets;
    /**
     * Current track sequence and the position in it.
     */
    private int[] trackFrames;
    private int trackFrame;
    /**
     * Passed to the level 5 Boss.
     */
    private int[] zigzag;
    /**
     * Turret arguments for the level 5 volley.
     */
    private int[] finalShotSpeed;
    /**
     * Missile frame sequence for the chosen path. Its length also sets how many path steps run
     * before the blast.
     */
    private int[][] missileFrameSets;
    private int[] missileFrames;
    private int missileStep;
    /**
     * Per-step {dx, dy} of the level 5 missile. The low path moves 118 px left and 69 down in all;
     * the high path moves 109 left and 27 up.
     */
    private int[][] lowMissilePath;
    private int[][] highMissilePath;
    private int[][] missilePath;
    /**
     * Missile position, kept without offsetY.
     */
    private int missileX;
    private int missileY;
    private boolean skipMineSpawn;
    /**
     * Sender started by screens 29 and 30 with the chosen option's productCodes and checksums
     * entries. Screen 28 polls its succeeded and sent flags.
     */
    private SmsSender soundManager;
    /**
     * Selected option on screen 30, from 0 to difficulty. Options 0 and 1 index productCodes and
     * checksums.
     */
    private int coinCount;
    /**
     * Highest option index on screen 30.
     */
    private int difficulty;
    
    /**
     * Codes handed to the sender for options 0 and 1.
     */
    private String[] productCodes;
    private String[] checksums;
    
    /**
     * Static fields get their values once, when the class loads, and this constructor does not
     * reset them. A second GameCanvas therefore inherits currentLevel, pressedKey, gameMode and the
     * images array as the previous instance left them.
     */
    public GameCanvas(){
        menuScreens=new byte[]{
            5,10,11,12,13,14
        };
       
        pauseActions=new byte[]{
            21,12,-1,4
        };
        
        // Ten accumulators. The code uses indices 1 to 7.
        timers=new long[10];
        selectionIndex=0;
        firstFrame=true;
        busy=false;
        
        // Rows 6 to 9 give only their x and y to the drawing code.
        hitBoxes=new int[][]{
            {0,0,129,56},{60,56,22,11},{60,67,22,11},{110,56,12,7},{82,67,28,11},{82,56,28,11},{110,66},{117,66},{0,56},{0,67}
        };
        rowCount=11;
        columnCount=10;
        levelListX=71;
        levelListY=106;
        levelCursorX=55;
        levelCursorY=109;
        normalLevelReached=0;
        hardLevelReached=0;
        // One score per level for each difficulty. The stored record holds the reached level
        // followed by levelCount scores in this order.
        normalScores=new int[levelCount];
        hardScores=new int[levelCount];
        timeout=60;
        hardBestScores=new int[levelCount];
        normalBestScores=new int[levelCount];
        helpPages=new String[10][20];
        running=true;
        bulletSpeed=21;
        dialogY=138;
        barHeight=11;
        // Screens start fully covered, so the first shrinkBar call begins opening them.
        barCurrent=barHeight;
        dirty=false;
        dirty2=false;
        drawing=false;
        dialogX2=13;
        dialogY2=27;
        dialogX3=66;
        dialogY3=142;
        dialogStep=1;
        dialogLastStep=3;
        // loadText replaces each section wholesale with the 10 x 40 arrays that readSection
        // returns.
        dialogText=new String[3][40][10];
        dialogSpeeches=new String[3][];
        animating=false;
        scrollStep=2;
        bossZoneStarts=new int[]{
            0,2962,2962,3035,3035,3035
        };
        // The 7 rows set offsetY (187 - 7 * 32) and the player's 224-px map height. The 101
        // columns set the 3232-px map width.
        mapTiles=new int[2][101][7];
        collisionMap=new int[101][7];
        // Room for 120 objects per level. Rows beyond the file's objects stay -1 and match no
        // type.
        mapObjects=new int[120][3];
        // Six slots for background copies; see drawTileRow.
        tileStarts=new int[6];
        // The level 0 intro sprite starts 45 px left of the screen.
        introX=-45;
        introY=27;
        scrollOffset=0;
        hudHeight=48;
        cellSize=32;
        tileHeight=32;
        // Twelve tile origins, used for ids 1 to 12 on levels 0 and 4.
        map1Tiles=new int[][]{
            {0,0},{32,0},{64,0},{32,64},{64,64},{0,64},{0,32},{32,32},{64,32},{96,32},{96,0},{96,64}
        };
        // This is the same as map1Tiles with one more row, {128,0}, appended.
        map2Tiles=new int[][]{
            {0,0},{32,0},{64,0},{32,64},{64,64},{0,64},{0,32},{32,32},{64,32},{96,32},{96,0},{96,64},{128,0}
        };
        // Ids 14 to 20 of level 1's layer 1 map onto these rows. The level 1 intro draws rows 0
        // and 6.
        map2bTiles=new int[][]{
            {0,0},{32,0},{64,0},{32,32},{64,32},{0,64},{0,32}
        };
        // Level 2 tile ids 1 to 9 in images[4].
        map3Tiles=new int[][]{
            {0,0},{192,0},{32,0},{64,0},{96,0},{128,0},{160,0},{256,0},{224,0}
        };
        // Ids 10 to 17 on level 2 and ids 14 to 23 on level 3 map onto these rows.
        map3bTiles=new int[][]{
            {32,0},{0,0},{64,0},{96,0},{0,32},{32,32},{64,32},{96,32},{0,0},{32,0}
        };
        // Level 2 draws type 21 with row 6, 22 with row 5, 23 with row 7, 24 with row 9, 26 with
        // row 10, 27 with row 4 and 29 with row 8. Levels 3 and 5 reuse some of these rows.
        decorRects=new int[][]{
            {0,0,166,35},
            {0,35,48,50},
            {48,35,65,30},
            {113,35,53,32},
            {0,36,96,8},
            {0,0,6,36},
            {6,0,24,36},
            {30,0,17,36},
            {47,0,70,36},
            {117,0,11,36},
            {0,44,64,16},
            {139,89,3,32},
            {146,89,3,32}
        };
        // Row heights stack from y 27 as 24, 32, 25, 10, 13, then 25 and 35 (both drawn 4 px
        // higher). Row 7 is drawn separately at the map bottom.
        back3Strips=new int[][]{
            {0,0,44,24},
            {0,24,44,32},
            {0,56,44,25},
            {0,81,44,10},
            {0,91,44,13},
            {0,104,44,25},
            {0,129,44,35},
            {0,164,44,11}
        };
        // Rows 0 to 4 are tiles 13 to 17 of level 4. Rows 5 and 6 add a size and are drawn by
        // drawObjects for types 30 and 31.
        map5Tiles=new int[][]{
            {64,0},{0,0},{32,0},{0,32},{32,32},{64,32,53,23},{96,9,39,16}
        };
        sniperRects=new int[][]{
            {0,0,61,149},
            {61,0,27,42},
            {66,49,13,10},
            {0,149,65,27}
        };
        back5Strips=new int[][]{
            {0,0,44,24},
            {0,24,44,32},
            {0,56,44,104},
            {0,160,17,12}
        };
        // Level 5 tile ids 14 and 15.
        map6Tiles=new int[][]{
            {0,0},{0,32}
        };
        // Layer-1 tiles use only row 0. drawTiles subtracts an indexAfter equal to the one id it
        // accepts, such as 13 on level 0.
        frameRects2=new int[][]{
            {169,0,32,32},
            {0,0,21,20},{22,0,27,26},
            {49,0,28,28},{77,0,30,30},
            {107,0,32,32},{139,0,30,30}
        };
        explodeRects=new int[][]{
            {0,0,46,44},{46,0,62,56},
            {108,0,62,62},{170,0,66,66},
            {236,0,72,70},{307,0,66,68}
        };
        // Rows the code uses: 1 and 2 the health frame and cell, 8 to 13 HUD icons, 11 also the
        // weapon item, 14 the phase-2 picture, 20 the level 4 warning, 21 and 22 the ammo and
        // health items, 23 the ammo icon, 24 the level 4 shot, 25 a boss health cell, 26 the icon
        // over a watching enemy.
        spriteRects=new int[][]{
            {0,0,176,33},
            {32,39,74,9},{32,70,7,5},{69,63,9,9},
            {77,74,9,13},{0,61},{0,53},{0,70},
            {90,61,21,28},{92,48,9,8},{147,59,26,16},
            {113,59,32,17},
            {0,92,34,16},
            {51,73,10,12},{118,35,57,23},
            {70,49,9,9},{82,51,7,3},
            {0,77,12,9},{13,77,12,9},{81,65,6,6},
            {61,50,7,20},
            {0,33,15,19},{16,38,15,14},
            {115,80,5,5},{124,81,4,4},{40,70,2,5},
            {133,76,7,12}
        };
        hintCells=new int[][]{
            {0,0},{32,0},
            {0,9},{16,0},{16,9}
        };
        landRects=new int[][]{
            {0,0,96,52},{96,0,38,41},{134,0,14,30}
        };
        hudDigitWidth=6;
        hudDigitHeight=7;
        gapA=5;
        iconSize=16;
        fontSize=9;
        buttonY=66;
        // 35 frames, indexed 0 to 34 by playerSequences.
        playerFrames=new int[][]{
            {149,51,20,46,0},
            {169,51,20,45,1},
            {0,0,26,46,0},{26,0,24,46,0},
            {50,0,26,47,-1},{76,0,22,47,-1},
            {98,0,24,33,13},{122,0,24,33,13},
            {146,0,24,33,13},{170,0,24,33,13},
            {194,0,25,33,13},
            {219,0,26,45,1},
            {245,0,28,44,2},
            {0,101,26,46,0},
            {26,99,25,47,-1},{51,99,26,47,-1},
            {77,99,24,47,-1},
            {101,99,24,33,13},{125,99,24,33,13},
            {149,99,24,33,13},{173,99,24,33,13},
            {197,99,26,33,13},
            {223,99,26,46,0},
            {249,99,23,45,1},
            {170,50,24,46,0},
            {0,54,27,44,2},
            {28,57,26,41,5},
            {55,63,25,35,11},
            {81,64,22,34,12},
            {198,51,20,32,14},
            {220,47,42,12,34},{107,47,20,52,-6},
            {129,47,20,52,-6},
            {220,62,24,29,17},
            {249,66,23,30,16}
        };
        // Entries of -1 sit among non-negative values, both mid-sequence and at the end. Any code
        // that uses an entry as an array index has to handle -1 first. The largest other entry is
        // 34, and playerFrames has exactly 35 rows (0 to 34).
        playerSequences=new int[][]{
            {0},{3,4,5,2},{0,0,-1,12,12,12,12,12,-1},
            {12},{7},{6,7,8,9},
            {11},{10},{31,31,32,32},{31},
            {34,34,33,33,-1},{33,33,34,34,-1},{29,29,29,29,-1},
            {30},{25,25,26,26,26,-1},{27,27,28,28,28,-1},
            {24},{14,15,16,13},
            {24,24,-1,23,23,23,23,23,-1},{23},{18},
            {17,18,19,20},
            {22},{21},{32,32,31,31}
        };
        playerPhysics=new int[]{60,102,6,6,8,3,8,90};
        enemyRects=new int[][]{
            {0,0,34,42,0,0},
            {34,0,38,42,8,0},
            {233,0,37,34,0,0},
            {138,0,31,43,0,0},
            {169,0,32,42,0,0},
            {201,0,32,42,0,0},
            {72,0,20,36,0,2},
            {92,0,40,18,14,4},
            {92,19,46,15,20,4},
            {0,43,34,42,0,0},
            {34,43,38,42,0,0},
            {233,43,37,34,0,0},
            {138,43,31,43,0,0},
            {169,43,32,42,0,0},
            {201,43,32,42,0,0},
            {72,43,20,36,0,2},
            {92,43,40,18,0,4},
            {92,62,46,15,0,4}
        };
        enemyFrames=new int[][]{
            {12,12,13,13,14,14},
            {3,3,4,4,5,5},
            {15,15,16,16,-1},
            {6,6,7,7,-1},
            {17,17,17,17,17,17,17,17,17,17,-1},
            {8,8,8,8,8,8,8,8,8,8,-1},
            {10},{1},{11},{2},
            {10,10,10,10,10,10,10,10,10,-1},
            {1,1,1,1,1,1,1,1,1,-1},
            {9,9,9,9,9,9,9,9,9,9,9,9},
            {0,0,0,0,0,0,0,0,0,0,0,0}
        };
        // Handed to each Enemy.
        enemySteps=new int[]{2,3};
        // Example: the first row spawns a type 0 enemy at world x 576 with 100 health once its
        // left bound 576 is on screen, that is, once -cameraX reaches 400.
        level0Spawns=new int[][]{
            {0,576,192,576,610,100},
            {2,700,96,672,768,100},
            {2,1400,192,1312,1440,100},
            {0,1632,96,1632,1808,100},
            {2,2048,192,1984,2080,100},
            {0,2080,96,2080,2256,100},
            {0,2464,96,2464,2600,100},
            {2,2677,192,2592,2688,100}
        };
        // The last five rows place types 3 and 4, with 200 and 300 health, at x 3088 to 3144. That
        // is inside level 1's boss zone, which starts at 2962.
        level1Spawns=new int[][]{
            {1,320,192,288,384,100},
            {1,320,96,288,384,100},
            {2,384,96,352,448,100},
            {0,936,128,936,1028,100},
            {2,1184,96,1120,1216,100},
            {1,1280,192,1248,1344,100},
            {0,1908,160,1908,2008,100},
            {0,1958,192,1958,2000,100},
            {0,2188,192,2188,2280,100},
            {0,2296,128,2296,2408,100},
            {2,2670,192,2592,2688,100},
            {0,2820,192,2820,2916,100},
            {3,3088,192,2700,3088,200},
            {4,3104,192,2800,3104,300},
            {4,3116,192,2900,3116,300},
            {3,3128,192,3000,3128,200},
            {4,3144,192,3040,3144,300}
        };
        level2Spawns=new int[][]{
            {1,288,192,256,320,100},
            {2,560,192,480,580,100},
            {0,544,96,544,700,100},
            {2,736,192,712,768,100},
            {2,1088,192,1056,1184,100},
            {0,1152,96,1152,1162,100},
            {0,1410,192,1410,1510,100},
            {0,1632,192,1632,1732,100},
            {0,1792,192,1792,1892,100},
            {0,1856,192,1856,1956,100},
            {2,1984,192,1952,2048,100},
            {2,2400,96,2368,2464,100},
            {0,2360,192,2360,2440,100},
            {0,2432,192,2432,2532,100}
        };
        // Types 5 and 6 appear from level 3 on, with 400 health.
        level3Spawns=new int[][]{
            {0,320,192,320,384,100},
            {0,496,192,496,576,100},
            {2,928,128,864,972,100},
            {6,1152,192,1120,1200,400},
            {5,1184,96,1184,1248,400},
            {5,1634,160,1634,1690,400},
            {1,1920,128,1888,1980,100},
            {1,2210,160,2176,2270,100},
            {2,2432,192,2336,2416,100},
            {1,2400,96,2340,2432,100},
            {5,2500,96,2500,2560,400},
            {5,2650,96,2650,2688,400}
        };
        level4Spawns=new int[][]{
            {6,400,160,352,480,400},
            {0,512,160,512,576,100},
            {6,832,160,768,864,400},
            {5,864,64,864,890,400},
            {5,1080,128,1080,1152,400},
            {2,1600,1600,1536,1664,100},
            {6,1760,160,1728,1824,400},
            {0,1664,64,1664,1700,100},
            {5,1728,64,1728,1800,400},
            {5,1792,64,1792,1850,400},
            {0,2000,64,2000,2040,100},
            {2,2016,160,1984,2048,400},
            {5,2176,160,2176,2240,400},
            {2,2496,160,2464,2560,100},
            {5,2640,160,2640,2720,400}
        };
        level5Spawns=new int[][]{
            {1,256,192,224,352,100},
            {0,480,160,480,540,100},
            {5,560,160,560,600,400},
            {5,736,160,736,800,400},
            {2,832,192,800,864,100},
            {6,896,64,864,928,400},
            {0,1152,192,1152,1200,100},
            {5,1200,192,1200,1280,400},
            {0,1252,192,1252,1300,100},
            {5,1304,192,1304,1350,400},
            {0,1350,64,1350,1400,100},
            {2,1536,192,1480,1568,100},
            {6,1504,64,1472,1568,400},
            {6,1985,64,1920,2016,400},
            {0,2080,64,2080,2120,100},
            {5,2144,64,2144,2200,400},
            {5,2240,64,2240,2280,400},
            {5,2720,192,2720,2760,400},
            {0,2784,192,2784,2820,100},
            {5,2848,192,2848,2900,400}
        };
        // Both shot kinds are created with speed 20.
        playerShotSpeed=20;
        enemyShotSpeed=20;
        // Five flags, more than the two shot slots at most.
        playerShotFlying=new boolean[5];
        currentFrame=0;
        // Pickup explosion steps over frameRects2 rows 1 to 6. The damage tests against obstacles
        // and level 4's target fire on step 4, which is animSequenceA[0].length - 2.
        animSequenceA=new int[][]{
            {1,2,3,4,5,6}
        };
        // Steps over explodeRects rows 0 to 5 for the shell, missile, level 4 and boss-death
        // blasts.
        animSequenceB=new int[][]{
            {0,1,2,3,4,5}
        };
        // Handed to every obstacle SpriteAnimator.
        speedTable=new int[]{
            17,17,17,18,18,18
        };
        animSequenceC=new int[][]{
            {1,2,3,4,5,6}
        };
        backgroundImage=null;
        caveImage=null;
        caveRects=new int[][]{
            {0,0,72,17},
            {0,164,72,36},
            {24,19,23,146},
            {47,19,25,146}
        };
        explodeImage=null;
        softKeyRects=new int[][]{
            {0,0,34,13},
            {34,0,35,13},
            {70,0,35,13},
            {105,0,35,13}
        };
        gameOverImage=null;
        buttonImage=null;
        moveHelpImage=null;
        damageTable=new int[]{
            8,6,14,35
        };
        hitCount=0;
        gameInitialised=false;
        progressWidth=0;
        loadComplete=false;
        animFrame=0;
        enemyShotDamages=new int[]{
            10,20,50
        };
        blastDamage=100;
        bulletDamages=new int[]{
            100,200,300
        };
        grenadeDamage=500;
        tankRects=new int[][]{
            {104,0,48,54,0},
            {51,0,55,51,3},
            {0,0,51,37,17},
            {18,37,16,14},
            {35,37,16,14},
            {35,51,16,2}
        };
        tankSequences=new int[][]{
            {0},{1},{2}
        };
        bossHealths=new int[]{
            10000,30000,60000
        };
        flameFrames=new int[]{
            3,3,4,4
        };
        shellY=0;
        cutscene=false;
        beamActive=false;
        beamX=0;
        beamY=0;
        beamWidth=0;
        beamHeight=0;
        gunBossRects=new int[][]{
            {0,0,79,43},
            {0,43,57,20,0},
            {0,63,58,24,-4},
            {57,43,23,7},
            {57,50,23,11},
            {62,63,5,5}
        };
        gunBossSequences=new int[][]{
            {1},{2}
        };
        bossPartOffsets=new int[][]{
            {-11,13},{10,28},{10,21}
        };
        bossShotTypes=new int[][]{
            {6,0},{8,-3}
        };
        shellRise=8;
        shellSpeed=8;
        finalBossRects=new int[][]{
            {0,0,113,51,0},
            {0,51,113,51,0},
            {0,102,76,15},
            {0,117,76,15},
            {76,102,76,15},
            {76,117,76,15},
            {113,32,46,32},
            {113,0,46,32},
            {113,64,46,32},
            {159,45,23,12},
            {159,0,25,8},
            {159,8,22,12},
            {159,20,12,23},
            {173,20,8,25},
            {159,57,23,12}
        };
        finalBossSequences=new int[][]{
            {0},{1}
        };
        finalBossOffsets=new int[][]{
            {41,-30},{17,40}
        };
        headFrames=new int[]{
            6,7,8
        };
        trackFrameSets=new int[][]{
            {2,2,2,3,3,3},
            {4,4,4,5,5,5}
        };
        zigzag=new int[]{
            0,-2,1,-3,2
        };
        finalShotSpeed=new int[]{
            10,0
        };
        // The row lengths are 17 and 12, the same as the row counts of lowMissilePath and
        // highMissilePath. Adding or removing an entry on one side breaks that match.
        missileFrameSets=new int[][]{
            {9,9,9,10,10,10,10,11,11,12,12,12,12,13,13,13,13},
            {9,9,9,9,9,9,9,10,10,11,11,12}
        };
        lowMissilePath=new int[][]{
            {0,0},{-7,-3},{-8,-3},{-11,-1},{-15,0},
            {-13,0},{-11,0},{-11,0},{-13,6},{-3,1},
            {-6,14},{-3,8},{-5,10},{-3,9},{-3,9},{-3,9},{-3,10}
        };
        highMissilePath=new int[][]{
            {0,0},{-8,-4},{-10,-5},{-8,-4},{-11,-4},
            {-11,-5},{-12,-6},{-13,-4},{-12,0},{-10,-1},{-11,5},{-3,1}
        };
        soundManager=null;
        coinCount=0;
        difficulty=2;
        
        productCodes=new String[]{
            "PRODUCT_CODE_PLACEHOLDER_1","PRODUCT_CODE_PLACEHOLDER_2"
        };
      checksums=new String[]{
      "SERVICE_ID_PLACEHOLDER","SERVICE_ID_PLACEHOLDER"};
        
        images[0]=loadImage("erdo");
        setFullScreenMode(true);
        
    }


    /**
     * Each call is one frame: it advances the game and draws it. gameMode picks the screen. Each
     * screen's firstFrame block clears the flag itself, so it runs on the first paint after the
     * flag is raised. Key handlers read pressedKey, where 999 means no key, and reset it after use.
     */
    public final void paint(Graphics g0) {
        graphics = g0;
        try {
            screens: switch (gameMode) {
                case 0:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        pressedKey = releasedKey = 999;
                        for (int i = 0; i < timers.length; i++) {
                            timers[i] = 0L;
                        }
                    }
                    g0.setClip(0, 0, screenWidth, screenHeight);
                    g0.setColor(16777215);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], (screenWidth - images[0].getWidth()) / 2,
                            (screenHeight - images[0].getHeight()) / 2, 0);
                    if (tickTimer(2000, 1)) {
                        setScreen(1);
                    }
                    break;
                case 1:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        pressedKey = releasedKey = 999;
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
                        pressedKey = releasedKey = 999;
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
                        loader = new LoaderThread(this);
                        loader.start();
                        pressedKey = releasedKey = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    g0.setColor(16777215);
                    g0.setClip(0, screenHeight - 1, screenWidth, 1);
                    g0.fillRect(0, screenHeight - 1, progressWidth, 1);
                    if (loadComplete) {
                        setScreen(4);
                        loadComplete = false;
                        gameInitialised = true;
                        progressWidth = 0;
                    }
                    break;
                case 4:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        hardMode = false;
                        MusicPlayer.stop();
                        pressedKey = releasedKey = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    actionMenu.draw(images[1], g0);
                    drawBottomButton();
                    if (blinkPhase) {
                        g0.setClip(46, 194, 6, 9);
                        g0.drawImage(images[2], 46, 194, 0);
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
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -5:
                            case 53:
                                setScreen(actionMenu.selectedItem());
                                if (actionMenu.selectedItem() == 14) {
                                    running = false;
                                }
                                break;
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
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 5:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        loadProgress();
                        levelCursorY = 109;
                        blackBarHeight = 0;
                        blackBarBottom = screenHeight;
                        // hardMode chooses which count of unlocked levels is shown, hardLevelReached or
                        // normalLevelReached.
                        if (hardMode) {
                            lives = hardLevelReached;
                        } else {
                            lives = normalLevelReached;
                        }
                        tickCount = 0;
                        pressedKey = releasedKey = 999;
                    }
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
                            for (int i = 0; i < levelCount; i++) {
                                g0.setClip(levelListX, levelListY + i * (hitBoxes[2][3] + 4), hitBoxes[2][2], hitBoxes[2][3]);
                                g0.drawImage(images[0], levelListX - hitBoxes[2][0],
                                        levelListY + i * (hitBoxes[2][3] + 4) - hitBoxes[2][1], 0);
                                g0.setClip(levelListX + 26, levelListY + i * (rowCount + 4), columnCount, rowCount);
                                g0.drawImage(images[0], levelListX + 26 - hitBoxes[9][0] - i * columnCount,
                                        levelListY + i * (rowCount + 4) - hitBoxes[9][1], 0);
                            }
                            for (int i = 0; i <= lives; i++) {
                                g0.setClip(levelListX, levelListY + i * (hitBoxes[1][3] + 4), hitBoxes[1][2], hitBoxes[1][3]);
                                g0.drawImage(images[0], levelListX - hitBoxes[1][0],
                                        levelListY + i * (hitBoxes[1][3] + 4) - hitBoxes[1][1], 0);
                                g0.setClip(levelListX + 26, levelListY + i * (rowCount + 4), columnCount, rowCount);
                                g0.drawImage(images[0], levelListX + 26 - hitBoxes[8][0] - i * columnCount,
                                        levelListY + i * (rowCount + 4) - hitBoxes[8][1], 0);
                            }
                            // The cursor sits at levelCursorX; levelCursorY follows 109 + 15 *
                            // tickCount, 3 px below the chosen row.
                            g0.setClip(levelCursorX, levelCursorY, hitBoxes[3][2], hitBoxes[3][3]);
                            g0.drawImage(images[0], levelCursorX - hitBoxes[3][0], levelCursorY - hitBoxes[3][1], 0);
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
                            if (blackBarHeight <= screenWidth / 2 + 20) {
                                blackBarHeight += timeout;
                                blackBarBottom -= timeout;
                                g0.setClip(0, 0, screenWidth, blackBarHeight);
                                g0.fillRect(0, 0, screenWidth, blackBarHeight);
                                g0.setClip(0, blackBarBottom, screenWidth, blackBarHeight);
                                g0.fillRect(0, blackBarBottom, screenWidth, blackBarHeight);
                                break;
                            }
                            hardMode = !hardMode;
                            loadProgress();
                            if (hardMode) {
                                lives = hardLevelReached;
                            } else {
                                lives = normalLevelReached;
                            }
                            levelCursorY = 109;
                            tickCount = 0;
                            selectionIndex = 2;
                            break;
                        default:
                            break;
                    }
                    // Keys are handled only while idle. A key pressed during the bar animation
                    // stays in pressedKey and takes effect once the bars finish.
                    if (pressedKey != 999 && selectionIndex == 0) {
                        switch (pressedKey) {
                            case -7:
                            case -5:
                            case 53:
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
                                if (tickCount < lives) {
                                    tickCount++;
                                    levelCursorY += 15;
                                    break;
                                }
                                tickCount = 0;
                                levelCursorY = 109;
                                break;
                            case -1:
                            case 50:
                                tickCount--;
                                levelCursorY -= 15;
                                if (tickCount < 0) {
                                    tickCount = lives;
                                    levelCursorY = 109 + 15 * lives;
                                }
                                break;
                            default:
                                break;
                        }
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 8:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        currentLevel = 0;
                        pressedKey = releasedKey = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    drawBottomButton();
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -5:
                            case 53:
                                setScreen(16);
                                break;
                            default:
                                break;
                        }
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 10:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        pressedKey = releasedKey = 999;
                    }
                    menuScreen.drawSettings();
                    drawBottomButton();
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                setScreen(4);
                                break;
                            case -4:
                            case 54:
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
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 11:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        pressedKey = releasedKey = 999;
                    }
                    recordScreen.drawRecords(images[0]);
                    drawBottomButton();
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                // When previousScreen is 15, leaving goes to screen 27 instead of the main
                                // menu.
                                if (previousScreen == 15) {
                                    setScreen(27);
                                    break;
                                }
                                setScreen(4);
                                break;
                            default:
                                break;
                        }
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 12:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        // helpPages is [page][line]. A null line ends a page, and a null first
                        // line on the next page marks the current page as the last. The array
                        // needs at least selectionIndex + 2 rows.
                        helpPages = readSection("/help.txt", 0);
                    }
                    g0.setClip(0, 0, screenWidth, screenHeight);
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    for (int i = 0; i < helpPages[0].length && helpPages[selectionIndex][i] != null; i++) {
                        Painter.drawColoredText(helpPages[selectionIndex][i], 88, 20 + i * 20, 16776960, 17);
                    }
                    if (helpPages[selectionIndex + 1][0] == null) {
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
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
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
                                selectionIndex--;
                                if (selectionIndex < 0) {
                                    selectionIndex = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        pressedKey = 999;
                    }
                    break;
                case 13:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        pressedKey = releasedKey = 999;
                        helpPages = readSection("/help.txt", 1);
                    }
                    g0.setClip(0, 0, screenWidth, screenHeight);
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    for (int i = 0; i < helpPages[0].length && helpPages[selectionIndex][i] != null; i++) {
                        Painter.drawColoredText(helpPages[selectionIndex][i], 88, 20 + i * 20, 16776960, 17);
                    }
                    if (helpPages[selectionIndex + 1][0] == null) {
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
                    if (pressedKey != 999) {
                        switch (pressedKey) {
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
                        pressedKey = 999;
                    }
                    break;
                case 15:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        pressedKey = releasedKey = 999;
                    }
                    recordScreen.drawNameEntry(images[0]);
                    drawBottomButton();
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -5:
                            case 53:
                                // Confirm saves only when chooseGlyph() is 27. The back key (-6)
                                // stores the grid first and always saves.
                                if (recordScreen.chooseGlyph() == 27) {
                                    setScreen(11);
                                    recordScreen.saveRecords();
                                }
                                break;
                            case -6:
                                recordScreen.storeName();
                                setScreen(11);
                                recordScreen.saveRecords();
                                break;
                            case -4:
                            case 54:
                                recordScreen.cursorRight();
                                break;
                            case -3:
                            case 52:
                                recordScreen.cursorLeft();
                                break;
                            case -2:
                            case 56:
                                recordScreen.cursorDown();
                                break;
                            case -1:
                            case 50:
                                recordScreen.cursorUp();
                                break;
                            default:
                                break;
                        }
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 16:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        dialogLines = readSection("/dialog.txt", 0);
                        int lineCount = 0;
                        for (int i = 0; i < dialogLines[0].length && dialogLines[0][i] != null; i++) {
                            lineCount++;
                        }
                        dialogTextLines = new String[lineCount];
                        for (int i = 0; i < lineCount; i++) {
                            dialogTextLines[i] = dialogLines[0][i];
                        }
                        storyText.show(dialogTextLines, bulletSpeed, dialogY, 3);
                        playSceneMusic(0);
                        pressedKey = releasedKey = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    drawBottomButton();
                    if (!dirty) {
                        shrinkBar();
                    }
                    if (barCurrent == 0 && !storyText.finished) {
                        storyText.draw(g0);
                    }
                    if (storyText.finished || drawing) {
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
                    if (pressedKey != 9999) {
                        switch (pressedKey) {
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
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 17:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        pressedKey = releasedKey = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[0], 0, 12, 0);
                    drawBottomButton();
                    if (!dirty) {
                        shrinkBar();
                    }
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
                    if (pressedKey != 9999) {
                        switch (pressedKey) {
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
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 18:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        loadText("/dialog.txt", 1);
                        storyText.show(dialogSpeeches[0], dialogX2, dialogY2, 3);
                        pressedKey = releasedKey = 999;
                    }
                    if (storyText.finished) {
                        dialogStep++;
                        switch (dialogStep) {
                            case 2:
                                storyText.show(dialogSpeeches[1], dialogX3, dialogY3, 3);
                                break;
                            case 3:
                                storyText.show(dialogSpeeches[2], dialogX2, dialogY2, 3);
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
                    if (barCurrent == 0 && !storyText.finished) {
                        storyText.draw(g0);
                    }
                    if (storyText.finished && dialogStep > dialogLastStep || drawing) {
                        dirty = true;
                        growBar();
                        if (barCurrent >= barHeight) {
                            barCurrent = barHeight;
                            dirty = false;
                            setScreen(19);
                        }
                    }
                    if (pressedKey != 999) {
                        switch (pressedKey) {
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
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 19:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        loader = new LoaderThread(this);
                        loader.start();
                        MusicPlayer.stop();
                        livesLeft = 3;
                        pressedKey = releasedKey = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(images[12], screenWidth / 2 - images[12].getWidth() / 2,
                            screenHeight / 2 - images[12].getHeight() / 2, 0);
                    g0.setColor(16252698);
                    g0.setClip(23, 189, 129, 5);
                    g0.drawRect(23, 189, 128, 3);
                    g0.setClip(23, 189, 128, 3);
                    g0.fillRect(23, 189, progressWidth, 3);
                    if (loadComplete) {
                        images[12] = null;
                        setScreen(20);
                        loadComplete = false;
                    }
                    if (pressedKey != 999) {
                        pressedKey = 999;
                    }
                    if (releasedKey != 999) {
                        releasedKey = 999;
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
                            backgroundImage = loadImage("ballute");
                        }
                        pressedKey = releasedKey = 999;
                    }
                    switch (currentLevel) {
                        case 0:
                            scrollOffset -= 10;
                            introX += 6;
                            introY += 2;
                            if (introX > screenWidth) {
                                setScreen(21);
                                scrollOffset = 0;
                                introX = -45;
                                introY = 27;
                            }
                            break;
                        case 1:
                            // Level 1 intro: the sprite drops 6 px per frame from y 48 while
                            // looping playerSequences[8], and ends above 150 after 18 frames.
                            hudHeight += 6;
                            if (hitCount < playerSequences[8].length - 1) {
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
                            g0.setClip(introX, introY, backgroundImage.getWidth(), backgroundImage.getHeight());
                            g0.drawImage(backgroundImage, introX, introY, 0);
                            break;
                        case 1:
                            g0.setColor(0);
                            g0.fillRect(0, 0, screenWidth, screenHeight);
                            for (int i = 0; i < 3; i++) {
                                g0.setClip(-16 + i * 32, 48, 32, 32);
                                g0.drawImage(images[5], -16 + i * 32 - map2bTiles[0][0], 48 - map2bTiles[0][1], 0);
                            }
                            g0.setClip(80, 48, 32, 32);
                            g0.drawImage(images[5], 80 - map2bTiles[6][0], 48 - map2bTiles[6][1], 0);
                            for (int i = 0; i < 3; i++) {
                                g0.setClip(112 + i * 32, 48, 32, 32);
                                g0.drawImage(images[5], 112 + i * 32 - map2bTiles[0][0], 48 - map2bTiles[0][1], 0);
                            }
                            for (int i = 0; i < 4; i++) {
                                g0.setClip(80, 80 + i * 32, 32, 32);
                                g0.drawImage(images[0], 80 - frameRects2[0][0], 80 + i * 32 - frameRects2[0][1], 0);
                            }
                            g0.setClip(86, hudHeight, playerFrames[playerSequences[8][hitCount]][2],
                                    playerFrames[playerSequences[8][hitCount]][3]);
                            g0.drawImage(images[2], 86 - playerFrames[playerSequences[8][hitCount]][0],
                                    hudHeight - playerFrames[playerSequences[8][hitCount]][1], 0);
                            break;
                        default:
                            break;
                    }
                    if (pressedKey != 999) {
                        pressedKey = 999;
                    }
                    if (releasedKey != 999) {
                        releasedKey = 999;
                    }
                    break;
                case 21:
                    if (firstFrame) {
                        firstFrame = false;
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
                        // previousScreen 28 also starts directly in the play phase.
                        if (previousScreen == 28) {
                            selectionIndex = 3;
                        }
                        pressedKey = releasedKey = 999;
                    }
                    deltaX = cameraX;
                    deltaY = offsetY;
                    if (!animating) {
                        player.updateMovement();
                    }
                    tileShiftX = cameraX % 32;
                    tileShiftY = offsetY;
                    tileColumn = -cameraX / 32;
                    deltaX = cameraX - deltaX;
                    deltaY = offsetY - deltaY;
                    if (!animating) {
                        // A slot is freed when its pickup is both alive and marked grenadeSpent.
                        for (int i = 0; i < grenades.length; i++) {
                            if (grenades[i] != null && grenades[i].alive && grenadeSpent[i]) {
                                grenades[i] = null;
                            }
                        }
                        int slot = 0;
                        while (slot < grenades.length) {
                            // At most one pickup is placed per frame, while the player is sliding
                            // and grenadeCount is above 0. It spawns 10 px right of and 3 px below
                            // the player's position, whichever way the player faces.
                            if (!player.sliding || grenades[slot] != null || grenadeCount <= 0) {
                                slot++;
                                continue;
                            }
                            grenades[slot] = new Bouncer(collisionMap, player.flipped, spriteRects);
                            grenadeCount--;
                            grenadeSpent[slot] = false;
                            grenades[slot].pickupX = player.screenX + 10;
                            grenades[slot].pickupY = player.screenY + 3;
                            break;
                        }
                        for (int i = 0; i < grenades.length; i++) {
                            if (grenades[i] != null) {
                                grenades[i].update();
                                grenades[i].pickupX += deltaX;
                                grenades[i].pickupY += deltaY;
                            }
                        }
                        for (int i = 0; i < grenades.length; i++) {
                            if (grenades[i] != null && grenades[i].alive) {
                                if (intersects(player.screenX, ((Level) player).frames[((Level) player).frameIndex][2],
                                        player.screenY, ((Level) player).frames[((Level) player).frameIndex][3],
                                        grenades[i].pickupX - frameRects2[currentFrame][2] / 2, frameRects2[currentFrame][2],
                                        grenades[i].pickupY - frameRects2[currentFrame][3] + 6, frameRects2[currentFrame][3])
                                        && player.nextState != 13) {
                                    ((Level) player).health -= blastDamage;
                                    player.nextState = 12;
                                }
                                for (int j = 0; j < enemies.length; j++) {
                                    if (enemies[j] != null && enemies[j].state != 1
                                            && enemies[j].state != 2
                                            && intersects(enemies[j].worldX,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][2],
                                            enemies[j].worldY,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][3],
                                            grenades[i].pickupX - frameRects2[currentFrame][2] / 2,
                                            frameRects2[currentFrame][2],
                                            grenades[i].pickupY - frameRects2[currentFrame][3] + 6,
                                            frameRects2[currentFrame][3])) {
                                        ((Level) enemies[j]).health -= grenadeDamage;
                                        enemies[j].nextState = 1;
                                        // An enemy caught by the blast adds 35 to levelPoints on each
                                        // frame of overlap.
                                        levelPoints += 35;
                                    }
                                }
                                if (boss != null && intersects(grenades[i].pickupX - frameRects2[currentFrame][2] / 2,
                                        frameRects2[currentFrame][2], grenades[i].pickupY - frameRects2[currentFrame][3] + 6,
                                        frameRects2[currentFrame][3], boss.bossX,
                                        ((Level) boss).frames[((Level) boss).frameIndex][2], boss.bossY + offsetY,
                                        ((Level) boss).frames[((Level) boss).frameIndex][3])) {
                                    ((Level) boss).health -= grenadeDamage;
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            if (enemies[i] != null && levelSpawns[enemies[i].index][4] + cameraX + 38 <= 0) {
                                enemies[i] = null;
                            }
                        }
                        for (int i = 0; i < levelSpawns.length; i++) {
                            if (levelSpawns[i][3] + cameraX <= screenWidth && -cameraX <= levelSpawns[i][4]) {
                                for (int j = 0; j < enemies.length && (enemies[j] == null || enemies[j].index != i); j++) {
                                    if (j == enemies.length - 1) {
                                        for (int k = 0; k < enemies.length; k++) {
                                            if (enemies[k] == null) {
                                                enemies[k] = new Enemy(levelSpawns[i][0], i, enemyRects, enemyFrames,
                                                        enemySteps, collisionMap);
                                                enemies[k].posX = levelSpawns[i][1] + cameraX;
                                                enemies[k].posY = levelSpawns[i][2];
                                                ((Level) enemies[k]).health = levelSpawns[i][5];
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            if (enemies[i] != null && enemies[i].active) {
                                enemies[i].posX += deltaX;
                                enemies[i].update();
                                enemies[i].dying = false;
                                if (((Level) enemies[i]).health > 0 && enemies[i].enemyType != 0
                                        && enemies[i].enemyType != 3 && enemies[i].enemyType != 4
                                        && enemies[i].enemyType != 5
                                        && (enemies[i].worldX - cameraX < levelSpawns[enemies[i].index][3]
                                        && enemies[i].flipped
                                        || enemies[i].worldX - cameraX > levelSpawns[enemies[i].index][4]
                                        && !enemies[i].flipped)) {
                                    if (enemies[i].state == 1 || enemies[i].state == 2) {
                                        continue;
                                    }
                                    enemies[i].nextState = 6;
                                    enemies[i].dying = true;
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            if (enemies[i] != null && ((Level) enemies[i]).health > 0) {
                                if (enemies[i].worldX + 10 < screenWidth && (enemies[i].worldX - player.screenX
                                        - ((Level) player).frames[((Level) player).frameIndex][2] < screenWidth - 20
                                        || player.screenX - enemies[i].worldX
                                        - ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][2]
                                        < screenWidth - 20)) {
                                    if (enemies[i].worldX - player.screenX
                                            - ((Level) player).frames[((Level) player).frameIndex][2] > 0
                                            && enemies[i].flipped
                                            || player.screenX - enemies[i].worldX
                                            - ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][2] > 0
                                            && !enemies[i].flipped) {
                                        if (player.screenY < enemies[i].worldY
                                                + ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][3]
                                                && player.screenY
                                                + ((Level) player).frames[((Level) player).frameIndex][3]
                                                > enemies[i].worldY) {
                                            // seesPlayer means the row sees the player this frame.
                                            // sawPlayer keeps the fact that it saw the player at
                                            // some point. The checks below clear seesPlayer again
                                            // whenever the player is out of sight or touching.
                                            seesPlayer[enemies[i].index] = true;
                                            sawPlayer[enemies[i].index] = true;
                                            if (player.state == 2 || player.state == 5
                                                    || player.state == 3) {
                                                // 5000 means no solid tile was found. The three
                                                // tests overwrite one another, so the farthest of
                                                // columns tileRightCol+1..tileRightCol+3 holding 1
                                                // wins. Example: tileRightCol 4 with a 1 in column 7
                                                // gives wallX 224.
                                                int wallX = 5000;
                                                for (int row = player.spanTopRow; row <= player.spanBottomRow; row++) {
                                                    // The bound keeps column tileRightCol + 3 inside tileMap.
                                                    // Near the right end of the map, wallX stays 5000.
                                                    if (player.tileRightCol + 3 < player.tileMap.length) {
                                                        if (player.tileMap[player.tileRightCol + 1][row] == 1) {
                                                            wallX = (player.tileRightCol + 1) * 32;
                                                        }
                                                        if (player.tileMap[player.tileRightCol + 2][row] == 1) {
                                                            wallX = (player.tileRightCol + 2) * 32;
                                                        }
                                                        if (player.tileMap[player.tileRightCol + 3][row] == 1) {
                                                            wallX = (player.tileRightCol + 3) * 32;
                                                        }
                                                    }
                                                }
                                                if (player.screenY > enemies[i].worldY
                                                        && enemies[i].worldX - wallX - cameraX > 0) {
                                                    seesPlayer[enemies[i].index] = false;
                                                }
                                            }
                                        } else {
                                            seesPlayer[enemies[i].index] = false;
                                        }
                                    } else {
                                        seesPlayer[enemies[i].index] = false;
                                    }
                                }
                                if (intersects(player.screenX, player.frames[player.frameIndex][2],
                                        player.screenY, player.frames[player.frameIndex][3],
                                        enemies[i].worldX, ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][2],
                                        enemies[i].worldY, ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][3])
                                        && enemies[i].enemyType != 3 && enemies[i].enemyType != 4) {
                                    if (enemies[i].state == 1) {
                                        if (enemies[i].state != 2) {
                                            seesPlayer[enemies[i].index] = false;
                                            enemies[i].dying = true;
                                        }
                                    } else {
                                        seesPlayer[enemies[i].index] = false;
                                        enemies[i].dying = true;
                                    }
                                }
                                // When the player is out of sight, an enemy that saw it counts
                                // waitCount up past waitLimit and then returns to state 0 with its
                                // timers cleared. That takes waitLimit + 2 frames.
                                if (!seesPlayer[enemies[i].index]) {
                                    if (((Level) enemies[i]).health > 0) {
                                        if (sawPlayer[enemies[i].index]) {
                                            switch (enemies[i].enemyType) {
                                                case 0:
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 4:
                                                case 5:
                                                case 6:
                                                    if (enemies[i].waitCount > enemies[i].waitLimit) {
                                                        enemies[i].nextState = 0;
                                                        sawPlayer[enemies[i].index] = false;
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
                                            enemies[i].nextState = 6;
                                        }
                                    }
                                } else {
                                    enemies[i].waitCount = 0;
                                    // When the player is in sight, types 0, 1, 3, 4 and 5 go to
                                    // state 3. Types 2 and 6 choose state 3 or 4 from the player's
                                    // state, and keep their state for states not listed.
                                    reaction: switch (enemies[i].enemyType) {
                                        case 0:
                                        case 1:
                                        case 3:
                                        case 4:
                                        case 5:
                                            enemies[i].nextState = 3;
                                            break;
                                        case 2:
                                        case 6:
                                            switch (player.state) {
                                                case 0:
                                                case 1:
                                                case 4:
                                                case 6:
                                                case 7:
                                                case 8:
                                                case 9:
                                                case 14:
                                                    enemies[i].nextState = 3;
                                                    break reaction;
                                                case 2:
                                                case 3:
                                                case 5:
                                                case 10:
                                                case 11:
                                                case 15:
                                                    enemies[i].nextState = 4;
                                                    break reaction;
                                                default:
                                                    break reaction;
                                            }
                                        default:
                                            break;
                                    }
                                    if (enemies[i].stateTimer < enemies[i].stateLengths[enemies[i].enemyType]) {
                                        enemies[i].stateTimer++;
                                    } else {
                                        buttonPressed[enemies[i].index] = true;
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < playerShots.length; i++) {
                            // A player shot is dropped when it leaves the 176-px screen (with a 7
                            // px margin on the left) or its status() is 1. playerShotFlying[i] is cleared
                            // with it so the update and draw loops skip the slot.
                            if (playerShots[i] != null && (playerShots[i].worldX + 7 < 0 || playerShots[i].worldX > screenWidth
                                    || playerShots[i].status() == 1)) {
                                playerShots[i] = null;
                                playerShotFlying[i] = false;
                            }
                        }
                        int shotSlot = 0;
                        while (shotSlot < playerShots.length) {
                            if (!player.actionLocked || playerShots[shotSlot] != null || ((Level) player).health <= 0) {
                                shotSlot++;
                                continue;
                            }
                            playerShots[shotSlot] = new Rocket(playerShotSpeed, 0, spriteRects, collisionMap);
                            playerShotFlying[shotSlot] = true;
                            if (weaponLevel == 0) {
                                playSceneMusic(4);
                            } else {
                                playSceneMusic(5);
                            }
                            if (player.flipped) {
                                playerShots[shotSlot].worldX = player.screenX;
                                playerShots[shotSlot].worldY = player.screenX;
                                playerShots[shotSlot].facingLeft = true;
                            } else {
                                playerShots[shotSlot].worldX = player.screenX + 16;
                                playerShots[shotSlot].worldY = player.screenX
                                        + ((Level) player).frames[((Level) player).frameIndex][2];
                                playerShots[shotSlot].facingLeft = false;
                            }
                            playerShots[shotSlot].stateTimer = player.screenY + 5 - deltaY;
                            break;
                        }
                        for (int i = 0; i < playerShots.length; i++) {
                            if (playerShots[i] != null && playerShotFlying[i]) {
                                playerShots[i].worldX += deltaX;
                                playerShots[i].stateTimer += deltaY;
                                playerShots[i].update();
                            }
                        }
                        for (int i = 0; i < playerShots.length; i++) {
                            for (int j = 0; j < enemies.length; j++) {
                                if (enemies[j] != null && playerShots[i] != null) {
                                    // Shots and close attacks only affect enemies in state 0, 3, 4
                                    // or 6. The player's shot box is 13 x 3 px, with stateTimer as
                                    // its y.
                                    if (enemies[j].state != 0 && enemies[j].state != 3
                                            && enemies[j].state != 4 && enemies[j].state != 6) {
                                        continue;
                                    }
                                    if (intersects(playerShots[i].worldX, 13, playerShots[i].stateTimer, 3, enemies[j].worldX,
                                            enemies[j].frames[enemies[j].frameIndex][2],
                                            enemies[j].worldY,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][3])) {
                                        ((Level) enemies[j]).health -= bulletDamage;
                                        // A kill by shot sets state 1, stops the row seeing the
                                        // player, adds 120 to levelPoints and plays sound 2.
                                        if (((Level) enemies[j]).health <= 0) {
                                            enemies[j].nextState = 1;
                                            seesPlayer[enemies[j].index] = false;
                                            levelPoints += 120;
                                            playSceneMusic(2);
                                        }
                                        // The shot is used up on the first hit. Enemies later in
                                        // this loop see playerShots[i] as null and are skipped.
                                        playerShots[i] = null;
                                    }
                                    if (intersects(player.screenX, player.frames[player.frameIndex][2],
                                            player.screenY, player.frames[player.frameIndex][3],
                                            enemies[j].worldX,
                                            enemies[j].frames[enemies[j].frameIndex][2],
                                            enemies[j].worldY,
                                            ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][3])
                                            && player.actionLocked && player.screenY > enemies[j].worldY - 10
                                            && (!player.flipped && enemies[j].worldX
                                            + ((Level) enemies[j]).frames[((Level) enemies[j]).frameIndex][2]
                                            > player.screenX + ((Level) player).frames[((Level) player).frameIndex][2]
                                            || player.flipped && player.screenX > enemies[j].worldX)) {
                                        enemies[j].health -= bulletDamage;
                                        if (enemies[j].health <= 0) {
                                            enemies[j].nextState = 1;
                                            seesPlayer[enemies[j].index] = false;
                                            levelPoints += 120;
                                        }
                                        playerShots[i] = null;
                                    }
                                }
                            }
                            if (boss != null && playerShots[i] != null && ((Level) boss).health >= 0) {
                                switch (currentLevel) {
                                    case 2:
                                        if (intersects(playerShots[i].worldX, 13, playerShots[i].stateTimer, 3, boss.bossX + 20,
                                                boss.frames[boss.frameIndex][2], boss.bossY + offsetY,
                                                boss.frames[boss.frameIndex][3])) {
                                            ((Level) boss).health -= bulletDamage / 3;
                                            playerShots[i] = null;
                                        }
                                        break;
                                    case 3:
                                        if (intersects(playerShots[i].worldX, 13, playerShots[i].stateTimer, 3, boss.bossX + 20,
                                                ((Level) boss).frames[((Level) boss).frameIndex][2] - 40,
                                                boss.bossY + offsetY,
                                                boss.frames[boss.frameIndex][3])) {
                                            ((Level) boss).health -= bulletDamage;
                                            playerShots[i] = null;
                                        }
                                        break;
                                    case 5:
                                        if (intersects(playerShots[i].worldX, 13, playerShots[i].stateTimer, 3, boss.bossX + 20,
                                                boss.frames[boss.frameIndex][2] - 40,
                                                boss.bossY + offsetY,
                                                boss.frames[boss.frameIndex][3])) {
                                            boss.health -= bulletDamage;
                                            playerShots[i] = null;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            // enemyShots and buttonPressed are indexed by spawn row
                            // (enemies[i].index), not by slot, so both need an entry for every
                            // spawn row. One row has at most one enemy shot in flight.
                            if (enemies[i] != null && enemyShots[enemies[i].index] != null
                                    && (enemyShots[enemies[i].index].bulletX + 7 < 0
                                    || enemyShots[enemies[i].index].bulletX > screenWidth
                                    || enemyShots[enemies[i].index].status() == 1)) {
                                enemyShots[enemies[i].index] = null;
                                buttonPressed[enemies[i].index] = false;
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            if (enemies[i] != null && enemies[i].nextState != 1 && enemies[i].nextState != 2
                                    && buttonPressed[enemies[i].index]) {
                                if (enemies[i].shotTimer == 0 && enemyShots[enemies[i].index] == null) {
                                    enemyShots[enemies[i].index] = new Turret(enemyShotSpeed, 0, spriteRects, collisionMap);
                                    enemyShots[enemies[i].index].facingLeft = enemies[i].flipped;
                                    if (enemyShots[enemies[i].index].facingLeft) {
                                        enemyShots[enemies[i].index].bulletX = enemies[i].worldX;
                                        enemyShots[enemies[i].index].bulletEndX = enemies[i].worldX;
                                    } else {
                                        enemyShots[enemies[i].index].bulletX = enemies[i].worldX + 30;
                                        enemyShots[enemies[i].index].bulletEndX = enemies[i].worldX
                                                + ((Level) enemies[i]).frames[((Level) enemies[i]).frameIndex][2] + 6;
                                    }
                                    enemyShots[enemies[i].index].bulletY = enemies[i].worldY + 5 - deltaY;
                                }
                                if (enemies[i].shotTimer < enemies[i].shotInterval) {
                                    enemies[i].shotTimer++;
                                } else {
                                    enemies[i].shotTimer = 0;
                                }
                            }
                        }
                        for (int i = 0; i < enemies.length; i++) {
                            if (enemies[i] != null && enemyShots[enemies[i].index] != null && buttonPressed[enemies[i].index]) {
                                enemyShots[enemies[i].index].bulletX += deltaX;
                                enemyShots[enemies[i].index].bulletY += deltaY;
                                enemyShots[enemies[i].index].update();
                            }
                        }
                        // Enemy shots cannot hurt a player in state 13.
                        if (player.state != 13) {
                            for (int i = 0; i < enemies.length; i++) {
                                if (enemies[i] != null && enemyShots[enemies[i].index] != null
                                        && buttonPressed[enemies[i].index]) {
                                    if (intersects(player.screenX, player.frames[player.frameIndex][2],
                                            player.screenY, player.frames[player.frameIndex][3],
                                            enemyShots[enemies[i].index].bulletX, 7, enemyShots[enemies[i].index].bulletY, 3)
                                            && ((Level) player).health > 0) {
                                        // Types 3 and 4 deal enemyShotDamages[2]; the others deal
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
                                                ((Level) player).health -= enemyShotDamages[2];
                                                break;
                                            default:
                                                break;
                                        }
                                        buttonPressed[enemies[i].index] = false;
                                        enemyShots[enemies[i].index] = null;
                                    }
                                    if (((Level) player).health <= 0) {
                                        player.nextState = 12;
                                        playSceneMusic(2);
                                    }
                                }
                            }
                        }
                        // skipMineSpawn skips obstacle despawn and spawn for one frame; it is cleared
                        // right after.
                        if (!skipMineSpawn) {
                            for (int i = 0; i < mines.length; i++) {
                                if (mines[i] != null
                                        && minePositions[mines[i].typeIndex][0] + mines[i].frames[mines[i].frameStep][2] <= -cameraX) {
                                    mines[i] = null;
                                }
                            }
                            for (int i = 0; i < minePositions.length; i++) {
                                if (minePositions[i][0] + cameraX <= screenWidth && minePositions[i][0] + cameraX > 0) {
                                    // This uses the same one-per-entry rule as the enemy spawn. An
                                    // obstacle is created for position i only if no slot already
                                    // holds typeIndex i, and never when all slots are in use.
                                    for (int j = 0; j < mines.length && (mines[j] == null || mines[j].typeIndex != i); j++) {
                                        if (j == mines.length - 1) {
                                            for (int k = 0; k < mines.length; k++) {
                                                if (mines[k] == null) {
                                                    mines[k] = new SpriteAnimator(g0, i, spriteRects, speedTable, animSequenceC);
                                                    // The -deltaX and -deltaY are undone by the obstacle
                                                    // shift loop that runs later in this frame. That
                                                    // leaves a new obstacle at its table position plus
                                                    // the camera offset.
                                                    mines[k].posX = minePositions[i][0] + cameraX - deltaX;
                                                    mines[k].posY = minePositions[i][1] + offsetY - deltaY;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (skipMineSpawn) {
                            skipMineSpawn = false;
                        }
                        for (int i = 0; i < mines.length; i++) {
                            if (mines[i] != null && !mines[i].hit) {
                                mines[i].posX += deltaX;
                                mines[i].posY += deltaY;
                                mines[i].update();
                            }
                        }
                        for (int i = 0; i < mines.length; i++) {
                            if (mines[i] != null && !mines[i].hit) {
                                for (int j = 0; j < playerShots.length; j++) {
                                    if (playerShots[j] != null && intersects(playerShots[j].worldX, 13, playerShots[j].stateTimer, 3,
                                            mines[i].posX, mines[i].frames[mines[i].frameStep][2], mines[i].posY,
                                            mines[i].frames[mines[i].frameStep][3])) {
                                        // A shot that sets off an obstacle is used up and adds 35
                                        // to levelPoints.
                                        mines[i].hit = true;
                                        playerShots[j] = null;
                                        levelPoints += 35;
                                    }
                                }
                                for (int j = 0; j < enemies.length; j++) {
                                    if (enemies[j] != null && enemyShots[enemies[j].index] != null
                                            && buttonPressed[enemies[j].index]
                                            && intersects(enemyShots[enemies[j].index].bulletX, 7,
                                            enemyShots[enemies[j].index].bulletY, 3, mines[i].posX,
                                            mines[i].frames[mines[i].frameStep][2], mines[i].posY,
                                            mines[i].frames[mines[i].frameStep][3])) {
                                        mines[i].hit = true;
                                        buttonPressed[enemies[j].index] = false;
                                        enemyShots[enemies[j].index] = null;
                                    }
                                }
                                // The player sets off an obstacle by touching it, unless in state
                                // 6.
                                if (intersects(player.screenX, player.frames[player.frameIndex][2],
                                        player.screenY, player.frames[player.frameIndex][3],
                                        mines[i].posX, mines[i].frames[mines[i].frameStep][2], mines[i].posY,
                                        mines[i].frames[mines[i].frameStep][3]) && player.state != 6) {
                                    mines[i].hit = true;
                                }
                                for (int j = 0; j < grenades.length; j++) {
                                    if (grenades[j] != null && grenades[j].alive
                                            && intersects(grenades[j].pickupX - frameRects2[currentFrame][2] / 2, 66,
                                            grenades[j].pickupY - frameRects2[currentFrame][3] + 6, 66, mines[i].posX,
                                            mines[i].frames[mines[i].frameStep][2], mines[i].posY,
                                            mines[i].frames[mines[i].frameStep][3])
                                            && frameIndex == animSequenceA[0].length - 2) {
                                        mines[i].hit = true;
                                        levelPoints += 35;
                                    }
                                }
                            }
                            // This is the chain reaction. Obstacle i also goes off if obstacle i-1
                            // is exploding and not yet exited, its 66 x 66 blast box at (left,
                            // yTop) covers obstacle i, and its frameIndex equals animSequenceC[0].length -
                            // 2. Only the neighbour in the previous slot is checked.
                            if (i > 0 && mines[i - 1] != null && mines[i - 1].hit && !mines[i - 1].exited
                                    && mines[i] != null && !mines[i].hit && intersects(mines[i].posX,
                                    mines[i].frames[mines[i].frameStep][2], mines[i].posY,
                                    mines[i].frames[mines[i].frameStep][3], mines[i - 1].left, 66, mines[i - 1].yTop, 66)
                                    && mines[i - 1].frameIndex == animSequenceC[0].length - 2) {
                                mines[i].hit = true;
                            }
                        }
                        for (int i = 0; i < mines.length; i++) {
                            if (mines[i] != null && mines[i].hit && !mines[i].exited) {
                                mines[i].explode();
                                mines[i].left = mines[i].posX - frameRects2[mines[i].explosionType][2] / 2;
                                mines[i].yTop = mines[i].posY - frameRects2[mines[i].explosionType][3] + 17;
                                if (intersects(player.screenX, player.frames[player.frameIndex][2],
                                        player.screenY, player.frames[player.frameIndex][3],
                                        mines[i].left, frameRects2[mines[i].explosionType][2], mines[i].yTop,
                                        frameRects2[mines[i].explosionType][3]) && player.nextState != 13) {
                                    player.health -= blastDamage;
                                    player.nextState = 12;
                                }
                                // Enemies in state 1 and 2 are untouched by blasts. Every other
                                // overlapped enemy takes blastDamage, goes to state 1 and
                                // adds 35 to levelPoints on each frame of overlap.
                                for (int j = 0; j < enemies.length; j++) {
                                    if (enemies[j] != null && enemies[j].state != 1
                                            && enemies[j].state != 2
                                            && intersects(enemies[j].worldX,
                                            enemies[j].frames[enemies[j].frameIndex][2],
                                            enemies[j].worldY,
                                            enemies[j].frames[enemies[j].frameIndex][3],
                                            mines[i].left, frameRects2[mines[i].explosionType][2], mines[i].yTop,
                                            frameRects2[mines[i].explosionType][3])) {
                                        enemies[j].nextState = 1;
                                        enemies[j].health -= blastDamage;
                                        levelPoints += 35;
                                    }
                                }
                            }
                        }
                        if (boss != null && !animating && ((Level) boss).health > 0) {
                            boss.update();
                            int playerBottom = player.screenY + ((Level) player).frames[((Level) player).frameIndex][3] - 10;
                            switch (currentLevel) {
                                case 2:
                                    flameX = boss.bossX - tankRects[flameFrames[flameFrame]][2];
                                    flameY = boss.bossY + ((Level) boss).frames[((Level) boss).frameIndex][4] + offsetY + 2;
                                    beamX = boss.bossX - tankRects[5][2] * beamSegments;
                                    beamY = boss.bossY + ((Level) boss).frames[((Level) boss).frameIndex][4] + offsetY + 8;
                                    beamWidth = tankRects[5][2] * beamSegments;
                                    beamHeight = tankRects[5][3];
                                    if (!beamActive) {
                                        if (playerBottom < 160 + offsetY && aimReady) {
                                            boss.nextState = 2;
                                            aimReady = false;
                                            beamSegments = 7;
                                        }
                                        if (playerBottom > 160 + offsetY && aimReady) {
                                            boss.nextState = 3;
                                            aimReady = false;
                                            beamSegments = 5;
                                        }
                                        if (tickTimer(1500, 5)) {
                                            cutscene = true;
                                        }
                                        if (tickTimer(2500, 6)) {
                                            beamActive = true;
                                        }
                                        break;
                                    }
                                    if (tickTimer(500, 7)) {
                                        beamActive = false;
                                        aimReady = true;
                                        cutscene = false;
                                    }
                                    if (intersects(player.screenX, player.frames[player.frameIndex][2],
                                            player.screenY, player.frames[player.frameIndex][3],
                                            beamX, beamWidth, beamY, beamHeight) && ((Level) player).health > 0) {
                                        ((Level) player).health -= 200;
                                        player.nextState = 12;
                                    }
                                    break;
                                case 3:
                                    // The level 3 boss cycles: 1 waits 1 s, then 5 fires a volley,
                                    // 6 fires a second volley, 12 waits 1.5 s, 7 fires the shell,
                                    // and the blast returns it to 1. The switch reads state while
                                    // the code writes nextState.
                                    switch (boss.state) {
                                        case 1:
                                            if (tickTimer(1000, 5)) {
                                                boss.nextState = 5;
                                            }
                                            break;
                                        case 5: {
                                            for (int i = 0; i < enemyShots.length; i++) {
                                                // State 5 shots are removed once they pass x 80, not
                                                // at the screen edge.
                                                if (enemyShots[i] != null && enemyShots[i].bulletX < 80) {
                                                    enemyShots[i] = null;
                                                }
                                            }
                                            int shot = 0;
                                            while (shot < enemyShots.length) {
                                                if (attackStarted || enemyShots[shot] != null) {
                                                    shot++;
                                                    continue;
                                                }
                                                enemyShots[shot] = new Turret(bossShotTypes[0][0], bossShotTypes[0][1],
                                                        spriteRects, collisionMap);
                                                enemyShots[shot].bulletX = boss.bossX + bossPartOffsets[1][0];
                                                enemyShots[shot].bulletY = boss.bossY + bossPartOffsets[1][1] + 2;
                                                enemyShots[shot].facingLeft = true;
                                                break;
                                            }
                                            for (int j = 0; j < enemyShots.length; j++) {
                                                if (enemyShots[j] != null) {
                                                    enemyShots[j].update();
                                                }
                                                if (enemyShots[enemyShots.length - 1] != null) {
                                                    attackStarted = true;
                                                }
                                            }
                                            if (attackStarted && enemyShots[enemyShots.length - 1] == null) {
                                                boss.nextState = 6;
                                                attackStarted = false;
                                            }
                                            break;
                                        }
                                        case 6: {
                                            for (int i = 0; i < enemyShots.length; i++) {
                                                if (enemyShots[i] != null && enemyShots[i].bulletX + 4 < 0) {
                                                    enemyShots[i] = null;
                                                }
                                            }
                                            int shot = 0;
                                            while (shot < enemyShots.length) {
                                                if (attackStarted || enemyShots[shot] != null) {
                                                    shot++;
                                                    continue;
                                                }
                                                enemyShots[shot] = new Turret(bossShotTypes[1][0], bossShotTypes[1][1],
                                                        spriteRects, collisionMap);
                                                enemyShots[shot].bulletX = boss.bossX + bossPartOffsets[1][0] + 4;
                                                enemyShots[shot].bulletY = boss.bossY + bossPartOffsets[1][1] - 4;
                                                enemyShots[shot].facingLeft = true;
                                                break;
                                            }
                                            for (int j = 0; j < enemyShots.length; j++) {
                                                if (enemyShots[j] != null) {
                                                    enemyShots[j].update();
                                                }
                                                if (enemyShots[enemyShots.length - 1] != null) {
                                                    attackStarted = true;
                                                }
                                            }
                                            if (attackStarted && enemyShots[enemyShots.length - 1] == null) {
                                                boss.nextState = 12;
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
                                            if (intersects(player.screenX,
                                                    ((Level) player).frames[((Level) player).frameIndex][2], player.screenY,
                                                    ((Level) player).frames[((Level) player).frameIndex][3], shellX, 5,
                                                    shellY + offsetY, 5)) {
                                                shellStep = 0;
                                                blastActive = true;
                                                blastX = shellX;
                                                blastY = shellY;
                                            }
                                            if (blastDone) {
                                                boss.nextState = 1;
                                                blastActive = false;
                                                attackStarted = false;
                                            }
                                            break;
                                        case 12:
                                            if (tickTimer(1500, 6)) {
                                                boss.nextState = 7;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    for (int i = 0; i < enemyShots.length; i++) {
                                        if (enemyShots[i] != null && intersects(player.screenX,
                                                player.frames[player.frameIndex][2], player.screenY,
                                                ((Level) player).frames[((Level) player).frameIndex][3],
                                                enemyShots[i].bulletX, 4, enemyShots[i].bulletY + offsetY, 4)
                                                && player.health > 0) {
                                            player.health -= enemyShotDamage;
                                            enemyShots[i] = null;
                                            if (player.health <= 0) {
                                                player.nextState = 12;
                                            }
                                        }
                                    }
                                    if (blastActive && intersects(player.screenX,
                                            player.frames[player.frameIndex][2], player.screenY,
                                            ((Level) player).frames[((Level) player).frameIndex][3], blastX - 20, 50,
                                            blastY + offsetY - frameRects2[blastFrame][3] + 6, 60)
                                            && player.health > 0) {
                                        player.health -= 200;
                                        player.nextState = 12;
                                    }
                                    break;
                                case 5:
                                    finalAttack: switch (boss.state) {
                                        case 1:
                                            // The final boss waits 2 s in state 1, then picks the
                                            // next attack from its previous state: 0 or 11 lead to 10, 8 to
                                            // 9, and 9 to 11.
                                            switch (boss.prevState) {
                                                case 0:
                                                case 11:
                                                    if (tickTimer(2000, 5)) {
                                                        boss.nextState = 10;
                                                    }
                                                    break finalAttack;
                                                case 8:
                                                    if (tickTimer(2000, 6)) {
                                                        boss.nextState = 9;
                                                    }
                                                    break finalAttack;
                                                case 9:
                                                    if (tickTimer(2000, 7)) {
                                                        boss.nextState = 11;
                                                    }
                                                    break finalAttack;
                                                default:
                                                    break finalAttack;
                                            }
                                        // State 8 walks until bossX < -40. State 9 walks back until
                                        // bossX > screenWidth - 60 = 116.
                                        case 8:
                                            if (boss.bossX < -40) {
                                                boss.nextState = 1;
                                            }
                                            break;
                                        case 9:
                                            if (boss.bossX > screenWidth - 60) {
                                                boss.nextState = 1;
                                            }
                                            break;
                                        case 10: {
                                            int shot = 0;
                                            while (shot < enemyShots.length) {
                                                if (attackStarted || enemyShots[shot] != null) {
                                                    shot++;
                                                    continue;
                                                }
                                                enemyShots[shot] = new Turret(finalShotSpeed[0], finalShotSpeed[1], spriteRects, collisionMap);
                                                enemyShots[shot].bulletX = boss.bossX + 9;
                                                enemyShots[shot].bulletY = boss.bossY + 4;
                                                if (shot % 2 == 0) {
                                                    enemyShots[shot].bulletX = boss.bossX + 16;
                                                    enemyShots[shot].bulletY = boss.bossY + 7;
                                                }
                                                enemyShots[shot].facingLeft = true;
                                                break;
                                            }
                                            for (int j = 0; j < enemyShots.length; j++) {
                                                if (enemyShots[j] != null && enemyShots[j].bulletX + 4 < 0) {
                                                    enemyShots[j] = null;
                                                }
                                            }
                                            for (int j = 0; j < enemyShots.length; j++) {
                                                if (enemyShots[j] != null) {
                                                    enemyShots[j].update();
                                                }
                                                if (enemyShots[enemyShots.length - 1] != null) {
                                                    attackStarted = true;
                                                }
                                            }
                                            if (attackStarted && enemyShots[enemyShots.length - 1] == null) {
                                                boss.nextState = 8;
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
                                                if (playerBottom > 96 + offsetY) {
                                                    missileFrames = missileFrameSets[0];
                                                    missilePath = lowMissilePath;
                                                } else {
                                                    missileFrames = missileFrameSets[1];
                                                    missilePath = highMissilePath;
                                                }
                                            }
                                            if (!blastActive) {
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
                                                    player.frames[player.frameIndex][2], player.screenY,
                                                    ((Level) player).frames[((Level) player).frameIndex][3], missileX,
                                                    finalBossRects[missileFrames[missileStep]][2], missileY + offsetY,
                                                    finalBossRects[missileFrames[missileStep]][3])) {
                                                blastActive = true;
                                                blastX = missileX;
                                                blastY = missileY + 20;
                                            }
                                            if (blastDone) {
                                                boss.nextState = 1;
                                                blastActive = false;
                                                attackStarted = false;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    if (!boss.enraged && ((Level) boss).health < 30000) {
                                        boss.enraged = true;
                                        boss.setPhase(1);
                                        headFrame = headFrames[1];
                                        trackFrames = trackFrameSets[1];
                                    }
                                    if (((Level) boss).health < 10000) {
                                        headFrame = headFrames[2];
                                    }
                                    for (int i = 0; i < enemyShots.length; i++) {
                                        if (enemyShots[i] != null && intersects(player.screenX,
                                                player.frames[player.frameIndex][2], player.screenY,
                                                player.frames[player.frameIndex][3],
                                                enemyShots[i].bulletX, 4, enemyShots[i].bulletY + offsetY, 4)
                                                && player.health > 0) {
                                            player.health -= enemyShotDamage;
                                            enemyShots[i] = null;
                                            if (player.health <= 0) {
                                                player.nextState = 12;
                                            }
                                        }
                                    }
                                    if (blastActive && intersects(player.screenX,
                                            player.frames[player.frameIndex][2], player.screenY,
                                            player.frames[player.frameIndex][3], blastX - 20, 50,
                                            blastY + offsetY - frameRects2[blastFrame][3] + 6, 60)
                                            && player.health > 0) {
                                        player.health -= 200;
                                        player.nextState = 12;
                                    }
                                    if (intersects(player.screenX, player.frames[player.frameIndex][2],
                                            player.screenY, player.frames[player.frameIndex][3],
                                            boss.bossX + 15, 80, boss.bossY + offsetY, 51) && ((Level) player).health > 0) {
                                        player.health -= 200;
                                        player.nextState = 12;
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
                                if (player.posY > 187
                                        && -offsetY + 160 + 27 >= mapTiles[0][0].length * 32 - 10) {
                                    player.nextState = 13;
                                }
                                break;
                            case 2:
                                if (player.posY + player.frames[player.frameIndex][3]
                                        + ((Level) player).frames[((Level) player).frameIndex][4] >= 177
                                        && -offsetY + 160 + 27 >= mapTiles[0][0].length * 32 - 10) {
                                    player.nextState = 13;
                                    player.posX -= scrollSpeed;
                                }
                                break;
                            default:
                                break;
                        }
                        if (collectItem(ammoItems, ammoItemLeft, spriteRects[21][2], spriteRects[21][3])) {
                            grenadeCount++;
                        }
                        // The health item does nothing in states 12 and 13. It adds 40 capped at
                        // 100, so 80 becomes 100. At 100 or more it adds 600 to levelPoints instead.
                        if ((player.state != 12 && player.state != 13)
                                && collectItem(healthItems, healthItemLeft, spriteRects[22][2], spriteRects[22][3])) {
                            if (((Level) player).health < 100) {
                                ((Level) player).health += 40;
                            } else {
                                levelPoints += 600;
                            }
                            if (((Level) player).health > 100) {
                                ((Level) player).health = 100;
                            }
                        }
                        // The weapon item's box is 12 px narrower than its sprite. weaponLevel 1 and
                        // 2 take damage from bulletDamages; higher counts leave damage unchanged. On
                        // level 2 the shot array is replaced with two empty slots, so shots
                        // already in flight are dropped.
                        if (collectItem(weaponItems, weaponItemLeft, spriteRects[11][2] - 12, spriteRects[11][3])) {
                            weaponLevel++;
                            switch (weaponLevel) {
                                case 1:
                                    bulletDamage = bulletDamages[1];
                                    break;
                                case 2:
                                    bulletDamage = bulletDamages[2];
                                    break;
                                default:
                                    break;
                            }
                            if (currentLevel == 2) {
                                playerShots = new Rocket[2];
                            }
                            player.setAnim(20);
                        }
                    }
                    switch (currentLevel) {
                        case 2:
                            scrollOffset -= scrollSpeed;
                            if (scrollOffset <= -10000) {
                                scrollOffset = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (selectionIndex) {
                        case 0:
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
                            if (introY < 77) {
                                introX += 2;
                                introY += 2;
                                break;
                            }
                            selectionIndex = 2;
                            playSceneMusic(1);
                            break;
                        case 2:
                            backgroundImage = null;
                            if (tickTimer(1000, 2)) {
                                selectionIndex = 3;
                            }
                            break;
                        case 3:
                            switch (currentLevel) {
                                case 1:
                                    // This is a scripted scroll. Once the player passes bossZoneX
                                    // + cameraX and the view is short of 2980 px, the camera moves
                                    // left by scrollStep each frame. The player is frozen, and
                                    // every object kept in screen coordinates is shifted by the
                                    // same amount. animating also skips the simulation block on
                                    // the next frame.
                                    if (player.screenX > bossZoneX + cameraX && -cameraX < 2980
                                            && (player.state == 0 || player.state == 1
                                            || player.state == 3)) {
                                        animating = true;
                                        if (player.posX > 0) {
                                            player.posX -= scrollStep;
                                        }
                                        player.speedX = 0;
                                        player.rightHeld = false;
                                        if (player.state != 0 && player.state != 1) {
                                            player.nextState = 2;
                                        } else {
                                            player.nextState = 0;
                                        }
                                        cameraX -= scrollStep;
                                        for (int i = 0; i < playerShots.length; i++) {
                                            if (playerShots[i] != null) {
                                                playerShots[i].worldX -= scrollStep;
                                                playerShots[i].worldY -= scrollStep;
                                            }
                                        }
                                        for (int i = 0; i < enemies.length; i++) {
                                            if (enemies[i] != null) {
                                                enemies[i].posX -= scrollStep;
                                                if (enemyShots[enemies[i].index] != null && buttonPressed[enemies[i].index]) {
                                                    enemyShots[enemies[i].index].bulletX -= scrollStep;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    animating = false;
                                    break;
                                case 2:
                                    updateStage();
                                    if (player.screenX > bossZoneX + cameraX && -cameraX < 2984
                                            && (player.state == 0 || player.state == 1
                                            || player.state == 3)) {
                                        // The tank boss is created once, the first time the scroll
                                        // zone starts. groundLimit is set from the player's frame
                                        // width.
                                        if (boss == null) {
                                            boss = new Boss(tankRects, tankSequences, null);
                                            boss.bossX = 202;
                                            boss.bossY = 138;
                                            ((Level) boss).health = bossHealths[0];
                                            player.groundLimit = 92 - player.frames[player.frameIndex][2];
                                        }
                                        animating = true;
                                        if (player.posX > 0) {
                                            player.posX -= scrollStep;
                                        }
                                        player.speedX = 0;
                                        boss.bossX -= scrollStep;
                                        cameraX -= scrollStep;
                                        for (int i = 0; i < playerShots.length; i++) {
                                            if (playerShots[i] != null) {
                                                playerShots[i].worldX -= scrollStep;
                                                playerShots[i].worldY -= scrollStep;
                                            }
                                        }
                                        player.rightHeld = false;
                                        if (player.state != 0 && player.state != 1) {
                                            player.nextState = 2;
                                        } else {
                                            player.nextState = 0;
                                        }
                                    } else {
                                        animating = false;
                                    }
                                    if (cutsceneActive && -cameraX + screenWidth + 6 > mapTiles[0].length * 32
                                            && scrollSpeed > 0 && (player.state == 0
                                            || player.state == 1 || player.state == 3)) {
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
                                            player.rightHeld = false;
                                            if (player.state != 0 && player.state != 1) {
                                                player.nextState = 2;
                                                break;
                                            }
                                            player.nextState = 0;
                                        }
                                    }
                                    break;
                                case 3:
                                    updateStage();
                                    if (player.screenX > bossZoneX + cameraX
                                            && -cameraX < mapTiles[0].length * 32 - screenWidth - 6) {
                                        animating = true;
                                        if (player.posX > 0) {
                                            player.posX -= scrollStep;
                                        }
                                        player.speedX = 0;
                                        cameraX -= scrollStep;
                                        for (int i = 0; i < playerShots.length; i++) {
                                            if (playerShots[i] != null) {
                                                playerShots[i].worldX -= scrollStep;
                                                playerShots[i].worldY -= scrollStep;
                                            }
                                        }
                                        player.rightHeld = false;
                                        if (player.state != 0 && player.state != 1) {
                                            player.nextState = 2;
                                        } else {
                                            player.nextState = 0;
                                        }
                                        if (boss == null) {
                                            boss = new Boss(gunBossRects, gunBossSequences, null);
                                            boss.bossX = 212;
                                            boss.bossY = 136;
                                            ((Level) boss).health = bossHealths[1];
                                            player.groundLimit = 122 - player.frames[player.frameIndex][2];
                                            // Boss fights replace enemyShots, dropping any enemy
                                            // shots in flight. The new length (6 here, 12 on level
                                            // 5) sets the boss volley size.
                                            enemyShots = new Turret[6];
                                        }
                                        boss.bossX -= scrollStep;
                                        break;
                                    }
                                    animating = false;
                                    break;
                                case 4:
                                    updateStage();
                                    if (player.screenX > bossZoneX + cameraX
                                            && -cameraX < mapTiles[0].length * 32 - screenWidth - 6
                                            && (player.state == 0 || player.state == 1
                                            || player.state == 3)) {
                                        animating = true;
                                        if (player.posX > 0) {
                                            player.posX -= scrollStep;
                                        }
                                        cameraX -= scrollStep;
                                        for (int i = 0; i < playerShots.length; i++) {
                                            if (playerShots[i] != null) {
                                                playerShots[i].worldX -= scrollStep;
                                                playerShots[i].worldY -= scrollStep;
                                            }
                                        }
                                        player.rightHeld = false;
                                        if (player.state != 0 && player.state != 1) {
                                            player.nextState = 2;
                                            break;
                                        }
                                        player.nextState = 0;
                                        break;
                                    }
                                    animating = false;
                                    break;
                                case 5:
                                    updateStage();
                                    if (player.screenX > bossZoneX + cameraX
                                            && -cameraX < mapTiles[0].length * 32 - screenWidth - 6) {
                                        animating = true;
                                        if (player.posX > 0) {
                                            player.posX -= scrollStep;
                                        }
                                        cameraX -= scrollStep;
                                        for (int i = 0; i < playerShots.length; i++) {
                                            if (playerShots[i] != null) {
                                                playerShots[i].worldX -= scrollStep;
                                                playerShots[i].worldY -= scrollStep;
                                            }
                                        }
                                        for (int i = 0; i < mines.length; i++) {
                                            if (mines[i] != null) {
                                                mines[i].posX -= scrollStep;
                                            }
                                        }
                                        player.rightHeld = false;
                                        if (player.state == 0 || player.state == 1) {
                                            player.nextState = 0;
                                        }
                                        if (player.state == 2 || player.state == 3) {
                                            player.nextState = 2;
                                        }
                                        if (boss == null) {
                                            boss = new Boss(finalBossRects, finalBossSequences, zigzag);
                                            boss.bossX = 192;
                                            boss.bossY = 140;
                                            ((Level) boss).health = bossHealths[2];
                                            enemyShots = new Turret[12];
                                        }
                                        boss.bossX -= scrollStep;
                                        break;
                                    }
                                    animating = false;
                                    break;
                                default:
                                    break;
                            }
                            // The game-over image is loaded on every frame while the player is in
                            // state 13. After 1 s, music 6 plays and the game-over phase starts.
                            if (player.state == 13) {
                                gameOverImage = loadImage("gameover");
                                if (tickTimer(1000, 3)) {
                                    animFrame = 0;
                                    playSceneMusic(6);
                                    selectionIndex = 4;
                                }
                            }
                            break;
                        case 4:
                            // The game-over image slides down 10 px per frame until gameOverY
                            // reaches screenHeight / 2 - 10 = 100. After 2 s a life is used: with
                            // lives left the continue screen 23 opens, otherwise screen 30.
                            if (gameOverY < screenHeight / 2 - 10) {
                                gameOverY += 10;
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
                            drawClippedTileRow(scrollOffset / 8, 27, 88, back3Strips[0][3], 0, back3Strips[0][1]);
                            drawClippedTileRow(scrollOffset / 7, 27 + back3Strips[0][3], 88, back3Strips[1][3], 0,
                                    back3Strips[1][1]);
                            drawClippedTileRow(scrollOffset / 6, 27 + back3Strips[0][3] + back3Strips[1][3], 88,
                                    back3Strips[2][3], 0, back3Strips[2][1]);
                            drawClippedTileRow(scrollOffset / 14, 27 + back3Strips[0][3] + back3Strips[1][3]
                                    + back3Strips[2][3], 88, back3Strips[3][3], 0, back3Strips[3][1]);
                            drawClippedTileRow(scrollOffset / 15, 27 + back3Strips[0][3] + back3Strips[1][3]
                                    + back3Strips[2][3] + back3Strips[3][3], 88, back3Strips[4][3], 0, back3Strips[4][1]);
                            drawClippedTileRow(scrollOffset / 20, 27 + back3Strips[0][3] + back3Strips[1][3]
                                    + back3Strips[2][3] + back3Strips[3][3] + back3Strips[4][3] - 4, 88,
                                    back3Strips[5][3], 0, back3Strips[5][1]);
                            drawClippedTileRow(scrollOffset / 2, 27 + back3Strips[0][3] + back3Strips[1][3]
                                    + back3Strips[2][3] + back3Strips[3][3] + back3Strips[4][3] + back3Strips[5][3] - 4,
                                    88, back3Strips[6][3], 0, back3Strips[6][1]);
                            if (-cameraX > 3024) {
                                int caveY = offsetY + mapTiles[0][0].length * 32 - 198;
                                g0.setClip(cavePosX + 24, caveY + 19, caveRects[2][2], caveRects[2][3]);
                                g0.drawImage(caveImage, cavePosX + 24 - caveRects[2][0], caveY + 19 - caveRects[2][1], 0);
                            }
                            break;
                        case 4:
                            drawClippedTileRow(cameraX / 40, 27, 88, back5Strips[0][3], 0, back5Strips[0][1]);
                            drawClippedTileRow(cameraX / 20, 27 + back5Strips[0][3], 88, back5Strips[1][3], 0,
                                    back5Strips[1][1]);
                            drawClippedTileRow(cameraX / 8, 27 + back5Strips[0][3] + back5Strips[1][3], 88,
                                    back5Strips[2][3], 0, back5Strips[2][1]);
                            g0.setClip(90, 27 + back5Strips[0][3] - back5Strips[3][3], back5Strips[3][2], back5Strips[3][3]);
                            g0.drawImage(images[3], 90, 27 + back5Strips[0][3] - back5Strips[3][3] - back5Strips[3][1], 0);
                            break;
                        default:
                            break;
                    }
                    switch (currentLevel) {
                        case 0:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map1Tiles, 1, 0, 12);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 13, 12, 13);
                            break;
                        case 1:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map2Tiles, 1, 0, 12);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 13, 12, 13);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[1], map2bTiles, 14, 13, 20);
                            break;
                        case 2:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map3Tiles, 1, 0, 9);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map3bTiles, 10, 9, 17);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 18, 17, 18);
                            drawClippedTileRow(scrollOffset, offsetY + mapTiles[0][0].length * 32 - 10, 88,
                                    back3Strips[7][3], 0, back3Strips[7][1]);
                            break;
                        case 3:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map2Tiles, 1, 0, 13);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map3bTiles, 14, 13, 23);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 24, 23, 24);
                            break;
                        case 4:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map1Tiles, 1, 0, 12);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map5Tiles, 13, 12, 17);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 18, 17, 18);
                            break;
                        case 5:
                            drawTiles(images[4], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map2Tiles, 1, 0, 13);
                            drawTiles(images[5], tileShiftX, tileShiftY, tileColumn, mapTiles[0], map6Tiles, 14, 13, 15);
                            drawTiles(images[0], tileShiftX, tileShiftY, tileColumn, mapTiles[1], frameRects2, 16, 15, 16);
                            break;
                        default:
                            break;
                    }
                    drawObjects();
                    drawSprites(images[1], ammoItems, ammoItemLeft, spriteRects[21][2], spriteRects[21][3],
                            spriteRects[21][0], spriteRects[21][1]);
                    drawSprites(images[1], healthItems, healthItemLeft, spriteRects[22][2], spriteRects[22][3],
                            spriteRects[22][0], spriteRects[22][1]);
                    if (currentLevel == 2) {
                        drawSprites(images[1], weaponItems, weaponItemLeft, spriteRects[11][2], spriteRects[11][3],
                                spriteRects[11][0], spriteRects[11][1]);
                    }
                    switch (selectionIndex) {
                        case 0:
                            drawHud();
                            if (currentLevel != 0) {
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
                            g0.setClip(introX, introY, backgroundImage.getWidth(), backgroundImage.getHeight());
                            g0.drawImage(backgroundImage, introX, introY, 0);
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
                            // obstacles, blasts, grenades, level overlays, boss, pickup explosions,
                            // game-over image, HUD.
                            for (int i = 0; i < playerShots.length; i++) {
                                if (playerShots[i] != null && playerShotFlying[i]) {
                                    playerShots[i].draw(images[1]);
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
                                    if (seesPlayer[enemies[i].index]
                                            && enemies[i].stateTimer < enemies[i].stateLengths[enemies[i].enemyType]) {
                                        g0.setClip(enemies[i].worldX + 15, enemies[i].worldY - 15, spriteRects[26][2],
                                                spriteRects[26][3]);
                                        g0.drawImage(images[1], enemies[i].worldX + 15 - spriteRects[26][0],
                                                enemies[i].worldY - 15 - spriteRects[26][1], 0);
                                    }
                                }
                            }
                            for (int i = 0; i < enemies.length; i++) {
                                if (enemies[i] != null && enemyShots[enemies[i].index] != null
                                        && buttonPressed[enemies[i].index]) {
                                    enemyShots[enemies[i].index].draw(images[1]);
                                }
                            }
                            for (int i = 0; i < mines.length; i++) {
                                if (mines[i] != null && !mines[i].hit) {
                                    mines[i].draw(images[1]);
                                }
                            }
                            for (int i = 0; i < mines.length; i++) {
                                if (mines[i] != null && mines[i].hit && !mines[i].exited) {
                                    mines[i].drawExplosion(images[0], mines[i].left + deltaX,
                                            frameRects2[mines[i].explosionType][2], mines[i].yTop + deltaY,
                                            frameRects2[mines[i].explosionType][3], frameRects2[mines[i].explosionType][0],
                                            frameRects2[mines[i].explosionType][1]);
                                }
                            }
                            for (int i = 0; i < grenades.length; i++) {
                                if (grenades[i] != null && !grenades[i].alive) {
                                    grenades[i].draw(g0, images[1]);
                                }
                            }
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
                                        drawRepeatedImage(screenWidth - spriteRects[1][2] - 3, 36,
                                                ((Level) boss).health / 280, spriteRects[25][2], spriteRects[25][3],
                                                spriteRects[25][0], spriteRects[25][1], 2);
                                        if (!animating && ((Level) boss).health > 0) {
                                            if (!beamActive) {
                                                if (cutscene) {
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
                                        switch (boss.state) {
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
                                                // blast plays animSequenceB[0], with sound 3 on its
                                                // first frame.
                                                if (boss.state == 7) {
                                                    if (!blastActive) {
                                                        if (!blastDone) {
                                                            g0.setClip(shellX, shellY + offsetY, gunBossRects[5][2],
                                                                    gunBossRects[5][3]);
                                                            g0.drawImage(images[11], shellX - gunBossRects[5][0],
                                                                    shellY + offsetY - gunBossRects[5][1], 0);
                                                        }
                                                        break;
                                                    }
                                                    blastFrame = animSequenceB[0][blastStep];
                                                    drawCenteredImage(explodeImage, blastX, explodeRects[blastFrame][2],
                                                            blastY + offsetY, explodeRects[blastFrame][3],
                                                            explodeRects[blastFrame][0], explodeRects[blastFrame][1]);
                                                    if (blastStep == 0) {
                                                        playSceneMusic(3);
                                                    }
                                                    if (blastStep < animSequenceB[0].length - 1) {
                                                        blastStep++;
                                                        break;
                                                    }
                                                    blastStep = 0;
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
                                        for (int i = 0; i < enemyShots.length; i++) {
                                            if (enemyShots[i] != null) {
                                                enemyShots[i].drawProjectile(images[1]);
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
                                        switch (boss.state) {
                                            case 8:
                                            case 9:
                                                if (((Level) boss).health > 0) {
                                                    // The tracks animate only while the boss is moving
                                                    // (states 8 and 9) and alive.
                                                    if (trackFrame < trackFrames.length - 1) {
                                                        trackFrame++;
                                                        break;
                                                    }
                                                    trackFrame = 0;
                                                }
                                                break;
                                            case 10:
                                                for (int i = 0; i < enemyShots.length; i++) {
                                                    if (enemyShots[i] != null) {
                                                        enemyShots[i].drawProjectile(images[1]);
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
                                                blastFrame = animSequenceB[0][blastStep];
                                                drawCenteredImage(explodeImage, blastX, explodeRects[blastFrame][2],
                                                        blastY + offsetY, explodeRects[blastFrame][3],
                                                        explodeRects[blastFrame][0], explodeRects[blastFrame][1]);
                                                if (blastStep == 0) {
                                                    playSceneMusic(3);
                                                }
                                                if (blastStep < animSequenceB[0].length - 1) {
                                                    blastStep++;
                                                    break;
                                                }
                                                blastStep = 0;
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
                            for (int i = 0; i < grenades.length; i++) {
                                if (grenades[i] != null && grenades[i].alive && !grenadeSpent[i]) {
                                    if (frameIndex == 0) {
                                        playSceneMusic(3);
                                    }
                                    // The explosion animation runs here in the draw pass.
                                    // currentFrame, which the update pass reads for hit boxes on
                                    // the next frame, comes from animSequenceA[0]. frameIndex is
                                    // one counter shared by all grenades. After the last frame the
                                    // pickup is set not alive and its grenadeSpent flag is
                                    // raised.
                                    currentFrame = animSequenceA[0][frameIndex];
                                    drawCenteredImage(images[0], grenades[i].pickupX, frameRects2[currentFrame][2],
                                            grenades[i].pickupY, frameRects2[currentFrame][3],
                                            frameRects2[currentFrame][0], frameRects2[currentFrame][1]);
                                    if (frameIndex < animSequenceA[0].length - 1) {
                                        frameIndex++;
                                    } else {
                                        frameIndex = 0;
                                        grenades[i].alive = false;
                                        grenadeSpent[i] = true;
                                    }
                                }
                            }
                            if (selectionIndex == 4) {
                                g0.setClip(screenWidth / 2 - gameOverImage.getWidth() / 2, gameOverY, gameOverImage.getWidth(),
                                        gameOverImage.getHeight());
                                g0.drawImage(gameOverImage, screenWidth / 2 - gameOverImage.getWidth() / 2, gameOverY, 0);
                            }
                            drawHud();
                            switch (currentLevel) {
                                case 0:
                                    // centerCol * 32 > (length - 3) * 32 is just centerCol > length -
                                    // 3, which is centerCol > 98 with 101 columns. On a finish,
                                    // levelPoints is added to currentScore and busy is cleared before
                                    // the level-end dialog.
                                    if (player.centerCol * 32 > (collisionMap.length - 3) * 32
                                            && (player.state == 8 || player.state == 9)) {
                                        currentScore += levelPoints;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 1:
                                    if (player.centerCol * 32 > (collisionMap.length - 3) * 32
                                            && (player.state == 0 || player.state == 1
                                            || player.state == 3)) {
                                        currentScore += levelPoints;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 2:
                                    if (player.centerCol * 32 > (collisionMap.length - 2) * 32) {
                                        currentScore += levelPoints;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 3:
                                    if (player.centerCol * 32 > (collisionMap.length - 2) * 32) {
                                        currentScore += levelPoints;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 4:
                                    if (player.centerCol * 32 > (collisionMap.length - 2) * 32 && cutsceneActive) {
                                        currentScore += levelPoints;
                                        busy = false;
                                        setScreen(24);
                                    }
                                    break screens;
                                case 5:
                                    // Level 5 ends on cutsceneActive and goes to the ending screen
                                    // 25 without adding levelPoints here.
                                    if (cutsceneActive) {
                                        setScreen(25);
                                        explodeImage = null;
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
                        pressedKey = releasedKey = 999;
                        pauseMenuList = new Animator(menuLabels, pauseActions);
                        if (SettingsScreen.options[1] == 1) {
                            menuLabels[2] = "\u58f0\u97f3:\u5173\u95ed";
                        } else {
                            menuLabels[2] = "\u58f0\u97f3:\u6253\u5f00";
                        }
                    }
                    pauseMenuList.update();
                    drawBottomButton();
                    pauseMenu: switch (pressedKey) {
                        case -7:
                        case -5:
                        case 53:
                            switch (pauseMenuList.getSelection()) {
                                case -1:
                                    SettingsScreen.options[1] = 1 - SettingsScreen.options[1];
                                    if (SettingsScreen.options[1] == 1) {
                                        menuLabels[2] = "\u58f0\u97f3:\u5173\u95ed";
                                    } else {
                                        menuLabels[2] = "\u58f0\u97f3:\u6253\u5f00";
                                    }
                                    menuScreen.saveOptions();
                                    break pauseMenu;
                                case 4:
                                    busy = false;
                                    setScreen(27);
                                    break pauseMenu;
                                case 12:
                                    setScreen(12);
                                    break pauseMenu;
                                case 21:
                                    setScreen(21);
                                    break pauseMenu;
                                default:
                                    break pauseMenu;
                            }
                        case -6:
                            setScreen(21);
                            break;
                        case -2:
                        case 56:
                            pauseMenuList.selectNext();
                            break;
                        case -1:
                        case 50:
                            pauseMenuList.selectPrevious();
                            break;
                        default:
                            break;
                    }
                    if (pressedKey != 999) {
                        pressedKey = 999;
                    }
                    if (releasedKey != 999) {
                        releasedKey = 999;
                    }
                    break;
                case 23:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        buttonImage = loadImage("continue");
                        pressedKey = releasedKey = 999;
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.drawImage(buttonImage, screenWidth / 2 - buttonImage.getWidth() / 2,
                            screenHeight / 2 - buttonImage.getHeight() / 2 - 20, 0);
                    drawBottomButton();
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -5:
                            case 53:
                                resetLevel();
                                setScreen(21);
                                break;
                            case -6:
                                // Giving up banks levelPoints. A qualifying score (addScore() true)
                                // goes to name entry 15; otherwise the main menu opens.
                                busy = false;
                                currentScore += levelPoints;
                                if (recordScreen.addScore()) {
                                    setScreen(15);
                                    break;
                                }
                                setScreen(4);
                                break;
                            default:
                                break;
                        }
                    }
                    if (pressedKey != 999) {
                        pressedKey = 999;
                    }
                    if (releasedKey != 999) {
                        releasedKey = 999;
                    }
                    break;
                case 24:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        playSceneMusic(10);
                        switch (currentLevel) {
                            case 0:
                                moveHelpImage = null;
                                loadText("/dialog.txt", 4);
                                break;
                            case 1:
                                loadText("/dialog.txt", 7);
                                break;
                            case 2:
                                caveImage = null;
                                explodeImage = null;
                                loadText("/dialog.txt", 10);
                                break;
                            case 3:
                                explodeImage = null;
                                loadText("/dialog.txt", 13);
                                break;
                            case 4:
                                explodeImage = null;
                                loadText("/dialog.txt", 16);
                                break;
                            default:
                                break;
                        }
                        drawing = false;
                        storyText.show(dialogSpeeches[0], dialogX3, dialogY3, 3);
                        pressedKey = releasedKey = 999;
                    }
                    if (storyText.finished) {
                        dialogStep++;
                        switch (dialogStep) {
                            case 2:
                                storyText.show(dialogSpeeches[1], dialogX2, dialogY2, 3);
                                break;
                            case 3:
                                storyText.show(dialogSpeeches[2], dialogX3, dialogY3, 3);
                                break;
                            default:
                                break;
                        }
                    }
                    tickTimerReset();
                    if (!dirty) {
                        shrinkBar();
                    }
                    if (barCurrent == 0 && !storyText.finished) {
                        storyText.draw(g0);
                    }
                    drawBottomButton();
                    if (storyText.finished && dialogStep > dialogLastStep || drawing) {
                        dirty = true;
                        growBar();
                        if (barCurrent >= barHeight) {
                            barCurrent = barHeight;
                            dirty = false;
                            currentLevel++;
                            if (currentLevel == levelCount) {
                                currentLevel--;
                                setScreen(25);
                            } else {
                                loadProgress();
                                saveProgress();
                                setScreen(19);
                            }
                            drawing = false;
                        }
                    }
                    if (pressedKey != 999) {
                        switch (pressedKey) {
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
                        pressedKey = releasedKey = 999;
                    }
                    break;
                case 25:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        loadText("/dialog.txt", 19);
                        storyText.show(dialogSpeeches[0]);
                        playSceneMusic(11);
                        pressedKey = releasedKey = 999;
                    }
                    storyText.update(frameDelta);
                    if (Stage.ready && tickTimer(500, 1)) {
                        setScreen(26);
                    }
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                Stage.ready = true;
                                break;
                            default:
                                break;
                        }
                        pressedKey = 999;
                    }
                    break;
                case 26:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        loadText("/help.txt", 2);
                        storyText.show(dialogSpeeches[0]);
                        busy = false;
                    }
                    storyText.update(frameDelta);
                    if (Stage.ready && tickTimer(500, 1)) {
                        MusicPlayer.stop();
                        if (recordScreen.addScore()) {
                            setScreen(15);
                        } else {
                            setScreen(27);
                        }
                    }
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                Stage.ready = true;
                                break;
                            default:
                                break;
                        }
                        pressedKey = 999;
                    }
                    break;
                case 27:
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
                    g0.setColor(16776960);
                    g0.drawString("\u8bfb\u53d6\u4e2d......", 60, 100, 0);
                    for (int i = 0; i < images.length; i++) {
                        images[i] = null;
                        buttonImage = null;
                        gameOverImage = null;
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
                    if (soundManager.succeeded) {
                        if (soundManager.sent) {
                            if (coinCount == 0) {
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
                            if (pressedKey != 999) {
                                buttonImage = null;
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
                                pressedKey = 999;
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
                    if (pressedKey != 999) {
                        pressedKey = 999;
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
                    if (pressedKey != 999) {
                        switch (pressedKey) {
                            case -7:
                            case -5:
                            case 53:
                                soundManager = null;
                                soundManager = new SmsSender("", productCodes[coinCount], checksums[coinCount]);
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
                    if (pressedKey != 999) {
                        pressedKey = 999;
                    }
                    break;
                case 30:
                    if (firstFrame) {
                        firstFrame = false;
                        selectionIndex = 0;
                        pressedKey = releasedKey = 999;
                        coinCount = 0;
                        buttonImage = loadImage("zi1");
                    }
                    g0.setColor(0);
                    g0.fillRect(0, 0, screenWidth, screenHeight);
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
                    g0.setClip(11, 104 + coinCount * 25, 12, 7);
                    g0.drawImage(buttonImage, -74, 104 + coinCount * 25 - 187, 0);
                    drawBottomButton();
                    if (pressedKey != 999) {
                        continueMenu: switch (pressedKey) {
                            case -7:
                            case -5:
                            case 53:
                                switch (coinCount) {
                                    case 0:
                                    case 1:
                                        soundManager = null;
                                        soundManager = new SmsSender("", productCodes[coinCount], checksums[coinCount]);
                                        soundManager.start();
                                        setScreen(28);
                                        break continueMenu;
                                    case 2:
                                        buttonImage = null;
                                        busy = false;
                                        currentScore += levelPoints;
                                        loadProgress();
                                        saveProgress();
                                        if (recordScreen.addScore()) {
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
                    if (pressedKey != 999) {
                        pressedKey = 999;
                    }
                    if (releasedKey != 999) {
                        releasedKey = 999;
                    }
                    break;
                case 31:
                    try {
                        ((MIDlet) GameMIDlet.midlet).platformRequest("http://games.example/forward.jsp?from=kjavagame&bid=4");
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
            System.out.println(new StringBuffer().append("paint Erro ").append(gameMode).toString());
            e.printStackTrace();
            Painter.drawSelectedText(new StringBuffer().append("err  ").append(e).toString(), 0, 10);
        }
    }


  /**
   * Creates the screens shared by all levels. loadComplete is set only at the very end.
   */
  public final void initGame() //加载游戏资源
  {
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();

    actionMenu = new ActionMenu(72,
                                    176,
                                    29,   //高
                                    11,    //数字高
                                    menuScreens);

    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    storyText = new Stage(screenWidth, screenHeight);
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    recordScreen = new RecordScreen();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    menuScreen = new SettingsScreen();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();

    loadComplete = true;
  }

  public final void loadLevel() {
    // 加载关卡
    try {
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();

      // 数据的读取
      loadProgress();

      if (gameMode == 5) {
        if (hardMode)
          currentScore = hardScores[currentLevel];
        else
          currentScore = normalScores[currentLevel];
      }
      pauseFrame();
      pauseFrame();
      pauseFrame();

      // 加载地图
      loadMap(currentLevel);

      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      dialogStep = 1;

      // 第一层:可通过的图块记为0,其余记为1
      for (int row = 0; row < mapTiles[0].length; row++) {

        for (int col = 0; col < mapTiles[0][row].length; col++) {

          switch (currentLevel) {
            case 0:
            case 1:
              if (mapTiles[0][row][col] == 2 ||
                  mapTiles[0][row][col] == 0) {
                collisionMap[row][col] = 0;
              }
              else {
                collisionMap[row][col] = 1;
              }
              continue;
            case 2:
              if (mapTiles[0][row][col] == 2 ||
                  mapTiles[0][row][col] == 0 ||
                  mapTiles[0][row][col] == 13 ||
                  mapTiles[0][row][col] == 15 ||
                  mapTiles[0][row][col] == 17) {
                collisionMap[row][col] = 0;
              }
              else {
                collisionMap[row][col] = 1;
              }
              continue;
            case 3:
              if (mapTiles[0][row][col] == 2 ||
                  mapTiles[0][row][col] == 0 ||
                  mapTiles[0][row][col] == 17 ||
                  mapTiles[0][row][col] == 19 ||
                  mapTiles[0][row][col] == 21 ||
                  mapTiles[0][row][col] == 22 ||mapTiles[0][row][col] == 23) {
                collisionMap[row][col] = 0;
              }
              else {
                collisionMap[row][col] = 1;
              }
              continue;
            case 4:
              if (mapTiles[0][row][col] == 2 ||
                  mapTiles[0][row][col] == 0 ||
                  mapTiles[0][row][col] == 14 ||
                  mapTiles[0][row][col] == 15 ||
                  mapTiles[0][row][col] == 16||
                  mapTiles[0][row][col] ==17) {
                collisionMap[row][col] = 0;
              }
              else {
                collisionMap[row][col] = 1;
              }
              continue;
            case 5:
              if (mapTiles[0][row][col] == 2 ||
                  mapTiles[0][row][col] == 0 ||
                  mapTiles[0][row][col] == 15) {
                collisionMap[row][col] = 0;
              }
              else {
                collisionMap[row][col] = 1;
              }
              continue;
            default:
              continue;
          }
        }
      }

      // 第二层:部分图块记为2或1
      for (int row = 0; row < mapTiles[1].length; row++) {
        for (int col = 0; col < mapTiles[1][row].length; col++) {

          switch (currentLevel) {
            case 0:
              if (mapTiles[1][row][col] == 13)
                collisionMap[row][col] = 2;
              continue;
            case 1:
              if (mapTiles[1][row][col] == 13 || mapTiles[1][row][col] == 20)
                collisionMap[row][col] = 2;
              if (mapTiles[1][row][col] == 14 ||
                  mapTiles[1][row][col] == 16 ||
                  mapTiles[1][row][col] == 17 ||
                  mapTiles[1][row][col] == 18 ||
                  mapTiles[1][row][col] == 19
                  )
                collisionMap[row][col] = 1;
              continue;
            case 2:
              if (mapTiles[1][row][col] == 18)
                collisionMap[row][col] = 2;
              continue;
            case 3:
              if (mapTiles[1][row][col] == 24)
                collisionMap[row][col] = 2;
              continue;
            case 4:
              if (mapTiles[1][row][col] == 18)
                collisionMap[row][col] = 2;
              continue;
            case 5:
            if (mapTiles[1][row][col] == 16)
              collisionMap[row][col] = 2;
            continue;
            default:
              continue;
          }
        }
      }

      mineCount = 0;
      ammoItemCount = 0;
      healthItemCount = 0;
      weaponItemCount = 0;
      // 统计各类触发器的数量
      for (int index = 0; index < mapObjects.length; index++) {
        // [0]为x坐标,[1]为y坐标,[2]为触发器类型
        switch (currentLevel) {
          case 0:
            if (mapObjects[index][2] == 14)
              mineCount++;
            if (mapObjects[index][2] == 23)
              ammoItemCount++;
            continue;
          case 1:
            if (mapObjects[index][2] == 21)
              mineCount++;
            if (mapObjects[index][2] == 29)
              ammoItemCount++;
            continue;
          case 2:
            if (mapObjects[index][2] == 19)
              mineCount++;
            if (mapObjects[index][2] == 20)
              ammoItemCount++;
            if (mapObjects[index][2] == 32)
              healthItemCount++;
            if (mapObjects[index][2] == 33)
              weaponItemCount++;
            continue;
          case 3:
            if (mapObjects[index][2] == 25)
              mineCount++;
            if (mapObjects[index][2] == 26)
              ammoItemCount++;
            if (mapObjects[index][2] == 27)
              healthItemCount++;
            continue;
          case 4:
            if (mapObjects[index][2]== 19)
              mineCount++;
            if (mapObjects[index][2] == 20)
              ammoItemCount++;
            if (mapObjects[index][2] == 21)
              healthItemCount++;
          continue;
          case 5:
            if (mapObjects[index][2]== 17)
              mineCount++;
            if (mapObjects[index][2] == 18)
              ammoItemCount++;
            if (mapObjects[index][2] == 19)
              healthItemCount++;
            continue;
          default:
            continue;
        }

      }

      // Arrays are sized exactly to the counts. A level with none of a kind gets a zero-length
      // array; only level 2 ever fills weaponItems.
      minePositions = new int[mineCount][2];
      ammoItems = new int[ammoItemCount][2];
      ammoItemLeft = new boolean[ammoItemCount];  //是否激活
      healthItems = new int[healthItemCount][2];
      healthItemLeft = new boolean[healthItemCount];
      weaponItems = new int[weaponItemCount][2];
      weaponItemLeft = new boolean[weaponItemCount];

      // Every ammo, health and weapon item slot starts out true.
      for (int index = 0; index < ammoItemLeft.length; index++)
        ammoItemLeft[index] = true;
      for (int index = 0; index < healthItemLeft.length; index++)
        healthItemLeft[index] = true;
      for (int index = 0; index < weaponItemLeft.length; index++)
        weaponItemLeft[index] = true;

      int lookupIndex = 0;
      int comboIndex = 0;
      int blockerIndex = 0;
      int goalIndex = 0;

      // 记录各类触发器的坐标
      for (int tileIndex = 0; tileIndex < mapObjects.length; tileIndex++) {
        switch (currentLevel) {
          case 0:
            if (mapObjects[tileIndex][2] == 14)
            {
              minePositions[lookupIndex][0] = mapObjects[tileIndex][0];
              minePositions[lookupIndex][1] = mapObjects[tileIndex][1];
              lookupIndex++;
            }
            if (mapObjects[tileIndex][2] == 23) {
              ammoItems[comboIndex][0] = mapObjects[tileIndex][0];//横坐标
              ammoItems[comboIndex][1] = mapObjects[tileIndex][1];//纵坐标
              comboIndex++;
            }
            continue;
          case 1:
            if (mapObjects[tileIndex][2] == 21)
            {
              minePositions[lookupIndex][0] = mapObjects[tileIndex][0];
              minePositions[lookupIndex][1] = mapObjects[tileIndex][1];
              lookupIndex++;
            }
            if (mapObjects[tileIndex][2] == 29) {
              ammoItems[comboIndex][0] = mapObjects[tileIndex][0];
              ammoItems[comboIndex][1] = mapObjects[tileIndex][1];
              comboIndex++;
            }
            continue;
          case 2:
            if (mapObjects[tileIndex][2] == 19)
            {
              minePositions[lookupIndex][0] = mapObjects[tileIndex][0];
              minePositions[lookupIndex][1] = mapObjects[tileIndex][1];
              lookupIndex++;
            }
            if (mapObjects[tileIndex][2] == 20) {
              ammoItems[comboIndex][0] = mapObjects[tileIndex][0];//横坐标
              ammoItems[comboIndex][1] = mapObjects[tileIndex][1];//纵坐标
              comboIndex++;
            }
            if (mapObjects[tileIndex][2] == 32) {
              healthItems[blockerIndex][0] = mapObjects[tileIndex][0];//横坐标
              healthItems[blockerIndex][1] = mapObjects[tileIndex][1];//纵坐标
              blockerIndex++;
            }
            if (mapObjects[tileIndex][2] == 33) {
              weaponItems[goalIndex][0] = mapObjects[tileIndex][0];//横坐标
              weaponItems[goalIndex][1] = mapObjects[tileIndex][1];//纵坐标
              goalIndex++;
            }
            continue;
          case 3:
            if (mapObjects[tileIndex][2] == 25)
            {
              minePositions[lookupIndex][0] = mapObjects[tileIndex][0];
              minePositions[lookupIndex][1] = mapObjects[tileIndex][1];
              lookupIndex++;
            }
            if (mapObjects[tileIndex][2] == 26) {
              ammoItems[comboIndex][0] = mapObjects[tileIndex][0];//横坐标
              ammoItems[comboIndex][1] = mapObjects[tileIndex][1];//纵坐标
              comboIndex++;
            }
            if (mapObjects[tileIndex][2] == 27) {
              healthItems[blockerIndex][0] = mapObjects[tileIndex][0];//横坐标
              healthItems[blockerIndex][1] = mapObjects[tileIndex][1];//纵坐标
              blockerIndex++;
            }

            continue;
          case 4:
            if (mapObjects[tileIndex][2] == 19)
            {
              minePositions[lookupIndex][0] = mapObjects[tileIndex][0];
              minePositions[lookupIndex][1] = mapObjects[tileIndex][1];
              lookupIndex++;
            }
            if (mapObjects[tileIndex][2] == 20) {
              ammoItems[comboIndex][0] = mapObjects[tileIndex][0];//横坐标
              ammoItems[comboIndex][1] = mapObjects[tileIndex][1];//纵坐标
              comboIndex++;
            }
            if (mapObjects[tileIndex][2] == 21) {
              healthItems[blockerIndex][0] = mapObjects[tileIndex][0];//横坐标
              healthItems[blockerIndex][1] = mapObjects[tileIndex][1];//纵坐标
              blockerIndex++;
            }
            continue;
          case 5:
            if (mapObjects[tileIndex][2] == 17)
            {
              minePositions[lookupIndex][0] = mapObjects[tileIndex][0];
              minePositions[lookupIndex][1] = mapObjects[tileIndex][1];
              lookupIndex++;
            }
            if (mapObjects[tileIndex][2] == 18) {
              ammoItems[comboIndex][0] = mapObjects[tileIndex][0];//横坐标
              ammoItems[comboIndex][1] = mapObjects[tileIndex][1];//纵坐标
              comboIndex++;
            }
            if (mapObjects[tileIndex][2] == 19) {
              healthItems[blockerIndex][0] = mapObjects[tileIndex][0];//横坐标
              healthItems[blockerIndex][1] = mapObjects[tileIndex][1];//纵坐标
              blockerIndex++;
            }
            continue;
          default:
            continue;
        }
      }


      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      switch (currentLevel) {
        case 0:
        case 1:
        case 2:
          weaponLevel = 0;
          break;
        case 3:
        case 4:
        case 5:
          weaponLevel = 1;
          break;
        default:
          break;
      }
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      animFrame = 0;//动画
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();

      pauseFrame();
      if (images[2] == null)
        images[2] = loadImage("person");
      if (images[0] == null)
        images[0] = loadImage("bigpublic");
      if (images[1] == null)
        images[1] = loadImage("littlepublic");

      // 加载各关卡的图片
      switch (currentLevel) {
        case 0:
          if (images[3] == null)
            images[3] = loadImage("back1");
          if (images[4] == null)
            images[4] = loadImage("map1");
          if (images[10] == null)
            images[10] = loadImage("landpublic");
          levelSpawns = level0Spawns;
          introX = -45;
          introY = 27;
          currentScore = 0;
          bonusCount2 = 0;
          break;
        case 1:
          if (images[3] == null)
            images[3] = loadImage("back2");
          if (images[4] == null)
            images[4] = loadImage("map2");
          if (images[5] == null)
            images[5] = loadImage("map2_1");
          levelSpawns = level1Spawns;
          bossZoneX = bossZoneStarts[1];
          introY = 77;
          hudHeight = 48;
          break;
        case 2:
          if (images[3] == null)
            images[3] = loadImage("back3");
          if (images[4] == null)
            images[4] = loadImage("map3");
          if (images[5] == null)
            images[5] = loadImage("map3_1");
          if (images[6] == null)
            images[6] = loadImage("map3thing");
          introY = 77;
          levelSpawns = level2Spawns;
          scrollSpeed = 20;
          bossZoneX = bossZoneStarts[2];
          cavePosX = screenWidth;
          cutsceneActive = false;
          aimReady = true;
          cutscene = false;
          beamActive = false;
          break;
        case 3:
          if (images[3] == null)
            images[3] = loadImage("back4");
          if (images[4] == null)
            images[4] = loadImage("map2");
          if (images[5] == null)
            images[5] = loadImage("map3_1");
          if (images[6] == null)
            images[6] = loadImage("map3thing");
          introY = 77;
          levelSpawns = level3Spawns;
          bossZoneX = bossZoneStarts[3];
          cutsceneActive=false;
          break;
        case 4:
          if (images[3] == null)
            images[3] = loadImage("back5");
          if (images[4] == null)
            images[4] = loadImage("map1");
          if (images[5] == null)
            images[5] = loadImage("map5");
          if (images[10] == null)
            images[10] = loadImage("landpublic");
          bossZoneX = bossZoneStarts[4];
          bossMode=true;
          cutsceneActive=false;
          endingA=false;
          hasMap=false;
          collisionOn=false;
          introY = 77;
          levelSpawns = level4Spawns;
          break;
        case 5:
          if (images[3] == null)
            images[3] = loadImage("back6");
          if (images[4] == null)
            images[4] = loadImage("map2");
          if (images[5] == null)
            images[5] = loadImage("map6");
          if (images[6] == null)
            images[6] = loadImage("map3thing");
          introY = 77;
          levelSpawns = level5Spawns;
          bossZoneX = bossZoneStarts[5];
          headFrame = headFrames[0];
          trackFrames = trackFrameSets[0];
          trackFrame = 0;
          cutsceneActive=false;
          break;
          default:
          break;
      }

      pauseFrame();
      scrollOffset = 0;
      pauseFrame();
      grenadeCount = 0;
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();

      levelPoints = 0;
      pauseFrame();
      pauseFrame();
      pauseFrame();

      //新建人物
      player = new Player2(playerFrames, playerPhysics, playerSequences, mapTiles[0].length * 32, mapTiles[0][0].length * 32,
                          collisionMap);
      pauseFrame();
      player.posX = 21;
      cameraX = 0;
      player.posY = 111;
      offsetY = 187 - mapTiles[0][0].length * 32;
      pauseFrame();
      pauseFrame();

      // Normal mode uses enemyShotDamages[0] (10) and hard mode uses enemyShotDamages[1] (20).
      if (hardMode)
        enemyShotDamage = enemyShotDamages[1];
      else
        enemyShotDamage = enemyShotDamages[0];
      player.health = 100;
      // Level 0 gets bulletDamages[0] (100) and one shot slot; level 1 gets bulletDamages[1] (200)
      // and two.
      switch(weaponLevel)
      {
        case 0:
          bulletDamage = bulletDamages[0];
          playerShots = new Rocket[1];
          break;
        case 1:
          bulletDamage = bulletDamages[1];
          playerShots = new Rocket[2];
          break;
        default:
          break;
      }
      gameOverY = 27;
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();

      // These per-spawn arrays are sized from the level's levelSpawns, so levelSpawns must already be
      // chosen. mines is sized from minePositions, one per mineCount trigger.
      enemyShots = new Turret[levelSpawns.length];
      pauseFrame();
      pauseFrame();
      buttonPressed = new boolean[levelSpawns.length];
      grenades = new Bouncer[4];
      grenadeSpent = new boolean[grenades.length];
      mines = new SpriteAnimator[minePositions.length];
      enemies = new Enemy[8];
      seesPlayer = new boolean[levelSpawns.length];
      sawPlayer = new boolean[levelSpawns.length];
      pauseFrame();
      pauseFrame();
      pauseFrame();

      blackBarBottom = blackBarHeight = screenHeight / 2;
      pauseFrame();

      boss = null;

      pauseFrame();
      busy = true;
      bossPending = true;
      loadComplete = true;

    } catch (Exception e) {
      System.out.println(new StringBuffer().append("loading  err").append(e).toString());
    }
  }

  public final void run() {
    long l = System.currentTimeMillis();
    while (running) {
      repaint();
      serviceRepaints();
      try {
        // 每帧约80毫秒
        if (System.currentTimeMillis() < l + 80L && System.currentTimeMillis() >= l) {
          Thread.sleep((l + 80L) - System.currentTimeMillis());
          frameDelta = 80;
        }
        else {
          Thread.sleep(1L);
          frameDelta = (int) (System.currentTimeMillis() - l);
        }
      } catch (Exception _ex) {
      }
      l = System.currentTimeMillis();
    }
    GameMIDlet.instance.destroyApp(true);
    GameMIDlet.instance = null;
  }

    // Level resetting, screen switching, image loading, boss spawn checks, and the drawing
    // of the HUD, bars and tiles.

    private final void resetLevel() {
        try {
            explodeImage = null;
            // Re-arms the one-time boss image swap in updateStage for the new level.
            bossPending = true;
            switch (currentLevel) {
                case 0:
                    levelSpawns = level0Spawns;
                    bonusCount2 = 0;
                    break;
                case 1:
                    levelSpawns = level1Spawns;
                    break;
                case 2:
                    levelSpawns = level2Spawns;
                    scrollSpeed = 20;
                    cavePosX = screenWidth;
                    cutsceneActive = false;
                    aimReady = true;
                    cutscene = false;
                    beamActive = false;
                    caveImage = null;
                    // Clears the boss image slot so updateStage loads a fresh boss image for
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
                    explodeImage = null;
                    bossMode = true;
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
                    headFrame = headFrames[0];
                    trackFrames = trackFrameSets[0];
                    trackFrame = 0;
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
            grenadeCount = 0;

            // Activate enemies and interactive objects
            for (int i = 0; i < ammoItemLeft.length; i++) {
                ammoItemLeft[i] = true;
            }
            for (int i = 0; i < healthItemLeft.length; i++) {
                healthItemLeft[i] = true;
            }
            for (int i = 0; i < weaponItemLeft.length; i++) {
                weaponItemLeft[i] = true;
            }
            // Level 5 matches no case, so weaponLevel keeps its previous value, and the shot damage
            // and shot slots follow that value.
            switch (currentLevel) {
                case 0:
                case 1:
                case 2:
                    weaponLevel = 0;
                    break;
                case 3:
                case 4:
                    weaponLevel = 1;
                    break;
                default:
                    break;
            }
            switch (weaponLevel) {
                case 0:
                    bulletDamage = bulletDamages[0];
                    playerShots = new Rocket[1];
                    break;
                case 1:
                    bulletDamage = bulletDamages[1];
                    playerShots = new Rocket[2];
                    break;
                default:
                    break;
            }
            levelPoints = 0;
            selectionIndex = 3;
            player = new Player2(playerFrames, playerPhysics, playerSequences, collisionMap.length * 32,
                    collisionMap[0].length * 32, collisionMap);
            player.health = 100;
            // These arrays are sized from levelSpawns, so they must be created after the level switch
            // has chosen levelSpawns.
            enemyShots = new Turret[levelSpawns.length];
            buttonPressed = new boolean[levelSpawns.length];
            mines = new SpriteAnimator[minePositions.length];
            player.posX = 21;
            cameraX = 0;
            player.posY = 111;
            offsetY = 187 - mapTiles[0][0].length * 32;
            gameOverY = 27;
            // Empties the slots but keeps the existing grenades array and its length.
            for (int i = 0; i < grenades.length; i++) {
                if (grenades[i] != null) {
                    grenades[i] = null;
                }
            }
            frameIndex = 0;
            enemies = new Enemy[6];
            seesPlayer = new boolean[levelSpawns.length];
            sawPlayer = new boolean[levelSpawns.length];
        } catch (Exception e) {
            System.out.println("reliveLoad     err" + e);
        }
    }

    // ===== Audio System =====
    public static final void playSceneMusic(int scene) {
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
        if (gameMode == 21) {
            if (player.state == 1 || player.state == 4) {
                player.nextState = 0;
            }
            if (player.state == 3 || player.state == 5) {
                player.nextState = 2;
            }
            player.actionLocked = false;
            player.leftHeld = false;
            player.rightHeld = false;
            setScreen(22);
            MusicPlayer.stop();
        }
    }

    public final void keyPressed(int keyCode) {
        pressedKey = keyCode;
        if (gameMode == 21 && selectionIndex == 3 && !animating
                && player.health > 0) {
            player.onKeyPressed(pressedKey);
            switch (pressedKey) {
                // Left soft key pauses the game
                case -6:
                    setScreen(22);
                    break;
                default:
                    break;
            }
        }
    }

    public final void keyReleased(int keyCode) {
        releasedKey = keyCode;
        if (gameMode == 21 && selectionIndex == 3 && !animating
                && player.health > 0) {
            player.onKeyReleased(releasedKey);
        }
    }

    // ===== Navigation =====
    public final void setScreen(int newMode) {
        previousScreen = gameMode;

        int oldGroup = -1, newGroup = -1;
        for (int i = 0; i < groupModes.length; i++) {
            for (int j = 0; j < groupModes[i].length; j++) {
                if (gameMode == groupModes[i][j]) oldGroup = i;
                if (newMode == groupModes[i][j]) newGroup = i;
                if (oldGroup != -1 && newGroup != -1) break;
            }
            if (oldGroup != -1 && newGroup != -1) break;
        }

        // Load the images of the new group only when the group changes
        if (newGroup != -1 && newGroup != oldGroup && !busy && newMode != 27) {
            if (gameMode != 27) {
                for (int i = 0; i < images.length; i++) {
                    images[i] = null;
                }
            }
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
        firstFrame = true;
        gameMode = newMode;
    }

    // ===== Resource Loading =====
    public static final Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage("/" + name + ".png");
            return image;
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("wrong_Pic_" + name);
        }
        return null;
    }

    // ===== Level =====
    // Swaps level images for the boss images once the player nears the end of the map
    private final void updateStage() {
        if (bossPending) {
            switch (currentLevel) {
                case 2:
                    if (player.screenX - cameraX > 2944) {
                        images[5] = null;
                        images[8] = null;
                        images[11] = loadImage("boss3");
                        explodeImage = loadImage("explode");
                        bossPending = false;
                    }
                    break;
                case 3:
                    if (player.screenX - cameraX > 2944) {
                        images[8] = null;
                        images[9] = null;
                        images[11] = loadImage("boss4");
                        explodeImage = loadImage("explode");
                        bossPending = false;
                    }
                    break;
                case 4:
                    if (player.screenX - cameraX > 2944) {
                        images[8] = null;
                        images[9] = null;
                        images[10] = null;
                        images[11] = loadImage("sniper");
                        explodeImage = loadImage("explode");
                        bossPending = false;
                    }
                    break;
                case 5:
                    if (player.screenX - cameraX > 2944) {
                        images[8] = null;
                        images[9] = null;
                        images[6] = null;
                        images[11] = loadImage("boss5");
                        explodeImage = loadImage("explode");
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
                graphics.drawImage(keyIcon, 4 - softKeyRects[2][0], screenHeight - 13, 0);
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
                graphics.drawImage(keyIcon, 4 - softKeyRects[3][0], screenHeight - 13, 0);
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
        for (int i = 0; i < (screenHeight / 10 + 1); i++) {
            graphics.setClip(0, i * 10, screenWidth, barCurrent);
            graphics.fillRect(0, i * 10, screenWidth, barCurrent);
        }
    }

    private final void growBar() {
        graphics.setColor(0x000000);
        if (barCurrent <= barHeight) {
            barCurrent++;
        }
        for (int i = 0; i < (screenHeight / 10 + 1); i++) {
            graphics.setClip(0, i * 10, screenWidth, barCurrent);
            graphics.fillRect(0, i * 10, screenWidth, barCurrent);
        }
    }

    private final void tickTimerReset() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(images[0], 0, 12, 0);
    }

    private final void pauseFrame() {
        // Advances progressWidth by 2 and yields for 5 ms. An interrupt only cuts the sleep short.
        progressWidth += 2;
        try {
            Thread.sleep(5L);
            return;
        } catch (InterruptedException interruptedexception) {
            return;
        }
    }

    private final void drawSprites(Image bitmap, int[][] transform,
            boolean[] flags, int spriteW, int spriteH, int clipOffsetX,
            int clipOffsetY) {
        for (int i = 0; i < transform.length; i++) {

            if (!flags[i])
                continue;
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
        graphics.drawImage(bitmap, drawX - charW * number, drawY - rowOffset,
                0);

    }

    private final void drawRepeatedImage(int startX, int levelCursorX, int repeat,
            int clipW, int clipH, int clipOffsetX, int clipOffsetY,
            int spacing) {
        for (int i = 0; i < repeat && repeat > 0; i++) {
            graphics.setClip(startX + i * spacing, levelCursorX, clipW, clipH);
            graphics.drawImage(images[1], startX + i * spacing - clipOffsetX,
                    levelCursorX - clipOffsetY, 0);
        }
    }

    private final void drawHud() {
        // Clear top area
        int hudTextY = 12;
        graphics.setColor(0x000000);

        graphics.setClip(0, 0, screenWidth, 27);
        graphics.fillRect(0, 0, screenWidth, 27);

        // Draw bottom panel
        graphics.setClip(0, 187, screenWidth, 33);
        graphics.drawImage(images[1], 0, 187, 0);

        graphics.setClip(42, 190, 21, 28);
        graphics.drawImage(images[1], 42
                - spriteRects[8][0], 190
                - spriteRects[8][1], 0);

        // The icon sprite is chosen by weaponLevel: spriteRects[10] or [11].
        graphics.setClip(87, 196,
                spriteRects[10 + weaponLevel][2], spriteRects[10 + weaponLevel][3]);
        graphics.drawImage(images[1], 87
                - spriteRects[10 + weaponLevel][0], 196
                - spriteRects[10 + weaponLevel][1], 0);

        graphics.setClip(138, 198, spriteRects[13][2],
                spriteRects[13][3]);
        graphics.drawImage(images[1], 138 - spriteRects[13][0], 198 - spriteRects[13][1], 0);

        // Bullet icon + count
        graphics.setColor(0xFFFFFF);
        graphics.setClip(152, 202, 5, 5);
        graphics.drawImage(images[1], 152 - spriteRects[23][0], 202 - spriteRects[23][1], 0);
        drawDigit(images[1], 160, 201, grenadeCount / 10 % 10, hudDigitWidth, hudDigitHeight,
                spriteRects[6][1]);

        drawDigit(images[1], 168, 201, grenadeCount % 10, hudDigitWidth, hudDigitHeight,
                spriteRects[6][1]);

        // Health bar and heart icon at the left
        graphics.setClip(0, 11, spriteRects[1][2], spriteRects[1][3]);
        graphics.drawImage(images[1], 0 - spriteRects[1][0], 11
                - spriteRects[1][1], 0);
        drawRepeatedImage(2, 13, player.health / 10, spriteRects[2][2],
                spriteRects[2][3], spriteRects[2][0], spriteRects[2][1], 7);

        // Score icon and five score digits
        graphics.setClip(91, 11, spriteRects[3][2],
                spriteRects[3][3]);
        graphics.drawImage(images[1],
                91 - spriteRects[3][0], 11 - spriteRects[3][1],
                0);
        drawDigit(images[1], 105, hudTextY, (currentScore + levelPoints)
                / 10000, hudDigitWidth, hudDigitHeight, spriteRects[5][1]);
        drawDigit(images[1], 114, hudTextY, (currentScore + levelPoints)
                / 1000 % 10, hudDigitWidth, hudDigitHeight, spriteRects[5][1]);
        drawDigit(images[1], 123, hudTextY, (currentScore + levelPoints)
                / 100 % 10, hudDigitWidth, hudDigitHeight, spriteRects[5][1]);
        drawDigit(images[1], 132, hudTextY, (currentScore + levelPoints)
                / 10 % 10, hudDigitWidth, hudDigitHeight, spriteRects[5][1]);
        drawDigit(images[1], 141, hudTextY, (currentScore + levelPoints)
                % 10, hudDigitWidth, hudDigitHeight, spriteRects[5][1]);

        // Level flag and stage number
        graphics.setClip(158, 8, 9,
                13);
        graphics.drawImage(images[1],
                158 - spriteRects[4][0], 8 - spriteRects[4][1],
                0);

        graphics.setClip(161, 14, 5, 5);
        drawDigit(images[1], 161, 14, currentLevel, gapA, gap,
                spriteRects[7][1]);

        // Left soft-key icon
        graphics.setClip(2, screenHeight - 13,
                35, 13);
        graphics.drawImage(keyIcon, 2
                - softKeyRects[1][0], screenHeight - 13, 0);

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
        tileStart = x % spriteW;
        int idx = 0;
        // Collects the x of every tile start left of the screen's right edge into the six slots of
        // tileStarts. A tile at least 35 px wide keeps that to six; at 34 px a start of -33 gives seven
        // (-33, 1, 35, 69, 103, 137, 171), which runs past the end of tileStarts.
        for (; tileStart < screenWidth; idx++) {
            tileStarts[idx] = tileStart;
            tileStart += spriteW;
        }
        for (int j = tileStarts.length - 1; j >= 0; j--)
            graphics.drawImage(images[3], tileStarts[j], y, 0);

    }

    private final void drawClippedTileRow(int x, int y, int w, int h, int orig_x,
            int orig_y) {
        int spriteW = images[3].getWidth();
        tileStart = x % spriteW;
        int idx = 0;
        for (; tileStart < screenWidth; idx++) {
            tileStarts[idx] = tileStart;
            tileStart += spriteW;
        }

        for (int j = tileStarts.length - 1; j >= 0; j--) {
            graphics.setClip(tileStarts[j], y, w, h);
            graphics.drawImage(images[3], tileStarts[j] - orig_x, y - orig_y,
                    0);
        }
    }


	/**
	 * Draws the level's objects from mapObjects, adding cameraX and offsetY to turn world into
	 * screen positions. Each sprite is drawn by clipping to its on-screen box and offsetting the
	 * sheet by the cell's atlas x, y, so only that cell shows; rect rows read {atlasX, atlasY,
	 * width, height}. Level 4's counters and shot advance once per call.
	 */
	private final void drawObjects() {
        	switch(currentLevel) {
        		case 0:
        			for(int i=0;i<mapObjects.length;i++) {
            			if(mapObjects[i][0]+cameraX<screenWidth&&mapObjects[i][0]+cameraX+132>0&&mapObjects[i][2] != 14) {
	            			switch(mapObjects[i][2]) {
	            				// Example: landRects[1] is {96,0,38,41}, so the clip is 38x41 at
	            				// the slot and the sheet is drawn 96 px further left, showing
	            				// atlas columns 96 to 133.
	            				case 16:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,landRects[1][2],landRects[1][3]);graphics.drawImage(images[10],mapObjects[i][0]+cameraX
	            					-landRects[1][0],mapObjects[i][1]+offsetY-landRects[1][1],0);break;
	            				case 17:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,landRects[2][2],landRects[2][3]);
	            					graphics.drawImage(images[10],mapObjects[i][0]+cameraX-landRects[2][0],mapObjects[i][1]+offsetY-landRects[2][1],0);break;
	            				case 19:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,landRects[0][2],landRects[0][3]);
	            					graphics.drawImage(images[10],mapObjects[i][0]+cameraX-landRects[0][0],mapObjects[i][1]+offsetY-landRects[0][1],0);break;
	            				default:break;
	            			}
            			}
            		}
        		break;
				case 1:for(int i=0;i<mapObjects.length;i++) {}
            		break;
				case 2:for(int i=0;i<mapObjects.length;i++) {
            			if(mapObjects[i][0]+cameraX<screenWidth&&mapObjects[i][0]+cameraX+165>0) {
	            			switch(mapObjects[i][2]) {
	            				case 21:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[6][2],decorRects[6][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[6][0],mapObjects[i][1]+offsetY-decorRects[6][1],0);break;
	            				case 22:
	            					graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[5][2],decorRects[5][3]);graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[5][0]
	            					,mapObjects[i][1]+offsetY-decorRects[5][1],0);							
	            					break;
	            				case 23:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[7][2],decorRects[7][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[7][0],mapObjects[i][1]+offsetY-decorRects[7][1],0);break;
	            				case 24:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[9][2],decorRects[9][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[9][0],mapObjects[i][1]+offsetY-decorRects[9][1],0);break;
	            				case 26:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[10][2],decorRects[10][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[10][0],mapObjects[i][1]+offsetY-decorRects[10][1],0);							
	            					break;
	            				case 27:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[4][2],decorRects[4][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[4][0],mapObjects[i][1]+offsetY-decorRects[4][1],0);break;
	            				case 29:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[8][2],decorRects[8][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[8][0],mapObjects[i][1]+offsetY-decorRects[8][1],0);break;
	            				default:break;
	            				}
	            		}
            		}
				break;
				case 3:
					for(int i=0;i<mapObjects.length;i++) {
            			if(mapObjects[i][0]+cameraX<screenWidth&&mapObjects[i][0]+cameraX+165>0) {
	            			switch(mapObjects[i][2]) {
	            				case 29:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[10][2],decorRects[10][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[10][0],mapObjects[i][1]+offsetY-decorRects[10][1],0);							
	            					break;
           						case 30:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[4][2],decorRects[4][3]);
           							graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[4][0],mapObjects[i][1]+offsetY-decorRects[4][1],0);break;
           						default:break;
	            			}
            			}
            		}
					break;
				case 4: 
					for(int i=0;i<mapObjects.length;i++) {
            			if(mapObjects[i][0]+cameraX<screenWidth&&mapObjects[i][0]+cameraX+66*2>0&&mapObjects[i][2] != 14) {
	            			switch(mapObjects[i][2]) {
	            				case 23:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,landRects[1][2],landRects[1][3]);
	            					graphics.drawImage(images[10],mapObjects[i][0]+cameraX-landRects[1][0],mapObjects[i][1]+offsetY-landRects[1][1],0);break;
	            				case 24:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,landRects[2][2],landRects[2][3]);
	            					graphics.drawImage(images[10],mapObjects[i][0]+cameraX-landRects[2][0],mapObjects[i][1]+offsetY-landRects[2][1],0);break;
	            				case 26:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,landRects[0][2],landRects[0][3]);
	            					graphics.drawImage(images[10],mapObjects[i][0]+cameraX-landRects[0][0],mapObjects[i][1]+offsetY-landRects[0][1],0);break;
	            				case 30:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,map5Tiles[5][2],map5Tiles[5][3]);
	            					graphics.drawImage(images[5],mapObjects[i][0]+cameraX-map5Tiles[5][0],mapObjects[i][1]+offsetY-map5Tiles[5][1],0);break;
	            				case 31:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,map5Tiles[6][2],map5Tiles[6][3]);
	            					graphics.drawImage(images[5],mapObjects[i][0]+cameraX-map5Tiles[6][0],mapObjects[i][1]+offsetY-map5Tiles[6][1],0);break;
	            				case 33:if(cutsceneActive) {
	            						graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY+sniperRects[0][3]-sniperRects[3][3],sniperRects[3][2],sniperRects[3][3]);
	            						graphics.drawImage(images[11],mapObjects[i][0]+cameraX-sniperRects[3][0],mapObjects[i][1]+offsetY+sniperRects[0][3]-sniperRects[3][3]-sniperRects[3][1],0);
	            					} else {
	            						graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,sniperRects[0][2],sniperRects[0][3]);
	            						graphics.drawImage(images[11],mapObjects[i][0]+cameraX-sniperRects[0][0],mapObjects[i][1]+offsetY-sniperRects[0][1],0);}break;
	            				case 34:if(!collisionOn) {
	            						graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,sniperRects[1][2],sniperRects[1][3]);
	            						graphics.drawImage(images[11],mapObjects[i][0]+cameraX-sniperRects[1][0],mapObjects[i][1]+offsetY-sniperRects[1][1],0);
	            					} else {
	            						if(!cutsceneActive) {
	            							drawCenteredImage(explodeImage,mapObjects[i][0]+cameraX,explodeRects[animSequenceB[0][queuedAction]][2],mapObjects[i][1]+offsetY,explodeRects[animSequenceB[0][queuedAction]][3],explodeRects[animSequenceB[0][queuedAction]][0],0);
																		if((queuedAction)<animSequenceB[0].length-1) {
									queuedAction+=1;
								} else {
									queuedAction = 0;
									cutsceneActive = true;
								}}
	            					}
	            					// a hit on the second-to-last attack frame triggers the effect
	            					for(int k=0;k<grenades.length;k++) {
		            					if(grenades[k] != null&&grenades[k].alive&&frameIndex==animSequenceA[0].length-2&&intersects(grenades[k].pickupX
		            						-frameRects2[currentFrame][2]/2,66,grenades[k].pickupY-frameRects2[currentFrame][3]+6,66,
		            						mapObjects[i][0]+cameraX,sniperRects[1][2],mapObjects[i][1]+offsetY,sniperRects[1][3])) {
											collisionOn = true;
		            					}
	            					}
	            					break;
	            				case 35:if(!cutsceneActive) {
	            							if(endingA) {
		            							graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,sniperRects[2][2],sniperRects[2][3]);
		            							graphics.drawImage(images[11],mapObjects[i][0]+cameraX-sniperRects[2][0],mapObjects[i][1]+offsetY-sniperRects[2][1],0);
		            						}
		            						if(!animating&&!hasMap) {
			            						animFrame++;
			            						if(animFrame<40) {
			            							if(animFrame>8) {
			            								endingA = true;
			            							}
		            							} else {
		            								phaseCounter++;
		            								if(phaseCounter<damageTable[lastTick]) {
		            									endingA = false;
		            								} else {
		            									lastTick++;
		            									phaseCounter = 0;
		            									animFrame = 0;
		            									if(lastTick > damageTable.length-1) {
		            										lastTick = 0;
		            									}
		            								}
		            							}
		            						}
		            						if(endingA&&player.health>0) {
		            							if(player.posX-cameraX>3040&&player.posX-cameraX<3104) {
		            								if(player.posY>110) {
		            									hasMap = false;
		            								} else {
		            									hasMap = true;
	            									}
		            							}
	            								if(player.posX-cameraX>=3104&&player.posX-cameraX<3136) {
	            									hasMap = true;
	            								}
	            								if(player.posX-cameraX>=3136) {
	            									hasMap = false;
	            								}
		            							if(!hasMap||spawnTimer>152) {
		            								pendingCount = mapObjects[i][0]-4;
		            								spawnTimer = mapObjects[i][1]+10;
	            								}
		            						}
		            						// shot homing in on the player
		            						if(hasMap) {
		            							if(player.health>0) {
		            								playSceneMusic(9);
		            								graphics.setClip(pendingCount+cameraX,spawnTimer+offsetY,4,4);
		            								graphics.drawImage(images[1],pendingCount+cameraX-spriteRects[24][0],spawnTimer+offsetY-spriteRects[24][1],0);
		            								// The shot moves by a third of the offset between
		            								// its emitter slot and the player's centre,
		            								// recomputed every tick, not between shot and
		            								// player. Integer division drops differences under 3 px.
		            								// Example: emitter at screen x 150 and player centre
		            								// at 60 gives 90 / 3 = 30 px left per tick.
		            								pendingCount-=(mapObjects[i][0]+cameraX-(player.posX+player.frames[player.frameIndex][2]/2))/3;
		            								spawnTimer+=(player.posY+6-(mapObjects[i][1]+offsetY))/3;
		            							}
		            							if(intersects(pendingCount+cameraX,4,spawnTimer+offsetY,4,player.posX,player.frames[player.frameIndex][2],player.posY,
		            							player.frames[player.frameIndex][3])&&player.health>0) {
													player.health-=100;
													player.nextState = 12;
													playSceneMusic(2);
		            							}
		            						}
	            						}
	            						break;
	            				default:break;
								}
	            		}
					}
					break;
				case 5:for(int i=0;i<mapObjects.length;i++) {
						if(mapObjects[i][0]+cameraX<screenWidth&&mapObjects[i][0]+cameraX+165>0) {
							switch(mapObjects[i][2]) {
	            				case 20:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[6][2],decorRects[6][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[6][0],mapObjects[i][1]+offsetY-decorRects[6][1],0);break;
	            				case 21:
	            					graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[5][2],decorRects[5][3]);graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[5][0]
	            					,mapObjects[i][1]+offsetY-decorRects[5][1],0);							
	            					break;
	            				case 22:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[7][2],decorRects[7][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[7][0],mapObjects[i][1]+offsetY-decorRects[7][1],0);break;
	            				case 23:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[9][2],decorRects[9][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[9][0],mapObjects[i][1]+offsetY-decorRects[9][1],0);break;
	            				case 26:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[4][2],decorRects[4][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[4][0],mapObjects[i][1]+offsetY-decorRects[4][1],0);	break;
	            				case 28:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,decorRects[8][2],decorRects[8][3]);
	            					graphics.drawImage(images[6],mapObjects[i][0]+cameraX-decorRects[8][0],mapObjects[i][1]+offsetY-decorRects[8][1],0);break;
	            				case 34:if(images[11] == null) {images[11] = loadImage("boss5");} 
	            					graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,finalBossRects[0][2],finalBossRects[0][3]);
	            					graphics.drawImage(images[11],mapObjects[i][0]+cameraX-finalBossRects[0][0],mapObjects[i][1]+offsetY-finalBossRects[0][1],0);break;
	            				case 35:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,finalBossRects[6][2],finalBossRects[6][3]);
	            					graphics.drawImage(images[11],mapObjects[i][0]+cameraX-finalBossRects[6][0],mapObjects[i][1]+offsetY-finalBossRects[6][1],0);break;
	            				case 36:graphics.setClip(mapObjects[i][0]+cameraX,mapObjects[i][1]+offsetY,finalBossRects[2][2],finalBossRects[2][3]);
	            					graphics.drawImage(images[11],mapObjects[i][0]+cameraX-finalBossRects[2][0],mapObjects[i][1]+offsetY-finalBossRects[2][1],0);break;
	            				default:break;
							}
						}
					}
				break;
				default:break;
			}
	}

	// draws 7 map columns from columnOffset on, only tiles whose id lies in (indexA, indexB]
	private final void drawTiles(Image image, int xOffset, int yOffset, int columnOffset,int[][] map,int[][] subs,int indexAfter,int indexA,int indexB) {
		for(int i=0;i<map[0].length;i++) {
			for(int j=0;j<7;j++) {
				if(j+columnOffset<map.length) {
					if(map[columnOffset+j][i] != 0) {
						if(map[columnOffset+j][i]>indexA&&map[columnOffset+j][i]<=indexB) {
							graphics.setClip(xOffset+cellSize*j,yOffset+tileHeight*i,cellSize,tileHeight);
							graphics.drawImage(image,xOffset+cellSize*j-subs[map[columnOffset+j][i]-indexAfter][0],yOffset+tileHeight*i-subs[map[columnOffset+j][i]-indexAfter][1],0);
						}
					}
				}
			}
		}
	}

	private final void updateMoveHelp() {
			if((player.posX>64+cameraX&&player.posX<72+cameraX)||(player.posX>192+cameraX&&player.posX<200+cameraX)||(player.posX>416+cameraX&&player.posX<424+cameraX)
				||(player.posX>608+cameraX&&player.posX<618+cameraX)||(player.posX>736+cameraX&&player.posX<744+cameraX)||(player.posX>1088+cameraX&&player.posX<1198+cameraX)
				||(player.posX>2624+cameraX&&player.posX<2632+cameraX)) {
				moveHelpVisible = true;
			}
		if(moveHelpVisible) {
			if(moveHelpImage == null) {
				moveHelpImage = loadImage("movehelp");
			}
			switch(bonusCount2) {
				case 0:if(player.posX>84+cameraX) {
						moveHelpTimer++;
						if(moveHelpTimer > maxItems) {
							moveHelpVisible = false;
							moveHelpTimer = 0;
							bonusCount2++;
						}
						if(moveHelpTimer%4 != 0) {
							graphics.setClip(buttonY,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY-hintCells[0][0],screenHeight/2-25-hintCells[0][1],0);
						}
					}
				break;
				case 1:if(player.posX>320+cameraX) {
						moveHelpTimer++;
						if(moveHelpTimer > maxItems) {
							moveHelpVisible = false;
							moveHelpTimer = 0;
							bonusCount2++;
						}
						if(moveHelpTimer%4 != 0) {
							graphics.setClip(buttonY,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY-hintCells[1][0],screenHeight/2-25-hintCells[1][1],0);
						}
					}
				break;
				case 2:if(player.posX>494+cameraX) {
						moveHelpTimer++;
						if(moveHelpTimer > maxItems) {
							moveHelpVisible = false;
							moveHelpTimer = 0;
							bonusCount2++;
						}
						if(moveHelpTimer%4 == 0) {
							return;
						}
						graphics.setClip(buttonY,screenHeight/2-25,iconSize,fontSize);
						graphics.drawImage(moveHelpImage,buttonY-hintCells[2][0],screenHeight/2-25-hintCells[2][1],0);
					} if(player.posX>590+cameraX) {
						moveHelpVisible = false;
						moveHelpTimer = 0;
						bonusCount2++;
					} 
				break;
				case 3:if(player.posX>637+cameraX) {
						moveHelpTimer++;
						if(moveHelpTimer > maxItems) {
							moveHelpVisible = false;
							moveHelpTimer = 0;
							bonusCount2++;
						}
						if(moveHelpTimer%4 != 0) {
							graphics.setClip(buttonY,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY-hintCells[0][0],screenHeight/2-25-hintCells[0][1],0);
						}
					}
				break;
				case 4:if(player.posX>861+cameraX) {
						moveHelpTimer++;
						if(moveHelpTimer > maxItems) {
							moveHelpVisible = false;
							moveHelpTimer = 0;
							bonusCount2++;
						}
						if(moveHelpTimer%4 != 0) {
							graphics.setClip(buttonY,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY-hintCells[2][0],screenHeight/2-25-hintCells[2][1],0);
						}
					}
				break;
				case 5:if(player.posX>1364+cameraX) {
						moveHelpTimer++;
						if(moveHelpTimer > maxItems) {
							moveHelpVisible = false;
							moveHelpTimer = 0;
							bonusCount2++;
						}
						if(moveHelpTimer%4 != 0) {
							graphics.setClip(buttonY,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY-hintCells[3][0],screenHeight/2-25-hintCells[3][1],0);
						}
					}
				break;
				case 6:if(player.posX>2790+cameraX) {
						moveHelpTimer++;
						if(moveHelpTimer > maxItems) {
							moveHelpVisible = false;
							moveHelpTimer = 0;
							bonusCount2++;
						}
						if(moveHelpTimer%4 != 0) {
							graphics.setClip(buttonY-35,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY-35-hintCells[3][0],screenHeight/2-25-hintCells[3][1],0);
							graphics.setClip(buttonY+55,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY+55-hintCells[4][0],screenHeight/2-25-hintCells[4][1],0);
						}
					}
				break;
				default:break;
			}
		}
	}

	private final void drawCenteredImage(Image img,int x1, int w, int y1, int h,int sx,int sy) {
		graphics.setClip(x1-w/2,y1-h+6,w,h);
		graphics.drawImage(img,x1-w/2-sx,y1-h-sy+6,0);
	}

	/**
	 * Reads sections pl, pl+1 and pl+2 into dialogText, replacing the preallocated arrays, and
	 * copies each section's non-null first-row entries into dialogSpeeches.
	 */
	private final void loadText(String server,int pl) {
			for(int i=0;i<dialogText.length;i++) {
				dialogText[i] = readSection(server,i+pl);
				int readAmount = 0;
				for(int j=0;j<dialogText[i][0].length;j++) {
					if(dialogText[i][0][j] != null) {
						readAmount += 1;
					}
				}
				dialogSpeeches[i] = new String[readAmount];
				for(int j=0;j<readAmount;j++) {
					dialogSpeeches[i][j] = dialogText[i][0][j];
				}
			}
	}


	private final boolean collectItem(int a[][], boolean b[], int x, int y) {
		boolean hit = false;
		for (int i = 0; i < a.length; i++) {
			if (b[i] == true) {
				hit = intersects(player.screenX, player.frames[player.frameIndex][2], player.screenY, player.frames[player.frameIndex][3], a[i][0] + cameraX, x,
						a[i][1] + offsetY, y);
				if (hit) {
					b[i] = false;
					playSceneMusic(8);
					break;
				}
			}
		}
		return hit;
	}

	private final boolean intersects(int a, int b, int c, int d, int f, int g, int h, int l) {
		boolean hit = false;
		if (a < f + g && a + b > f && c < h + l && c + d > h) {
			hit = true;
		}
		return hit;
	}

	private final void completeRound() {
		if (barCurrent == 0) {
			if (storyText.pressed[2] == true) {
				storyText.pressed[0] = false;
				storyText.pressed[1] = false;
				storyText.pressed[2] = false;
				storyText.pressTimers[0] = 0;
				storyText.pressTimers[1] = 0;
				storyText.pressTimers[2] = 0;
				Stage.stepCount++;
				if (Stage.stepCount == storyText.required) {
					storyText.done = true;
				}
			}
		}
	}

	private final void drawBossOverlay() {
		if (boss.health <= 0) {
			animating = true;
			int curX = 0, curY = 0;
			switch (currentLevel) {
			case 2:
				switch (animFrame) {
				case 0:
					curX = boss.bossX + 22;
					curY = boss.bossY + offsetY + boss.frames[boss.frameIndex][4] + 12;
					break;
				case 1:
					curX = boss.bossX + 42;
					curY = boss.bossY + offsetY + boss.frames[boss.frameIndex][4] + 12;
					break;
				case 2:
					curX = boss.bossX + 30;
					curY = boss.bossY + offsetY + boss.frames[boss.frameIndex][4] + 31;
					break;
				case 3:
					curX = boss.bossX + 43;
					curY = boss.bossY + offsetY + boss.frames[boss.frameIndex][4] + 31;
					break;
				case 4:
					curX = boss.bossX + 31;
					curY = boss.bossY + offsetY + boss.frames[boss.frameIndex][4] + 52;
					break;
				}
				if (animFrame >= 4) {
					// Sequence B gives 0..5, which fits the six explodeRects entries. Sequence C
					// gives 1..6, which fits the seven frameRects2 entries.
					currentFrame = animSequenceB[0][frameIndex];
				} else {
					currentFrame = animSequenceC[0][frameIndex];
				}
				break;
			case 3:
				switch (animFrame) {
				case 0:
					curX = boss.bossX;
					curY = boss.bossY + offsetY + 12;
					break;
				case 1:
					curX = boss.bossX + 40;
					curY = boss.bossY + offsetY + 12;
					break;
				case 2:
					curX = boss.bossX + 10;
					curY = boss.bossY + offsetY + 31;
					break;
				case 3:
					curX = boss.bossX + 43;
					curY = boss.bossY + offsetY + 31;
					break;
				case 4:
					curX = boss.bossX + 25;
					curY = boss.bossY + offsetY + boss.frames[boss.frameIndex][4] + 52;
					break;
				}
				if (animFrame >= 4) {
					currentFrame = animSequenceB[0][frameIndex];
				} else {
					currentFrame = animSequenceC[0][frameIndex];
				}
				break;
			case 5:
				switch (animFrame) {
				case 0:
					curX = boss.bossX + 20;
					curY = boss.bossY + offsetY + 12;
					break;
				case 1:
					curX = boss.bossX + 80;
					curY = boss.bossY + offsetY + 12;
					break;
				case 2:
					curX = boss.bossX + 20;
					curY = boss.bossY + offsetY + 31;
					break;
				case 3:
					curX = boss.bossX + 78;
					curY = boss.bossY + offsetY + 31;
					break;
				case 4:
					curX = boss.bossX + 50;
					curY = boss.bossY + offsetY + 42;
					break;
				}
				currentFrame = animSequenceB[0][frameIndex];
				break;
			}
			if (currentLevel == 5) {
				drawCenteredImage(explodeImage, curX, explodeRects[currentFrame][2], curY, explodeRects[currentFrame][3], explodeRects[currentFrame][0], explodeRects[currentFrame][1]);
			} else {
				if (animFrame >= 4) {
					drawCenteredImage(explodeImage, curX, explodeRects[currentFrame][2], curY, explodeRects[currentFrame][3], explodeRects[currentFrame][0], explodeRects[currentFrame][1]);
				} else {
					drawCenteredImage(images[0], curX, frameRects2[currentFrame][2], curY, frameRects2[currentFrame][3], frameRects2[currentFrame][0], frameRects2[currentFrame][1]);
				}
			}
			if (frameIndex == 0) {
				playSceneMusic(3);
			}
			if (frameIndex < animSequenceA[0].length - 1) {
				frameIndex++;
			} else {
				frameIndex = 0;
				animFrame++;
			}
			player.actionLocked = false;
			if (player.state == 4 || player.state == 14) {
				player.nextState = 0;
			}
			if (player.state == 5 || player.state == 15) {
				player.nextState = 2;
			}
			if (animFrame >= 5) {
				cutsceneActive = true;
				levelPoints += 5000;
				player.groundLimit = screenWidth - player.frames[player.frameIndex][2];
				animating = false;
				animFrame = 0;
				if (currentLevel == 2) {
					images[11] = null;
					explodeImage = null;
					caveImage = loadImage("cave");
				}
			}
		}
	}

	public final void saveProgress() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			if (hardMode) {
				if (currentLevel > hardLevelReached) {
					hardLevelReached = currentLevel;
				}
				dos.writeInt(hardLevelReached);
				for (int i = 0; i < levelCount; i++) {
					if (i == currentLevel) {
						hardScores[i] = currentScore;
						if (hardScores[i] > hardBestScores[i]) {
							dos.writeInt(hardScores[i]);
						} else {
							dos.writeInt(hardBestScores[i]);
						}
					} else {
						dos.writeInt(hardScores[i]);
					}
				}
			} else {
				if (currentLevel > normalLevelReached) {
					normalLevelReached = currentLevel;
				}
				dos.writeInt(normalLevelReached);
				for (int i = 0; i < levelCount; i++) {
					if (i == currentLevel) {
						normalScores[i] = currentScore;
						if (normalScores[i] > normalBestScores[i]) {
							dos.writeInt(normalScores[i]);
						} else {
							dos.writeInt(normalBestScores[i]);
						}
					} else {
						dos.writeInt(normalScores[i]);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("save error:  " + e.getMessage());
		}
		try {
			if (hardMode) {
				RecordStore recordStore = RecordStore.openRecordStore("erdoertd", true);
				if (recordStore.getNumRecords() < 1) {
					recordStore.addRecord(baos.toByteArray(), 0, baos.size());
				} else {
					recordStore.setRecord(1, baos.toByteArray(), 0, baos.size());
				}
				recordStore.closeRecordStore();
			} else {
				RecordStore recordStore = RecordStore.openRecordStore("erdozfdw", true);
				if (recordStore.getNumRecords() < 1) {
					recordStore.addRecord(baos.toByteArray(), 0, baos.size());
				} else {
					recordStore.setRecord(1, baos.toByteArray(), 0, baos.size());
				}
				recordStore.closeRecordStore();
			}
		} catch (Exception e) {
			System.out.println("write save file error:   " + e.getMessage());
		}
	}

	public final void loadProgress() {
		byte[] b = null;
		int length = -1;
		try {
			if (hardMode) {
				RecordStore recordStore = RecordStore.openRecordStore("erdoertd", true);
				if (recordStore.getNumRecords() > 0) {
					length = recordStore.getRecordSize(1);
					b = new byte[length];
					recordStore.getRecord(1, b, 0);
				}
				recordStore.closeRecordStore();
			} else {
				RecordStore recordStore = RecordStore.openRecordStore("erdozfdw", true);
				if (recordStore.getNumRecords() > 0) {
					length = recordStore.getRecordSize(1);
					b = new byte[length];
					recordStore.getRecord(1, b, 0);
				}
				recordStore.closeRecordStore();
			}
		} catch (Exception e) {
			System.out.println("read save file error:  " + e.getMessage());
		}
		if (length > 0) {
			ByteArrayInputStream baos = new ByteArrayInputStream(b);
			DataInputStream dos = new DataInputStream(baos);
			try {
				if (hardMode) {
					hardLevelReached = dos.readInt();
					if (hardLevelReached < 0) {
						hardLevelReached = 0;
					}
					for (int i = 0; i < levelCount; i++) {
						hardScores[i] = dos.readInt();
						if (i == currentLevel) {
							if (hardScores[i] < 0) {
								hardScores[i] = 0;
							}
							hardBestScores[i] = hardScores[i];
						}
					}
				} else {
					normalLevelReached = dos.readInt();
					if (normalLevelReached < 0) {
						normalLevelReached = 0;
					}
					for (int i = 0; i < levelCount; i++) {
						normalScores[i] = dos.readInt();
						if (i == currentLevel) {
							if (normalScores[i] < 0) {
								normalScores[i] = 0;
							}
							normalBestScores[i] = normalScores[i];
						}
					}
				}
			} catch (Exception e) {
				System.out.println("load option error:   " + e.getMessage());
			}
		}
	}

	public final boolean tickTimer(int count, int index) {
		timers[index] += frameDelta;
		if (timers[index] > count) {
			timers[index] = 0;
			return true;
		}
		return false;
	}

	public final void loadMap(int map) {
		try {
			for (int i = 0; i < mapTiles.length; i++) {
				for (int j = 0; j < mapTiles[i].length; j++) {
					for (int k = 0; k < mapTiles[i][j].length; k++) {
						mapTiles[i][j][k] = -1;
					}
				}
			}
			for (int i = 0; i < mapObjects.length; i++) {
				for (int j = 0; j < mapObjects[i].length; j++) {
					mapObjects[i][j] = -1;
				}
			}
			InputStream is = getClass().getResourceAsStream("/map.txt");
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			StringBuffer sMap = new StringBuffer();

			int count = 0;
			int d = 0;
			int ci = 0;
			int bi = 0;
			int vi = 0;
			int ni = 0;
			int ii = 0;
			int li = 0;

			while ((count = reader.read()) != -1) {
				if (count != 0) {
					sMap.append((char) count);
				}
			}

			d = new String(sMap).trim().indexOf("[" + map + "]", 0);
			sMap.delete(0, d + 3);
			String s = new String(sMap);
			int pos = 0;
			if (map > 5) {
				pos = s.length();
			} else {
				pos = s.indexOf("\n", 0);
			}
			s = s.substring(0, pos);
			sMap = new StringBuffer(s);
			String sLayers[] = new String[3];

			// the map line holds three sections separated by '|'
			sLayers[0] = new String();
			pos = s.indexOf("|", 0);
			sLayers[0] = s.substring(0, pos);
			sMap.delete(0, pos + 1);
			s = new String(sMap);
			sLayers[1] = new String();
			pos = s.indexOf("|", 0);
			sLayers[1] = s.substring(0, pos);
			sMap.delete(0, pos + 1);
			s = new String(sMap);
			sLayers[2] = new String();
			pos = s.length();
			sLayers[2] = s.substring(0, pos);
			sMap.delete(0, pos + 1);
			s = new String(sMap);

			count = 0;
			while (sLayers[0].length() > 1) {
				d = sLayers[0].indexOf(",", 0);
				vi = sLayers[0].indexOf(",", d + 1);
				bi = sLayers[0].indexOf(",", vi + 1);
				ci = sLayers[0].indexOf(",", bi + 1);
				ii = sLayers[0].indexOf(",", ci + 1);
				ni = sLayers[0].indexOf(",", ii + 1);
				li = sLayers[0].indexOf(";", ni + 1);
				mapTiles[0][count][0] = Integer.parseInt(sLayers[0].substring(0, d));
				mapTiles[0][count][1] = Integer.parseInt(sLayers[0].substring(d + 1, vi));
				mapTiles[0][count][2] = Integer.parseInt(sLayers[0].substring(vi + 1, bi));
				mapTiles[0][count][3] = Integer.parseInt(sLayers[0].substring(bi + 1, ci));
				mapTiles[0][count][4] = Integer.parseInt(sLayers[0].substring(ci + 1, ii));
				mapTiles[0][count][5] = Integer.parseInt(sLayers[0].substring(ii + 1, ni));
				mapTiles[0][count][6] = Integer.parseInt(sLayers[0].substring(ni + 1, li));
				count++;
				sMap = new StringBuffer(sLayers[0]);
				sMap.delete(0, li + 1);
				sLayers[0] = new String(sMap);
			}
			count = 0;
			while (sLayers[1].length() > 1) {
				d = sLayers[1].indexOf(",", 0);
				vi = sLayers[1].indexOf(",", d + 1);
				bi = sLayers[1].indexOf(",", vi + 1);
				ci = sLayers[1].indexOf(",", bi + 1);
				ii = sLayers[1].indexOf(",", ci + 1);
				ni = sLayers[1].indexOf(",", ii + 1);
				li = sLayers[1].indexOf(";", ni + 1);
				mapTiles[1][count][0] = Integer.parseInt(sLayers[1].substring(0, d));
				mapTiles[1][count][1] = Integer.parseInt(sLayers[1].substring(d + 1, vi));
				mapTiles[1][count][2] = Integer.parseInt(sLayers[1].substring(vi + 1, bi));
				mapTiles[1][count][3] = Integer.parseInt(sLayers[1].substring(bi + 1, ci));
				mapTiles[1][count][4] = Integer.parseInt(sLayers[1].substring(ci + 1, ii));
				mapTiles[1][count][5] = Integer.parseInt(sLayers[1].substring(ii + 1, ni));
				mapTiles[1][count][6] = Integer.parseInt(sLayers[1].substring(ni + 1, li));
				count++;
				sMap = new StringBuffer(sLayers[1]);
				sMap.delete(0, li + 1);
				sLayers[1] = new String(sMap);
			}
			count = 0;
			while (sLayers[2].length() > 1) {
				d = sLayers[2].indexOf(",", 0);
				vi = sLayers[2].indexOf(",", d + 1);
				bi = sLayers[2].indexOf(";", vi + 1);
				mapObjects[count][0] = Integer.parseInt(sLayers[2].substring(0, d));
				mapObjects[count][1] = Integer.parseInt(sLayers[2].substring(d + 1, vi));
				mapObjects[count][2] = Integer.parseInt(sLayers[2].substring(vi + 1, bi));
				count++;
				sMap = new StringBuffer(sLayers[2]);
				sMap.delete(0, bi + 1);
				sLayers[2] = new String(sMap);
			}
			reader.close();
		} catch (Exception e) {
			System.out.println("readMap" + e);
		}
	}

	public final String[][] readSection(String fileName, int sectionIndex) {
		String word[][] = new String[10][40];
		try {

			String content = readResourceText(fileName).trim();
			String headText = "[" + sectionIndex + "]";
			int headerPos = content.indexOf(headText, 0);
			int startIndex = headerPos + headText.length() + 2;
			int nextSection = content.indexOf("[", startIndex);
			String cleanContent = content.substring(startIndex, nextSection);
			int b = -1, lineEnd = 0, inc = 2, fieldEnd = 0;
			String word_start = "#";

			// a "#" line ends the current row
			end: for (int i = 0; i < word.length; i++) {
				for (int j = 0; j < word[0].length; j++) {
					lineEnd = cleanContent.indexOf("\r\n", b + 1);
					word_start = cleanContent.substring(b + 1, lineEnd);

					fieldEnd = cleanContent.indexOf("\r\n", lineEnd + inc);
					if (fieldEnd == -1) {
						break end;
					}
					cleanContent = cleanContent.substring(lineEnd + inc);

					if (word_start.equals("#")) {
						break;
					} else {
						word[i][j] = word_start;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("ReadString error:  " + e);
			word = null;
		}
		return word;
	}

	public final String readResourceText(String path) {
		try {
			int length = 0;
			byte[] data = new byte[20000];
			// Reads into a 20000-byte buffer until it is full or the resource ends, so longer
			// resources are cut off. A missing resource returns null.
			InputStream in = getClass().getResourceAsStream(path);
			int n;
			while (length < data.length && (n = in.read(data, length, data.length - length)) != -1) {
				length += n;
			}
			in.close();
			return new String(data, 0, length, "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
