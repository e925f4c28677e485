/*
 * Adds no members to BaseResultProvider; it only fixes its result type R.
 */
package app.task.result;

public interface TypedResultProvider<R> extends BaseResultProvider<R> {
}
