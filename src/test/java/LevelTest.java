import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Levels from map.txt played through GameMIDlet with key codes: level 0 is walked, jumped, shot and
 * climbed; level 2's boss is beaten and the level end leads to the talk after it and saves the progress;
 * level 4's sniper is passed on the ground below its line and destroyed by a grenade from the walkway.
 */
public class LevelTest {

    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -6, GRENADE = 48, SHOOT = 53;

    private static Object canvas;

    private static void startToMenu() throws Exception {
        Emulator.start();
        Emulator.enter(4);
    }

    /** From loading (19) to the play phase of screen 21, where keys reach the player. */
    private static void loadToPlay() throws Exception {
        Emulator.waitFor("loading (screen 19)", 10000, () -> Emulator.gameMode() == 19);
        Emulator.waitFor("play (screen 21)", 30000, () -> Emulator.gameMode() == 21);
        canvas = Emulator.canvas();
        Emulator.waitFor("the play phase", 20000, () -> Emulator.num(canvas, "selectionIndex") == 3);
    }

    private static Object player() throws Exception {
        return Emulator.get(canvas, "player");
    }

    private static int state() throws Exception {
        return Emulator.num(player(), "state");
    }

    /** The player's world x: screen x minus the camera (cameraX is 0 or negative). */
    private static int worldX() throws Exception {
        return Emulator.num(player(), "posX") - Emulator.getInt("GameCanvas", "cameraX");
    }

    /** The top of the player's sprite in map pixels (jumps scroll the view instead of moving posY past 102). */
    private static int mapTop() throws Exception {
        return Emulator.num(player(), "posY") - Emulator.getInt("GameCanvas", "offsetY");
    }

    private static void standStill() throws Exception {
        Emulator.keyUp(RIGHT);
        Emulator.waitFor("the player standing", 3000, () -> state() == 0);
    }

    /** Unlocks levels up to this one in the progress record, picks it in level select and starts it. */
    private static void playLevel(int level) throws Exception {
        startToMenu();
        Emulator.saveProgress("erdozfdw", level);
        Emulator.key(FIRE, 5);
        for (int i = 0; i < level; i++) {
            Emulator.key(DOWN, 5);
        }
        Emulator.press(FIRE);
        loadToPlay();
    }

    /** Walks to the scroll point, then moves the camera so that the standing player is at this world x. */
    private static void moveTo(int worldX) throws Exception {
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("the scroll point", 5000, () -> Emulator.num(player(), "posX") >= 60);
        standStill();
        Emulator.set(canvas.getClass(), "cameraX", Integer.valueOf(Emulator.num(player(), "posX") - worldX));
    }

    @Test
    public void playALevel() throws Exception {
        startToMenu();
        Emulator.key(FIRE, 5);
        Emulator.key(FIRE, 8);
        Emulator.key(FIRE, 16);
        Emulator.press(BACK);   // skip the story
        loadToPlay();
        assertEquals(0, Emulator.getInt("GameCanvas", "currentLevel"));
        int[][] map = (int[][]) Emulator.get(canvas, "collisionMap");
        assertEquals("map.txt gives 101 columns", 101, map.length);
        assertEquals("start on solid ground", 1, map[Emulator.num(player(), "centerCol")][Emulator.num(player(), "footRow")]);
        assertEquals(21, worldX());

        // jump: up away from a climb cell
        Emulator.keyDown(UP);
        Emulator.waitFor("a jump", 1000, () -> state() == 6);
        Emulator.keyUp(UP);
        Emulator.waitFor("the rise", 1000, () -> mapTop() < 148 - 24);
        Emulator.waitFor("the landing", 3000, () -> state() == 0);
        int landed = worldX();
        Emulator.sleep(400);
        assertEquals("back on row 6", 6, Emulator.num(player(), "footRow"));
        assertEquals("feet on the ground, as at the start", 148 + 46, mapTop() + 46);
        assertEquals("stands where it landed", landed, worldX());

        // walk: the view scrolls, then the first enemy of level0Spawns comes on screen
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("the view scrolling", 3000, () -> Emulator.getInt("GameCanvas", "cameraX") < 0);
        Object[] enemies = (Object[]) Emulator.get(canvas, "enemies");
        Emulator.waitFor("an enemy ahead", 20000, () -> enemies[0] != null && Emulator.num(enemies[0], "worldX") < 150);
        standStill();
        Object enemy = enemies[0];
        int[][] spawns = (int[][]) Emulator.get(canvas, "level0Spawns");
        int[] row = spawns[Emulator.num(enemy, "index")];
        assertEquals("spawned from its table row", row[0], Emulator.num(enemy, "enemyType"));
        int enemyX = Emulator.num(enemy, "posX") - Emulator.getInt("GameCanvas", "cameraX");
        assertTrue("at its table x " + row[1] + ": " + enemyX, Math.abs(enemyX - row[1]) <= 40);

        // shoot it
        Emulator.keyDown(SHOOT);
        Emulator.waitFor("a shot in flight", 2000, () -> ((Object[]) Emulator.get(canvas, "playerShots"))[0] != null);
        Emulator.waitFor("the enemy shot dead", 10000, () -> Emulator.num(enemy, "health") <= 0);
        Emulator.keyUp(SHOOT);

        // climb the ladder at column 20 (x 640) onto the platform of row 3
        Emulator.sleep(200);
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("the ladder", 20000, () -> worldX() >= 614);
        standStill();
        String steps = "" + worldX();
        for (int i = 0; i < 10 && (worldX() < 640 || worldX() > 661); i++) {
            Emulator.press(worldX() < 640 ? RIGHT : -3);
            steps += " " + worldX();
        }
        assertEquals("at the climb cell: " + steps, 2, map[worldX() / 32][5]);
        int offsetY = Emulator.getInt("GameCanvas", "offsetY");
        boolean climbing = false;
        for (int i = 0; i < 3 && !climbing; i++) {
            Emulator.keyDown(UP);
            Emulator.sleep(300);
            climbing = state() == 8 || state() == 10;
            if (!climbing) {
                Emulator.keyUp(UP);
                Emulator.sleep(150);
            }
        }
        assertTrue("climbing", climbing);
        Emulator.waitFor("on top of the ladder", 5000, () -> state() == 0 && Emulator.num(player(), "footRow") == 3);
        Emulator.keyUp(UP);
        assertTrue("the view scrolled up", Emulator.getInt("GameCanvas", "offsetY") > offsetY);
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("walking on the platform", 3000, () -> worldX() >= 700);
        Emulator.keyUp(RIGHT);
        assertEquals(3, Emulator.num(player(), "footRow"));
        assertEquals(1, map[Emulator.num(player(), "centerCol")][3]);
    }

