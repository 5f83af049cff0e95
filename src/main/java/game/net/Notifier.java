/*
 * show is static, so subclasses such as DialogUtil inherit it unchanged.
 */
package game.net;

/**
 * The game's screen is not in this code, so show prints the dialog's text to standard output.
 */
public class Notifier {

    public static void show(String text) {
        System.out.println("dialog: " + text);
    }
}
