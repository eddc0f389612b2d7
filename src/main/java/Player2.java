/**
 * Player sprite run as a state machine. Input and collision code only write nextState;
 * applyStateChange commits it once per frame and sets speed and animation. The first index of
 * tileMap comes from posX and the second from posY. Cells of 1 block movement, 0 lets the
 * sprite fall, and 2 is checked by the climb and hang logic.
 */
public final class Player2 extends Level {

    /**
     * Tuning values read by index: 0 is the posX scroll threshold, 1 the posY line used for
     * vertical scrolling, 2 the speed in state 1, 3 and 4 the horizontal and vertical speeds of
     * states 6 and 7, 5 the speed in state 3, and 6 the vertical speed in state 8.
     */
    private int[] physics;
    /**
     * With mapWidth 1000 and screenWidth 176 this is 818. updateMovement copies it into
     * GameCanvas.scrollCap.
     */
    private int scrollLimit;
    public int screenX;
    public int screenY;
    /**
     * Lower bound for downward scrolling: updateMovement compares it with 193 - offsetY and 187 -
     * offsetY before moving the view down.
     */
    public int spawnY;
    /**
     * Cells are 32 px square. Screen positions become tile indices through (posX - cameraX) / 32
     * and (posY - offsetY) / 32.
     */
    public int[][] tileMap;
    /**
     * Held-key flags set by onKeyPressed and cleared by onKeyReleased. resolveInputState turns
     * them into nextState requests each frame.
     */
    public boolean leftHeld;
    public boolean rightHeld;
    private boolean upHeld;
    private boolean downHeld;
    private boolean runHeld;
    /**
     * Set by resolveVertical when a 2 cell sits at the left column within 10 px of the sprite's
     * right edge. Read when up is pressed to choose climbing (8) over jumping (6).
     */
    private boolean nearClimb;
    /**
     * Set by resolveHorizontal while the foot cell is 2 and the head cell is 0. The up, down and
     * climb paths clear it when they start a transition.
     */
    public boolean hanging;
    /**
     * Tile indices recomputed by resolveTiles at the end of each frame. resolveInputState and
     * checkStateEntry on the next frame read these values.
     */
    public int footRow;
    public int tileLeftCol;
    public int tileRightCol;
    public int spanTopRow;
    public int spanBottomRow;
    public int centerCol;
    public int headRow;
    /**
     * Set by key 5 and cleared on its release. While set, left and right presses are ignored.
     */
    public boolean actionLocked;
    public boolean sliding;
    /**
     * Cleared by resolveHorizontal when a 1 cell is just above the head in state 2 or 5.
     * onKeyPressed then refuses to leave those states with up.
     */
    public boolean headClear = true;
    /**
     * Vertical scroll amount for the current frame, reset to 0 each frame and added to offsetY at
     * the end of updateMovement.
     */
    public int cameraShift;
    /**
     * How far posX passed physics[0] on the last frame that scrolled horizontally.
     */
    public int overshoot;
    /**
     * Rightmost posX at which the frame still fits on screen.
     */
    public int groundLimit;
    /**
     * Per-frame offsetY and posY step used on entering state 10 (climbStep) and after leaving
     * state 11 (retreatStep).
     */
    public int climbStep = 4;
    public int retreatStep = 9;

    public Player2(int[][] sizeTable, int[] physics, int[][] frameTable, int mapWidth, int spawnY, int[][] tileMap) {
        super(sizeTable, frameTable, 0);
        this.physics = physics;
        // The extra 6 px in the subtraction lowers the cap below the plain map width less screen
        // width.
        scrollLimit = mapWidth - (GameCanvas.screenWidth + 6);
        this.spawnY = spawnY;
        this.tileMap = tileMap;
        // weaponLevel 1 uses animation ids 16 higher than level 0. Any other level keeps the
        // animation the superclass constructor set.
        switch (GameCanvas.weaponLevel) {
            default:
                break;

            case 0: // '\0'
                setAnim(0);
                break;

            case 1: // '\001'
                setAnim(16);
                break;
        }
        // Starts facing right with no direction held.
        flipped = false;
        leftHeld = false;
        rightHeld = false;
        // Column 2 of a frame row is its width; with screenWidth 176 and width 28 the sprite
        // cannot sit right of x = 148.
        groundLimit = GameCanvas.screenWidth - sizeTable[super.frameIndex][2];
    }

