/*
 * Lazily created singleton; getInstance is not synchronized, and nothing in the class resets the
 * instance. Other GameWorld objects can still be built with new.
 */
package app.net;

/**
 * A character in the world. getInstance() is the player's own one.
 */
public class GameWorld {

    private static GameWorld instance;

    public Unit[] inventory = new Unit[24];
    public int selectedSlot;
    public int id;

    public static GameWorld getInstance() {
        if (instance == null) {
            instance = new GameWorld();
        }
        return instance;
    }
}
