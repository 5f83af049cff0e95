/*
 * A bag entry: its slot index and the Piece it is based on.
 */
package game.net;

public class Card {

    public int index;
    public Piece template;
}