    /**
     * Per-frame update, in fixed order: advance the animation, handle a finished sequence, turn
     * input into a request and commit it, move, resolve tiles, then scroll and clamp. Tile
     * collision uses the position before this frame's scroll, so the scroll steps adjust posX and
     * posY and the camera together.
     */
    public final void updateMovement() {
        // State 9 holds its animation frame: advance is skipped both while in 9 and on the frame 9
        // has been requested.
        if (super.state != 9 && super.nextState != 9) {
            advance();
        }
        // A -1 entry ends the current sequence; checkStateEntry then picks the follow-on state.
        if (sequence[super.sequenceIndex] == -1) {
            checkStateEntry();
        }
        // sliding is true only at step 2 of sequences 14 and 15 while key 0 is held.
        if ((super.state == 14 || super.state == 15) && runHeld && super.sequenceIndex == 2) {
            sliding = true;
        } else {
            sliding = false;
        }
        // resolveInputState only writes nextState; applyStateChange must run right after so speed
        // and animation match the new state before applyVelocity.
        resolveInputState();
        applyStateChange();
        // tickTimer stops once health reaches 0.
        if (super.health > 0) {
            tickTimer();
        }
        // State 13 may move off the left edge; every other state is held at 0.
        if (super.posX < 0 && super.state != 13) {
            super.posX = 0;
        }
        if (super.posX + super.frames[super.frameIndex][2] > GameCanvas.screenWidth) {
            super.posX = GameCanvas.screenWidth - super.frames[super.frameIndex][2];
        }
        // In state 9 the speeds are not applied, so the sprite moves only through the scroll steps
        // below.
        if (super.state != 9) {
            applyVelocity();
        }
        // Tile checks are skipped while any part of the frame is off screen, so tile indices are
        // only computed for an on-screen sprite.
        if (super.posX >= 0 && super.posX + super.frames[super.frameIndex][2] <= GameCanvas.screenWidth) {
            resolveTiles();
        }
        // scrollCap caps the scroll. Level 2 uses 2984 outside cutscenes and scrollLimit
        // otherwise; every other listed level uses scrollLimit.
        switch (GameCanvas.currentLevel) {
            default:
                break;

            case 0:
            case 1:
            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
                GameCanvas.scrollCap = scrollLimit;
                break;

            case 2: // '\002'
                if (!GameCanvas.cutsceneActive) {
                    GameCanvas.scrollCap = 2984;
                    break;
                }
                GameCanvas.scrollCap = scrollLimit;
                break;
        }
        // When posX passes physics[0] and the scroll cap has not been reached, the excess
        // scrolls the view instead of moving the sprite. With physics[0] 80 and posX 86, posX
        // goes back to 80 and cameraX drops by 6, so posX - cameraX, the position against the
        // tiles, stays the same.
        if (super.posX > physics[0] && -GameCanvas.cameraX < GameCanvas.scrollCap) {
            overshoot = super.posX - physics[0];
            super.posX = physics[0];
            GameCanvas.cameraX -= overshoot;
        }
        // Applied after the scroll step, so a sprite at the scroll cap still stops at the right
        // edge.
        if (super.posX > groundLimit) {
            super.posX = groundLimit;
        }
        cameraShift = 0;
        // Upward scroll runs only in state 6, or in state 8 with up held, and only while offsetY
        // stays under 27. With physics[1] 100 and posY 94 the shift is 6. If that would carry
        // offsetY past 27, nothing scrolls and posY is left alone.
        if (posY < physics[1] && GameCanvas.offsetY + 5 < 27 && super.state != 10 && (super.state == 8 && upHeld || super.state == 6)) {
            cameraShift = physics[1] - posY;
            if (GameCanvas.offsetY + cameraShift > 27) {
                cameraShift = 0;
            } else {
                posY = physics[1];
            }
        }
        // A posY of 27 or less is moved to 31.
        if (posY <= 27) {
            posY = 31;
        }
        // Downward scroll mirrors the upward case: it runs in state 7, or in state 8 with down
        // held, never right after state 11, and only while the view bottom is above spawnY. With
        // physics[1] 100 and posY 108 the shift is -8.
        if (posY > physics[1] && 193 - GameCanvas.offsetY < spawnY && prevState != 11 && (super.state == 8 && downHeld || super.state == 7)) {
            cameraShift = physics[1] - posY;
            // Past the spawnY bound, state 8 cancels the shift. State 7 still pins posY below
            // and keeps whatever shift was computed.
            if (-GameCanvas.offsetY + (187 - cameraShift) > spawnY) {
                if (super.state == 8) {
                    cameraShift = 0;
                }
            } else {
                posY = physics[1];
            }
            if (super.state == 7) {
                posY = physics[1];
            }
        }
        // After state 11, offsetY and posY move by the same retreatStep each frame, so the tile
        // indices do not change while the view moves.
        if ((super.state == 9 || super.state == 8) && prevState == 11 && -GameCanvas.offsetY + 187 < spawnY && posY > physics[1]) {
            GameCanvas.offsetY -= retreatStep;
            posY -= retreatStep;
        }
        if (super.state == 10) {
            // Entering state 10 from 8 or 9 shifts offsetY and posY together by climbStep, for
            // as long as offsetY stays under 27.
            if ((prevState == 8 || prevState == 9) && GameCanvas.offsetY + climbStep < 27) {
                GameCanvas.offsetY += climbStep;
                posY += climbStep;
            }
        }
        // The vertical shift is applied last. posY was already pinned to physics[1] above, so
        // posY - offsetY, the tile position, is left as it was.
        GameCanvas.offsetY += cameraShift;
        // screenX and screenY are the drawing position; screenY adds the frame's vertical offset,
        // column 4, to posY.
        screenX = super.posX;
        screenY = posY + super.frames[super.frameIndex][4];
        // Once health runs out, state 12 is requested. checkStateEntry then moves 12 on to 13
        // at the sequence end.
        if (super.health <= 0 && super.state != 12 && super.state != 13) {
            super.nextState = 12;
        }
    }

