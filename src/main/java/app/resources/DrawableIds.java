/*
 * Holds a single fixed resource id in a public static array.
 */
package app.resources;

public final class DrawableIds{

    public static final int[] resIds = new int[] {
            2130903347,
    };

}
