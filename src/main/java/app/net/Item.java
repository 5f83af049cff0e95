package app.net;

import game.net.Piece;

/**
 * The bag item under this sender's name; game.net.Piece holds its fields.
 */
public class Item extends Piece {
}
