package app.task.result;

/**
 * Base of TypedResultProvider: a provider of results of type R. It declares no members.
 */
public interface BaseResultProvider<R> {
}
