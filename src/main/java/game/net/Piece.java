/*
 * Plain data holder; every field is 0 until assigned.
 */
package game.net;

/**
 * A piece in the bag: its slot index, and as a card's template its id and type.
 */
public class Piece {

    public int index;
    public int id;
    public int type;
}
