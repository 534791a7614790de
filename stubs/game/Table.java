package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game's 3D table engine (its view, the ball physics and COM's cue), which is
 * not part of this project. It has no view but a plain fill and plays a shot by plain,
 * fixed rules, so that the match rules in GameCanvas can run.
 */
public class Table {

    // ball i + 1 is off the table
    boolean[] offTable = new boolean[9];

    // what the last shot did
    int firstHit;              // the ball the cue ball touched first, 0 for none
    int[] potted = new int[9]; // the balls it potted, pottedCount of them
    int pottedCount;
    boolean cuePotted;
    int railBalls;             // numbered balls driven to a rail

    Random random = new Random();

    /** Puts all nine balls on the table. */
    void rack() {
        offTable = new boolean[9];
    }

    /** The lowest ball on the table, 0 when there is none. */
    int lowestBall() {
        return ballOnTable(0);
    }

    /** The ball n places after the lowest ball on the table, in number order; 0 for none. */
    private int ballOnTable(int n) {
        for (int i = 0; i < 9; i++) {
            if (!offTable[i] && n-- == 0) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Plays a shot.
     * @param direction the place of the first ball hit after the lowest ball on the table
     * @param power     0..10
     * @param englishX  side spin (no effect here)
     * @param englishY  follow when above 0
     * @param breakShot the frame's first shot
     */
    void shoot(int direction, int power, int englishX, int englishY, boolean breakShot) {
        firstHit = ballOnTable(direction);
        pottedCount = 0;
        if (firstHit > 0 && power >= 5) {
            // with follow at power 8 or more the ball after it goes down too
            int next = ballOnTable(direction + 1);
            pot(firstHit);
            if (englishY > 0 && power >= 8 && next > 0) {
                pot(next);
            }
        }
        cuePotted = power == 10;
        railBalls = firstHit == 0 || power < 3 ? 0 : breakShot ? power / 2 : 1;
    }

    private void pot(int ball) {
        offTable[ball - 1] = true;
        potted[pottedCount++] = ball;
    }

    /** COM's cue: straight at the lowest ball, at a random power, with no english. */
    void comShot(boolean breakShot) {
        shoot(0, 1 + random.nextInt(10), 0, 0, breakShot);
    }

    /** The table view: a plain felt fill. */
    void drawView(Graphics g) {
        g.setColor(0x006400);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
