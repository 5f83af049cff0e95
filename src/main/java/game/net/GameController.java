/*
 * Lazily created, unsynchronized singleton whose refresh only prints a line. currentType is a
 * static shared by all callers, not part of the instance.
 */
package game.net;

/**
 * The game's screen is not in this code, so refresh() prints what it would do to standard output.
 */
public class GameController {

    private static GameController instance;

    public static int currentType;

    public static GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    public void refresh() {
        System.out.println("refresh");
    }
}
