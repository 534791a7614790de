/*
 * Tests the start, the loading screen and the menus by pressing keys on the real running
 * GameMIDlet through Phone. Phone.start puts the canvas back on its main menu with the cursor at 0
 * before each test, so each test begins from the same screen. Results are read from the canvas
 * fields and from painted screens, found by sampling or counting the colours of the placeholder
 * images.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the loading screen and the menu screens, driven by the phone's keys. */
public class MenuTest {

    // colours of the placeholder images
    static final int HIGHLIGHT = 0xE0A020;
    /**
     * The volume screen's bar colour; the test counts it to see that the screen is drawn.
     */
    static final int VOLUME_BAR = 0x40C040;
    static final int LOGO = 0x00A0A0;

    GameCanvas canvas;

    @Before
    public void start() {
        canvas = Phone.start();
    }

    @Test
    public void startLoadsToTheMainMenu() {
        // The pixel positions below hold for this 176 x 220 screen.
        assertEquals(176, GameCanvas.screenWidth);
        assertEquals(220, GameCanvas.screenHeight);
        assertEquals(100, Loader.loadProgress);
        assertEquals(GameCanvas.STATE_MAIN_MENU, canvas.state);
        // the highlight bar stands behind NEW GAME, the first of the rows 21 px apart from y 137
        int[] screen = paint();
        // At y 140 the first row shows the highlight, at y 161 the second row shows the background
        // pattern.
        assertEquals(HIGHLIGHT, pixel(screen, 1, 140));
        assertEquals(PATTERN, pixel(screen, 1, 161));
    }

    @Test
    public void loadingScreenBarFollowsTheProgress() {
        // Draws the loading screen into its own image to set the progress to values the Loader
        // passes through.
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        Graphics g = image.getGraphics();
        int[] row = new int[GameCanvas.screenWidth];
        try {
            Loader.loadProgress = 50;
            GameScreens.drawLoading(g, 0);
            // Reads the single row 18 px above the bottom, across the bar.
            image.getRGB(row, 0, row.length, 0, GameCanvas.screenHeight - 18, row.length, 1);
            // At 50 the red bar covers half of the 176 px width, x 0..87, and the white starts at
            // 88.
            assertEquals(0xFF0000, row[87] & 0xFFFFFF);
            assertEquals(0xFFFFFF, row[88] & 0xFFFFFF);
        } finally {
            // Restored in finally so the running canvas and later tests see loading done.
            Loader.loadProgress = 100;
        }
        GameScreens.drawLoading(g, 0);
        image.getRGB(row, 0, row.length, 0, GameCanvas.screenHeight - 18, row.length, 1);
        assertEquals(0xFF0000, row[175] & 0xFFFFFF);
    }

    @Test
    public void mainMenuCursorAndChoices() {
        pressTimes(DOWN, 5);
        assertEquals(3, canvas.menuCursor);
        // Row 3 is highlighted at 140 + 3 * 21 = 203.
        assertEquals(HIGHLIGHT, pixel(paint(), 1, 140 + 3 * 21));
        // The phone's own key code for UP tests the game-action path, not the number keys.
        pressTimes(canvas.getKeyCode(Canvas.UP), 5);
        assertEquals(0, canvas.menuCursor);

        press(FIRE);
        assertEquals(GameCanvas.STATE_FRAMES_SELECT, canvas.state);
        // Back out of the frames select, down to row 1, and the right soft key selects the volume
        // screen.
        press(SOFT_LEFT, DOWN, SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_VOLUME, canvas.state);
        // Select returns to the main menu, then row 2 opens the info menu.
        press(FIRE, DOWN, FIRE);
        assertEquals(GameCanvas.STATE_INFO_MENU, canvas.state);

        // Back to the main menu, down to row 3 (EXIT).
        press(SOFT_LEFT, DOWN, FIRE);
        assertFalse(canvas.running);
        assertFalse(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
    }

    @Test
    public void volumeStaysWithinItsRange() {
        // Row 1 opens the volume screen.
        press(DOWN, FIRE);
        assertTrue(count(paint(), VOLUME_BAR) > 0);
        pressTimes(LEFT, 12);
        assertEquals(0, canvas.volume);
        pressTimes(RIGHT, 12);
        assertEquals(10, canvas.volume);
        // The right soft key selects too, back to the menu the volume screen came from.
        press(SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, canvas.state);
    }

    @Test
    public void infoMenuOpensInstructionsAndAbout() {
        press(DOWN, DOWN, FIRE);
        // Three presses stop at 1, the last of the info menu's two rows.
        pressTimes(DOWN, 3);
        assertEquals(1, canvas.infoCursor);
        press(FIRE);
        assertEquals(GameCanvas.STATE_ABOUT, canvas.state);
        assertTrue(count(paint(), LOGO) > 0);
        // Back to the info menu, up to its first row, and the right soft key opens the rules text.
        press(SOFT_LEFT, UP, SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_RULES_TEXT, canvas.state);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_INFO_MENU, canvas.state);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, canvas.state);
    }

    @Test
    public void rulesTextScrollsWithinItsLines() {
        press(DOWN, DOWN, FIRE, FIRE);
        // Scrolling stops at the first line.
        pressTimes(UP, 30);
        int[] first = paint();
        press(DOWN);
        // the top line of text changes as the text scrolls
        assertFalse(java.util.Arrays.equals(row(first, 100), row(paint(), 100)));
        // Scrolling stops at RULES_LAST_FIRST_LINE.
        pressTimes(DOWN, 30);
        assertEquals(GameCanvas.RULES_LAST_FIRST_LINE, canvas.rulesLine);
        int[] last = paint();
        press(UP);
        // The number of text pixels changes when the last page scrolls up one line.
        assertNotEquals(pixelsOfText(last), pixelsOfText(paint()));
    }

    @Test
    public void rulesSectionsPage() {
        press(DOWN, DOWN, FIRE, FIRE, RIGHT);
        assertEquals(GameCanvas.STATE_RULES_HELP, canvas.state);
        pressTimes(RIGHT, 10);
        assertEquals(8, canvas.rulesSection);
        pressTimes(LEFT, 8);
        assertEquals(0, canvas.rulesSection);
        // Left at section 0 goes back to the rules text.
        press(LEFT);
        assertEquals(GameCanvas.STATE_RULES_TEXT, canvas.state);
        press(RIGHT, SOFT_LEFT);
        assertEquals(GameCanvas.STATE_INFO_MENU, canvas.state);
    }

    static int[] row(int[] screen, int y) {
        int[] row = new int[GameCanvas.screenWidth];
        // Copies row y of a row-major screen of screenWidth pixels a row.
        System.arraycopy(screen, y * row.length, row, 0, row.length);
        return row;
    }

    static int pixelsOfText(int[] screen) {
        return count(screen, FONT);
    }
}
