import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sprite classes (Level, Enemy, Player2, Rocket, Boss) built as GameCanvas builds them, with the
 * tables of the running GameCanvas (read once the game shows its main menu), and driven frame by
 * frame in the order of GameCanvas's play code: update first, then the hit and limit tests that
 * GameCanvas applies after it.
 */
public class SpriteTest {

    private static ClassLoader game;
    private static Object canvas;

    @BeforeClass
    public static void startGame() throws Throwable {
        Emulator.start();
        Emulator.waitFor("the main menu (gameMode 4)", 30000, () -> Emulator.gameMode() == 4);
        game = Emulator.get("GameMIDlet", "instance").getClass().getClassLoader();
        canvas = Emulator.canvas();
    }

    /** The camera as loadLevel leaves it: no scroll, the 7-row map's bottom at y 187. */
    @Before
    public void resetCamera() throws Throwable {
        setStatic("cameraX", 0);
        setStatic("offsetY", 187 - 7 * 32);
        setStatic("currentLevel", 0);
        setStatic("weaponLevel", 0);
    }

    /** Nothing went wrong in the game's own thread meanwhile. */
    @After
    public void checkGame() {
        Emulator.check();
    }

    /** Shots (bulletDamages[0] a hit) only land in states 0, 3, 4, 6; a kill requests 1; a blast with health left returns. */
    @Test
    public void enemyHitUntilHealthIsGoneDiesThroughStates1And2() throws Throwable {
        int[][] spawns = (int[][]) table("level4Spawns"); // level 4: row 0 is a kind-6 walker with 400 hp
        int damage = ((int[]) table("bulletDamages"))[0]; // bulletDamage with weapon phase 0
        int[][] sequences = (int[][]) table("enemyFrames");
        Object enemy = spawn(spawns, 0);
        List<Integer> states = new ArrayList<Integer>();
        int hits = 0;
        for (int frame = 0; frame < 100 && bool(enemy, "active"); frame++) {
            call(enemy, "update");
            int state = Emulator.num(enemy, "state");
            if (states.isEmpty() || states.get(states.size() - 1) != state) {
                states.add(state);
            }
            int facing = bool(enemy, "flipped") ? 1 : 0;
            if (state == 1 || state == 2) {
                assertSame(sequences[state * 2 + facing], Emulator.get(enemy, "sequence"));
            }
            if (state == 0 || state == 3 || state == 4 || state == 6) {
                hits++;
                Emulator.set(enemy, "health", Emulator.num(enemy, "health") - damage);
                if (Emulator.num(enemy, "health") <= 0) {
                    Emulator.set(enemy, "nextState", 1);
                }
            }
        }
        assertEquals(Arrays.asList(0, 1, 2), states);
        assertEquals((spawns[0][5] + damage - 1) / damage, hits);
        assertFalse("inactive once the dying sequence ends", bool(enemy, "active"));

        // Killed at the map's right end: its right edge reaches column 101, one past the last.
        enemy = spawn(spawns, 0);
        Emulator.set(enemy, "posX", 3200);
        Emulator.set(enemy, "health", 0);
        Emulator.set(enemy, "nextState", 1);
        for (int frame = 0; frame < 30 && bool(enemy, "active"); frame++) {
            call(enemy, "update");
        }
        assertFalse("dies there too", bool(enemy, "active"));

        // A mine blast (GameCanvas: nextState = 1, health -= blastDamage) that leaves health.
        enemy = spawn(spawns, 0);
        call(enemy, "update");
        Emulator.set(enemy, "nextState", 1);
        Emulator.set(enemy, "health", Emulator.num(enemy, "health") - ((Integer) table("blastDamage")).intValue());
        states.clear();
        for (int frame = 0; frame < 20; frame++) {
            call(enemy, "update");
            if (states.isEmpty() || states.get(states.size() - 1) != Emulator.num(enemy, "state")) {
                states.add(Emulator.num(enemy, "state"));
            }
        }
        assertEquals(Arrays.asList(1, 0), states);
        assertTrue(bool(enemy, "active"));
        assertSame("walks again with its own facing's sequence", sequences[bool(enemy, "flipped") ? 1 : 0],
                Emulator.get(enemy, "sequence"));
    }