    /**
     * Runs only when the sequence hits its -1 end and sets the state that follows.
     */
    private final void checkStateEntry() {
        switch (super.state) {
            default:
                break;

            case 6: // '\006'
                // At the last step the rise ends and the fall (7) starts; before that each step
                // re-applies the launch speed.
                if (super.sequenceIndex == sequence.length - 1) {
                    super.nextState = 7;
                    break;
                }
                // The jump's launch velocity is applied at once, in addition to the regular step
                // in updateMovement.
                speedX = physics[3];
                speedY = -physics[4];
                if (flipped) {
                    speedX = -speedX;
                }
                advance();
                break;

            // The 12 and 13 pair is one-way: nothing here or in applyStateChange leads out of 13.
            case 12: // '\f'
                super.nextState = 13;
                break;

            case 14: // '\016'
                super.nextState = 0;
                break;

            case 15: // '\017'
                super.nextState = 2;
                break;

            // State 10 hands over to 0 only while the ledge is still under the sprite; otherwise
            // it stays in 10.
            case 10: // '\n'
                if (hanging) {
                    super.nextState = 0;
                }
                break;

            // While still hanging, state 11 does not end; once the ledge is gone, held down
            // chooses climbing (8) and otherwise 9.
            case 11: // '\013'
                if (!hanging) {
                    if (downHeld) {
                        super.nextState = 8;
                    } else {
                        super.nextState = 9;
                    }
                    // Leaving state 11 snaps the sprite to the grid cell. With footRow 5 and
                    // offsetY 10, posY is 170.
                    posY = footRow * 32 + GameCanvas.offsetY;
                    super.posX = centerCol * 32 + GameCanvas.cameraX;
                }
                break;
        }
    }

