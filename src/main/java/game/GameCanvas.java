/*
 * Runs a 9-ball match against COM as a state machine on one full-screen canvas. A background
 * thread started by start() calls step every 100 ms and then repaints; step leaves the loading
 * state once Loader reports 100 and lets COM shoot after its pause. keyPressed moves between menu
 * and match states, and paint draws the current state through GameScreens, over the table view
 * from STATE_FRAME_HEADER on. startMatch resets the stats and startFrame racks each frame;
 * playShot then has Table play a shot, reads its results (cuePotted, firstHit, pottedCount,
 * railBalls, potted, offTable) to judge fouls, and updates the turn, runs and stats. step, paint,
 * keyPressed and keyReleased are synchronized on the canvas, so the loop thread and key events
 * never interleave, and playShot, called from step or keyPressed, runs under that lock.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen game canvas: holds the screen size, the current state and the match, moves
 * between the states on key presses and draws the current state through GameScreens.
 */
public class GameCanvas extends Canvas implements Runnable {

    /**
     * Static, set once by the constructor, and read by GameScreens callers and by the tests to
     * size offscreen images.
     */
    static int screenWidth;
    static int screenHeight;

    // the table engine, loaded by the Loader
    static Table table;

    // States. Those from STATE_FRAME_HEADER on are played over the table view.
    static final int STATE_LOADING = 0;
    static final int STATE_MAIN_MENU = 1;
    static final int STATE_VOLUME = 2;
    static final int STATE_INFO_MENU = 3;
    static final int STATE_RULES_TEXT = 4;
    static final int STATE_RULES_HELP = 5;
    static final int STATE_ABOUT = 6;
    static final int STATE_FRAMES_SELECT = 7;
    static final int STATE_FRAME_HEADER = 8;
    static final int STATE_PLAY = 9;
    static final int STATE_PAUSE = 10;
    static final int STATE_FOUL = 11;
    static final int STATE_FRAME_WON = 12;
    static final int STATE_FRAME_LOST = 13;
    static final int STATE_MATCH_STATS = 14;

    /**
     * Raw key codes compared directly with keyCode in keyPressed and keyReleased; the soft keys
     * have no game action.
     */
    static final int KEY_SOFT_LEFT = -6;
    static final int KEY_SOFT_RIGHT = -7;

    // The rules text has 26 lines and shows 7, so drawRulesText clamps its first line to 0..19
    static final int RULES_LAST_FIRST_LINE = 19;

    // Sides; the side to shoot is also the bottom bar's mode
    static final int PLAYER = 0;
    /**
     * Being 0 and 1, the two sides index every stats array, and 1 - side gives the other side.
     */
    static final int COM = 1;

    // Loop steps of 100 ms that COM waits before it shoots
    static final int COM_PAUSE = 10;

    final GameMIDlet midlet;
    /**
     * Written by GameMIDlet.destroyApp on another thread and read by the loop on each pass; once
     * it is false the loop ends after its current sleep.
     */
    volatile boolean running;
    int state = STATE_LOADING;
    /**
     * Counts loop steps, about ten a second; the loading screen animates with tick % 9, a frame in
     * 0..8.
     */
    int tick;

    int menuCursor;
    int infoCursor;
    int pauseCursor;
    int volume = 5;
    /**
     * The volume screen is reached from both the main menu and the pause menu; this holds the
     * state it returns to on select.
     */
    int volumeReturnState;
    int rulesLine;
    int rulesSection;

