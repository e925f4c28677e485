package app.task;

import core.ResultData;
import tasks.TaskHandle;

/**
 * Gives access to the task handle that produces a ResultData.
 */
public interface ResultProvider {
    TaskHandle<ResultData> getSource();
}
