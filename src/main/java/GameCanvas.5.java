import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * graphics is static and every draw method here uses it, so it must be set before any of them
 * runs.
 */
public final class GameCanvas extends Canvas implements Runnable {

	public static int screenWidth = 176;
	public static int screenHeight = 220;

	private LoaderThread assets;
	public static Graphics graphics;
	private byte[] byteTable = {5,10,11,12,13,14};
	private byte[] directionCodes = {21,12,-1,4};
	public static int currentLevel = 0;
	private boolean dirty;
	public String[][][] dialogText = new String[3][40][10];
	public String[][] dialogNames = new String[3][];
	public static int cameraX,offsetY;
	public boolean animating;
    /**
     * 120 slots of {world x, world y, type}, read by drawObjects.
     */
    private int[][] bulletSlots = new int[120][3];
	private int cellSize = 32;
    private int tileHeight = 32;
	/**
	 * Only entries 5 and 6 carry a width and height. The first five hold just an atlas x, y, so
	 * reading [2] or [3] from them throws ArrayIndexOutOfBoundsException.
	 */
	private int[][] iconRects = {{64,0},{0,0},{32,0},{0,32},{32,32},
								{64,32,53,23},{96,9,39,16}};
    private int[][] enemyRects2 = {{0,0,61,149},{61,0,27,42},{66,49,13,10},{0,149,65,27}};
    private int[][] frameRects2 = {{169,0,32,32},{0,0,21,20},{22,0,27,26},{49,0,28,28},{77,0,30,30},
                                {107,0,32,32},{139,0,30,30}};
    private int[][] bodyRects = {{0,0,46,44},{46,0,62,56},{108,0,62,62},{170,0,66,66},{236,0,72,70},
                                {307,0,66,68}};
   /**
    * Atlas x, y only; the size comes from iconSize x fontSize, 16x9 px.
    */
   private int[][] dotRects = {{0,0},{32,0},{0,9},{16,0},{16,9}};
   private int[][] barRects = {{0,0,96,52},{96,0,38,41},{134,0,14,30}};
   private int columns = 6;
   private int iconSize = 16;
   private int fontSize = 9;
   private boolean moveHelpVisible;
   private int moveHelpTimer;
   private int maxItems = 15;
   private int bonusCount2 = 0;
   private int buttonY = 66;
   private Player2 player;
   private Pickup[] pickups;
   private int frameIndex;
   private int currentFrame;
   private int[][] animSequenceA = {{1,2,3,4,5,6}};
   private int[][] animSequenceB = {{0,1,2,3,4,5}};
   public static Image[] images = new Image[13];
   private Image effectImage = null;
    private Image moveHelpImage = null;
    private boolean endingA;
    private int[] damageTable = {8,6,14,35};
   private int lastTick;
   private int phaseCounter;
   private boolean hasMap;
   private int pendingCount;
   private int spawnTimer;
   private boolean collisionOn;
   private int queuedAction;
   private int animFrame = 0;
   public static boolean cutsceneActive;