    // match
    int framesCursor = 1;
    /**
     * frames is the match length, 1..9 from framesCursor; frameIndex counts frames from 0 and also
     * picks who breaks.
     */
    int frames;
    int frameIndex;
    int turn;
    boolean isTurn;      // the turn has just passed to the other side, which has not shot yet
    boolean inHand;      // the side to shoot has the cue ball in hand
    boolean breakShot;
    int stage;           // the player's stage: 0 cue ball in hand, 1 direction, 2 power, 3 english
    boolean helpOpen;
    boolean touchLeft;
    boolean touchRight;
    /**
     * Unbounded; only stage 1 changes it, one step a key, and it goes to Table.shoot as it stands.
     */
    int direction;
    int power = 5;
    /**
     * englishX and englishY are kept as multiples of 10 in -60..60, as playerKey steps them.
     */
    int englishX;
    int englishY;
    int comWait;
    /**
     * -1 for none, else the foul screen's case: 0 firstHit not the lowest ball, 1 break rule, 2 no
     * pot and no rail, 3 cue ball potted, 4 a third foul in a row.
     */
    int foul;
    int afterFoul;       // the state shown after the foul screen

    // match stats, [PLAYER] and [COM]
    int[] framesWon;
    int[] shots;
    int[] fouls;
    int[] foulsInRow;
    int[] breakShots;
    int[] combos;
    int[][] longestRun;  // ball numbers, padded with -1
    int[] longestRunLength;
    /**
     * Ball numbers potted in the current visit; there are nine balls, so a run never holds more
     * than 9.
     */
    int[] run = new int[9];
    int runLength;

    GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is set before getWidth and getHeight, so they give the whole screen.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    void start() {
        running = true;
        new Thread(this).start();
    }

