package app.net;

import game.net.Constants;

/**
 * The constants under this sender's name; game.net.Constants holds them.
 */
public class ClientConstants extends Constants {
}
