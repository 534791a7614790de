package game;

import static game.GameCanvas.COM;
import static game.GameCanvas.PLAYER;
import static game.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** A match of 9-ball against COM, played by the phone's keys. */
public class MatchTest {

    // colours of the placeholder images
    static final int DIGITS = 0xF0E060;
    static final int GAUGE = 0xD05090;
    static final int AIM_CURSOR = 0x1010F0;
    static final int SMALL_BALLS = 0x60A0E0;

    GameCanvas canvas;

    @Before
    public void start() {
        canvas = Phone.start();
    }

    /** NEW GAME, the number of frames, and past the first frame's header into play. */
    void newMatch(int frames) {
        press(FIRE);
        pressTimes(LEFT, 8);
        pressTimes(RIGHT, frames - 1);
        press(FIRE, FIRE);
        assertEquals(GameCanvas.STATE_PLAY, canvas.state);
    }

    /** The player's shot, by keys through its stages. */
    void shoot(int direction, int power, int follow) {
        if (canvas.stage == 0) {
            press(FIRE);
        }
        pressTimes(direction > canvas.direction ? RIGHT : LEFT, Math.abs(direction - canvas.direction));
        press(FIRE);
        pressTimes(power > canvas.power ? UP : DOWN, Math.abs(power - canvas.power));
        press(FIRE);
        pressTimes(follow * 10 > canvas.englishY ? UP : DOWN, Math.abs(follow * 10 - canvas.englishY) / 10);
        press(FIRE);
    }

    /** COM's cue takes these powers, one a shot. */
    static void comPowers(final int... powers) {
        GameCanvas.table.random = new Random() {
            int shot;

            public int nextInt(int bound) {
                return powers[shot++] - 1;
            }
        };
    }

    void waitForComShots(int shots) {
        // the lock is held while COM plays and its shot is judged
        waitFor(() -> {
            synchronized (canvas) {
                return canvas.shots[COM] == shots;
            }
        });
    }

    void assertFoul(int foul) {
        assertEquals(GameCanvas.STATE_FOUL, canvas.state);
        assertEquals(foul, canvas.foul);
        assertTrue(count(paint(), FONT) > 0);
        press(FIRE);
    }

