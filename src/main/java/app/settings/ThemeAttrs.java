/*
 * Declares one public static array of twenty-one int constants in ascending order; nothing in this
 * file reads or changes it.
 */
package app.settings;

public final class ThemeAttrs {
    public static final int[] attrs = {2130903205, 2130903206, 2130903207, 2130903208, 2130903209, 2130903210, 2130903363,
            2130903604, 2130903607, 2130903646, 2130903679, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734,
            2130903735, 2130903736, 2130903750, 2130903826, 2130903977};
}
