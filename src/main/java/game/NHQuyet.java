package game;

/**
 * The class registry under the name the senders' cinitclone() uses; Static does the work.
 */
public class NHQuyet extends Static {
}
