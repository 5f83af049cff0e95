/*
 * regClass appends every number to one shared Vector, keeping duplicates and call order; Vector's
 * methods are synchronized.
 */
package game;

import java.util.Vector;

/**
 * Records the number of each class that registers itself when it loads.
 */
public class Static {

    public static final Vector registered = new Vector();

    public static void regClass(int number) {
        registered.addElement(Integer.valueOf(number));
    }
}
