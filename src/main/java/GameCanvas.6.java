import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that keeps the level state, the saved progress per mode and the map and text resources
 * parsed from the jar.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public static int screenWidth = 176;

	private LoaderThread loader;

	public static Graphics graphics;
	private static final byte frameGroups[][] = { { 1 }, { 2 }, { 5 }, { 3, 4 }, { 15, 11 }, { 8 }, { 16 }, { 17 }, { 18, 24 }, { 19 }, { 20, 21, 22, 23, 28 }, { 25 }, { 26 },
			{ 27 } };

	private byte[] byteTable = { 5, 10, 11, 12, 13, 14 };
	private byte[] directionCodes = { 21, 12, -1, 4 };

	private Stage audioPlayer;

	private long[] timers = new long[10];
	private int frameDelta = 0;

	public static int currentLevel = 0;
	public static int levelCount = 6;

	private boolean hardMode;

	private int maxLevelReachedB = 0;
	private int combo = 0;

	private int levelTimes[] = new int[levelCount];
	private int altScores[] = new int[levelCount];

	private int bestTimes[] = new int[levelCount];
	private int bestTimesAlt[] = new int[levelCount];

	private int barCurrent = barHeight;
	public static int cameraX;
	public static int offsetY;
	public boolean animating;

	/**
	 * Two tile layers of up to 101 records with seven ints each; loadMap sets every unused slot to
	 * -1.
	 */
	private int mapTiles[][][] = new int[2][101][7];
	/**
	 * Up to 120 records of three ints each; unused slots hold -1.
	 */
	private int bulletSlots[][] = new int[120][3];

	private int anchorPoints[][] = { { 32, 0 }, { 0, 0 }, { 64, 0 }, { 96, 0 }, { 0, 32 }, { 32, 32 }, { 64, 32 }, { 96, 32 }, { 0, 0 }, { 32, 0 } };
	private int frameRects2[][] = { { 169, 0, 32, 32 }, { 0, 0, 21, 20 }, { 22, 0, 27, 26 }, { 49, 0, 28, 28 }, { 77, 0, 30, 30 }, { 107, 0, 32, 32 }, { 139, 0, 30, 30 } };
	private int bodyRects[][] = { { 0, 0, 46, 44 }, { 46, 0, 62, 56 }, { 108, 0, 62, 62 }, { 170, 0, 66, 66 }, { 236, 0, 72, 70 }, { 307, 0, 66, 68 } };
	private int columns = 6;

	private Player2 player;

	private int frameIndex;
	private int currentFrame;

	private int[][] animSequenceA = { { 1, 2, 3, 4, 5, 6 } };
	private int[][] animSequenceB = { { 0, 1, 2, 3, 4, 5 } };
	private int[][] animSequenceC = { { 1, 2, 3, 4, 5, 6 } };

	public static Image images[] = new Image[13];
	private Image caveImage = null;
	private Image effectImage = null;

	private int animFrame = 0;

	public static int currentScore;
	public static int bestTime;

	private Boss boss;

	public static boolean cutsceneActive;

	/**
	 * Each a[i] holds an x,y offset that is shifted by the camera, and b[i] says whether it is
	 * still live; b must be at least as long as a. Only the first hit is cleared, so one call
	 * removes at most one entry.
	 */
	private final boolean hitEnemy(int a[][], boolean b[], int x, int y) {
		boolean hit = false;
		for (int i = 0; i < a.length; i++) {
			if (b[i] == true) {
				hit = intersects(player.screenX, player.frameData[player.frameNo][2], player.screenY, player.frameData[player.frameNo][3], a[i][0] + cameraX, x,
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

	/**
	 * Axis-aligned box overlap given as (x1, w1, y1, h1, x2, w2, y2, h2). The tests are strict, so
	 * boxes that only share an edge do not hit: x1=0, w1=10 against x2=10 gives 0+10 > 10 false.
	 */
	private final boolean intersects(int a, int b, int c, int d, int f, int g, int h, int l) {
		boolean hit = false;
		if (a < f + g && a + b > f && c < h + l && c + d > h) {
			hit = true;
		}
		return hit;
	}

	private final void completeRound() {
		// Works only once the bar has run out. stepCount must reach required exactly, since one
		// past it never sets done.
		if (barCurrent == 0) {
			if (audioPlayer.pressed[2] == true) {
				audioPlayer.pressed[0] = false;
				audioPlayer.pressed[1] = false;
				audioPlayer.pressed[2] = false;
				audioPlayer.pressTimers[0] = 0;
				audioPlayer.pressTimers[1] = 0;
				audioPlayer.pressTimers[2] = 0;
				Stage.stepCount++;
				if (Stage.stepCount == audioPlayer.required) {
					audioPlayer.done = true;
				}
			}
		}
	}

	/**
	 * Runs only while the boss has no health left, and draws one explosion frame per call.
	 * frameIndex cycles through six frames, then animFrame moves to the next of five spots, so the
	 * sequence takes 5 * 6 = 30 calls before it ends.
	 */
	private final void updateAnimation() {
		if (boss.health <= 0) {
			animating = true;
			int curX = 0, curY = 0;
			switch (currentLevel) {
			case 2:
				switch (animFrame) {
				case 0:
					curX = boss.posX + 22;
					curY = boss.posY + offsetY + boss.frameData[boss.frameNo][4] + 12;
					break;
				case 1:
					curX = boss.posX + 42;
					curY = boss.posY + offsetY + boss.frameData[boss.frameNo][4] + 12;
					break;
				case 2:
					curX = boss.posX + 30;
					curY = boss.posY + offsetY + boss.frameData[boss.frameNo][4] + 31;
					break;
				case 3:
					curX = boss.posX + 43;
					curY = boss.posY + offsetY + boss.frameData[boss.frameNo][4] + 31;
					break;
				case 4:
					curX = boss.posX + 31;
					curY = boss.posY + offsetY + boss.frameData[boss.frameNo][4] + 52;
					break;
				}
				if (animFrame >= 4) {
					// Sequence B gives 0..5, which fits the six bodyRects entries. Sequence C
					// gives 1..6, which fits the seven frameRects2 entries.
					currentFrame = animSequenceB[0][frameIndex];
				} else {
					currentFrame = animSequenceC[0][frameIndex];
				}
				break;
			case 3:
				switch (animFrame) {
				case 0:
					curX = boss.posX;
					curY = boss.posY + offsetY + 12;
					break;
				case 1:
					curX = boss.posX + 40;
					curY = boss.posY + offsetY + 12;
					break;
				case 2:
					curX = boss.posX + 10;
					curY = boss.posY + offsetY + 31;
					break;
				case 3:
					curX = boss.posX + 43;
					curY = boss.posY + offsetY + 31;
					break;
				case 4:
					curX = boss.posX + 25;
					curY = boss.posY + offsetY + boss.frameData[boss.frameNo][4] + 52;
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
					curX = boss.posX + 20;
					curY = boss.posY + offsetY + 12;
					break;
				case 1:
					curX = boss.posX + 80;
					curY = boss.posY + offsetY + 12;
					break;
				case 2:
					curX = boss.posX + 20;
					curY = boss.posY + offsetY + 31;
					break;
				case 3:
					curX = boss.posX + 78;
					curY = boss.posY + offsetY + 31;
					break;
				case 4:
					curX = boss.posX + 50;
					curY = boss.posY + offsetY + 42;
					break;
				}
				currentFrame = animSequenceB[0][frameIndex];
				break;
			}
			if (currentLevel == 5) {
				drawCenteredImage(effectImage, curX, bodyRects[currentFrame][2], curY, bodyRects[currentFrame][3], bodyRects[currentFrame][0], bodyRects[currentFrame][1]);
			} else {
				if (animFrame >= 4) {
					drawCenteredImage(effectImage, curX, bodyRects[currentFrame][2], curY, bodyRects[currentFrame][3], bodyRects[currentFrame][0], bodyRects[currentFrame][1]);
				} else {
					drawCenteredImage(images[0], curX, frameRects2[currentFrame][2], curY, frameRects2[currentFrame][3], frameRects2[currentFrame][0], frameRects2[currentFrame][1]);
				}
			}
			// The sound plays once at the start of each explosion spot, not on every frame.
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
				player.pose = 0;
			}
			if (player.state == 5 || player.state == 15) {
				player.pose = 2;
			}
			// The death sequence finishes here: the bonus is added once and the counters are reset
			// for the next boss.
			if (animFrame >= 5) {
				cutsceneActive = true;
				bestTime += 5000;
				player.groundLimit = screenWidth - player.frameData[player.frameNo][2];
				animating = false;
				animFrame = 0;
				// Level 2 drops the boss effect images before the cave image is loaded.
				if (currentLevel == 2) {
					images[11] = null;
					effectImage = null;
					caveImage = loadImage("cave");
				}
			}
		}
	}

	/**
	 * The record is one int (highest level reached) followed by levelCount ints, one per level.
	 * Hard and normal modes use separate stores. Only the current level's entry can change, and
	 * only when the new score is higher.
	 */
	public final void saveProgress() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			if (hardMode) {
				if (currentLevel > combo) {
					combo = currentLevel;
				}
				dos.writeInt(combo);
				for (int i = 0; i < levelCount; i++) {
					if (i == currentLevel) {
						altScores[i] = currentScore;
						if (altScores[i] > bestTimes[i]) {
							dos.writeInt(altScores[i]);
						} else {
							dos.writeInt(bestTimes[i]);
						}
					} else {
						dos.writeInt(bestTimes[i]);
					}
				}
			} else {
				if (currentLevel > maxLevelReachedB) {
					maxLevelReachedB = currentLevel;
				}
				dos.writeInt(maxLevelReachedB);
				for (int i = 0; i < levelCount; i++) {
					if (i == currentLevel) {
						levelTimes[i] = currentScore;
						if (levelTimes[i] > bestTimesAlt[i]) {
							dos.writeInt(levelTimes[i]);
						} else {
							dos.writeInt(bestTimesAlt[i]);
						}
					} else {
						dos.writeInt(bestTimesAlt[i]);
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
					// The first record added to an empty store gets id 1, so later saves overwrite
					// that record.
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
		// length stays -1 when there is no record or the read failed, and then parsing is skipped.
		if (length > 0) {
			ByteArrayInputStream baos = new ByteArrayInputStream(b);
			DataInputStream dos = new DataInputStream(baos);
			try {
				if (hardMode) {
					combo = dos.readInt();
					if (combo < 0) {
						combo = 0;
					}
					// Only the current level's value is copied into the best array. A short record
					// throws, and the fields read up to then are kept.
					for (int i = 0; i < levelCount; i++) {
						altScores[i] = dos.readInt();
						if (i == currentLevel) {
							if (altScores[i] < 0) {
								altScores[i] = 0;
							}
							bestTimes[i] = altScores[i];
						}
					}
				} else {
					maxLevelReachedB = dos.readInt();
					if (maxLevelReachedB < 0) {
						maxLevelReachedB = 0;
					}
					for (int i = 0; i < levelCount; i++) {
						levelTimes[i] = dos.readInt();
						if (i == currentLevel) {
							if (levelTimes[i] < 0) {
								levelTimes[i] = 0;
							}
							bestTimesAlt[i] = levelTimes[i];
						}
					}
				}
			} catch (Exception e) {
				System.out.println("load option error:   " + e.getMessage());
			}
		}
	}

	/**
	 * Returns true once the accumulated delta passes count, then restarts from 0 and drops any
	 * overshoot. For example, count 100 with a delta of 40 fires on the third call. index must be
	 * 0..9.
	 */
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
			for (int i = 0; i < bulletSlots.length; i++) {
				for (int j = 0; j < bulletSlots[i].length; j++) {
					bulletSlots[i][j] = -1;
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

			// NUL characters are skipped while reading.
			while ((count = reader.read()) != -1) {
				if (count != 0) {
					sMap.append((char) count);
				}
			}

			d = new String(sMap).trim().indexOf("[" + map + "]", 0);
			// Removes everything up to and including a header such as "[3]", which is three
			// characters for a one-digit map number.
			sMap.delete(0, d + 3);
			String s = new String(sMap);
			int pos = 0;
			// Maps above 5 run to the end of the file, so no newline follows them.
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
			// Each record is seven comma-separated ints ended by ';'. The loop stops when one
			// character or less is left. More records than slots throw, which leaves the earlier
			// records in place.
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
			// Each record here is three ints ended by ';'.
			while (sLayers[2].length() > 1) {
				d = sLayers[2].indexOf(",", 0);
				vi = sLayers[2].indexOf(",", d + 1);
				bi = sLayers[2].indexOf(";", vi + 1);
				bulletSlots[count][0] = Integer.parseInt(sLayers[2].substring(0, d));
				bulletSlots[count][1] = Integer.parseInt(sLayers[2].substring(d + 1, vi));
				bulletSlots[count][2] = Integer.parseInt(sLayers[2].substring(vi + 1, bi));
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
			// The +2 skips the CRLF after the header. The section ends at the next '[', so its
			// text must not contain '['.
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
			// Only one read into a 20000-byte buffer is made, so longer resources are cut off and
			// a short read returns part of the file. An empty or missing resource returns null.
			InputStream in = getClass().getResourceAsStream(path);
			length = in.read(data);
			return new String(data, 0, length, "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
