/*
 * A slot index paired with an Item; the item stays null until assigned.
 */
package app.net;

public class Unit {

    public int index;
    public Item item;
}