    /**
     * Held keys become nextState requests; the facing request is stored in wantFlip and applied
     * only if applyStateChange accepts a state that copies it.
     */
    private final void resolveInputState() {
        if (leftHeld) {
            switch (super.state) {
                case 0:
                case 4:
                    super.nextState = 1;
                    break;

                case 2:
                case 5:
                    super.nextState = 3;
                    break;

                case 9: // '\t'
                    // In state 9 a side press steps off only when the cell beside the lower body
                    // is empty and the cell under the centre is 1; otherwise the press only turns
                    // the sprite.
                    if (tileMap[tileLeftCol - 1][spanBottomRow] == 0 && tileMap[centerCol][footRow] == 1) {
                        super.nextState = 1;
                    }
                    break;
            }
            wantFlip = true;
        }
        if (rightHeld) {
            switch (super.state) {
                case 0:
                case 4:
                    super.nextState = 1;
                    break;

                case 2:
                case 5:
                    super.nextState = 3;
                    break;

                case 9:
                    if (tileMap[tileRightCol + 1][spanBottomRow] == 0 && tileMap[centerCol][footRow] == 1) {
                        super.nextState = 1;
                    }
                    break;
            }
            wantFlip = false;
        }
        // Letting go of the key for the facing direction stops motion: 1 goes to 0 and 3 goes to
        // 2. Facing left means flipped is true.
        if (!leftHeld && flipped || !rightHeld && !flipped) {
            switch (super.state) {
                case 1:
                    super.nextState = 0;
                    break;

                case 3:
                    super.nextState = 2;
                    break;
            }
        }
        // In state 8 with neither up nor down held, the sprite moves to 9 unless a hang (10) or
        // drop (11) was requested this frame.
        if (!downHeld && !upHeld && super.state == 8 && super.nextState != 10 && super.nextState != 11) {
            super.nextState = 9;
        }
    }

