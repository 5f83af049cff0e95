/*
 * One mutable static zoom level, starting at 1.
 */
package game.net;

public class Config {

    public static int zoomLevel = 1;
}
