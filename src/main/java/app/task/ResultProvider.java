/*
 * Declares a source of a single asynchronous ResultData task, exposed through getSource.
 */
package app.task;

import core.ResultData;
import com.google.android.gms.tasks.Task;

public interface ResultProvider {
    Task<ResultData> getSource();
}