    @Test
    public void bossesAndLevelEnd() throws Exception {
        playLevel(2);
        assertEquals(2, Emulator.getInt("GameCanvas", "currentLevel"));

        // where a walk through the level would have brought the player: world x 2880
        moveTo(2880);

        Emulator.keyDown(RIGHT);
        Emulator.waitFor("the tank boss", 10000, () -> Emulator.get(canvas, "boss") != null);
        Object boss = Emulator.get(canvas, "boss");
        Emulator.waitFor("the boss zone scroll", 10000, () -> !((Boolean) Emulator.get(canvas, "animating")).booleanValue());
        standStill();
        Emulator.set(boss, "health", Integer.valueOf(1)); // its last hit point
        Emulator.keyDown(SHOOT);
        Emulator.waitFor("the boss beaten", 5000, () -> Emulator.num(boss, "health") <= 0);
        Emulator.keyUp(SHOOT);
        Emulator.waitFor("the boss explosion", 10000,
                () -> ((Boolean) Emulator.get("GameCanvas", "cutsceneActive")).booleanValue());

        Emulator.sleep(200);
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("the talk after the level (screen 24)", 15000, () -> Emulator.gameMode() == 24);
        Emulator.keyUp(RIGHT);
        assertTrue(Emulator.num(player(), "centerCol") > 99);
        Emulator.waitFor("the talk box", 5000, () -> Emulator.num(canvas, "barCurrent") == 0);
        Emulator.press(BACK);   // skip the talk
        Emulator.waitFor("loading the next level", 10000, () -> Emulator.gameMode() == 19);
        assertEquals(3, Emulator.getInt("GameCanvas", "currentLevel"));
        RecordStore rs = RecordStore.openRecordStore("erdozfdw", false);
        byte[] record = rs.getRecord(1);
        rs.closeRecordStore();
        assertNotNull(record);
        DataInputStream progress = new DataInputStream(new ByteArrayInputStream(record));
        assertEquals("highest level reached", 3, progress.readInt());
        assertEquals("level 0's stored score kept", 100, progress.readInt());
        assertEquals("level 1's stored score kept", 200, progress.readInt());
    }

    private static boolean aiming() throws Exception {
        return ((Boolean) Emulator.get(canvas, "endingA")).booleanValue();
    }

    @Test
    public void sniperOfLevel4() throws Exception {
        playLevel(4);

        // at the ladder up the block before the sniper's tower: world x 2790
        moveTo(2790);
        Emulator.sleep(200);
        Emulator.keyDown(UP);
        Emulator.waitFor("on top of the block", 8000, () -> state() == 0 && mapTop() < 60);
        Emulator.keyUp(UP);
        // across to the wall over its far side, down the ladder there, into the boss zone
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("against the wall", 5000, () -> worldX() >= 2912);
        standStill();
        Emulator.press(DOWN);
        Emulator.keyDown(DOWN);
        Emulator.waitFor("down on the ground", 8000, () -> state() == 0 && mapTop() > 140);
        Emulator.keyUp(DOWN);
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("the boss zone scroll", 10000, () -> ((Boolean) Emulator.get(canvas, "animating")).booleanValue());
        Emulator.keyUp(RIGHT);
        Emulator.waitFor("the scroll end", 10000, () -> !((Boolean) Emulator.get(canvas, "animating")).booleanValue());
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("x 3090, below the sniper's line", 3000, () -> worldX() >= 3090);
        standStill();
        assertTrue(Emulator.num(player(), "posY") > 110);
        Emulator.waitFor("the sniper aiming", 10000, () -> aiming());
        Emulator.waitFor("the sniper pausing", 10000, () -> !aiming());
        assertEquals("not shot on the ground", 100, Emulator.num(player(), "health"));

        // past its line (x 3136) while it pauses, up the ladder to the walkway, a grenade to the left
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("x 3168, at the ladder", 3000, () -> worldX() >= 3168);
        standStill();
        assertEquals(100, Emulator.num(player(), "health"));
        Emulator.keyDown(UP);
        Emulator.waitFor("on the walkway", 8000, () -> state() == 0 && mapTop() < 40);
        Emulator.keyUp(UP);
        Emulator.press(LEFT);
        Emulator.press(GRENADE);
        Emulator.waitFor("the sniper destroyed", 8000,
                () -> ((Boolean) Emulator.get("GameCanvas", "cutsceneActive")).booleanValue());
        Emulator.keyDown(RIGHT);
        Emulator.waitFor("the talk after the level (screen 24)", 15000, () -> Emulator.gameMode() == 24);
        Emulator.keyUp(RIGHT);
    }
}
