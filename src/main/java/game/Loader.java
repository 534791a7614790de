package game;

/**
 * Loads the game's resources. The canvas shows the loading screen until loadProgress reaches 100.
 */
public class Loader implements Runnable {

    // load progress 0..100, drawn as the red bar of the loading screen
    static int loadProgress = 0;

    // A MIDlet started again in the same VM keeps the statics, so each start loads from 0
    Loader() {
        loadProgress = 0;
    }

    public void run() {
        GameScreens.loadImages();
        // the loading screen shows the developer logo
        GameScreens.splashImage = GameScreens.bounceLogo;
        loadProgress = 50;
        // the table engine's view and balls
        GameCanvas.table = new Table();
        loadProgress = 100;
    }
}
