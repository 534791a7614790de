package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All menu / HUD screen drawing routines.
 *
 * Every method receives a Graphics object and draws into it.
 * The static fields hold the pre-loaded UI images.
 */
public final class GameScreens {

    // ------------------------------------------------------------------
    // Shared image resources (bar / texture / ui)
    // ------------------------------------------------------------------

    static Image headerBar;        // bar_hea01
    static Image highlightBar;     // bar_hig01
    static Image headerTexture;    // tex_hea01
    static Image pattern;          // pat01
    static Image font;             // tex_fon01

    // other shared images
    static Image digitFont;        // tex_num01
    static Image arrow;            // arr01
    static Image volumeBar;        // bar_val01
    static Image ballIndicator;    // bal01a  (top-left ball row)
    static Image ballIcons;        // bal01b  (9-ball strip used at various places)
    static Image ballBox;          // bal01b_box
    static Image smallBallIcons;   // bal01c
    static Image gauge;            // bar_val02
    static Image cueIcon;          // hit01_cur  (aim cursor)
    static Image aimBase;          // hit01
    static Image barPlate;         // bar_pla01
    static Image messageBar;       // bar_mes01
    static Image scoreBar;         // bar_sco01
    static Image button;           // but01
    static Image digitFontAlt;     // tex_num02a

    // Loading screen
    static Image bounceLogo;       // mBounce
    static Image splashImage;

    // ------------------------------------------------------------------
    // Animation state
    // ------------------------------------------------------------------

    static int frameTick = 0;      // increments on every panel draw; used for blinking arrows

    // Menu panel Y origin
    static int menuY = 110;

    // ==================================================================
    // Image loading
    // ==================================================================

    public static void loadImages() {
        try {
            // All loads share one try. A failure skips every load after it, so those fields stay
            // null and the draw methods that use them will throw. font is loaded first.
            font = Image.createImage("/game/tex_fon01.png");
            headerBar = Image.createImage("/game/bar_hea01.png");
            highlightBar = Image.createImage("/game/bar_hig01.png");
            headerTexture = Image.createImage("/game/tex_hea01.png");
            pattern = Image.createImage("/game/pat01.png");

            digitFont = Image.createImage("/game/tex_num01.png");
            arrow = Image.createImage("/game/arr01.png");
            volumeBar = Image.createImage("/game/bar_val01.png");
            ballIndicator = Image.createImage("/game/bal01a.png");
            ballIcons = Image.createImage("/game/bal01b.png");
            ballBox = Image.createImage("/game/bal01b_box.png");
            smallBallIcons = Image.createImage("/game/bal01c.png");
            barPlate = Image.createImage("/game/bar_pla01.png");
            messageBar = Image.createImage("/game/bar_mes01.png");
            scoreBar = Image.createImage("/game/bar_sco01.png");
            button = Image.createImage("/game/but01.png");
            digitFontAlt = Image.createImage("/game/tex_num02a.png");
            gauge = Image.createImage("/game/bar_val02.png");
            cueIcon = Image.createImage("/game/hit01_cur.png");
            aimBase = Image.createImage("/game/hit01.png");
            bounceLogo = Image.createImage("/game/mBounce.png");

        } catch (Exception e) {
            System.out.println("Loadpic error:" + e.toString());
        }
    }

    // ==================================================================
    // Loading screen
    // ==================================================================

