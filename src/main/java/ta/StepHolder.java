package ta;

/**
 * Holds a value that a coroutine body fills in for its launcher (StepCountService hands it to
 * StepTrackingJob, which puts the stored steps in it).
 */
public final class StepHolder<T> {

    public T steps;
}
