/*
 * Callback used to remove a listener from the given task.
 */
package tasks;

public interface CompletionListener {

    void removeListener(TaskHandle task);
}
