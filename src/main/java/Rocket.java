import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player shot. worldX and stateTimer are its screen x and y, worldY the muzzle x it left from.
 * GameCanvas shifts it with the camera and drops it off screen or once status() returns 1.
 */
public final class Rocket {

    public int worldX;
    public int worldY;
    public int stateTimer;
    public boolean facingLeft;
    private int speed;
    private int[][] spriteRects;
    private int[][] collisionMap;

    /**
     * speed is the step per update; the second argument is always 0 and unused.
     */
    public Rocket(int speed, int unused, int[][] spriteRects, int[][] collisionMap) {
        this.speed = speed;
        this.spriteRects = spriteRects;
        this.collisionMap = collisionMap;
    }

    /**
     * 1 once the shot is inside a wall cell (collisionMap is [column][row]), else 0.
     */
    public final int status() {
        return collisionMap[(worldX - GameCanvas.cameraX) / 32][(stateTimer - GameCanvas.offsetY) / 32] == 1 ? 1 : 0;
    }

    public final void update() {
        worldX += facingLeft ? -speed : speed;
    }

    /**
     * The shot image is spriteRects[16].
     */
    public final void draw(Image image) {
        Graphics g = GameCanvas.graphics;
        int[] r = spriteRects[16];
        g.setClip(worldX, stateTimer, r[2], r[3]);
        g.drawImage(image, worldX - r[0], stateTimer - r[1], 0);
    }
}
