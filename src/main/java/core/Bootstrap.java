/*
 * An empty final class in package core with no members.
 */
package core;

public final class Bootstrap {
}
