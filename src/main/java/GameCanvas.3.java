import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

  /**
   * Defaults for a 176×220 screen. Level layout, such as frameIndex2 and the black-bar height, is
   * derived from these values.
   */
  public static int screenWidth = 176;   //视图的宽度
  public static int screenHeight = 220;
  private SettingsScreen menuScreen;
  private RecordScreen hud;
  private Stage audioPlayer;
  private ActionMenu actionMenu;

  private LoaderThread loader;

  private int frameDelta = 0;   // 每帧的时间

  public boolean busy = false;  //图片加载是否完成

  private int columnCount = 11;

  private byte[] byteTable = {5, 10, 11, 12, 13, 14};

  public int gameMode;  // 游戏状态

  public static int currentLevel = 0;

  private boolean hardMode;
  private int[] levelTimes = new int[levelCount];
  private int[] altScores = new int[levelCount];
  private int[] levelRecords = new int[levelCount];
  private boolean running = true;
  private boolean gameFlag;
  private boolean menuFlag;
  private int dialogStep = 1;

  public boolean[] buttonPressed;
  public boolean[] buttonEnabled;

  private int[][] mapData;
  private boolean[] collected;
  private boolean[] activated;
  private Player2 player;
  private Rocket[] enemies;
  private Enemy[] enemies2;
  private Turret[] effects;
  private Pickup[] pickups;
  private Obstacle[] exits;
  private int[][] lookup;

  public static Image[] images = new Image[13];
  private boolean bossPending;
  private boolean bossMode;
  private boolean endingA;
  private boolean hasMap;
  private boolean collisionOn;
  private boolean isBlinking = false;
  private int animFrame = 0;
  private Boss boss;
  public static boolean cutsceneActive;
  private boolean cutscene;
  private boolean lost;
  private boolean autoScroll;
  /**
   * Used on level 5 only, where bossId starts at bossIds[0] and activeSpeeds at animFrames[0].
   */
  private int[] bossIds = {6, 7, 8};
  private int bossId;
  private int[][] animFrames = {{2, 2, 2, 3, 3, 3}, {4, 4, 4, 5, 5, 5}};
  private int[] activeSpeeds;
  private int activeIndex;

  /**
   * Creates the screens shared by all levels. isBlinking is set only at the very end.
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
                                    byteTable);

    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    audioPlayer = new Stage(screenWidth, screenHeight);
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    pauseFrame();
    hud = new RecordScreen();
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

    // Set last, after every screen object exists.
    isBlinking = true;
  }

  /**
   * Builds all state for currentLevel: collision grid, trigger tables, images, player and object
   * arrays. Any exception is caught and printed, and busy is not set, so the level can be left
   * half-built.
   */
  public final void loadLevel() {
    // 加载关卡
    try {
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();

      // 数据的读取
      loadProgress();

      // In mode 5 the starting score comes from the per-level table chosen by hardMode. Level 0
      // later overwrites it with 0 anyway.
      if (gameMode == 5) {
        if (hardMode)
          currentScore = altScores[currentLevel];
        else
          currentScore = levelTimes[currentLevel];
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

          // A level outside 0..5 leaves collisionMap as the previous level left it.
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

      // These counts are fields that outlive a level, so they are zeroed before counting.
      moveStep = 0;
      chainLength = 0;
      blockerCount = 0;
      bombCount = 0;
      // 统计各类触发器的数量
      for (int index = 0; index < bulletSlots.length; index++) {
        // [0]为x坐标,[1]为y坐标,[2]为触发器类型
        switch (currentLevel) {
          case 0:
            if (bulletSlots[index][2] == 14)
              moveStep++;
            if (bulletSlots[index][2] == 23)
              chainLength++;
            continue;
          case 1:
            if (bulletSlots[index][2] == 21)
              moveStep++;
            if (bulletSlots[index][2] == 29)
              chainLength++;
            continue;
          case 2:
            if (bulletSlots[index][2] == 19)
              moveStep++;
            if (bulletSlots[index][2] == 20)
              chainLength++;
            if (bulletSlots[index][2] == 32)
              blockerCount++;
            if (bulletSlots[index][2] == 33)
              bombCount++;
            continue;
          case 3:
            if (bulletSlots[index][2] == 25)
              moveStep++;
            if (bulletSlots[index][2] == 26)
              chainLength++;
            if (bulletSlots[index][2] == 27)
              blockerCount++;
            continue;
          case 4:
            if (bulletSlots[index][2]== 19)
              moveStep++;
            if (bulletSlots[index][2] == 20)
              chainLength++;
            if (bulletSlots[index][2] == 21)
              blockerCount++;
          continue;
          case 5:
            if (bulletSlots[index][2]== 17)
              moveStep++;
            if (bulletSlots[index][2] == 18)
              chainLength++;
            if (bulletSlots[index][2] == 19)
              blockerCount++;
            continue;
          default:
            continue;
        }

      }

      // Arrays are sized exactly to the counts. A level with none of a kind gets a zero-length
      // array; only level 2 ever fills goals.
      lookup = new int[moveStep][2];
      comboTable = new int[chainLength][2];
      activeFlags = new boolean[chainLength];  //是否激活
      blockers = new int[blockerCount][2];
      blockerActive = new boolean[blockerCount];
      goals = new int[bombCount][2];
      goalReached = new boolean[bombCount];

      // Every combo, blocker and goal slot starts out true.
      for (int index = 0; index < activeFlags.length; index++)
        activeFlags[index] = true;
      for (int index = 0; index < blockerActive.length; index++)
        blockerActive[index] = true;
      for (int index = 0; index < goalReached.length; index++)
        goalReached[index] = true;

      int lookupIndex = 0;
      int comboIndex = 0;
      int blockerIndex = 0;
      int goalIndex = 0;

      // 记录各类触发器的坐标
      for (int tileIndex = 0; tileIndex < bulletSlots.length; tileIndex++) {
        switch (currentLevel) {
          case 0:
            if (bulletSlots[tileIndex][2] == 14)
            {
              lookup[lookupIndex][0] = bulletSlots[tileIndex][0];
              lookup[lookupIndex][1] = bulletSlots[tileIndex][1];
              lookupIndex++;
            }
            if (bulletSlots[tileIndex][2] == 23) {
              comboTable[comboIndex][0] = bulletSlots[tileIndex][0];//横坐标
              comboTable[comboIndex][1] = bulletSlots[tileIndex][1];//纵坐标
              comboIndex++;
            }
            continue;
          case 1:
            if (bulletSlots[tileIndex][2] == 21)
            {
              lookup[lookupIndex][0] = bulletSlots[tileIndex][0];
              lookup[lookupIndex][1] = bulletSlots[tileIndex][1];
              lookupIndex++;
            }
            if (bulletSlots[tileIndex][2] == 29) {
              comboTable[comboIndex][0] = bulletSlots[tileIndex][0];
              comboTable[comboIndex][1] = bulletSlots[tileIndex][1];
              comboIndex++;
            }
            continue;
          case 2:
            if (bulletSlots[tileIndex][2] == 19)
            {
              lookup[lookupIndex][0] = bulletSlots[tileIndex][0];
              lookup[lookupIndex][1] = bulletSlots[tileIndex][1];
              lookupIndex++;
            }
            if (bulletSlots[tileIndex][2] == 20) {
              comboTable[comboIndex][0] = bulletSlots[tileIndex][0];//横坐标
              comboTable[comboIndex][1] = bulletSlots[tileIndex][1];//纵坐标
              comboIndex++;
            }
            if (bulletSlots[tileIndex][2] == 32) {
              blockers[blockerIndex][0] = bulletSlots[tileIndex][0];//横坐标
              blockers[blockerIndex][1] = bulletSlots[tileIndex][1];//纵坐标
              blockerIndex++;
            }
            if (bulletSlots[tileIndex][2] == 33) {
              goals[goalIndex][0] = bulletSlots[tileIndex][0];//横坐标
              goals[goalIndex][1] = bulletSlots[tileIndex][1];//纵坐标
              goalIndex++;
            }
            continue;
          case 3:
            if (bulletSlots[tileIndex][2] == 25)
            {
              lookup[lookupIndex][0] = bulletSlots[tileIndex][0];
              lookup[lookupIndex][1] = bulletSlots[tileIndex][1];
              lookupIndex++;
            }
            if (bulletSlots[tileIndex][2] == 26) {
              comboTable[comboIndex][0] = bulletSlots[tileIndex][0];//横坐标
              comboTable[comboIndex][1] = bulletSlots[tileIndex][1];//纵坐标
              comboIndex++;
            }
            if (bulletSlots[tileIndex][2] == 27) {
              blockers[blockerIndex][0] = bulletSlots[tileIndex][0];//横坐标
              blockers[blockerIndex][1] = bulletSlots[tileIndex][1];//纵坐标
              blockerIndex++;
            }

            continue;
          case 4:
            if (bulletSlots[tileIndex][2] == 19)
            {
              lookup[lookupIndex][0] = bulletSlots[tileIndex][0];
              lookup[lookupIndex][1] = bulletSlots[tileIndex][1];
              lookupIndex++;
            }
            if (bulletSlots[tileIndex][2] == 20) {
              comboTable[comboIndex][0] = bulletSlots[tileIndex][0];//横坐标
              comboTable[comboIndex][1] = bulletSlots[tileIndex][1];//纵坐标
              comboIndex++;
            }
            if (bulletSlots[tileIndex][2] == 21) {
              blockers[blockerIndex][0] = bulletSlots[tileIndex][0];//横坐标
              blockers[blockerIndex][1] = bulletSlots[tileIndex][1];//纵坐标
              blockerIndex++;
            }
            continue;
          case 5:
            if (bulletSlots[tileIndex][2] == 17)
            {
              lookup[lookupIndex][0] = bulletSlots[tileIndex][0];
              lookup[lookupIndex][1] = bulletSlots[tileIndex][1];
              lookupIndex++;
            }
            if (bulletSlots[tileIndex][2] == 18) {
              comboTable[comboIndex][0] = bulletSlots[tileIndex][0];//横坐标
              comboTable[comboIndex][1] = bulletSlots[tileIndex][1];//纵坐标
              comboIndex++;
            }
            if (bulletSlots[tileIndex][2] == 19) {
              blockers[blockerIndex][0] = bulletSlots[tileIndex][0];//横坐标
              blockers[blockerIndex][1] = bulletSlots[tileIndex][1];//纵坐标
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
      // Levels 0-2 use phase 0 and levels 3-5 use phase 1. Any other level keeps the previous
      // static value.
      switch (currentLevel) {
        case 0:
        case 1:
        case 2:
          bossPhase = 0;
          break;
        case 3:
        case 4:
        case 5:
          bossPhase = 1;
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
      // A slot is loaded only while it is null, so an image already held in a slot is kept across
      // levels instead of being reloaded.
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
          mapData = stageSpawns;
          cameraY = -45;
          maxAngle = 27;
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
          mapData = bossSpawns;
          targetCount = laneY[1];
          maxAngle = 77;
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
          maxAngle = 77;
          mapData = enemySpawns;
          damage = 20;
          targetCount = laneY[2];
          frameIndex2 = screenWidth;
          cutsceneActive = false;
          autoScroll = true;
          cutscene = false;
          lost = false;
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
          maxAngle = 77;
          mapData = itemSpawns;
          targetCount = laneY[3];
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
          targetCount = laneY[4];
          bossMode=true;
          cutsceneActive=false;
          endingA=false;
          hasMap=false;
          collisionOn=false;
          maxAngle = 77;
          mapData = powerupSpawns;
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
          maxAngle = 77;
          mapData = trapSpawns;
          targetCount = laneY[5];
          bossId = bossIds[0];
          activeSpeeds = animFrames[0];
          activeIndex = 0;
          cutsceneActive=false;
          break;
          default:
          break;
      }

      pauseFrame();
      scrollOffset = 0;
      pauseFrame();
      bulletStock = 0;
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();

      bestTime = 0;
      pauseFrame();
      pauseFrame();
      pauseFrame();

      //新建人物
      player = new Player2(levelData, frameDelays, animSequences, mapTiles[0].length * 32, mapTiles[0][0].length * 32,
                          collisionMap);
      pauseFrame();
      player.x = 21;
      cameraX = 0;
      player.y = 111;
      // With 7 columns this is 187 − 224 = −37.
      offsetY = 187 - mapTiles[0][0].length * 32;
      pauseFrame();
      pauseFrame();

      // Normal mode uses pointValues[0] (10) and hard mode uses pointValues[1] (20).
      if (hardMode)
        hintCount = pointValues[1];
      else
        hintCount = pointValues[0];
      player.hp = 100;
      // Phase 0 gets rewardTiers[0] (100) and one Enemy slot; phase 1 gets rewardTiers[1] (200)
      // and two.
      switch(bossPhase)
      {
        case 0:
          bonusTimer = rewardTiers[0];
          enemies2 = new Enemy[1];
          break;
        case 1:
          bonusTimer = rewardTiers[1];
          enemies2 = new Enemy[2];
          break;
        default:
          break;
      }
      helpScrollY = 27;
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();
      pauseFrame();

      // These per-spawn arrays are sized from the level's mapData, so mapData must already be
      // chosen. exits is sized from lookup, one per moveStep trigger.
      effects = new Turret[mapData.length];
      pauseFrame();
      pauseFrame();
      buttonPressed = new boolean[mapData.length];
      pickups = new Pickup[4];
      buttonEnabled = new boolean[pickups.length];
      exits = new Obstacle[lookup.length];
      enemies = new Rocket[8];
      collected = new boolean[mapData.length];
      activated = new boolean[mapData.length];
      pauseFrame();
      pauseFrame();
      pauseFrame();

      // Both bars start at half the screen height, 110 for a 220-pixel screen.
      blackBarBottom = blackBarHeight = screenHeight / 2;
      pauseFrame();

      boss = null;

      pauseFrame();
      // Set only after every step above has succeeded, which marks loading as complete.
      busy = true;
      bossPending = true;
      isBlinking = true;

    } catch (Exception e) {
      // Any load failure ends up here: the message is printed and the level stays partly
      // initialised.
      System.out.println(new StringBuffer().append("loading  err").append(e).toString());
    }
  }


  private int frameIndex2;

  public static int cameraX;

  public static int offsetY;

  public static int targetCount;


  /**
   * Indexed by currentLevel to give targetCount for levels 1-5; level 0 never reads it.
   */
  private int[] laneY = {0, 2962, 2962, 3035, 3035, 3035};

  /**
   * Two tile layers, each 101 rows by 7 columns. Layer 0 sets walkability and layer 1 adds
   * overrides.
   */
  private int[][][] mapTiles = new int[2][101][7];            //游戏地图数据

  /**
   * Same shape as one layer of mapTiles. Cells hold 0 (walkable), 1 (blocked) or 2 (special tile
   * from layer 1).
   */
  private int[][] collisionMap = new int[101][7];  //地图中存储可碰撞的值

  /**
   * Up to 120 triggers, each stored as {x, y, type}. The meaning of type depends on the level.
   */
  private int[][] bulletSlots = new int[120][3];      //触发器表格

  private int damage;
  public int blackBarHeight;
  public int blackBarBottom;

  private int cameraY = -45;

  private int maxAngle = 27;

  private int scrollOffset = 0;
  public int helpScrollY;
  private int hudHeight = 48;

  private int[][] anchorPoints = {
          {32, 0},
          {0, 0}, {64, 0}, {96, 0},
          {0, 32}, {32, 32}, {64, 32}, {96, 32},
          {0, 0}, {32, 0}};

  private int columns = 6;

  private int bonusCount2 = 0;
  public static int bossPhase;

  public static int bulletStock;

  private int[] frameDelays = {
          60,
          102,
          6,
          6,
          8,
          3,
          8,
          90
  };

  private int moveStep;
  private int[][] animSequenceC = {{1, 2, 3, 4, 5, 6}
  };
  private int[][] comboTable;
  private int chainLength;
  private boolean[] activeFlags;
  private int[][] blockers;
  private int blockerCount;
  private boolean[] blockerActive;
  private int[][] goals;
  private int bombCount;
  private boolean[] goalReached;



  public static int currentScore;
  public static int bestTime;
  private int hintCount;
  /**
   * Indexed by hardMode: 0 for normal, 1 for hard.
   */
  private int[] pointValues = {
          10,
          20,
          50};
  private int bonusTimer;
  /**
   * Indexed by bossPhase.
   */
  private int[] rewardTiers = {100,
          200,
          300};


  /**
   * Game loop: repaints and waits out the rest of an 80 ms frame, then records in frameDelta how
   * long the frame really took. It runs until running is cleared, then shuts the MIDlet down.
   */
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
          // The frame has already overrun (for example now = 1100 against l = 1000). It still
          // sleeps 1 ms so other threads get a turn, and frameDelta takes the actual elapsed time,
          // about 101 ms here.
          Thread.sleep(1L);
          frameDelta = (int) (System.currentTimeMillis() - l);
        }
      } catch (Exception _ex) {
      }
      // The next frame is timed from after the sleep, so the time spent painting counts toward the
      // next 80 ms budget.
      l = System.currentTimeMillis();
    }
    // Reached only once running is false. The static instance is cleared after destroyApp so
    // nothing else reaches the destroyed MIDlet through it.
    GameMIDlet.instance.destroyApp(true);
    GameMIDlet.instance = null;
  }


}
