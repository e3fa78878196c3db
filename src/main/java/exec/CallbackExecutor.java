package exec;

import android.os.Handler;

import java.util.concurrent.Executor;

public class CallbackExecutor implements Executor {

    public Handler handler;

    public CallbackExecutor(Handler handler) {
        this.handler = handler;
    }

    // Posted, so the command never runs on the calling thread directly
    @Override
    public void execute(Runnable command) {
        // Commands run on the handler's looper thread in posting order.
        handler.post(command);
    }
}