    public void run() {
        // The loader runs on its own thread so this loop keeps stepping and repainting the loading
        // screen while it works.
        new Thread(new Loader()).start();
        while (running) {
            step();
            repaint();
            try {
                // This sleep sets the step rate; COM_PAUSE of 10 steps is about a second.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    synchronized void step() {
        tick++;
        if (state == STATE_LOADING && Loader.loadProgress == 100) {
            state = STATE_MAIN_MENU;
        }
        // COM shoots by itself after a short pause
        if (state == STATE_PLAY && turn == COM && ++comWait >= COM_PAUSE) {
            // Reset so COM's next shot waits a full pause again.
            comWait = 0;
            playShot();
        }
    }

    protected synchronized void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // States from STATE_FRAME_HEADER on draw their overlay over the table view, drawn first.
        if (state >= STATE_FRAME_HEADER) {
            table.drawView(g);
        }
        switch (state) {
            case STATE_LOADING:
                // drawn once the loader has the images that it uses
                if (GameScreens.splashImage != null) {
                    GameScreens.drawLoading(g, tick % 9);
                }
                break;
            case STATE_MAIN_MENU:
                GameScreens.drawMainMenu(g, menuCursor);
                break;
            case STATE_VOLUME:
                GameScreens.drawVolumeMenu(g, volume);
                break;
            case STATE_INFO_MENU:
                GameScreens.drawInfoMenu(g, infoCursor);
                break;
            case STATE_RULES_TEXT:
                GameScreens.drawRulesText(g, rulesLine);
                break;
            case STATE_RULES_HELP:
                GameScreens.drawRulesHelp(g, rulesSection);
                break;
            case STATE_ABOUT:
                GameScreens.drawCredits(g);
                break;
            case STATE_FRAMES_SELECT:
                GameScreens.drawNumberSelect(g, framesCursor);
                break;
            case STATE_FRAME_HEADER:
                GameScreens.drawHeaderNumber(g, frameIndex);
                break;
            case STATE_PLAY:
                GameScreens.drawBallRack(g, table.lowestBall(), table.offTable);
                GameScreens.drawBottomBar(g, turn, isTurn, helpOpen, touchLeft, touchRight);
                // The gauge shows from the power stage on and stays in the english stage; the aim
                // window only in the english stage.
                if (stage >= 2) {
                    GameScreens.drawGauge(g, power);
                }
                if (stage == 3) {
                    GameScreens.drawAim(g, englishX, englishY);
                }
                if (helpOpen) {
                    GameScreens.drawControlsHelp(g, stage);
                }
                break;
            case STATE_PAUSE:
                GameScreens.drawPauseMenu(g, pauseCursor);
                break;
            case STATE_FOUL:
                GameScreens.drawFoulHelp(g, foul);
                break;
            case STATE_FRAME_WON:
                GameScreens.drawWinFrame(g);
                break;
            case STATE_FRAME_LOST:
                GameScreens.drawLoseFrame(g);
                break;
            case STATE_MATCH_STATS:
                GameScreens.drawMatchStats(g, framesWon[PLAYER], framesWon[COM], shots[PLAYER], shots[COM],
                        fouls[PLAYER], fouls[COM], breakShots[PLAYER], breakShots[COM],
                        combos[PLAYER], combos[COM], longestRun[PLAYER], longestRun[COM]);
                break;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        // The phone's number keys have no game action, so both are checked
        int action = getGameAction(keyCode);
        boolean up = action == UP || keyCode == KEY_NUM2;
        boolean down = action == DOWN || keyCode == KEY_NUM8;
        boolean left = action == LEFT || keyCode == KEY_NUM4;
        boolean right = action == RIGHT || keyCode == KEY_NUM6;
        boolean fire = action == FIRE || keyCode == KEY_NUM5;
        boolean softLeft = keyCode == KEY_SOFT_LEFT;
        // Menus accept either Fire (or 5) or the right soft key as select.
        boolean select = fire || keyCode == KEY_SOFT_RIGHT;
        // The soft key flags are set on press and cleared only in keyReleased; the bottom bar
        // draws them as held.
        touchLeft |= softLeft;
        touchRight |= keyCode == KEY_SOFT_RIGHT;

        switch (state) {
            case STATE_MAIN_MENU:
                // Four rows, 0..3; any select on row 3 exits the MIDlet.
                menuCursor = moveWithin(menuCursor, up, down, 0, 3);
                if (select && menuCursor == 0) {
                    state = STATE_FRAMES_SELECT;
                } else if (select && menuCursor == 1) {
                    volumeReturnState = state;
                    state = STATE_VOLUME;
                } else if (select && menuCursor == 2) {
                    state = STATE_INFO_MENU;
                } else if (select) {
                    midlet.exit();
                }
                break;
            case STATE_VOLUME:
                volume = moveWithin(volume, left, right, 0, 10);
                if (select) {
                    state = volumeReturnState;
                }
                break;
            case STATE_INFO_MENU:
                infoCursor = moveWithin(infoCursor, up, down, 0, 1);
                if (select) {
                    state = infoCursor == 0 ? STATE_RULES_TEXT : STATE_ABOUT;
                }
                if (softLeft) {
                    state = STATE_MAIN_MENU;
                }
                break;
            case STATE_RULES_TEXT:
                // The first line shown is kept in 0..RULES_LAST_FIRST_LINE.
                rulesLine = moveWithin(rulesLine, up, down, 0, RULES_LAST_FIRST_LINE);
                if (right) {
                    rulesSection = 0;
                    state = STATE_RULES_HELP;
                }
                if (softLeft) {
                    state = STATE_INFO_MENU;
                }
                break;
            case STATE_RULES_HELP:
                // This is checked before moveWithin: otherwise Left at section 1 would step to 0
                // and then leave for the text at once.
                if (left && rulesSection == 0) {
                    state = STATE_RULES_TEXT;
                }
                // Nine help sections, 0..8.
                rulesSection = moveWithin(rulesSection, left, right, 0, 8);
                if (softLeft) {
                    state = STATE_INFO_MENU;
                }
                break;
            case STATE_ABOUT:
                if (softLeft) {
                    state = STATE_INFO_MENU;
                }
                break;
            case STATE_FRAMES_SELECT:
                framesCursor = moveWithin(framesCursor, left, right, 1, 9);
                if (select) {
                    startMatch();
                }
                if (softLeft) {
                    state = STATE_MAIN_MENU;
                }
                break;
            case STATE_FRAME_HEADER:
                // Any key starts play after the frame header.
                state = STATE_PLAY;
                break;
            case STATE_PLAY:
                // The soft keys work on either side's turn; all other keys reach playerKey only on
                // the player's turn.
                if (softLeft) {
                    helpOpen = !helpOpen;
                } else if (keyCode == KEY_SOFT_RIGHT) {
                    pauseCursor = 0;
                    state = STATE_PAUSE;
                } else if (turn == PLAYER) {
                    playerKey(keyCode, up, down, left, right, fire);
                }
                break;
            case STATE_PAUSE:
                pauseCursor = moveWithin(pauseCursor, up, down, 0, 2);
                if (select && pauseCursor == 0) {
                    state = STATE_PLAY;
                } else if (select && pauseCursor == 1) {
                    volumeReturnState = state;
                    state = STATE_VOLUME;
                } else if (select) {
                    // Row 2 returns to the main menu, leaving the match fields as they are.
                    state = STATE_MAIN_MENU;
                }
                break;
            case STATE_FOUL:
                // Back to play, or to the frame result if the foul was a third in a row.
                state = afterFoul;
                break;
            case STATE_FRAME_WON:
            case STATE_FRAME_LOST:
                // frameIndex is advanced before the test: with frames 2, the first frame ends at 1
                // < 2 and the next frame starts; the second reaches 2 and the stats show.
                if (++frameIndex < frames) {
                    startFrame();
                } else {
                    state = STATE_MATCH_STATS;
                }
                break;
            case STATE_MATCH_STATS:
                state = STATE_MAIN_MENU;
                break;
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        if (keyCode == KEY_SOFT_LEFT) {
            touchLeft = false;
        }
        if (keyCode == KEY_SOFT_RIGHT) {
            touchRight = false;
        }
    }

    /** One step down or up, kept within min..max. */
    private static int moveWithin(int value, boolean less, boolean more, int min, int max) {
        if (less && value > min) {
            value--;
        }
        if (more && value < max) {
            value++;
        }
        return value;
    }

    // ==================================================================
    // The match
    // ==================================================================

    void startMatch() {
        frames = framesCursor;
        frameIndex = 0;
        framesWon = new int[2];
        shots = new int[2];
        fouls = new int[2];
        breakShots = new int[2];
        combos = new int[2];
        // Nine slots a side, all -1 for no run yet, with longestRunLength 0.
        longestRun = new int[2][9];
        longestRunLength = new int[2];
        for (int i = 0; i < 9; i++) {
            longestRun[PLAYER][i] = -1;
            longestRun[COM][i] = -1;
        }
        startFrame();
    }

    void startFrame() {
        table.rack();
        // the player breaks the first frame, then the break alternates; the breaker has the cue ball in hand
        turn = frameIndex % 2 == 0 ? PLAYER : COM;
        breakShot = true;
        inHand = true;
        isTurn = false;
        stage = 0;
        // The foul streak and the current run start again each frame.
        foulsInRow = new int[2];
        runLength = 0;
        comWait = 0;
        // The header waits for any key before play.
        state = STATE_FRAME_HEADER;
    }

    /** The player's keys in play: the stages that drawControlsHelp shows. */
    private void playerKey(int keyCode, boolean up, boolean down, boolean left, boolean right, boolean fire) {
        // Placing the cue ball (stage 0) and tilting the camera (stage 1, Up/Down) move the
        // table view, which the engine keeps.
        if (stage == 1) {
            // Right adds one and Left takes one; both at once leave direction as it was.
            direction += (right ? 1 : 0) - (left ? 1 : 0);
        } else if (stage == 2) {
            // Up raises and Down lowers power within 0..10.
            power = moveWithin(power, down, up, 0, 10);
        } else if (stage == 3) {
            // Dividing by 10 gives a step in -6..6; at 60, Right keeps it 60.
            englishX = 10 * moveWithin(englishX / 10, left, right, -6, 6);
            englishY = 10 * moveWithin(englishY / 10, down, up, -6, 6);
        }
        // The 0 key steps back, down to stage 0 when the cue ball is in hand and otherwise only to
        // stage 1.
        if (keyCode == KEY_NUM0 && stage > (inHand ? 0 : 1)) {
            stage--;
        }
        // Fire advances through stages 0..3; Fire at stage 3 plays the shot.
        if (fire && stage < 3) {
            stage++;
        } else if (fire) {
            playShot();
        }
    }

    /** Plays the shot of the side to shoot and judges it. */
    void playShot() {
        // Captured first, as a foul or an empty shot passes the turn before the stats are done.
        int side = turn;
        // Read before the shot, which can pot the lowest ball.
        int lowest = table.lowestBall();
        if (side == COM) {
            table.comShot(breakShot);
        } else {
            table.shoot(direction, power, englishX, englishY, breakShot);
        }
        shots[side]++;
        if (breakShot) {
            breakShots[side]++;
        }
        // The first check that holds wins: a break that pots the cue ball is foul 3, never 1.
        foul = -1;
        if (table.cuePotted) {
            foul = 3;
        } else if (table.firstHit != lowest) {
            foul = 0;
        } else if (table.pottedCount == 0 && breakShot && table.railBalls < 4) {
            foul = 1;
        } else if (table.pottedCount == 0 && table.railBalls == 0) {
            foul = 2;
        }
        // A new shot is never a break, and inHand is set again only after a foul.
        breakShot = false;
        isTurn = false;
        inHand = false;

        if (foul >= 0) {
            fouls[side]++;
            endVisit(side);
            afterFoul = STATE_PLAY;
            // The third foul in a row becomes foul 4, and the frame goes to the other side;
            // afterFoul then shows its result screen.
            if (++foulsInRow[side] == 3) {
                foul = 4;
                afterFoul = endFrame(1 - side);
            }
            // The nine is on the table before every shot of a frame; potted on a foul it goes back
            table.offTable[8] = false;
            passTurn();
            // Set after passTurn, so the side now to shoot has the cue ball in hand and, through
            // the last line, starts at stage 0.
            inHand = true;
            state = STATE_FOUL;
        } else {
            // A legal shot ends the side's foul streak.
            foulsInRow[side] = 0;
            boolean combination = false;
            for (int i = 0; i < table.pottedCount; i++) {
                run[runLength++] = table.potted[i];
                // The shot is a combination when any potted ball differs from firstHit.
                combination |= table.potted[i] != table.firstHit;
            }
            if (combination) {
                combos[side]++;
            }
            // On a legal shot, the nine off the table wins the frame for the shooter.
            if (table.offTable[8]) {
                endVisit(side);
                state = endFrame(side);
            } else if (table.pottedCount == 0) {
                endVisit(side);
                passTurn();
            }
        }
        // The next shooter starts by placing the cue ball when in hand, otherwise at aiming.
        stage = inHand ? 0 : 1;
    }

    private void passTurn() {
        turn = 1 - turn;
        isTurn = true;
    }

    /** Ends a side's visit to the table: its run is kept when it is its longest. */
    private void endVisit(int side) {
        // Only a strictly longer run replaces the kept one, so a tie keeps the earlier run; the
        // rest of the nine slots are filled with -1.
        if (runLength > longestRunLength[side]) {
            longestRunLength[side] = runLength;
            for (int i = 0; i < 9; i++) {
                longestRun[side][i] = i < runLength ? run[i] : -1;
            }
        }
        runLength = 0;
    }

    /** Counts the frame for the winner and returns the screen that says who won it. */
    private int endFrame(int winner) {
        framesWon[winner]++;
        return winner == PLAYER ? STATE_FRAME_WON : STATE_FRAME_LOST;
    }
}
