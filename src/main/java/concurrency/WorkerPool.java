package concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerPool {

    /**
     * Each pool makes its own worker, so ordering holds only within one pool.
     */
    public Worker backgroundWorker = new Worker();

    // One thread, so background steps run in the order they are submitted
    public static class Worker {

        public ExecutorService executor = Executors.newSingleThreadExecutor();
    }
}
