/*
 * Wraps a value in a new ResolvedTask, giving an already-completed task.
 */
package taskutil;

import tasks.ResolvedTask;

public final class TaskFactory {

    public static ResolvedTask forResult(Object result) {
        ResolvedTask task = new ResolvedTask();
        task.result = result;
        return task;
    }
}
