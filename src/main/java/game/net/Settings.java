/*
 * One mutable static flag, false until assigned.
 */
package game.net;

public class Settings {

    public static boolean lowGraphics;
}