	/**
	 * Draws the level's objects from bulletSlots, adding cameraX and offsetY to turn world into
	 * screen positions. Each sprite is drawn by clipping to its on-screen box and offsetting the
	 * sheet by the cell's atlas x, y, so only that cell shows; rect rows read {atlasX, atlasY,
	 * width, height}. Level 4's counters and shot advance once per call.
	 */
	private final void drawObjects() {
        	switch(currentLevel) {
        		case 0:
        			for(int i=0;i<bulletSlots.length;i++) {
            			// A slot is drawn only if its screen x lies left of the right edge and no
            			// more than 132 px left of the left edge; type 14 is never drawn here.
            			// Levels 2, 3 and 5 allow 165 px.
            			if(bulletSlots[i][0]+cameraX<screenWidth&&bulletSlots[i][0]+cameraX+132>0&&bulletSlots[i][2] != 14) {
	            			switch(bulletSlots[i][2]) {
	            				// Example: barRects[1] is {96,0,38,41}, so the clip is 38x41 at
	            				// the slot and the sheet is drawn 96 px further left, showing
	            				// atlas columns 96 to 133.
	            				case 16:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,barRects[1][2],barRects[1][3]);graphics.drawImage(images[10],bulletSlots[i][0]+cameraX
	            					-barRects[1][0],bulletSlots[i][1]+offsetY-barRects[1][1],0);break;
	            				case 17:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,barRects[2][2],barRects[2][3]);
	            					graphics.drawImage(images[10],bulletSlots[i][0]+cameraX-barRects[2][0],bulletSlots[i][1]+offsetY-barRects[2][1],0);break;
	            				case 19:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,barRects[0][2],barRects[0][3]);
	            					graphics.drawImage(images[10],bulletSlots[i][0]+cameraX-barRects[0][0],bulletSlots[i][1]+offsetY-barRects[0][1],0);break;
	            				default:break;
	            			}
            			}
            		}
        		break;
				case 1:for(int i=0;i<bulletSlots.length;i++) {}
            		break;
				case 2:for(int i=0;i<bulletSlots.length;i++) {
            			if(bulletSlots[i][0]+cameraX<screenWidth&&bulletSlots[i][0]+cameraX+165>0) {
	            			switch(bulletSlots[i][2]) {
	            				case 21:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[6][2],tileBottom[6][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[6][0],bulletSlots[i][1]+offsetY-tileBottom[6][1],0);break;
	            				case 22:
	            					graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[5][2],tileBottom[5][3]);graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[5][0]
	            					,bulletSlots[i][1]+offsetY-tileBottom[5][1],0);							
	            					break;
	            				case 23:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[7][2],tileBottom[7][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[7][0],bulletSlots[i][1]+offsetY-tileBottom[7][1],0);break;
	            				case 24:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[9][2],tileBottom[9][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[9][0],bulletSlots[i][1]+offsetY-tileBottom[9][1],0);break;
	            				case 26:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[10][2],tileBottom[10][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[10][0],bulletSlots[i][1]+offsetY-tileBottom[10][1],0);							
	            					break;
	            				case 27:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[4][2],tileBottom[4][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[4][0],bulletSlots[i][1]+offsetY-tileBottom[4][1],0);break;
	            				case 29:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[8][2],tileBottom[8][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[8][0],bulletSlots[i][1]+offsetY-tileBottom[8][1],0);break;
	            				default:break;
	            				}
	            		}
            		}
				break;
				case 3:
					for(int i=0;i<bulletSlots.length;i++) {
            			if(bulletSlots[i][0]+cameraX<screenWidth&&bulletSlots[i][0]+cameraX+165>0) {
	            			switch(bulletSlots[i][2]) {
	            				case 29:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[10][2],tileBottom[10][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[10][0],bulletSlots[i][1]+offsetY-tileBottom[10][1],0);							
	            					break;
           						case 30:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[4][2],tileBottom[4][3]);
           							graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[4][0],bulletSlots[i][1]+offsetY-tileBottom[4][1],0);break;
           						default:break;
	            			}
            			}
            		}
					break;
				case 4: 
					for(int i=0;i<bulletSlots.length;i++) {
            			if(bulletSlots[i][0]+cameraX<screenWidth&&bulletSlots[i][0]+cameraX+66*2>0&&bulletSlots[i][2] != 14) {
	            			switch(bulletSlots[i][2]) {
	            				case 23:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,barRects[1][2],barRects[1][3]);
	            					graphics.drawImage(images[10],bulletSlots[i][0]+cameraX-barRects[1][0],bulletSlots[i][1]+offsetY-barRects[1][1],0);break;
	            				case 24:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,barRects[2][2],barRects[2][3]);
	            					graphics.drawImage(images[10],bulletSlots[i][0]+cameraX-barRects[2][0],bulletSlots[i][1]+offsetY-barRects[2][1],0);break;
	            				case 26:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,barRects[0][2],barRects[0][3]);
	            					graphics.drawImage(images[10],bulletSlots[i][0]+cameraX-barRects[0][0],bulletSlots[i][1]+offsetY-barRects[0][1],0);break;
	            				case 30:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,iconRects[5][2],iconRects[5][3]);
	            					graphics.drawImage(images[5],bulletSlots[i][0]+cameraX-iconRects[5][0],bulletSlots[i][1]+offsetY-iconRects[5][1],0);break;
	            				case 31:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,iconRects[6][2],iconRects[6][3]);
	            					graphics.drawImage(images[5],bulletSlots[i][0]+cameraX-iconRects[6][0],bulletSlots[i][1]+offsetY-iconRects[6][1],0);break;
	            				case 33:if(cutsceneActive) {
	            						// With the cutscene active the 65x27 frame replaces the
	            						// 61x149 one, moved down by 149 - 27 = 122 px so both
	            						// share the same bottom edge.
	            						graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY+enemyRects2[0][3]-enemyRects2[3][3],enemyRects2[3][2],enemyRects2[3][3]);
	            						graphics.drawImage(images[11],bulletSlots[i][0]+cameraX-enemyRects2[3][0],bulletSlots[i][1]+offsetY+enemyRects2[0][3]-enemyRects2[3][3]-enemyRects2[3][1],0);
	            					} else {
	            						graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,enemyRects2[0][2],enemyRects2[0][3]);
	            						graphics.drawImage(images[11],bulletSlots[i][0]+cameraX-enemyRects2[0][0],bulletSlots[i][1]+offsetY-enemyRects2[0][1],0);}break;
	            				case 34:if(!collisionOn) {
	            						graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,enemyRects2[1][2],enemyRects2[1][3]);
	            						graphics.drawImage(images[11],bulletSlots[i][0]+cameraX-enemyRects2[1][0],bulletSlots[i][1]+offsetY-enemyRects2[1][1],0);
	            					} else {
	            						if(!cutsceneActive) {
	            							drawCenteredImage(effectImage,bulletSlots[i][0]+cameraX,bodyRects[animSequenceB[0][queuedAction]][2],bulletSlots[i][1]+offsetY,bodyRects[animSequenceB[0][queuedAction]][3],bodyRects[animSequenceB[0][queuedAction]][0],0);
																		// queuedAction walks animSequenceB once, one of its
																		// 6 frames per draw. After the last frame it returns
																		// to 0 and sets cutsceneActive, which ends this
																		// animation, switches case 33 to its short frame and
																		// stops case 35 from drawing or firing.
																		if((queuedAction)<animSequenceB[0].length-1) {
									queuedAction+=1;
								} else {
									queuedAction = 0;
									cutsceneActive = true;
								}}
	            					}
	            					// a hit on the second-to-last attack frame triggers the effect
	            					for(int k=0;k<pickups.length;k++) {
		            					// The pickup's hit box is 66x66, centred on posX by the
		            					// current frame width and lifted by the frame height minus
		            					// 6, matching drawCenteredImage's placement. Nothing in
		            					// this method clears collisionOn.
		            					if(pickups[k] != null&&pickups[k].active&&frameIndex==animSequenceA[0].length-2&&intersects(pickups[k].posX
		            						-frameRects2[currentFrame][2]/2,66,pickups[k].posY-frameRects2[currentFrame][3]+6,66,
		            						bulletSlots[i][0]+cameraX,enemyRects2[1][2],bulletSlots[i][1]+offsetY,enemyRects2[1][3])) {
											collisionOn = true;
		            					}
	            					}
	            					break;
	            				case 35:if(!cutsceneActive) {
	            							if(endingA) {
		            							graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,enemyRects2[2][2],enemyRects2[2][3]);
		            							graphics.drawImage(images[11],bulletSlots[i][0]+cameraX-enemyRects2[2][0],bulletSlots[i][1]+offsetY-enemyRects2[2][1],0);
		            						}
		            						// Blink timer for the endingA frame, paused while
		            						// animating or hasMap is set. endingA turns on at tick
		            						// 9 and stays on through tick 39. From tick 40 it is
		            						// off, and after damageTable[lastTick] more ticks the
		            						// cycle restarts with the next entry, wrapping after
		            						// the fourth (8, 6, 14, 35).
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
		            						if(endingA&&((Level)player).hp>0) {
		            							// player.posX is a screen x, so posX - cameraX is
		            							// the world x tested against these bands. Between
		            							// 3040 and 3104 the shot flies only while the
		            							// player's y is at most 110, from 3104 to 3136
		            							// always, and from 3136 on never.
		            							if(player.posX-cameraX>3040&&player.posX-cameraX<3104) {
		            								if(player.y>110) {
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
		            							// A new shot starts 4 px left of and 10 px below the
		            							// slot whenever hasMap is false or the shot has
		            							// dropped past y 152. pendingCount and spawnTimer
		            							// hold the shot's world x and y here.
		            							if(!hasMap||spawnTimer>152) {
		            								pendingCount = bulletSlots[i][0]-4;
		            								spawnTimer = bulletSlots[i][1]+10;
	            								}
		            						}
		            						// shot homing in on the player
		            						if(hasMap) {
		            							if(((Level)player).hp>0) {
		            								playSceneMusic(9);
		            								graphics.setClip(pendingCount+cameraX,spawnTimer+offsetY,4,4);
		            								graphics.drawImage(images[1],pendingCount+cameraX-spriteRects[24][0],spawnTimer+offsetY-spriteRects[24][1],0);
		            								// The shot moves by a third of the offset between
		            								// its emitter slot and the player's centre,
		            								// recomputed every tick, not between shot and
		            								// player. Integer division drops offsets under 3 px.
		            								// Example: emitter at screen x 150 and player centre
		            								// at 60 gives 90 / 3 = 30 px left per tick.
		            								pendingCount-=(bulletSlots[i][0]+cameraX-(player.posX+((Level)player).frames[((Level)player).frame][2]/2))/3;
		            								spawnTimer+=(player.y+6-(bulletSlots[i][1]+offsetY))/3;
		            							}
		            							// Each tick the 4x4 shot overlaps the player's
		            							// current frame box costs 100 hp and sets state 12;
		            							// the hp > 0 guard stops further hits once hp is
		            							// gone.
		            							if(intersects(pendingCount+cameraX,4,spawnTimer+offsetY,4,player.posX,((Level)player).frames[((Level)player).frame][2],player.y,
		            							((Level)player).frames[((Level)player).frame][3])&&((Level)player).hp>0) {
													((Level)player).hp-=100;
													((Level)player).state = 12;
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
				case 5:for(int i=0;i<bulletSlots.length;i++) {
						if(bulletSlots[i][0]+cameraX<screenWidth&&bulletSlots[i][0]+cameraX+165>0) {
							switch(bulletSlots[i][2]) {
	            				case 20:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[6][2],tileBottom[6][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[6][0],bulletSlots[i][1]+offsetY-tileBottom[6][1],0);break;
	            				case 21:
	            					graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[5][2],tileBottom[5][3]);graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[5][0]
	            					,bulletSlots[i][1]+offsetY-tileBottom[5][1],0);							
	            					break;
	            				case 22:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[7][2],tileBottom[7][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[7][0],bulletSlots[i][1]+offsetY-tileBottom[7][1],0);break;
	            				case 23:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[9][2],tileBottom[9][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[9][0],bulletSlots[i][1]+offsetY-tileBottom[9][1],0);break;
	            				case 26:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[4][2],tileBottom[4][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[4][0],bulletSlots[i][1]+offsetY-tileBottom[4][1],0);	break;
	            				case 28:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,tileBottom[8][2],tileBottom[8][3]);
	            					graphics.drawImage(images[6],bulletSlots[i][0]+cameraX-tileBottom[8][0],bulletSlots[i][1]+offsetY-tileBottom[8][1],0);break;
	            				// The sheet is loaded into images[11] on the first draw of a
	            				// type-34 slot and reused afterwards.
	            				case 34:if(images[11] == null) {images[11] = loadImage("boss5");} 
	            					graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,uiRects[0][2],uiRects[0][3]);
	            					graphics.drawImage(images[11],bulletSlots[i][0]+cameraX-uiRects[0][0],bulletSlots[i][1]+offsetY-uiRects[0][1],0);break;
	            				case 35:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,uiRects[6][2],uiRects[6][3]);
	            					graphics.drawImage(images[11],bulletSlots[i][0]+cameraX-uiRects[6][0],bulletSlots[i][1]+offsetY-uiRects[6][1],0);break;
	            				case 36:graphics.setClip(bulletSlots[i][0]+cameraX,bulletSlots[i][1]+offsetY,uiRects[2][2],uiRects[2][3]);
	            					graphics.drawImage(images[11],bulletSlots[i][0]+cameraX-uiRects[2][0],bulletSlots[i][1]+offsetY-uiRects[2][1],0);break;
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
		// Rows come from map[0].length, so every column must be at least as long as the first; map
		// is indexed [column][row].
		for(int i=0;i<map[0].length;i++) {
			// Seven 32-px columns cover 224 px, more than the 176-px screen even with the first
			// column scrolled partly off.
			for(int j=0;j<7;j++) {
				if(j+columnOffset<map.length) {
					if(map[columnOffset+j][i] != 0) {
						if(map[columnOffset+j][i]>indexA&&map[columnOffset+j][i]<=indexB) {
							graphics.setClip(xOffset+cellSize*j,yOffset+tileHeight*i,cellSize,tileHeight);
							// subs is indexed by id - indexAfter, so a sheet's first cell belongs
							// to id indexAfter; with indexAfter 1, id 5 uses subs[4].
							graphics.drawImage(image,xOffset+cellSize*j-subs[map[columnOffset+j][i]-indexAfter][0],yOffset+tileHeight*i-subs[map[columnOffset+j][i]-indexAfter][1],0);
						}
					}
				}
			}
		}
	}

	/**
	 * Plays movement hints in order; bonusCount2 picks the current one and only grows here, so
	 * each hint plays once and after the seventh nothing is drawn. Entering one of the listed
	 * world-x windows turns the display on; the current hint then shows once the player passes its
	 * own x.
	 */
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
						// The hint blinks, hidden on every fourth tick, and once the timer exceeds
						// maxItems (15) it turns off and moves on to the next hint.
						moveHelpTimer++;
						if(moveHelpTimer > maxItems) {
							moveHelpVisible = false;
							moveHelpTimer = 0;
							bonusCount2++;
						}
						if(moveHelpTimer%4 != 0) {
							// buttonY serves as the hint's x; its y is screenHeight / 2 - 25,
							// which is 85 px on the 220-px screen.
							graphics.setClip(buttonY,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY-dotRects[0][0],screenHeight/2-25-dotRects[0][1],0);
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
							graphics.drawImage(moveHelpImage,buttonY-dotRects[1][0],screenHeight/2-25-dotRects[1][1],0);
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
						// Unlike the other steps this returns on hidden ticks, skipping the check
						// below for that tick. Passing world x 590 ends this hint before its timer
						// runs out.
						if(moveHelpTimer%4 == 0) {
							return;
						}
						graphics.setClip(buttonY,screenHeight/2-25,iconSize,fontSize);
						graphics.drawImage(moveHelpImage,buttonY-dotRects[2][0],screenHeight/2-25-dotRects[2][1],0);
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
							graphics.drawImage(moveHelpImage,buttonY-dotRects[0][0],screenHeight/2-25-dotRects[0][1],0);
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
							graphics.drawImage(moveHelpImage,buttonY-dotRects[2][0],screenHeight/2-25-dotRects[2][1],0);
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
							graphics.drawImage(moveHelpImage,buttonY-dotRects[3][0],screenHeight/2-25-dotRects[3][1],0);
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
							// The last hint draws two cells 90 px apart, at buttonY - 35 and
							// buttonY + 55.
							graphics.setClip(buttonY-35,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY-35-dotRects[3][0],screenHeight/2-25-dotRects[3][1],0);
							graphics.setClip(buttonY+55,screenHeight/2-25,iconSize,fontSize);
							graphics.drawImage(moveHelpImage,buttonY+55-dotRects[4][0],screenHeight/2-25-dotRects[4][1],0);
						}
					}
				break;
				default:break;
			}
		}
	}

	/**
	 * Draws a w x h atlas cell centred horizontally on x1 with its bottom 6 px below y1; the
	 * arguments interleave x, width, y, height. Example: x1 100, y1 150, w 46, h 44 clips to a
	 * 46x44 box at (77, 112) and shifts the sheet left by sx and up by sy.
	 */
	private final void drawCenteredImage(Image img,int x1, int w, int y1, int h,int sx,int sy) {
		graphics.setClip(x1-w/2,y1-h+6,w,h);
		graphics.drawImage(img,x1-w/2-sx,y1-h-sy+6,0);
	}

	/**
	 * Reads sections pl, pl+1 and pl+2 into dialogText, replacing the preallocated arrays, and
	 * copies each section's non-null first-row entries into dialogNames.
	 */
	private final void loadText(String server,int pl) {
			for(int i=0;i<dialogText.length;i++) {
				dialogText[i] = readSection(server,i+pl);
				int readAmount = 0;
				// The copy below takes the first readAmount entries, so it holds every name only
				// when all non-null entries come before any null.
				for(int j=0;j<dialogText[i][0].length;j++) {
					if(dialogText[i][0][j] != null) {
						readAmount += 1;
					}
				}
				dialogNames[i] = new String[readAmount];
				for(int j=0;j<readAmount;j++) {
					dialogNames[i][j] = dialogText[i][0][j];
				}
			}
	}

}
