/*
 * Completes a CompletableFuture once; later complete calls leave the first result in place.
 */
package tasks;

import java.util.concurrent.CompletableFuture;

public class CompletionSource {

    // What waiters wait on
    public CompletableFuture<Object> future = new CompletableFuture<>();

    public void complete(Object result) {
        future.complete(result);
    }
}
