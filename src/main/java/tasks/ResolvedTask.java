/*
 * Already-finished task that holds only its result value.
 */
package tasks;

public class ResolvedTask {

    public Object result;
}
