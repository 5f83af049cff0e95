/*
 * Being a Vector, its add and clear operations are synchronized.
 */
package game.net.main;

import java.util.Vector;

/**
 * The player's input that the game has not handled yet; reset() clears it.
 */
public class InputHandler extends Vector {

    public void reset() {
        removeAllElements();
    }
}