    /**
     * Commits nextState into state, then sets speed and animation for the new state. Whether a
     * request is accepted or not, nextState is reset to state, so any request lasts one frame.
     */
    private final void applyStateChange() {
        boolean changed = false;
        if (super.nextState != super.state) {
            // prevState is written before the checks below, so even a refused request overwrites
            // it.
            prevState = super.state;
            switch (super.nextState) {
                default:
                    break;

                case 0:
                    super.state = super.nextState;
                    changed = true;
                    flipped = wantFlip;
                    break;

                case 1:
                    super.state = super.nextState;
                    changed = true;
                    flipped = wantFlip;
                    break;

                case 2:
                    super.state = super.nextState;
                    changed = true;
                    flipped = wantFlip;
                    break;

                case 3:
                    // State 3 is entered only from 2 or 5.
                    if (super.state == 2 || super.state == 5) {
                        super.state = super.nextState;
                        changed = true;
                        flipped = wantFlip;
                    }
                    break;

                // States 4, 5, 7, 8 and 9 to 15 keep the current facing; only 0, 1, 2, 3 and 6
                // copy wantFlip.
                case 4:
                    super.state = super.nextState;
                    changed = true;
                    break;

                case 5:
                    super.state = super.nextState;
                    changed = true;
                    break;

                case 6:
                    // A jump (6) is accepted only from 0 or 4; from any other state the request is
                    // dropped.
                    if (super.state == 0 || super.state == 4) {
                        super.state = super.nextState;
                        changed = true;
                        flipped = wantFlip;
                    }
                    break;

                case 7: // '\007'
                    super.state = super.nextState;
                    changed = true;
                    break;

                case 8: // '\b'
                    super.state = super.nextState;
                    changed = true;
                    break;

                case 9:
                    super.state = super.nextState;
                    super.state = super.nextState;
                    changed = true;
                    break;

                case 10:
                case 11:
                    super.state = super.nextState;
                    changed = true;
                    break;

                case 12:
                    super.state = super.nextState;
                    changed = true;
                    break;

                case 13: // '\r'
                    super.state = super.nextState;
                    changed = true;
                    break;

                case 14:
                    super.state = super.nextState;
                    changed = true;
                    break;

                case 15:
                    super.state = super.nextState;
                    changed = true;
                    break;
            }
        }
        // A facing request that was not committed is dropped, so a turn needs the direction key
        // held on a frame that changes state.
        wantFlip = flipped;
        super.nextState = super.state;
        // Speed and animation are set only when the state changed, so a held state keeps its speed
        // from entry.
        if (changed) {
            switch (super.state) {
                default:
                    break;

                case 0:
                    speedX = 0;
                    speedY = 0;
                    // Weapon level 1 uses animation ids 16 above level 0. At any other level the
                    // animation is left as it was.
                    switch (GameCanvas.weaponLevel) {
                        case 0:
                            setAnim(0);
                            break;

                        case 1:
                            setAnim(16);
                            break;
                    }
                    break;

                case 1:
                    speedX = physics[2];
                    speedY = 0;
                    switch (GameCanvas.weaponLevel) {
                        case 0:
                            setAnim(1);
                            break;

                        case 1:
                            setAnim(17);
                            break;
                    }
                    break;

                case 2:
                    speedX = 0;
                    speedY = 0;
                    switch (GameCanvas.weaponLevel) {
                        case 0:
                            setAnim(4);
                            break;

                        case 1:
                            setAnim(20);
                            break;
                    }
                    break;

                case 3:
                    speedX = physics[5];
                    speedY = 0;
                    switch (GameCanvas.weaponLevel) {
                        case 0:
                            setAnim(5);
                            break;

                        case 1:
                            setAnim(21);
                            break;
                    }
                    break;

                case 4:
                    speedX = 0;
                    speedY = 0;
                    switch (GameCanvas.weaponLevel) {
                        case 0:
                            setAnim(6);
                            break;

                        case 1:
                            setAnim(22);
                            break;
                    }
                    break;

                case 5:
                    speedX = 0;
                    speedY = 0;
                    switch (GameCanvas.weaponLevel) {
                        case 0:
                            setAnim(7);
                            break;

                        case 1:
                            setAnim(23);
                            break;
                    }
                    break;

                // State 6 sets no speed here; checkStateEntry applies the launch speed.
                case 6:
                    switch (GameCanvas.weaponLevel) {
                        case 0:
                            setAnim(2);
                            break;

                        case 1:
                            setAnim(18);
                            break;
                    }
                    break;

                case 7:
                    speedX = physics[3];
                    speedY = physics[4];
                    switch (GameCanvas.weaponLevel) {
                        case 0:
                            setAnim(3);
                            break;

                        case 1:
                            setAnim(19);
                            break;
                    }
                    break;

                // Up and down set the climb speed; with neither held speedY keeps its last value.
                case 8:
                    speedX = 0;
                    if (upHeld) {
                        speedY = -physics[6];
                    }
                    if (downHeld) {
                        speedY = physics[6];
                    }
                    if (super.frameIndex == 32) {
                        setAnim(8);
                    } else {
                        setAnim(24);
                    }
                    break;

                // State 9 keeps speedX and sets animation 9 only when coming out of state 11.
                case 9:
                    speedY = 0;
                    if (prevState == 11) {
                        setAnim(9);
                    }
                    break;

                case 10:
                    speedX = 0;
                    speedY = 0;
                    setAnim(10);
                    break;

                case 11:
                    speedX = 0;
                    speedY = 0;
                    setAnim(11);
                    break;

                case 12:
                    speedX = 0;
                    speedY = 0;
                    setAnim(12);
                    break;

                case 13:
                    speedX = 0;
                    speedY = 0;
                    setAnim(13);
                    break;

                // States 14 and 15 keep the speeds they were entered with.
                case 14:
                    setAnim(14);
                    break;

                case 15:
                    setAnim(15);
                    break;
            }
            // The physics speeds point right; a left-facing sprite has speedX negated, so
            // physics[2] 3 becomes -3.
            if (flipped) {
                speedX = -speedX;
            }
        }
    }

