/*
 * One mutable static flag, false until something assigns it.
 */
package app.net;

public class PlayerSettings {

    public static boolean enabled;
}
