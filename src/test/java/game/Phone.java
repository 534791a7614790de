/*
 * Starts the real GameMIDlet in MicroEmulator's Headless host and drives the canvas it shows for
 * the tests. start reuses a running canvas and starts the MIDlet again only when there is none or
 * EXIT has stopped its loop; either way the canvas is reset to the main menu. The tests call
 * keyPressed, keyReleased and paint directly from their own thread; these are synchronized on the
 * canvas, as is step on the loop thread. paint renders into an offscreen image, and pixel and
 * count read its RGB values.
 */
package game;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real GameMIDlet in MicroEmulator's Headless host and drives the canvas it shows. */
class Phone {

    // the phone's number keys and soft keys
    static final int UP = Canvas.KEY_NUM2;
    /**
     * keyPressed treats the number keys 2, 8, 4, 6 and 5 as Up, Down, Left, Right and Fire, and 0
     * steps back.
     */
    static final int DOWN = Canvas.KEY_NUM8;
    static final int LEFT = Canvas.KEY_NUM4;
    static final int RIGHT = Canvas.KEY_NUM6;
    static final int FIRE = Canvas.KEY_NUM5;
    static final int BACK = Canvas.KEY_NUM0;
    static final int SOFT_LEFT = GameCanvas.KEY_SOFT_LEFT;
    static final int SOFT_RIGHT = GameCanvas.KEY_SOFT_RIGHT;

    // colours of the placeholder images that both screens and the match show
    static final int PATTERN = 0x304050;
    static final int FONT = 0xF0F0F0;

    /**
     * Shared by every test, so one MIDlet serves them all until EXIT stops it.
     */
    static GameCanvas canvas;

    /** The running game's canvas on its main menu; the MIDlet is started again after EXIT. */
    static GameCanvas start() {
        if (canvas == null || !canvas.running) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.GameMIDlet"});
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
            canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            // Waits for the Loader to reach 100, when step moves to the main menu.
            waitFor(() -> canvas.state == GameCanvas.STATE_MAIN_MENU);
        }
        // Held so the loop thread cannot step in the middle of the reset, which clears what an
        // earlier test left.
        synchronized (canvas) {
            canvas.state = GameCanvas.STATE_MAIN_MENU;
            canvas.menuCursor = 0;
        }
        return canvas;
    }

    static void pressTimes(int key, int times) {
        for (int i = 0; i < times; i++) {
            canvas.keyPressed(key);
            // Each press is released at once so the soft key flags do not stay set.
            canvas.keyReleased(key);
        }
    }

    static void press(int... keys) {
        for (int key : keys) {
            pressTimes(key, 1);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // The condition is polled every 20 ms for up to 15 seconds before the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Paints the canvas into an image and returns its pixels, RGB only. */
    static int[] paint() {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        Image image = Image.createImage(w, h);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            // The alpha byte is dropped so pixels compare with the RGB colour constants.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    static int pixel(int[] rgb, int x, int y) {
        // Row-major index of the pixel at x, y.
        return rgb[y * GameCanvas.screenWidth + x];
    }

    static int count(int[] rgb, int colour) {
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if (rgb[i] == colour) {
                n++;
            }
        }
        return n;
    }
}
