package app.net;

import game.net.Notifier;

/**
 * The dialog under this sender's name; game.net.Notifier shows it.
 */
public class DialogUtil extends Notifier {
}
