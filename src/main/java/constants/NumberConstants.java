/*
 * Holds the powers of ten from 10^0 to 10^6, indexed by exponent.
 */
package constants;

public class NumberConstants {
    public static final int[] powersOfTen = { 1, 10, 100, 1_000, 10_000, 100_000, 1_000_000 };
}
