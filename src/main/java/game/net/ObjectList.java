package game.net;

import java.util.Vector;

/**
 * A list of the game's objects, read through size() and elementAt(int).
 */
public class ObjectList extends Vector {
}
