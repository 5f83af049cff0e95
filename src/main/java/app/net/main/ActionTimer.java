/*
 * startTime takes the clock in milliseconds at construction and again on every reset().
 */
package app.net.main;

/**
 * Times the player's last action; reset() restarts it.
 */
public class ActionTimer {

    public long startTime = System.currentTimeMillis();

    public void reset() {
        startTime = System.currentTimeMillis();
    }
}
