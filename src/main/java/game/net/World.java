/*
 * Lazily created, unsynchronized singleton with a 24-slot card bag. Other World objects can still
 * be built with new, as the test does.
 */
package game.net;

/**
 * A character in the world. getInstance() is the player's own one.
 */
public class World {

    private static World instance;

    public Card[] bagItems = new Card[24];
    public int status;
    public int charId;

    public static World getInstance() {
        if (instance == null) {
            instance = new World();
        }
        return instance;
    }
}
