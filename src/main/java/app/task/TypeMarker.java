/*
 * An empty generic interface with type parameter B and no members.
 */
package app.task;

public interface TypeMarker<B> {
}
