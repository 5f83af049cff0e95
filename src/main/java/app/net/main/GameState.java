/*
 * All statics, so there is one set per process. The test and Example assign the screen size here
 * and in game.net.main.GameState together. actionTimer is built once, when the class loads.
 */
package app.net.main;

/**
 * The device and screen state the sender reads. The game's screen is not in this code, so
 * showMessage prints its text to standard output.
 */
public class GameState {

    public static boolean hasTouch;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean hasKeyboard;
    public static ActionTimer actionTimer = new ActionTimer();

    public static void showMessage(String text) {
        System.out.println("message: " + text);
    }
}
