import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemy and boss shot. bulletX is its screen x and bulletEndX the muzzle x it left from; bulletY is
 * the screen y of an enemy shot and the map y of a boss shot. Each update moves it speed px in
 * its facing direction and rise px down.
 */
public final class Turret {

    public int bulletX;
    public int bulletEndX;
    public int bulletY;
    public boolean facingLeft;
    private int speed;
    private int rise;
    private int[][] spriteRects;
    private int[][] collisionMap;

    public Turret(int speed, int rise, int[][] spriteRects, int[][] collisionMap) {
        this.speed = speed;
        this.rise = rise;
        this.spriteRects = spriteRects;
        this.collisionMap = collisionMap;
    }

    /**
     * 1 once an enemy shot is inside a wall cell (collisionMap is [column][row]), else 0.
     */
    public final int status() {
        return collisionMap[(bulletX - GameCanvas.cameraX) / 32][(bulletY - GameCanvas.offsetY) / 32] == 1 ? 1 : 0;
    }

    public final void update() {
        bulletX += facingLeft ? -speed : speed;
        bulletY += rise;
    }

    /**
     * Enemy shot: spriteRects[16] (7 x 3) at screen y.
     */
    public final void draw(Image image) {
        drawRect(image, spriteRects[16], bulletY);
    }

    /**
     * Boss shot: spriteRects[24] (4 x 4) at map y.
     */
    public final void drawProjectile(Image image) {
        drawRect(image, spriteRects[24], bulletY + GameCanvas.offsetY);
    }

    private final void drawRect(Image image, int[] r, int y) {
        Graphics g = GameCanvas.graphics;
        g.setClip(bulletX, y, r[2], r[3]);
        g.drawImage(image, bulletX - r[0], y - r[1], 0);
    }
}
