package core;

/**
 * The result type that app.task.ResultProvider's task produces. Nothing reads members of it.
 */
public class ResultData {
}
