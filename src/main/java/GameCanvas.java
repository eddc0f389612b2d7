import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen MIDP canvas that also runs as a Runnable. The constructor sets up every lookup
 * table and sizes every state array before the first frame. Much of the game state is static and
 * outlives a single instance.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private LoaderThread loaderThread;
    /**
     * Fixed defaults. Nothing shown here sets them from getWidth() or getHeight().
     */
    public static int screenWidth=176;
    public static int screenHeight=220;
    public int frameTimer;
    
    public static Graphics graphics;
    
    public static int gameMode=2;
    public int level2;
    
    /**
     * No value appears in more than one group. Values 6, 7, 9, 10, 12, 13 and 14 appear in none.
     */
    private static final byte[][] frameGroups = {
        {1},{2},{5},{3,4},{15,11},{8},{16},{17},{18,24},{19},
        {20,21,22,23,28},{25},{26},{27}
    };
    
    public static int bestScore=999;
    
    public static int initialScore=999;
    
    private byte[] byteTable;
    
    private boolean blinkPhase;
    
    /**
     * Four labels. Code that selects one by index must stay within 0 to 3.
     */
    private static final String[] menuLabels = {
        "继续游戏",
        "游戏帮助",
        "声音:打开",
        "回主菜单"
    };
    /**
     * As byte values, entries must stay within -128 to 127. The array contains -1.
     */
    private byte[] directionCodes;
    private AudioPlayer audioPlayer;
    private SettingsScreen menuScreen;
    private RecordScreen hud;
    private ActionMenu actionMenu;
    private Animator animator;
    private long[] timers;
    private int frameDelta;
    public int selectionIndex;
    public boolean firstFrame;
    public boolean busy;
    
    public static int currentLevel=0;
    
    public static int levelCount=6;
    
    private boolean paused;
    private int[][] hitBoxes;
    private int rowCount;
    private int columnCount;
    private int playerX;
    private int playerY;
    private int startY;
    private int cursorY;
    private int lives;
    private int maxLevelReachedB;
    private int combo;
    private int tickCount;
    private int[] levelTimes;
    private int[] altScores;
    private int timeout;
    private int[] bestTimes;
    private int[] bestTimesAlt;
    private String[][] labelGrid;
    private int level;
    private boolean running;
    private int bulletSpeed;
    private int dialogY;
    private String[][] dialogLines;
    private String[] dialogTextLines;
    private int barHeight;
    private int barCurrent;
    private boolean dirty;
    private boolean dirty2;
    private boolean drawing;
    private int dialogX2;
    private int dialogY2;
    private int dialogX3;
    private int dialogY3;
    private int dialogStep;
    private int dialogLastStep;
    public String[][][] dialogText;
    public String[][] dialogNames;
    public static int cameraX;
    public static int offsetY;
    public boolean animating;
    public int menuIndex;
    public static int eventCount;
    public static int targetCount;
    private int[] laneY;
    private int[][][] mapTiles;
    private int[][] collisionMap;
    private int[][] bulletSlots;
    private int offsetX;
    private int offsetY2;
    private int shakeTime;
    private int fadeAlpha;
    private int bonusCount;
    private int[] stats;
    private int ammo;
    private int damage;
    private int cameraY;
    private int maxAngle;
    private int scrollOffset;
    public int helpScrollY;
    public int blackBarHeight;
    public int blackBarBottom;
    private int hudHeight;
    private int hitCount;
    private int cellSize;
    private int tileHeight;
    private int[][] tileCoords;
    private int[][] rewardPoints;
    private int[][] unitPoints;
    private int[][] pathPoints;
    private int[][] anchorPoints;
    private int[][] menuRects;
    private int[][] buttonRects;
    private int[][] iconRects;
    private int[][] enemyRects2;
    private int[][] frameRects;
    private int[][] arrowRects;
    private int[][] frameRects2;
    private int[][] bodyRects;
    private int[][] spriteRects;
    private int[][] dotRects;
    private int[][] barRects;
    private int columns;
    private int digitHeight;
    private int gapA;
    private int gap=5;
    private int iconSize;
    private int fontSize;
    private boolean moveHelpVisible;
    private int moveHelpTimer;
    private int maxItems=15;
    private int bonusCount2=0;
    private int buttonY;
    public static int bossPhase;
    public static int bulletStock;
    private int[][] levelData;
    private int[][] animSequences;
    private int[] frameDelays;
    private int[][] enemyRects;
    private int[][] enemyFrames;
    private int[] pairIndexes;
    private int[][] mapData;
    private int[][] stageSpawns;
    private int[][] bossSpawns;
    private int[][] enemySpawns;
    private int[][] itemSpawns;
    private int[][] powerupSpawns;
    private int[][] trapSpawns;
    private boolean[] collected;
    private boolean[] activated;
    private Player player;
    private Enemy[] enemies;
    private Monster[] enemies2;
    private Effect[] effects;
    private Pickup[] pickups;
    private Exit[] exits;
    public int lifeMax;
    public int maxHealth;
    public boolean[] keyHeld;
    public boolean[] buttonPressed;
    public boolean[] buttonEnabled;
    private int frameIndex;
    private int currentFrame;
    private int[][] animSequenceA;
    private int[][] animSequenceB;
    private int[][] lookup;
    private int moveStep;
    private int[] speedTable;
    private int[][] animSequenceC;
    private int[][] comboTable;
    private int chainLength;
    private boolean[] activeFlags;
    private int[][] blockers;
    private int blockerCount;
    private boolean[] blockerActive;
    private int[][] goals;
    private int goalCount;
    private boolean[] goalReached;
    private Image backgroundImage;
    /**
     * Static and shared by every instance. The constructor fills only slot 0, so the other 12
     * slots stay null until set elsewhere.
     */
    public static Image[] images = new Image[13];
    public Image keyIcon;
    private Image caveImage;
    private int frameIndex2;
    private int[][] tileRects;
    private Image effectImage;
    private int[][] buttonRects2;
    private Image fontImage;
    private Image buttonImage;
    private Image moveHelpImage;
    private boolean bossPending;
    private boolean bossMode;
    private boolean endingA;
    private int[] damageTable;
    private int lastTick;
    private int phaseCounter;
    private boolean hasMap;
    private int pendingCount;
    private int spawnTimer;
    private boolean collisionOn;
    private int queuedAction;
    public boolean hasFocus;
    private int frameCount;
    private boolean isBlinking;
    private int animFrame;
    
    public static int menuTimer;
    
    public static int lastRow;
    
    private int hintCount;
    private int[] pointValues;
    private int bonusValue;
    private int bonusTimer;
    private int[] rewardTiers;
    private int targetScore;
    
    private Boss boss;
    
    public static boolean cutsceneActive;

    private int[][] textRects;
    private int[][] stateIds;
    private int[] scoreThresholds;
    private int[] pageCounts;
    
    private int nextSpawnTime;
    private int pauseTimer;
    private int scrollOffsetY;
    private boolean cutscene;
    private boolean lost;
    private int waveCount;
    private int bossHealth;
    private int comboCount;
    private int resultCode;
    private int skipCount;
    private boolean autoScroll;
    private int[][] hudRects;

    private int[][] moveCodes;
    private int[][] offsetTable;
    private int[][] kickTable;
    private boolean gameStarted;
    private int savedScore;
    private int idleTime;
    private int walkSpeed=8;
    private int jumpSpeed;
    private int fallSpeed;
    private boolean onGround;
    private boolean hitGround;
    private int dashTime;
    private int attackPower;
    private int attackDelay;
    private int attackCount;
    private int[][] uiRects;
    private int[][] modeCodes;
    private int[][] tiltOffsets;
    private int[] bossIds;
    private int bossId;
    private int[][] animFrames;
    private int[] activeSpeeds;
    private int activeIndex;
    private int[] zigzag;
    private int[] offsets;
    private int[][] timingTable;
    private int[] tintValues;
    private int selectionCount;
    private int[][] spriteOffsets;
    private int[][] trailOffsets;
    private int[][] frameOffsets;
    private int turnCount;
    private int recoverCount;
    private boolean canJump;
    private SoundManager soundManager;
    private int coinCount;
    private int difficulty;
    
    private String[] productCodes;
    private String[] checksums;
    
    /**
     * Static fields get their values once, when the class loads, and this constructor does not
     * reset them. A second GameCanvas therefore inherits currentLevel, bestScore, gameMode and the
     * images array as the previous instance left them.
     */
    public GameCanvas(){
        byteTable=new byte[]{
            5,10,11,12,13,14
        };
       
        directionCodes=new byte[]{
            21,12,-1,4
        };
        
        // Ten timers, all starting at zero.
        timers=new long[10];
        selectionIndex=0;
        firstFrame=true;
        busy=false;
        
        // Rows here have either four or two entries. Code reading the third or fourth value of a
        // two-entry row, such as {110,66}, gets an ArrayIndexOutOfBoundsException.
        hitBoxes=new int[][]{
            {0,0,129,56},{60,56,22,11},{60,67,22,11},{110,56,12,7},{82,67,28,11},{82,56,28,11},{110,66},{117,66},{0,56},{0,67}
        };
        rowCount=10;
        columnCount=11;
        playerX=71;
        playerY=106;
        startY=55;
        cursorY=109;
        maxLevelReachedB=0;
        combo=0;
        // levelCount is read only here, so these four arrays keep six slots. Changing the static
        // levelCount afterwards does not resize them.
        levelTimes=new int[levelCount];
        altScores=new int[levelCount];
        timeout=60;
        bestTimes=new int[levelCount];
        bestTimesAlt=new int[levelCount];
        // rowCount and columnCount must be assigned above this line. With the values set here the
        // grid is 10 by 20 (11 + 9). If the assignments move below it, the grid would be built
        // from zero and come out 0 by 9.
        labelGrid=new String[rowCount][columnCount+9];
        running=true;
        bulletSpeed=21;
        dialogY=138;
        barHeight=11;
        // barHeight has to be set first so the bar starts full, at 11.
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
        // Only the outer arrays are allocated: 3 groups of 40 slots of 10 strings, each starting
        // as null.
        dialogText=new String[3][40][10];
        // The three inner arrays stay null until assigned. Indexing into one before that throws
        // NullPointerException.
        dialogNames=new String[3][];
        animating=false;
        menuIndex=2;
        // Six entries, as many as levelCount.
        laneY=new int[]{
            0,2962,2962,3035,3035,3035
        };
        // The last two dimensions, 101 by 7, match collisionMap. Resizing one without the other
        // leaves them with different bounds.
        mapTiles=new int[2][101][7];
        collisionMap=new int[101][7];
        bulletSlots=new int[120][3];
        stats=new int[6];
        // The only negative starting offset among these fields.
        cameraY=-45;
        maxAngle=27;
        scrollOffset=0;
        hudHeight=48;
        cellSize=32;
        tileHeight=32;
        // Every coordinate is a multiple of 32, matching cellSize and tileHeight.
        tileCoords=new int[][]{
            {0,0},{32,0},{64,0},{32,64},{64,64},{0,64},{0,32},{32,32},{64,32},{96,32},{96,0},{96,64}
        };
        // This is the same as tileCoords with one more row, {128,0}, appended.
        rewardPoints=new int[][]{
            {0,0},{32,0},{64,0},{32,64},{64,64},{0,64},{0,32},{32,32},{64,32},{96,32},{96,0},{96,64},{128,0}
        };
        unitPoints=new int[][]{
            {0,0},{32,0},{64,0},{32,32},{64,32},{0,64},{0,32}
        };
        pathPoints=new int[][]{
            {0,0},{192,0},{32,0},{64,0},{96,0},{128,0},{160,0},{256,0},{224,0}
        };
        anchorPoints=new int[][]{
            {32,0},{0,0},{64,0},{96,0},{0,32},{32,32},{64,32},{96,32},{0,0},{32,0}
        };
        menuRects=new int[][]{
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
        buttonRects=new int[][]{
            {0,0,44,24},
            {0,24,44,32},
            {0,56,44,25},
            {0,81,44,10},
            {0,91,44,13},
            {0,104,44,25},
            {0,129,44,35},
            {0,164,44,11}
        };
        // Mixed row lengths as in hitBoxes: only the last two rows carry a width and height.
        iconRects=new int[][]{
            {64,0},{0,0},{32,0},{0,32},{32,32},{64,32,53,23},{96,9,39,16}
        };
        enemyRects2=new int[][]{
            {0,0,61,149},
            {61,0,27,42},
            {66,49,13,10},
            {0,149,65,27}
        };
        frameRects=new int[][]{
            {0,0,44,24},
            {0,24,44,32},
            {0,56,44,104},
            {0,160,17,12}
        };
        arrowRects=new int[][]{
            {0,0},{0,32}
        };
        // The first row is the largest frame. The following rows grow from 21 by 20 to 32 by 32,
        // then shrink to 30 by 30.
        frameRects2=new int[][]{
            {169,0,32,32},
            {0,0,21,20},{22,0,27,26},
            {49,0,28,28},{77,0,30,30},
            {107,0,32,32},{139,0,30,30}
        };
        // Each row has four values. The first value grows row by row, from 0 up to 307.
        bodyRects=new int[][]{
            {0,0,46,44},{46,0,62,56},
            {108,0,62,62},{170,0,66,66},
            {236,0,72,70},{307,0,66,68}
        };
        // Several rows, such as {0,61}, hold two values instead of four. Readers must check the
        // row length before taking a size.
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
        dotRects=new int[][]{
            {0,0},{32,0},
            {0,9},{16,0},{16,9}
        };
        barRects=new int[][]{
            {0,0,96,52},{96,0,38,41},{134,0,14,30}
        };
        columns=6;
        digitHeight=7;
        gapA=5;
        iconSize=16;
        fontSize=9;
        buttonY=66;
        // The fifth column holds negative values as well as positives, so it cannot be treated as
        // an unsigned index.
        levelData=new int[][]{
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
        // 34, and levelData has exactly 35 rows (0 to 34).
        animSequences=new int[][]{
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
        frameDelays=new int[]{60,102,6,6,8,3,8,90};
        // Six columns per row. Only a few rows have non-zero values in the last two.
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
        // As above, -1 appears inside some sequences. The largest other value is 17, and
        // enemyRects has exactly 18 rows (0 to 17).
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
        pairIndexes=new int[]{2,3};
        // Each row has six values. The last column is 100, 200, 300 or 400 across all the spawn
        // tables.
        stageSpawns=new int[][]{
            {0,576,192,576,610,100},
            {2,700,96,672,768,100},
            {2,1400,192,1312,1440,100},
            {0,1632,96,1632,1808,100},
            {2,2048,192,1984,2080,100},
            {0,2080,96,2080,2256,100},
            {0,2464,96,2464,2600,100},
            {2,2677,192,2592,2688,100}
        };
        bossSpawns=new int[][]{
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
        enemySpawns=new int[][]{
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
        itemSpawns=new int[][]{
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
        powerupSpawns=new int[][]{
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
        trapSpawns=new int[][]{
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
        lifeMax=20;
        maxHealth=20;
        keyHeld=new boolean[5];
        currentFrame=0;
        animSequenceA=new int[][]{
            {1,2,3,4,5,6}
        };
        animSequenceB=new int[][]{
            {0,1,2,3,4,5}
        };
        // Six entries, as many as levelCount.
        speedTable=new int[]{
            17,17,17,18,18,18
        };
        animSequenceC=new int[][]{
            {1,2,3,4,5,6}
        };
        backgroundImage=null;
        caveImage=null;
        tileRects=new int[][]{
            {0,0,72,17},
            {0,164,72,36},
            {24,19,23,146},
            {47,19,25,146}
        };
        effectImage=null;
        buttonRects2=new int[][]{
            {0,0,34,13},
            {34,0,35,13},
            {70,0,35,13},
            {105,0,35,13}
        };
        fontImage=null;
        buttonImage=null;
        moveHelpImage=null;
        damageTable=new int[]{
            8,6,14,35
        };
        hitCount=0;
        hasFocus=false;
        frameCount=0;
        isBlinking=false;
        animFrame=0;
        // Ascending: 10, 20, 50.
        pointValues=new int[]{
            10,20,50
        };
        bonusValue=100;
        // Ascending steps of 100.
        rewardTiers=new int[]{
            100,200,300
        };
        targetScore=500;
        textRects=new int[][]{
            {104,0,48,54,0},
            {51,0,55,51,3},
            {0,0,51,37,17},
            {18,37,16,14},
            {35,37,16,14},
            {35,51,16,2}
        };
        stateIds=new int[][]{
            {0},{1},{2}
        };
        // Ascending: 10000 < 30000 < 60000.
        scoreThresholds=new int[]{
            10000,30000,60000
        };
        pageCounts=new int[]{
            3,3,4,4
        };
        idleTime=0;
        cutscene=false;
        lost=false;
        waveCount=0;
        bossHealth=0;
        comboCount=0;
        resultCode=0;
        hudRects=new int[][]{
            {0,0,79,43},
            {0,43,57,20,0},
            {0,63,58,24,-4},
            {57,43,23,7},
            {57,50,23,11},
            {62,63,5,5}
        };
        moveCodes=new int[][]{
            {1},{2}
        };
        offsetTable=new int[][]{
            {-11,13},{10,28},{10,21}
        };
        kickTable=new int[][]{
            {6,0},{8,-3}
        };
        walkSpeed=8;
        jumpSpeed=8;
        uiRects=new int[][]{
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
        modeCodes=new int[][]{
            {0},{1}
        };
        tiltOffsets=new int[][]{
            {41,-30},{17,40}
        };
        bossIds=new int[]{
            6,7,8
        };
        animFrames=new int[][]{
            {2,2,2,3,3,3},
            {4,4,4,5,5,5}
        };
        zigzag=new int[]{
            0,-2,1,-3,2
        };
        offsets=new int[]{
            10,0
        };
        // The row lengths are 17 and 12, the same as the row counts of spriteOffsets and
        // trailOffsets. Adding or removing an entry on one side breaks that match.
        timingTable=new int[][]{
            {9,9,9,10,10,10,10,11,11,12,12,12,12,13,13,13,13},
            {9,9,9,9,9,9,9,10,10,11,11,12}
        };
        spriteOffsets=new int[][]{
            {0,0},{-7,-3},{-8,-3},{-11,-1},{-15,0},
            {-13,0},{-11,0},{-11,0},{-13,6},{-3,1},
            {-6,14},{-3,8},{-5,10},{-3,9},{-3,9},{-3,9},{-3,10}
        };
        trailOffsets=new int[][]{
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
        
        // The image is loaded before full-screen mode is switched on.
        images[0]=loadImage("erdo");
        // A MIDP 2.0 Canvas call. The canvas size reported after this can differ from the fixed
        // 176 by 220 in screenWidth and screenHeight, which nothing shown here updates.
        setFullScreenMode(true);
        
    }
}