    /**
     * Side push-out runs first so that centerCol and footRow come from the corrected posX.
     */
    private final void resolveTiles() {
        resolveVertical();
        resolveHorizontal();
    }

    /**
     * Walks the sprite's vertical span (second tileMap index) and pushes posX out of cells of 1
     * found at its left column (tileLeftCol) or right column (tileRightCol).
     */
    private final void resolveVertical() {
        // extent is the bottom edge, posY plus the frame height in column 3. The span rows are cut
        // 2 px at the top and 4 px at the bottom to keep the head and feet out of the side check.
        int extent = posY + super.frames[super.frameIndex][3];
        // With posY 100, a frame offset of 10 and offsetY 0, spanTopRow is 112 / 32 = 3.
        this.spanTopRow = (posY + super.frames[super.frameIndex][4] - GameCanvas.offsetY + 2) / 32;
        spanBottomRow = (extent - GameCanvas.offsetY - 4) / 32;
        tileLeftCol = (super.posX - GameCanvas.cameraX) / 32;
        tileRightCol = (super.posX + super.frames[super.frameIndex][2] - GameCanvas.cameraX) / 32;
        if (super.state == 6 || super.state == 7) {
            // During a jump or fall, the top 20 px are left out so a ceiling edge does not push
            // the sprite sideways.
            this.spanTopRow = (posY + super.frames[super.frameIndex][4] - GameCanvas.offsetY + 20) / 32;
        }
        // A sprite wholly above the map rows is not checked.
        if (extent - GameCanvas.offsetY < 0) {
            return;
        }
        for (int row = this.spanTopRow; row <= spanBottomRow; row++) {
            // Rows outside the map are skipped; state 13 passes through every cell.
            if (row >= 0 && row < tileMap[0].length && super.state != 13) {
                if (tileMap[tileLeftCol][row] == 1) {
                    // Pushed just right of the blocking cell: with tileLeftCol 2 and cameraX -40,
                    // posX is 96 - 40 = 56.
                    super.posX = (tileLeftCol + 1) * 32 + GameCanvas.cameraX;
                    break;
                }
                if (tileRightCol < tileMap.length && tileMap[tileRightCol][row] == 1) {
                    super.posX = (tileLeftCol + 1) * 32 + GameCanvas.cameraX - super.frames[super.frameIndex][2];
                    break;
                }
                // nearClimb is rewritten on every row that reaches this test, so the last row
                // checked decides it.
                if (tileMap[tileLeftCol][row] == 2 && super.posX + super.frames[super.frameIndex][2] - GameCanvas.cameraX - (tileLeftCol + 1) * 32 < 10 && tileLeftCol * 32 + 12 >= -GameCanvas.cameraX) {
                    nearClimb = true;
                } else {
                    nearClimb = false;
                }
            }
        }
        // In states 8 and 9, posX is snapped 6 px into its column.
        if (super.nextState == 8 || super.nextState == 9) {
            // With tileLeftCol 3 and cameraX -50, posX becomes 96 - 50 + 6 = 52.
            super.posX = tileLeftCol * 32 + GameCanvas.cameraX + 6;
        }
    }