    /**
     * Draw the loading/splash screen.
     * @param g         graphics
     * @param ballFrame frame of the ball strip to draw
     */
    public static void drawLoading(Graphics g, int ballFrame) {
        int ballW = ballIcons.getWidth() / 9;
        int ballH = ballIcons.getHeight();

        // Clear background
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // Draw the splash image centred
        g.drawImage(splashImage, (GameCanvas.screenWidth - splashImage.getWidth()) / 2,
                (GameCanvas.screenHeight - splashImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        // Ball near the bottom-left; ballIcons is a 9-frame horizontal strip
        int ballX = 3;
        // ballIcons is a 9-frame strip, so ballFrame is expected in 0..8. Other values leave the
        // cell blank.
        int ballY = GameCanvas.screenHeight - ballH * 2 + 5;
        drawImageFrame(g, ballIcons, ballX, ballY, ballW, ballH, ballFrame, 0);

        // Header texture frame 3 above the progress bar
        int headerY = GameCanvas.screenHeight - ballH - 10 + 5;
        // headerTexture is 11 frames stacked vertically, so the frame height is one eleventh of
        // the image. Row 3 is used here.
        drawImageFrame(g, headerTexture, 0, headerY,
                headerTexture.getWidth(), headerTexture.getHeight() / 11, 0, 3);

        // Loader.loadProgress represents load progress 0..100
        int progW = GameCanvas.screenWidth * Loader.loadProgress / 100;
        g.setColor(0xFF0000);
        g.fillRect(0, GameCanvas.screenHeight - 20, progW, 5);
        g.setColor(0x3C0000);
        // These two lines frame the 5 px red bar, one pixel above it and directly below it.
        g.drawLine(0, GameCanvas.screenHeight - 20 - 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 20 - 1);
        g.drawLine(0, GameCanvas.screenHeight - 20 + 5, GameCanvas.screenWidth, GameCanvas.screenHeight - 20 + 5);
    }

    // ==================================================================
    // Main menu
    // ==================================================================

    /**
     * Draw the main menu.
     * @param g            graphics
     * @param menuCursor   0=NEW GAME 1=OPTIONS 2=HELP 3=EXIT
     */
    public static void drawMainMenu(Graphics g, int menuCursor) {
        // Each item row is the highlight height plus 5 px. The text is centred vertically in the
        // row, with 5 px under the header.
        int barH = highlightBar.getHeight() + 5;
        int textBaseY = menuY + headerBar.getHeight() + (barH - font.getHeight()) / 2 + 5;

        // Background panel: 6 pattern rows
        drawPanelBackground(g, 0, 6, false, false);

        String[] items = {"NEW GAME", "OPTIONS", "HELP", "EXIT"};
        for (int i = 0; i < items.length; i++) {
            // highlight bar behind the selected item
            if (menuCursor == i) {
                // This undoes the centring offset to get the top of row i, then lowers it 2 px.
                // For example, with highlight 16 and font 10, barH is 21 and the offset is 5.
                int hlY = textBaseY - (barH - font.getHeight()) / 2 + i * barH + 2;
                g.drawImage(highlightBar, (GameCanvas.screenWidth - headerBar.getWidth()) / 2, hlY,
                        Graphics.TOP | Graphics.LEFT);
            }
            drawText(g, items[i],
                    (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5,
                    textBaseY + i * barH);
        }

        // Navigation buttons
        drawButton(g, 4);
    }

    // ==================================================================
    // Info menu
    // ==================================================================

    /**
     * Draw the information sub-menu.
     * @param g            graphics
     * @param menuCursor   0=INSTRUCTIONS 1=ABOUT
     */
    public static void drawInfoMenu(Graphics g, int menuCursor) {
        int barH = highlightBar.getHeight() + 5;
        int textBaseY = menuY + headerBar.getHeight() + (barH - font.getHeight()) / 2 + 5;

        drawPanelBackground(g, 1, 5, false, false);

        String[] items = {"INSTRUCTIONS", "ABOUT"};
        for (int i = 0; i < items.length; i++) {
            if (menuCursor == i) {
                int hlY = textBaseY - (barH - font.getHeight()) / 2 + i * barH + 2;
                g.drawImage(highlightBar, (GameCanvas.screenWidth - headerBar.getWidth()) / 2, hlY,
                        Graphics.TOP | Graphics.LEFT);
            }
            if (i == 0) {
                drawText(g, items[i],
                        (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5,
                        textBaseY + i * barH);
            } else if (i == 1) {
                // ABOUT is indented 8 px instead of 5.
                drawText(g, items[i],
                        (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 8,
                        textBaseY + i * barH);
            }
        }

        drawButton(g, 4);
        drawButton(g, 6);
    }

    // ==================================================================
    // Volume menu
    // ==================================================================

    /**
     * Draw the volume level adjustment screen.
     * @param g            graphics
     * @param volume       current volume level 0..10
     */
    public static void drawVolumeMenu(Graphics g, int volume) {
        drawPanelBackground(g, 2, 5, false, false);

        // "VOLUME" label near the top of the panel
        int labelY = menuY + headerBar.getHeight() + 5;
        drawText(g, "VOLUME",
                (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5,
                labelY);

        // Draw highlight bar behind volume indicator
        int hlY = labelY + 15;
        int hlX = (GameCanvas.screenWidth - headerBar.getWidth()) / 2;
        g.drawImage(highlightBar, hlX, hlY, Graphics.TOP | Graphics.LEFT);

        // Draw 10 volume bar segments on the highlight bar
        // volumeBar holds 2 frames side by side: empty and filled
        int volBarX = GameCanvas.screenWidth - (GameCanvas.screenWidth - highlightBar.getWidth()) / 2 - 5 - volumeBar.getWidth() * 5;
        int volBarY = hlY + (highlightBar.getHeight() - volumeBar.getHeight()) / 2;
        for (int i = 0; i < 10; i++) {
            // Segments below volume use the filled frame 1. A volume of 10 or more fills every
            // segment, and 0 or less fills none.
            if (i < volume) {
                // filled segment
                drawImageFrame(g, volumeBar,
                        volBarX + i * volumeBar.getWidth() / 2, volBarY,
                        volumeBar.getWidth() / 2, volumeBar.getHeight(), 1, 0);
            } else {
                // empty segment
                drawImageFrame(g, volumeBar,
                        volBarX + i * volumeBar.getWidth() / 2, volBarY,
                        volumeBar.getWidth() / 2, volumeBar.getHeight(), 0, 0);
            }
        }

        drawButton(g, 4);
    }

    // ==================================================================
    // Number selector
    // ==================================================================

    /**
     * Draw a number selector with arrows on both sides.
     * @param g         graphics
     * @param numCursor current displayed number
     */
    public static void drawNumberSelect(Graphics g, int numCursor) {
        drawPanelBackground(g, 4, 5, false, false);

        // Arrows on both sides + large number
        int arrowY = menuY + headerBar.getHeight() + 5 * pattern.getHeight() / 2;
        // Left-side arrow
        drawImageFrame(g, arrow, 32, arrowY,
                arrow.getWidth() / 8, arrow.getHeight(), 2, 0);
        // Right-side arrow
        drawImageFrame(g, arrow, GameCanvas.screenWidth - 32 - arrow.getWidth() / 8, arrowY,
                arrow.getWidth() / 8, arrow.getHeight(), 3, 0);

        // Number display (digitFont)
        drawNumber(g, numCursor,
                (GameCanvas.screenWidth - digitFont.getWidth() / 10) / 2,
                arrowY - digitFont.getHeight() / 2);

        drawButton(g, 4);
        drawButton(g, 6);
    }

    // ==================================================================
    // In-game pause menu
    // ==================================================================

    /**
     * Draw the in-game pause menu.
     * @param g          graphics
     * @param menuCursor 0=RESUME 1=OPTIONS 2=EXIT
     */
    public static void drawPauseMenu(Graphics g, int menuCursor) {
        int barH = highlightBar.getHeight() + 5;
        int textBaseY = menuY + headerBar.getHeight() + (barH - font.getHeight()) / 2 + 5;

        // The pause menu draws no navigation buttons, unlike the main menu.
        drawPanelBackground(g, 0, 5, false, false);

        String[] items = {"RESUME", "OPTIONS", "EXIT"};
        for (int i = 0; i < items.length; i++) {
            if (menuCursor == i) {
                int hlY = textBaseY - (barH - font.getHeight()) / 2 + i * barH + 2;
                g.drawImage(highlightBar, (GameCanvas.screenWidth - headerBar.getWidth()) / 2, hlY,
                        Graphics.TOP | Graphics.LEFT);
            }
            drawText(g, items[i],
                    (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5,
                    textBaseY + i * barH);
        }
    }

    // ==================================================================
    // Rules reading page
    // ==================================================================

    /**
     * Draw a scrollable rules text page.
     * @param g          graphics
     * @param firstLine  index of the first visible line (0-based)
     */
    public static void drawRulesText(Graphics g, int firstLine) {
        String[] rulesLines = {
            "The game is played on",
            "the table with six",
            "pockets and ten balls",
            ".The white cue ball,",
            "is struck to hit one",
            "or more of the other",
            "nine object balls,",
            "each of which is and",
            "distinctly colored",
            "numbered \"1\" through",
            "\"9\".The object of",
            "the game is to pocket",
            "the nine ball in a legal",
            "manner.The first rule",
            "of the game is that",
            "the player must cause",
            "the cue ball to conta",
            "-ct the lowest numeri",
            "-cal ball on the",
            "table first before",
            " the cue ball strikes",
            "any other ball. Player",
            "continues the shoot ",
            "until a ball is not",
            "pocketed,or a foul is",
            "made."
        };

        // The 8-row panel is drawn from y 70 instead of menuY so that it fits on screen. menuY is
        // restored at the end, and this works because nothing in between returns early.
        int savedMenuY = menuY;
        menuY = 70;
        int textX = (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5;
        // Show 7 lines at a time
        int visibleLines = 7;
        int textTopY = menuY + headerBar.getHeight() + 10;

        // Clip region for the text
        int clipX = textX - 5;
        g.setClip(clipX, menuY, headerBar.getWidth(), 8 * pattern.getHeight());

        // Clamp scroll position
        if (firstLine > rulesLines.length - visibleLines) {
            firstLine = rulesLines.length - visibleLines;
        }
        if (firstLine < 0) {
            firstLine = 0;
        }

        // Scroll arrows shown only where more text follows
        if (firstLine == 0) {
            drawPanelBackground(g, 1, 8, true, false);
        } else if (firstLine == rulesLines.length - visibleLines) {
            drawPanelBackground(g, 1, 8, false, true);
        } else {
            drawPanelBackground(g, 1, 8, true, true);
        }

        // Reading index i + firstLine goes up to 19 + 6 = 25, the last line. This holds only
        // because of the clamp above. Lines are spaced 13 px, so 7 lines take 91 px.
        for (int i = 0; i < visibleLines; i++) {
            int lineY = textTopY + i * 13;
            drawText(g, rulesLines[i + firstLine], textX, lineY);
        }

        // Remove clip
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        menuY = savedMenuY;

        drawButton(g, 6);
    }

    // ==================================================================
    // About screen
    // ==================================================================

    /**
     * Draw the about screen: game name, version, developer and copyright.
     * @param g   graphics
     */
    public static void drawCredits(Graphics g) {
        drawPanelBackground(g, 10, 5, false, false);

        int textX = (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5;
        int textY = menuY + headerBar.getHeight() + 5;

        drawText(g, "GAME: 3D 9-BALL", textX, textY);
        drawText(g, "VERSION:2.0.01", textX, textY + 15);
        drawText(g, "DEVELOPER:", textX, textY + 30);
        // draw mBounce logo after the developer label
        g.drawImage(bounceLogo, textX + 100, textY + 30 - 2, Graphics.TOP | Graphics.LEFT);
        drawText(g, "COPYRIGHT:", textX, textY + 45);
        // The leading spaces draw blank and each advances glyphW-5, so "m" starts 10 × (glyphW-5)
        // px right of textX.
        drawText(g, "          mBOUNCE@2006", textX, textY + 60 - 5);

        drawButton(g, 6);
    }

    // ==================================================================
    // Controls help screen
    // ==================================================================

    /**
     * Draw the controls help screen for each interaction phase.
     * @param g       graphics
     * @param stage   controls 0..3
     */
    public static void drawControlsHelp(Graphics g, int stage) {
        // The stage is clamped into the range of the instruction table, so any int is accepted
        // here.
        if (stage > 3) {
            stage = 3;
        }
        if (stage < 0) {
            stage = 0;
        }

        drawPanelBackground(g, 1, 6, false, false);

        int textX = (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5;
        int textY = menuY + headerBar.getHeight() + 5;

        String[][] instructions = {
                {"Fire/5 -", "Confirm ball position",
                        "Up/Down/Left/Right", "/2/4/6/8 -", "Position cue ball"},
                {"Up/Down/2/8 -Tilt up",
                        "/down the camera",
                        "Left/Right/4/6 -",
                        "Adjust shoot direction",
                        "Fire/5 -Confirm", "shoot direction"},
                {"Up/Down/2/8 -",
                        "Adjust shooting power",
                        "0 -",
                        "Back to previous step"},
                {"Up/Down/Left/Right",
                        "/2/8/4/6 -",
                        "Adjust english",
                        "0 -",
                        "Back to previous step"}
        };

        for (int i = 0; i < instructions[stage].length; i++) {
            drawText(g, instructions[stage][i], textX, textY + i * 13);
        }
    }

    // ==================================================================
    // Win/Lose overlay screens
    // ==================================================================

    /** Draw frame-win overlay text. */
    public static void drawWinFrame(Graphics g) {
        // Texture frames 6 and 7 mark the win and lose panels. Neither screen draws buttons.
        drawPanelBackground(g, 6, 5, false, false);
        int textX = (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5;
        int textY = menuY + headerBar.getHeight() + 5;
        drawText(g, "PLAYER WINS THIS", textX, textY);
        drawText(g, "FRAME.", textX, textY + 13);
    }

    /** Draw frame-lose overlay text. */
    public static void drawLoseFrame(Graphics g) {
        drawPanelBackground(g, 7, 5, false, false);
        int textX = (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5;
        int textY = menuY + headerBar.getHeight() + 5;
        drawText(g, "PLAYER LOSE THIS", textX, textY);
        drawText(g, "FRAME.", textX, textY + 13);
    }

    // ==================================================================
    // Header with number
    // ==================================================================

    /**
     * Draw the panel with a header texture frame and a number (value + 1).
     * @param g      graphics
     * @param index  0-based value; index + 1 is shown
     */
    public static void drawHeaderNumber(Graphics g, int index) {
        // Frame -1 falls outside the ornament strip, so the shared ornament draws nothing here.
        // Frame 4 is then drawn at its own position below.
        drawPanelBackground(g, -1, 5, false, false);

        // Header texture frame 4 inside the panel
        int iconX = GameCanvas.screenWidth - headerTexture.getWidth() - (GameCanvas.screenWidth - headerBar.getWidth()) / 2 - 100;
        // The icon and the number share the same base x. The icon sits 100 px left of it, the
        // number 55 px right of it, and they are offset 40 and 34 px down.
        int iconY = menuY + (headerBar.getHeight() - headerTexture.getHeight() / 11) / 2 + 40;
        drawImageFrame(g, headerTexture, iconX, iconY,
                headerTexture.getWidth(), headerTexture.getHeight() / 11, 0, 4);

        // Number (index+1)
        drawNumber(g, index + 1, GameCanvas.screenWidth - headerTexture.getWidth() - (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 55,
                menuY + (headerBar.getHeight() - headerTexture.getHeight() / 11) / 2 + 34);
    }

    // ==================================================================
    // Foul / rule-help screen
    // ==================================================================

    /**
     * Draw one page of the foul/rules help text.
     * @param g       graphics
     * @param rulePage 0..4
     */
    public static void drawFoulHelp(Graphics g, int rulePage) {
        drawPanelBackground(g, 5, 5, false, false);

        int textX = (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5;
        int textY = menuY + headerBar.getHeight() + 5;

        String[][] foulText = {
                {"Bad hit.Fail to",
                        "contact the lowest",
                        "numbered ball first."},
                {"Fail to pocket a ball",
                        "or drive at least four",
                        "numbered balls to the",
                        "rail on break shot."},
                {"No rail.No object ball",
                        "is pocketed but fails",
                        "to drive the cue ball",
                        "or any numbered ball",
                        "to a rail."},
                {"Cue Ball Potted"},
                {"Three consecutive",
                        "fouls.The game is lost"}
        };

        // rulePage is not clamped. Values outside 0..4 index past foulText and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < foulText[rulePage].length; i++) {
            drawText(g, foulText[rulePage][i], textX, textY + i * 13);
        }
    }

    // ==================================================================
    // Rules text page
    // ==================================================================

    /**
     * Draw one of the mini rules descriptions.
     * @param g         graphics
     * @param section   0..8 which section
     */
    public static void drawRulesHelp(Graphics g, int section) {
        // The section index is clamped to the nine entries of rulesText, so any int is accepted
        // here.
        if (section > 8) {
            section = 8;
        }
        if (section < 0) {
            section = 0;
        }

        // Shift the menu position to allow longer text to show
        int savedMenuY = menuY;
        // The 9-row panel is moved up to y 70 so that the longest section fits. menuY is restored
        // after the text is drawn.
        menuY = 70;

        String[][] rulesText = {
                {"On  each shot,the cue",
                        "ball must contact the",
                        "lowest numbered ball",
                        "on the table first,but",
                        "the balls need not be",
                        "pocketed in order."},
                {"On break shot, player",
                        "has to pocket a ball",
                        "or drive at least four",
                        "numbered balls to the",
                        "rail."},
                {"If no object ball is",
                        "pocketed, there must",
                        "be at least one ball",
                        "driven to the rail."},
                {"Fouls three",
                        "consecutive times on",
                        "three successive",
                        "shots without making",
                        "an intervening legal",
                        "shot the game is lost."},
                {"Pot the nine ball as",
                        "early as you can to",
                        "win the game."},
                {"The object balls are",
                        "racked in a diamond",
                        "shape with the 1-ball",
                        "at the top of the",
                        "diamond and on the",
                        "foot spot,the nine ball",
                        "in the center of the",
                        "diamond and the other",
                        "balls in random order."},
                {"The game begins with",
                        "cue ball in hand behind",
                        "the head string."},
                {"Ball in hand when",
                        "opponent player has",
                        "committed foul."},
                {"When the cue ball is",
                        "in hand,the player may",
                        "place the cue ball",
                        "anywhere on the table,",
                        "except in contact with",
                        "an object ball."}
        };

        drawPanelBackground(g, 3, 9, false, false);

        int textX = (GameCanvas.screenWidth - headerBar.getWidth()) / 2 + 5;
        int textY = menuY + headerBar.getHeight() + 5;

        for (int i = 0; i < rulesText[section].length; i++) {
            // The text is shifted 3 px left of the usual margin to make room for the longer lines.
            drawText(g, rulesText[section][i], textX - 3, textY + i * 13);
        }

        menuY = savedMenuY;
    }

    // ==================================================================
    // Gauge drawn from the two-frame bar_val02 image
    // ==================================================================

    /**
     * Draw the vertical gauge near the bottom-left of the screen.
     * @param g      graphics
     * @param level  gauge level; the second frame is drawn over a height of (10 - level) * 8 + 9
     */
    public static void drawGauge(Graphics g, int level) {
        int iw = gauge.getWidth() / 2;
        int ih = gauge.getHeight();
        // gauge holds two frames side by side. Frame 1 is the full background; frame 0 is
        // then drawn over it, clipped from the top.
        int barY = GameCanvas.screenHeight - ih - 25 - 10;
        // Draw the gauge background
        drawImageFrame(g, gauge, 5, barY, iw, ih, 1, 0);
        // draw the first frame clipped to the level
        g.setClip(5, barY, iw, (10 - level) * 8 + 9);
        g.drawImage(gauge, 5, barY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // ==================================================================
    // Match result screen
    // ==================================================================

    /**
     * Draw the end-of-match summary stats.
     * @param g             graphics
     * @param playerFrames  player frames won
     * @param comFrames     com frames won
     * @param playerShots   player total shots
     * @param comShots      com total shots
     * @param playerFouls   player fouls
     * @param comFouls      com fouls
     * @param playerBreaks  player break shots
     * @param comBreaks     com break shots
     * @param playerCombos  player combinations
     * @param comCombos     com combinations
     * @param playerRuns    player potting runs (ball numbers, -1 = none)
     * @param comRuns       com potting runs (ball numbers, -1 = none)
     */
    public static void drawMatchStats(Graphics g, int playerFrames, int comFrames, int playerShots, int comShots,
                                      int playerFouls, int comFouls, int playerBreaks, int comBreaks,
                                      int playerCombos, int comCombos,
                                      int[] playerRuns, int[] comRuns) {
        int savedMenuY = menuY;
        menuY = 70;

        drawPanelBackground(g, 8, 12, false, false);

        int leftX = (GameCanvas.screenWidth - headerBar.getWidth()) / 2;
        int lineH = 17;
        int labelX = leftX + 5;
        int valueX = labelX + 40;
        int baseY = menuY + headerBar.getHeight() + 5;
        int rightValX = GameCanvas.screenWidth - leftX - 5 - 24;
        int row = 0;

        String[] labels = {
                "PLAYER", "COM",
                "FRAMES",
                "SHOTS",
                "FOULS",
                "BREAK SHOTS",
                "COMBINATIONS",
                "POTTING RUNS"
        };

        // Player name / COM name row
        drawText(g, labels[0], leftX + 5, baseY);
        // Right-column items are centred on rightValX on the assumption of 10 px per character.
        // The real advance in drawText is glyphW-2 or glyphW-5.
        drawText(g, labels[1], rightValX - labels[1].length() * 10 / 2, baseY);
        row++;

        // Frames row
        String pFrames = Integer.toString(playerFrames);
        String cFrames = Integer.toString(comFrames);
        // Row labels are centred on the screen with the same 10 px per character estimate.
        drawText(g, labels[2], (GameCanvas.screenWidth - labels[2].length() * 10) / 2, baseY + row * lineH);
        // Player values all start at (leftX + 45) / 2, which is half of valueX.
        drawText(g, pFrames, valueX / 2, baseY + row * lineH);
        drawText(g, cFrames, rightValX - cFrames.length() * 10 / 2, baseY + row * lineH);
        row++;

        // Shots row
        String pShots = Integer.toString(playerShots);
        String cShots = Integer.toString(comShots);
        drawText(g, labels[3], (GameCanvas.screenWidth - labels[3].length() * 10) / 2, baseY + row * lineH);
        drawText(g, pShots, valueX / 2, baseY + row * lineH);
        drawText(g, cShots, rightValX - cShots.length() * 10 / 2, baseY + row * lineH);
        row++;

        // Fouls row
        String pFouls = Integer.toString(playerFouls);
        String cFouls = Integer.toString(comFouls);
        drawText(g, labels[4], (GameCanvas.screenWidth - labels[4].length() * 10) / 2, baseY + row * lineH);
        drawText(g, pFouls, valueX / 2, baseY + row * lineH);
        drawText(g, cFouls, rightValX - cFouls.length() * 10 / 2, baseY + row * lineH);
        row++;

        // Break shots row
        String pBreaks = Integer.toString(playerBreaks);
        String cBreaks = Integer.toString(comBreaks);
        drawText(g, labels[5], (GameCanvas.screenWidth - labels[5].length() * 10) / 2, baseY + row * lineH);
        drawText(g, pBreaks, valueX / 2, baseY + row * lineH);
        drawText(g, cBreaks, rightValX - cBreaks.length() * 10 / 2, baseY + row * lineH);
        row++;

        // Combinations row
        String pCombo = Integer.toString(playerCombos);
        String cCombo = Integer.toString(comCombos);
        drawText(g, labels[6], (GameCanvas.screenWidth - labels[6].length() * 10) / 2, baseY + row * lineH);
        drawText(g, pCombo, valueX / 2, baseY + row * lineH);
        drawText(g, cCombo, rightValX - cCombo.length() * 10 / 2, baseY + row * lineH);
        row++;

        // Potting runs label; the ball icons start on the same row
        drawText(g, labels[7], (GameCanvas.screenWidth - labels[7].length() * 10) / 2, baseY + row * lineH);

        // Draw ball icons for player's runs and COM's runs
        // Runs are shown in up to three rows of 3 per player
        int ballSmW = smallBallIcons.getWidth() / 9;
        int ballSmH = smallBallIcons.getHeight();

        // Player icons start one ball width after playerRunX, because count is already 1 at the
        // first draw. With ballSmW 10, playerRunX is 12 and the icons sit at 22, 32 and 42.
        int playerRunX = 56 - ballSmW * 3 - 14;
        int count = 0;
        for (int i = 0; i < playerRuns.length; i++) {
            // Entries of -1 are skipped without leaving a gap. Ball n uses frame n - 1 of the
            // 9-frame strip. At most nine icons show, in three rows of 3 spaced 17 px; any further
            // entries are ignored.
            if (playerRuns[i] != -1) {
                count++;
                if (count <= 3) {
                    drawImageFrame(g, smallBallIcons,
                            playerRunX + count * ballSmW, baseY + row * lineH,
                            ballSmW, ballSmH, playerRuns[i] - 1, 0);
                } else if (count > 3 && count <= 6) {
                    drawImageFrame(g, smallBallIcons,
                            playerRunX + (count - 3) * ballSmW, baseY + row * lineH + 17,
                            ballSmW, ballSmH, playerRuns[i] - 1, 0);
                } else if (count > 6 && count <= 9) {
                    drawImageFrame(g, smallBallIcons,
                            playerRunX + (count - 6) * ballSmW, baseY + row * lineH + 34,
                            ballSmW, ballSmH, playerRuns[i] - 1, 0);
                }
            }
        }
        count = 0;
        // COM icons subtract 1 from count, so the first icon sits exactly at screenWidth - 59 and
        // the next ones step right by one ball width.
        int comRunX = GameCanvas.screenWidth - 56 - 3;
        for (int i = 0; i < comRuns.length; i++) {
            if (comRuns[i] != -1) {
                count++;
                if (count <= 3) {
                    drawImageFrame(g, smallBallIcons,
                            comRunX + (count - 1) * ballSmW, baseY + row * lineH,
                            ballSmW, ballSmH, comRuns[i] - 1, 0);
                } else if (count > 3 && count <= 6) {
                    drawImageFrame(g, smallBallIcons,
                            comRunX + (count - 3 - 1) * ballSmW, baseY + row * lineH + 17,
                            ballSmW, ballSmH, comRuns[i] - 1, 0);
                } else if (count > 6 && count <= 9) {
                    drawImageFrame(g, smallBallIcons,
                            comRunX + (count - 6 - 1) * ballSmW, baseY + row * lineH + 34,
                            ballSmW, ballSmH, comRuns[i] - 1, 0);
                }
            }
        }

        menuY = savedMenuY;
    }

    // ==================================================================
    // HUD: aim indicator, ball row, message bar
    // ==================================================================

    /**
     * Draw the aiming indicator (base image + cursor).
     * @param g     graphics
     * @param aimX  horizontal aim offset
     * @param aimY  vertical aim offset
     */
    public static void drawAim(Graphics g, int aimX, int aimY) {
        // The small aim window at the bottom-left of the screen
        int aimCenterX = aimBase.getWidth() / 2;
        // The base is anchored BOTTOM|LEFT at x 0, one pixel above the buttons. Its centre is
        // therefore half its width from the left and half its height above that bottom line.
        int aimCenterY = GameCanvas.screenHeight - button.getHeight() - 1 - aimBase.getHeight() / 2;

        // The aim offset is scaled by 23/60, so 60 units move the cursor 23 px. Integer division
        // truncates toward zero, so offsets of magnitude 1 and 2 do not move it.
        int offsetX = aimX * 23 / 60;
        // The Y offset is negated so that a positive aimY moves the cursor up the screen.
        int offsetY = -aimY * 23 / 60;

        int iconX = aimCenterX + offsetX;
        int iconY = aimCenterY + offsetY;

        // Base image
        g.drawImage(aimBase, 0, GameCanvas.screenHeight - button.getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        // Cursor, centred on the aim point
        g.drawImage(cueIcon, iconX, iconY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draw the ball row at the top-left and the current ball box at the top-right.
     * @param g           graphics
     * @param ballId      ball number shown in the box (1-based)
     * @param pocketed    per ball: true selects the second set of frames (9..17)
     */
    public static void drawBallRack(Graphics g, int ballId, boolean[] pocketed) {
        // ballIndicator holds 18 frames: 0..8 for one state and 9..17 for the other. Ball i uses
        // frame i or i + 9 and is drawn at 1 + i × indW, 2.
        int indW = ballIndicator.getWidth() / 18;
        int indH = ballIndicator.getHeight();

        for (int i = 0; i < pocketed.length; i++) {
            if (pocketed[i]) {
                // frames 9..17
                drawImageFrame(g, ballIndicator,
                        1 + i * indW, 2, indW, indH, i + 9, 0);
            } else {
                // frames 0..8
                drawImageFrame(g, ballIndicator,
                        1 + i * indW, 2, indW, indH, i, 0);
            }
        }

        // Ball box (bal01b_box) always at top-right
        drawBallBox(g, ballId);
    }

    /**
     * Draw the bottom message bar and the button icons.
     * @param g          graphics
     * @param mode       0 selects message bar frame 0, anything else frame 1
     * @param isTurn     true = draw the secondary bar above the main bar
     * @param helpOpen   selects the alternate right button frame
     * @param touchLeft  selects left button frame 0 instead of 1
     * @param touchRight selects right button frames 2/4 instead of 3/5
     */
    public static void drawBottomBar(Graphics g, int mode, boolean isTurn, boolean helpOpen, boolean touchLeft, boolean touchRight) {
        // messageBar holds 3 frames side by side. Frame 0 or 1 is the main bar at the bottom, and
        // frame 2 is stacked one bar height above it when isTurn is set.
        int msgW = messageBar.getWidth() / 3;
        int msgH = messageBar.getHeight();
        int btnW = button.getWidth();
        int btnH = button.getHeight();

        // barPlate centred at the bottom edge
        g.drawImage(barPlate, GameCanvas.screenWidth / 2, GameCanvas.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);

        // Main message bar
        if (mode == 0) {
            drawImageFrame(g, messageBar, (GameCanvas.screenWidth - msgW) / 2, GameCanvas.screenHeight - msgH, msgW, msgH, 0, 0);
        } else {
            drawImageFrame(g, messageBar, (GameCanvas.screenWidth - msgW) / 2, GameCanvas.screenHeight - msgH, msgW, msgH, 1, 0);
        }

        // Secondary bar (drawn above the main bar)
        if (isTurn) {
            drawImageFrame(g, messageBar, (GameCanvas.screenWidth - msgW) / 2, GameCanvas.screenHeight - msgH * 2, msgW, msgH, 2, 0);
        }

        // Left button
        if (touchLeft) {
            drawButton(g, 0);
        } else {
            drawButton(g, 1);
        }

        // Right button
        if (touchRight) {
            if (helpOpen) {
                drawButton(g, 2);
            } else {
                drawButton(g, 4);
            }
        } else {
            if (helpOpen) {
                drawButton(g, 3);
            } else {
                drawButton(g, 5);
            }
        }
    }

    // ==================================================================
    // Private drawing utilities
    // ==================================================================

    /**
     * Draw the panel background: header bar, header texture decoration,
     * repeated pattern rows, and optional blinking scroll arrows.
     *
     * @param g       graphics
     * @param texFrame which frame of headerTexture to draw
     * @param bodyH   number of pattern rows in the panel body
     * @param showUp  draw the blinking arrow at the bottom of the panel (more content below)
     * @param showDn  draw the blinking arrow at the top of the panel (more content above)
     */
    private static void drawPanelBackground(Graphics g, int texFrame, int bodyH,
                                            boolean showUp, boolean showDn) {
        // Every panel is centred on the header bar width. The text x positions in the screens
        // above repeat this expression, so they stay aligned with the panel.
        int panelLeft = (GameCanvas.screenWidth - headerBar.getWidth()) / 2;

        // Draw the header bar (title row)
        g.drawImage(headerBar, panelLeft, menuY, Graphics.TOP | Graphics.LEFT);

        // Header texture ornament on the right
        drawImageFrame(g, headerTexture,
                GameCanvas.screenWidth - headerTexture.getWidth() - panelLeft - 5,
                menuY + (headerBar.getHeight() - headerTexture.getHeight() / 11) / 2,
                headerTexture.getWidth(), headerTexture.getHeight() / 11, 0, texFrame);

        // Repeated pattern rows below the header
        // Use clip region to avoid drawing outside
        g.setClip(panelLeft, menuY + headerBar.getHeight(),
                headerBar.getWidth(), bodyH * pattern.getHeight());
        // Tile the pattern horizontally in each row
        for (int row = 0; row < bodyH; row++) {
            // One tile more than the whole number of tiles covers the remainder of the width. For
            // example, 176 / 32 = 5, plus 1 gives 6 tiles (192 px), and the clip set above trims
            // the overflow.
            for (int col = 0; col < headerBar.getWidth() / pattern.getWidth() + 1; col++) {
                g.drawImage(pattern,
                        panelLeft + col * pattern.getWidth(),
                        menuY + headerBar.getHeight() + row * pattern.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        // Blinking scroll arrows
        frameTick++;
        // Wrapping at 32 keeps the counter small and does not change the blink, because only
        // parity is tested and 32 is even. Arrows appear on every second panel draw, so the blink
        // rate follows the repaint rate.
        frameTick %= 32;

        // showUp puts arrow frame 1 at the bottom edge of the body, and showDn puts frame 0 near
        // the top. Because each call goes through drawImageFrame, the body clip is already reset
        // by this point.
        if (showUp && frameTick % 2 == 0) {
            // Arrow at the bottom of the panel (indicates more content below)
            drawImageFrame(g, arrow,
                    GameCanvas.screenWidth / 2 - 4,
                    menuY + headerBar.getHeight() + bodyH * pattern.getHeight() - 10,
                    arrow.getWidth() / 8, arrow.getHeight(), 1, 0);
        }
        if (showDn && frameTick % 2 == 0) {
            // Arrow at the top
            drawImageFrame(g, arrow,
                    GameCanvas.screenWidth / 2 - 4,
                    menuY + 15,
                    arrow.getWidth() / 8, arrow.getHeight(), 0, 0);
        }

        // Remove clip
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Draw a sub-frame of an image.
     *
     * @param g      graphics
     * @param img    source image (a strip of equal-sized frames)
     * @param dstX   destination x
     * @param dstY   destination y
     * @param fw     frame width in pixels
     * @param fh     frame height in pixels
     * @param frameX source column index (0-based)
     * @param frameY source row index (0-based)
     */
    private static void drawImageFrame(Graphics g, Image img,
                                       int dstX, int dstY,
                                       int fw, int fh,
                                       int frameX, int frameY) {
        // The clip is set to exactly one frame cell and the whole strip is drawn shifted so that
        // the wanted cell lands inside it. With fw 10 and frameX 3 the image starts at dstX - 30,
        // so source columns 30..39 show. A frame index outside the strip, negative or past the
        // end, leaves the cell blank instead of throwing. The text and number routines rely on
        // this for characters that have no glyph.
        g.setClip(dstX, dstY, fw, fh);
        g.drawImage(img,
                dstX - fw * frameX,
                dstY - fh * frameY,
                Graphics.TOP | Graphics.LEFT);
        // The clip is reset to the full screen, not to whatever the caller had set. A caller that
        // clips an area and then draws frames loses its own clip after the first frame.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Render a string as individual characters from the bitmap font strip.
     * The font strip (GameScreens.font) uses one frame per ASCII code starting at 33 ('!').
     * The inter-character gap is smaller after narrow characters ('i','I','l') and spaces.
     *
     * @param g      graphics
     * @param text   string to draw
     * @param startX x of the first character's left edge
     * @param y      y of the top of the glyphs
     */
    public static void drawText(Graphics g, String text, int startX, int y) {
        int glyphW = font.getWidth() / 94;   // 94 frames in the strip (chars 33..126)
        int glyphH = font.getHeight();
        int prevStep = glyphW - 2;
        // The cursor starts one step to the left so that the first advance puts the first glyph
        // exactly at startX.
        int cursorX = startX - prevStep;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Space (32) gives frame -1. That places the strip one cell to the right of the clip,
            // so spaces draw nothing but still advance the cursor. Characters above '~' fall past
            // the 94th frame and are blank too.
            int frameIdx = c - 33;
            if (i > 0) {
                // After narrow chars and spaces advance by glyphW-5, otherwise by glyphW-2
                char prev = text.charAt(i - 1);
                // The advance depends on the previous character, not the current one. With glyphW
                // 10 the step is 5 px after 'i', 'I', 'l' or a space and 8 px otherwise.
                if (prev == 'i' || prev == 'I' || prev == 'l') {
                    prevStep = glyphW - 5;
                } else if (prev == ' ') {
                    prevStep = glyphW - 5;
                } else {
                    prevStep = glyphW - 2;
                }
            }
            cursorX += prevStep;
            drawImageFrame(g, font, cursorX, y, glyphW, glyphH, frameIdx, 0);
        }
    }

    /**
     * Draw a number left to right using the digit font strip.
     * @param g  graphics
     * @param num integer to draw
     * @param x  left edge of the first digit
     * @param y  top y
     */
    private static void drawNumber(Graphics g, int num, int x, int y) {
        String s = Integer.toString(num);
        int digitW = digitFont.getWidth() / 10;
        // The cursor starts one digit to the left so that the first advance lands on x.
        int cursorX = x - digitW;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Integer.toString of a negative number starts with '-'. That maps to frame -3, which
            // leaves a blank cell, so negative values show only their digits after a gap.
            int frameIdx = c - '0'; // '0'=0..'9'=9
            cursorX += digitW;
            drawImageFrame(g, digitFont, cursorX, y,
                    digitW, digitFont.getHeight(), frameIdx, 0);
        }
    }

    /**
     * Draw one ball in the top ball row.
     */
    private static void drawBallIndicator(Graphics g, int ballIdx, boolean pocketed) {
        int indW = ballIndicator.getWidth() / 18;
        int indH = ballIndicator.getHeight();
        // ballIdx is 1-based and maps to the same slot and frames that drawBallRack uses for entry
        // ballIdx - 1.
        int i = ballIdx - 1;
        if (pocketed) {
            drawImageFrame(g, ballIndicator, 1 + i * indW, 2, indW, indH, i + 9, 0);
        } else {
            drawImageFrame(g, ballIndicator, 1 + i * indW, 2, indW, indH, i, 0);
        }
    }

    /**
     * Draw the ball box at the top-right with the given ball inside.
     */
    private static void drawBallBox(Graphics g, int ballId) {
        g.drawImage(ballBox, GameCanvas.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
        int bw = ballIcons.getWidth() / 9;
        int bh = ballIcons.getHeight();
        // The box is anchored to the top-right corner, and the ball is centred inside it.
        // ballId is 1-based, so 1..9 select frames 0..8.
        int bx = GameCanvas.screenWidth - ballBox.getWidth() + (ballBox.getWidth() - bw) / 2;
        int by = (ballBox.getHeight() - bh) / 2;
        drawImageFrame(g, ballIcons, bx, by, bw, bh, ballId - 1, 0);
    }

    /**
     * Draw a navigation button at the bottom of the screen.
     * Frames 0, 1, 6 and 7 are drawn at the bottom-left,
     * frames 2 to 5 at the bottom-right.
     */
    private static void drawButton(Graphics g, int frameIdx) {
        // button holds 8 frames, and the frame drawn always equals frameIdx. Values outside 0..7
        // match no case and draw nothing.
        int bw = button.getWidth() / 8;
        int bh = button.getHeight();
        switch (frameIdx) {
            case 0:
                drawImageFrame(g, button, 0, GameCanvas.screenHeight - bh, bw, bh, 0, 0);
                break;
            case 1:
                drawImageFrame(g, button, 0, GameCanvas.screenHeight - bh, bw, bh, 1, 0);
                break;
            case 2:
                drawImageFrame(g, button, GameCanvas.screenWidth - bw, GameCanvas.screenHeight - bh, bw, bh, 2, 0);
                break;
            case 3:
                drawImageFrame(g, button, GameCanvas.screenWidth - bw, GameCanvas.screenHeight - bh, bw, bh, 3, 0);
                break;
            case 4:
                drawImageFrame(g, button, GameCanvas.screenWidth - bw, GameCanvas.screenHeight - bh, bw, bh, 4, 0);
                break;
            case 5:
                drawImageFrame(g, button, GameCanvas.screenWidth - bw, GameCanvas.screenHeight - bh, bw, bh, 5, 0);
                break;
            case 6:
                drawImageFrame(g, button, 0, GameCanvas.screenHeight - bh, bw, bh, 6, 0);
                break;
            case 7:
                drawImageFrame(g, button, 0, GameCanvas.screenHeight - bh, bw, bh, 7, 0);
                break;
        }
    }
}
