package unnamed;

/**
 * The class registry under this sender's name; game.Static does the work.
 */
public class NHQuyet extends game.NHQuyet {
}
