/*
 * Lazily created, unsynchronized singleton whose refresh only prints a line. selectedTab is a
 * static shared by all callers, not part of the instance.
 */
package app.net;

/**
 * The game's screen is not in this code, so refresh() prints what it would do to standard output.
 */
public class UiManager {

    private static UiManager instance;

    public static int selectedTab;

    public static UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    public void refresh() {
        System.out.println("refresh");
    }
}