    @Test
    public void framesSelectStaysWithinOneToNine() {
        press(FIRE);
        assertEquals(GameCanvas.STATE_FRAMES_SELECT, canvas.state);
        pressTimes(LEFT, 10);
        assertEquals(1, canvas.framesCursor);
        pressTimes(RIGHT, 10);
        assertEquals(9, canvas.framesCursor);
        assertTrue(count(paint(), DIGITS) > 0);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, canvas.state);
        press(FIRE, SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_FRAME_HEADER, canvas.state);
        assertEquals(9, canvas.frames);
    }

    @Test
    public void matchPlayedFromNewGameToTheStats() {
        newMatch(2);
        // the player breaks and pots two balls a shot with follow, the nine with the fifth
        for (int shot = 0; shot < 5; shot++) {
            assertEquals(PLAYER, canvas.turn);
            shoot(0, 8, 1);
        }
        assertEquals(GameCanvas.STATE_FRAME_WON, canvas.state);
        press(FIRE);
        assertEquals(GameCanvas.STATE_FRAME_HEADER, canvas.state);
        assertEquals(1, canvas.frameIndex);
        assertTrue(count(paint(), DIGITS) > 0);

        // COM breaks the second frame and fouls three times in a row
        comPowers(10, 10, 10);
        press(FIRE);
        for (int foul = 1; foul <= 2; foul++) {
            waitForComShots(foul);
            assertFoul(3);
            shoot(0, 3, 0);
        }
        waitForComShots(3);
        assertFoul(4);
        assertEquals(GameCanvas.STATE_FRAME_WON, canvas.state);

        press(FIRE);
        assertEquals(GameCanvas.STATE_MATCH_STATS, canvas.state);
        assertArrayEquals(new int[] {2, 0}, canvas.framesWon);
        assertArrayEquals(new int[] {7, 3}, canvas.shots);
        assertArrayEquals(new int[] {0, 3}, canvas.fouls);
        assertArrayEquals(new int[] {1, 1}, canvas.breakShots);
        assertArrayEquals(new int[] {4, 0}, canvas.combos);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, canvas.longestRun[PLAYER]);
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1}, canvas.longestRun[COM]);
        // the player's run starts with three ball icons at x 22 on y 197; COM's, at x 117, has none
        int[] stats = paint();
        assertEquals(SMALL_BALLS, pixel(stats, 22 + 29, 197));
        assertNotEquals(SMALL_BALLS, pixel(stats, 117, 197));
        press(FIRE);
        assertEquals(GameCanvas.STATE_MAIN_MENU, canvas.state);
    }

    @Test
    public void foulsAreJudgedInTheirOrder() {
        newMatch(1);
        comPowers(1, 5, 3, 3);
        // a break that pots nothing and drives no ball to a rail
        shoot(0, 1, 0);
        assertFoul(1);
        waitForComShots(1);
        assertFoul(2);
        // the second ball on the table first, at no power
        shoot(1, 1, 0);
        assertFoul(0);
        waitForComShots(3);
        assertEquals(PLAYER, canvas.turn);

        // a combination, then a run of three is ended by the cue ball potted with the nine
        shoot(0, 8, 1);
        assertEquals(1, canvas.combos[PLAYER]);
        shoot(0, 5, 0);
        assertEquals(1, canvas.combos[PLAYER]);
        shoot(4, 10, 0);
        assertFoul(3);
        assertFalse(GameCanvas.table.offTable[8]);
        waitForComShots(4);
        shoot(0, 5, 0);
        shoot(0, 3, 0);
        assertEquals(COM, canvas.turn);
        assertArrayEquals(new int[] {2, 3, 4, -1, -1, -1, -1, -1, -1}, canvas.longestRun[PLAYER]);
        assertArrayEquals(new int[] {3, 1}, canvas.fouls);
    }

    @Test
    public void eachStageHasItsKeysAndZeroGoesBack() {
        newMatch(1);
        assertEquals(0, canvas.stage);
        press(FIRE, BACK);
        assertEquals(0, canvas.stage);
        press(FIRE);
        int direction = canvas.direction;
        press(RIGHT, RIGHT, LEFT);
        assertEquals(direction + 1, canvas.direction);
        assertEquals(0, count(paint(), GAUGE));

        press(FIRE);
        pressTimes(UP, 12);
        assertEquals(10, canvas.power);
        pressTimes(DOWN, 12);
        assertEquals(0, canvas.power);
        assertTrue(count(paint(), GAUGE) > 0);

        // english moves the aim cursor from the centre of the aim window, 23 px for 60
        press(FIRE);
        pressTimes(DOWN, 8);
        pressTimes(LEFT, 8);
        pressTimes(UP, 6);
        pressTimes(RIGHT, 12);
        assertEquals(60, canvas.englishX);
        assertEquals(0, canvas.englishY);
        int[] screen = paint();
        assertEquals(AIM_CURSOR, pixel(screen, 25 + 23, 178));

        press(BACK);
        assertEquals(2, canvas.stage);
        assertEquals(0, count(paint(), AIM_CURSOR));
        press(BACK, BACK);
        assertEquals(0, canvas.stage);
    }

    @Test
    public void controlsHelpOpensAndCloses() {
        newMatch(1);
        assertEquals(0, count(paint(), PATTERN));
        canvas.keyPressed(SOFT_LEFT);
        assertTrue(canvas.helpOpen && canvas.touchLeft);
        int[] stage0 = paint();
        assertTrue(count(stage0, PATTERN) > 0);
        canvas.keyReleased(SOFT_LEFT);
        assertFalse(canvas.touchLeft);
        press(FIRE);
        assertNotEquals(count(stage0, FONT), count(paint(), FONT));
        press(SOFT_LEFT);
        assertFalse(canvas.helpOpen);
        assertEquals(0, count(paint(), PATTERN));
    }

    @Test
    public void pauseMenuResumesOpensOptionsAndExits() {
        newMatch(1);
        press(SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_PAUSE, canvas.state);
        press(FIRE);
        assertEquals(GameCanvas.STATE_PLAY, canvas.state);
        press(SOFT_RIGHT, DOWN, FIRE);
        assertEquals(GameCanvas.STATE_VOLUME, canvas.state);
        press(FIRE);
        assertEquals(GameCanvas.STATE_PAUSE, canvas.state);
        pressTimes(DOWN, 3);
        press(FIRE);
        assertEquals(GameCanvas.STATE_MAIN_MENU, canvas.state);
    }
}