    /**
     * Finds the column under the sprite (centerCol, 14 px in, or 28 px in state 13) and the row just
     * below its feet (footRow). All landing, falling and hanging tests read these.
     */
    private final void resolveHorizontal() {
        // With posX 50 and cameraX -40, centerCol is (90 + 14) / 32 = 3.
        centerCol = (super.posX - GameCanvas.cameraX + 14) / 32;
        if (super.state == 13) {
            centerCol = (super.posX - GameCanvas.cameraX + 28) / 32;
        }
        // headRow is 13 px below the frame's top edge and footRow is at its bottom edge, so
        // footRow is the cell the feet rest in or fall into.
        headRow = (posY + super.frames[super.frameIndex][4] - GameCanvas.offsetY + 13) / 32;
        footRow = (posY + super.frames[super.frameIndex][3] + super.frames[super.frameIndex][4] - GameCanvas.offsetY) / 32;
        // With footRow outside the map rows nothing is resolved, so the sprite neither lands nor
        // starts falling this frame.
        if (footRow < 0 || footRow >= tileMap[0].length) {
            return;
        }
        if (centerCol >= 0 && centerCol < tileMap.length) {
            switch (super.state) {
                default:
                    break;

                // Standing or moving states over an empty cell start to fall (7) unless a jump or
                // fall was already requested. State 4 is not in this list and does not fall.
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                    if (tileMap[centerCol][footRow] == 0) {
                        if (super.nextState != 6 && super.nextState != 7) {
                            super.nextState = 7;
                        }
                    }
                    break;

                case 7:
                    // A fall stops on a 1 cell, or on a 2 cell whose head cell is not also 2.
                    if (tileMap[centerCol][footRow] == 1 || tileMap[centerCol][footRow] == 2 && tileMap[centerCol][headRow] != 2) {
                        super.nextState = 0;
                        // Lands 2 px into the row. With footRow 6, offsetY 0 and height plus
                        // offset 40, posY = 192 - 40 + 2 = 154.
                        posY = footRow * 32 + GameCanvas.offsetY - (super.frames[super.frameIndex][3] + super.frames[super.frameIndex][4]) + 2;
                    }
                    break;

                case 8:
                case 9:
                    // Climbing or holding in 8 or 9 onto a 2 cell with an empty head cell starts
                    // the hang (10), placing posY 10 px below the row above the foot row. upHeld
                    // is cleared so the climb does not go on.
                    if (tileMap[centerCol][footRow] == 2 && tileMap[centerCol][headRow] == 0 && !hanging) {
                        posY = (footRow - 1) * 32 + GameCanvas.offsetY - (super.frames[super.frameIndex][3] + super.frames[super.frameIndex][4]) + 10;
                        super.nextState = 10;
                        hanging = true;
                        upHeld = false;
                    }
                    // A 1 under the centre ends the climb and lands the sprite 2 px into the row,
                    // as in state 7.
                    if (tileMap[centerCol][footRow] == 1) {
                        super.nextState = 0;
                        posY = footRow * 32 + GameCanvas.offsetY - (super.frames[super.frameIndex][3] + super.frames[super.frameIndex][4]) + 2;
                    }
                    break;

                case 13:
                    // In state 13 the sprite sinks 6 px each frame until a 1 cell is under its
                    // left edge, right edge or centre.
                    int leftCol = (super.posX - GameCanvas.cameraX) / 32;
                    int rightCol = (super.posX - GameCanvas.cameraX + super.frames[super.frameIndex][2]) / 32;
                    if (tileMap[leftCol][footRow] != 1 && tileMap[rightCol][footRow] != 1 && tileMap[centerCol][footRow] != 1) {
                        posY += 6;
                    }
                    break;
            }
            // Standing in state 2 over a 2 cell with an empty head cell marks a ledge that down
            // can drop from (11).
            if (tileMap[centerCol][footRow] == 2 && tileMap[centerCol][headRow] == 0 && super.state == 2) {
                hanging = true;
            }
            if (tileMap[centerCol][footRow] != 2 || tileMap[centerCol][headRow] != 0) {
                hanging = false;
            }
            // At step 2 of state 10 the sprite is placed so its bottom edge is on footRow's top.
            if (super.state == 10 && super.sequenceIndex == 2) {
                posY = footRow * 32 + GameCanvas.offsetY - super.frames[super.frameIndex][3] - super.frames[super.frameIndex][4];
            }
            // A 1 cell at headRow - 1 clears headClear, which stops up from leaving states 2 and
            // 5 in onKeyPressed.
            if ((super.state == 2 || super.state == 5) && tileMap[centerCol][headRow - 1] == 1) {
                headClear = false;
            } else {
                headClear = true;
            }
        }
    }

