package app.net;

/**
 * The list under this sender's name; game.net.ObjectList does the work.
 */
public class ObjectList extends game.net.ObjectList {
}
