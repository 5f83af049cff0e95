/*
 * Mutable statics: a language id and the not-enough-items message text.
 */
package game.net;

public class Constants {

    public static int languageId = 0;
    public static String notEnoughItemsText = "Not enough items.";
}