    /** Kind 0 turns on the last entry of its idle sequence; kind 2 turns after state 6 at its patrol bound. */
    @Test
    public void enemiesTurnAndPickTheSequenceOfTheirNewFacing() throws Throwable {
        int[][] spawns = (int[][]) table("level0Spawns"); // level 0: row 0 kind 0, row 1 kind 2
        int[][] sequences = (int[][]) table("enemyFrames");

        Object guard = spawn(spawns, 0);
        for (int turn = 0; turn < 2; turn++) {
            boolean left = bool(guard, "flipped");
            int[] idle = sequences[12 + (left ? 1 : 0)];
            assertSame(idle, Emulator.get(guard, "sequence"));
            int frames = 0;
            while (bool(guard, "flipped") == left && frames < 50) {
                call(guard, "update");
                frames++;
            }
            assertEquals("turns on reaching the idle sequence's last entry", idle.length - 1, frames);
            assertSame(sequences[12 + (left ? 0 : 1)], Emulator.get(guard, "sequence"));
            assertEquals(0, Emulator.num(guard, "sequenceIndex"));
        }

        Object walker = spawn(spawns, 1);
        int step = ((int[]) table("enemySteps"))[0];
        int leftBound = spawns[1][3];
        int x = Emulator.num(walker, "posX");
        int frame = 0;
        while (Emulator.num(walker, "state") != 6 && frame++ < 100) {
            assertSame(sequences[1], Emulator.get(walker, "sequence"));
            patrolFrame(walker, spawns);
            if (Emulator.num(walker, "state") == 0) {
                assertEquals(x -= step, Emulator.num(walker, "posX"));
            }
        }
        assertTrue("state 6 only past the left bound", Emulator.num(walker, "worldX") < leftBound);
        assertSame(sequences[11], Emulator.get(walker, "sequence"));
        int stop = Emulator.num(walker, "posX");
        while (Emulator.num(walker, "state") == 6 && frame++ < 100) {
            assertEquals("stands while turning", stop, Emulator.num(walker, "posX"));
            patrolFrame(walker, spawns);
        }
        assertEquals(0, Emulator.num(walker, "state"));
        assertFalse(bool(walker, "flipped"));
        assertSame(sequences[0], Emulator.get(walker, "sequence"));
        patrolFrame(walker, spawns);
        assertEquals(stop + step, Emulator.num(walker, "posX"));
    }

    /** GameCanvas drops a shot when worldX + 7 < 0, worldX > screenWidth or status() == 1 (a wall cell). */
    @Test
    public void playerShotIsDroppedAtAWallOrTheScreenEdge() throws Throwable {
        int[][] gameMap = (int[][]) table("collisionMap");
        int[][] map = new int[gameMap.length][gameMap[0].length];
        setStatic("cameraX", -64); // scrolled two columns: world column 6 is on screen at x 128-159
        int offsetY = Emulator.getInt("GameCanvas", "offsetY");
        int y = 100; // shot y (screenY + 5)
        map[6][(y - offsetY) / 32] = 1;

        Object shot = fire(map, 76, y, false);
        int before = flyUntilDropped(shot);
        int x = Emulator.num(shot, "worldX");
        assertTrue("dropped on entering the wall: " + before + " -> " + x, before < 128 && x >= 128 && x < 160);

        shot = fire(map, 76, y - 32, false); // one row higher the column is open
        before = flyUntilDropped(shot);
        assertTrue(before <= 176 && Emulator.num(shot, "worldX") > 176);

        shot = fire(map, 60, y, true);
        before = flyUntilDropped(shot);
        assertTrue(before + 7 >= 0 && Emulator.num(shot, "worldX") + 7 < 0);
    }

    /** Each enemy shot costs enemyShotDamage; at 0 GameCanvas requests 12, whose sequence end leads to 13. */
    @Test
    public void playerDeathSequenceReachesState13() throws Throwable {
        int[][] map = new int[101][7];
        for (int column = 0; column < map.length; column++) {
            map[column][6] = 1; // floor
        }
        Object player = construct("Player2", table("playerFrames"), table("playerPhysics"), table("playerSequences"),
                map.length * 32, map[0].length * 32, map);
        Emulator.set(player, "health", 100);
        Emulator.set(player, "posX", 21);
        Emulator.set(player, "posY", 111);
        int damage = ((int[]) table("enemyShotDamages"))[0]; // enemyShotDamage in normal mode
        List<Integer> states = new ArrayList<Integer>();
        for (int frame = 0; frame < 40; frame++) {
            call(player, "updateMovement");
            int state = Emulator.num(player, "state");
            if (states.isEmpty() || states.get(states.size() - 1) != state) {
                states.add(state);
            }
            if (state != 13 && Emulator.num(player, "health") > 0) {
                Emulator.set(player, "health", Emulator.num(player, "health") - damage);
            }
            if (state != 13 && Emulator.num(player, "health") <= 0) {
                Emulator.set(player, "nextState", 12);
            }
        }
        assertEquals(Arrays.asList(0, 12, 13), states);
        assertSame(((int[][]) table("playerSequences"))[13], Emulator.get(player, "sequence"));
        assertEquals("no fall through the floor", 111, Emulator.num(player, "posY"));
    }

    /** Level 5: state 8 drives left until bossX < -40, state 9 right until bossX > screenWidth - 60. */
    @Test
    public void finalBossMovesBetweenItsLimitsInStates8And9() throws Throwable {
        setStatic("currentLevel", 5);
        Object boss = construct("Boss", table("finalBossRects"), table("finalBossSequences"), table("zigzag"));
        Emulator.set(boss, "bossX", 192);
        Emulator.set(boss, "bossY", 140);
        Emulator.set(boss, "health", ((int[]) table("bossHealths"))[2]);
        call(boss, "update");
        assertEquals(1, Emulator.num(boss, "state"));

        Emulator.set(boss, "nextState", 8); // GameCanvas, once attack 10's last shot is gone
        runBoss(boss, 8);
        Emulator.set(boss, "nextState", 9); // GameCanvas, state 1 after 2 s with prevState 8
        runBoss(boss, 9);
    }

