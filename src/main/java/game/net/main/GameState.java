/*
 * Static device state shared process-wide. inputHandler is a single InputHandler made when the
 * class loads, and showAlert only prints.
 */
package game.net.main;

/**
 * The device and screen state the senders read. The game's screen is not in this code, so
 * showAlert prints its text to standard output.
 */
public class GameState {

    public static boolean touchScreen;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean highResolution;
    public static InputHandler inputHandler = new InputHandler();

    public static void showAlert(String text) {
        System.out.println("alert: " + text);
    }
}