    /**
     * Key codes 48 to 57 are the MIDP digit keys '0' to '9'; each action also accepts one negative
     * device key code. Presses change held flags or request a state directly; applyStateChange
     * still decides whether the request is accepted.
     */
    public final void onKeyPressed(int key) {
        // Input is ignored once state 12 or 13 is requested or active.
        if (super.nextState == 12 || super.nextState == 13 || super.state == 12 || super.state == 13) {
            return;
        }
        switch (key) {
            default:
                break;

            case -3: 
            case 52: // '4'
                if (!actionLocked) {
                    leftHeld = true;
                }
                break;

            case -4: 
            case 54: // '6'
                if (!actionLocked) {
                    rightHeld = true;
                }
                break;

            case -1: 
            case 50: // '2'
                // Up climbs (8) when a climbable cell is near, otherwise jumps (6) from 0 or 4.
                // From 2 or 5 it returns to 0 or 4 only with headClear.
                switch (super.state) {
                    case 0:
                    case 4:
                        if (nearClimb) {
                            super.nextState = 8;
                            hanging = false;
                        } else {
                            super.nextState = 6;
                        }
                        break;

                    case 9:
                        if (nearClimb) {
                            super.nextState = 8;
                            hanging = false;
                        }
                        break;

                    case 2:
                        if (headClear) {
                            super.nextState = 0;
                        }
                        break;

                    case 5:
                        if (headClear) {
                            super.nextState = 4;
                        }
                        break;
                }
                // upHeld is set in every state, so holding up also drives climb speed and upward
                // scroll.
                upHeld = true;
                break;

            case -2: 
            case 56: // '8'
                switch (super.state) {
                    case 0:
                        super.nextState = 2;
                        break;

                    case 4:
                        super.nextState = 5;
                        break;

                    case 9:
                        super.nextState = 8;
                        break;

                    // Down in state 2 or 5 over a marked ledge starts the drop (11) and clears
                    // hanging so it fires once.
                    case 2:
                    case 5:
                        if (hanging) {
                            super.nextState = 11;
                            hanging = false;
                        }
                        break;
                }
                downHeld = true;
                break;

            // Key '0' needs grenadeCount above 0; it asks for 14 from 0 or 4 and for 15 from 2 or
            // 5.
            case 48: // '0'
                // Needs grenadeCount above 0.
                if (GameCanvas.grenadeCount <= 0) {
                    break;
                }
                runHeld = true;
                switch (super.state) {
                    case 0:
                    case 4:
                        super.nextState = 14;
                        break;

                    case 2:
                    case 5:
                        super.nextState = 15;
                        break;
                }
                break;

            // Keys '1' and '3' jump only in the direction already faced: '1' when facing left, '3'
            // when facing right.
            case 49: // '1'
                if ((super.state == 0 || super.state == 4) && flipped) {
                    super.nextState = 6;
                }
                break;

            case 51: // '3'
                if ((super.state == 0 || super.state == 4) && !flipped) {
                    super.nextState = 6;
                }
                break;

            // Key '5' moves 0 to 4 and 2 to 5 and locks direction keys. In 4 or 5 it only locks.
            case -5: 
            case 53: // '5'
                switch (super.state) {
                    case 0:
                        super.nextState = 4;
                        actionLocked = true;
                        break;

                    case 2:
                        super.nextState = 5;
                        actionLocked = true;
                        break;

                    case 4:
                    case 5:
                        actionLocked = true;
                        break;
                }
                break;
        }
    }

    /**
     * Releases are ignored once state 12 or 13 is requested or active, so any held flag stays as
     * it was.
     */
    public final void onKeyReleased(int key) {
        if (super.nextState == 12 || super.nextState == 13 || super.state == 12 || super.state == 13) {
            return;
        }
        switch (key) {
            default:
                break;

            case -4: 
            case 54: // '6'
                rightHeld = false;
                break;

            case -3: 
            case 52: // '4'
                leftHeld = false;
                break;

            case -2: 
            case 56: // '8'
                downHeld = false;
                break;

            case -1: 
            case 50: // '2'
                upHeld = false;
                break;

            case 48: // '0'
                // runHeld is cleared only after sequence step 3; a release before then leaves it
                // set.
                if (super.sequenceIndex > 3) {
                    runHeld = false;
                }
                break;

            case -5: 
            case 53: // '5'
                actionLocked = false;
                break;
        }
    }
}