    /** One frame as GameCanvas runs an active enemy (camera still, so no shift): update(), then the patrol edge test. */
    private static void patrolFrame(Object enemy, int[][] spawns) throws Throwable {
        call(enemy, "update");
        Emulator.set(enemy, "dying", false);
        int[] row = spawns[Emulator.num(enemy, "index")];
        int kind = Emulator.num(enemy, "enemyType");
        int x = Emulator.num(enemy, "worldX") - Emulator.getInt("GameCanvas", "cameraX");
        boolean left = bool(enemy, "flipped");
        if (Emulator.num(enemy, "health") > 0 && kind != 0 && kind != 3 && kind != 4 && kind != 5
                && (x < row[3] && left || x > row[4] && !left)) {
            Emulator.set(enemy, "nextState", 6);
            Emulator.set(enemy, "dying", true);
        }
    }

    /**
     * Runs boss frames (update(), then GameCanvas's level-5 limit test) from the request of state 8 or 9
     * until it is back in state 1; it must move every frame and stop at the first x past the limit.
     */
    private static void runBoss(Object boss, int state) throws Throwable {
        int limit = state == 8 ? -40 : Emulator.getInt("GameCanvas", "screenWidth") - 60;
        int x = Emulator.num(boss, "bossX");
        int before = x;
        for (int frame = 0; frame < 200; frame++) {
            call(boss, "update");
            if (Emulator.num(boss, "state") != state) {
                break;
            }
            before = x;
            x = Emulator.num(boss, "bossX");
            assertTrue("moves " + (state == 8 ? "left" : "right"), state == 8 ? x < before : x > before);
            if (state == 8 && x < limit || state == 9 && x > limit) {
                Emulator.set(boss, "nextState", 1);
            }
        }
        assertEquals(1, Emulator.num(boss, "state"));
        assertEquals(state, Emulator.num(boss, "prevState"));
        assertEquals("stands in state 1", x, Emulator.num(boss, "bossX"));
        assertTrue("stopped at the first x past " + limit + ": " + before + " -> " + x,
                state == 8 ? before >= limit && x < limit : before <= limit && x > limit);
    }

    /** A player shot as GameCanvas makes it: new Rocket(playerShotSpeed, 0, spriteRects, map) at the muzzle. */
    private static Object fire(int[][] map, int x, int y, boolean left) throws Throwable {
        Object shot = construct("Rocket", table("playerShotSpeed"), 0, table("spriteRects"), map);
        Emulator.set(shot, "worldX", x);
        Emulator.set(shot, "worldY", x);
        Emulator.set(shot, "stateTimer", y);
        Emulator.set(shot, "facingLeft", left);
        return shot;
    }

    /** Per frame: GameCanvas's drop test, then update(); returns worldX one frame before the drop. */
    private static int flyUntilDropped(Object shot) throws Throwable {
        int width = Emulator.getInt("GameCanvas", "screenWidth");
        int before = Emulator.num(shot, "worldX");
        for (int frame = 0; frame < 100; frame++) {
            int x = Emulator.num(shot, "worldX");
            if (x + 7 < 0 || x > width || ((Integer) call(shot, "status")).intValue() == 1) {
                return before;
            }
            before = x;
            call(shot, "update");
        }
        throw new AssertionError("shot never dropped");
    }

    /** An enemy as GameCanvas spawns row i: new Enemy(kind, i, enemyRects, enemyFrames, enemySteps, collisionMap). */
    private static Object spawn(int[][] spawns, int i) throws Throwable {
        Object enemy = construct("Enemy", spawns[i][0], i, table("enemyRects"), table("enemyFrames"),
                table("enemySteps"), table("collisionMap"));
        Emulator.set(enemy, "posX", spawns[i][1] + Emulator.getInt("GameCanvas", "cameraX"));
        Emulator.set(enemy, "posY", spawns[i][2]);
        Emulator.set(enemy, "health", spawns[i][5]);
        return enemy;
    }

    private static Object table(String name) throws Throwable {
        return Emulator.get(canvas, name);
    }

    /**
     * Through method handles: core reflection would soon define an accessor class in the MIDlet class
     * loader, which cannot reach jdk.internal.reflect.
     */
    private static Object construct(String className, Object... args) throws Throwable {
        for (Constructor<?> c : Class.forName(className, true, game).getConstructors()) {
            if (c.getParameterTypes().length == args.length) {
                return MethodHandles.publicLookup().unreflectConstructor(c).invokeWithArguments(args);
            }
        }
        throw new AssertionError("no constructor " + className + "/" + args.length);
    }

    private static Object call(Object o, String method) throws Throwable {
        return MethodHandles.publicLookup().unreflect(o.getClass().getMethod(method)).invoke(o);
    }

    private static boolean bool(Object o, String name) throws Throwable {
        return ((Boolean) Emulator.get(o, name)).booleanValue();
    }

    private static void setStatic(String name, int value) throws Throwable {
        Class.forName("GameCanvas", true, game).getField(name).setInt(null, value);
    }
}
