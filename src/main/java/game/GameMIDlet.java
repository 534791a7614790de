package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it creates the game canvas once and hands it the display.
 */
public class GameMIDlet extends MIDlet {

    GameCanvas canvas;

    protected void startApp() {
        // startApp is called again after a pause; the canvas is created only the first time
        if (canvas == null) {
            canvas = new GameCanvas(this);
            canvas.start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.running = false;
        }
    }

    /** EXIT in the main menu ends the MIDlet. */
    void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
