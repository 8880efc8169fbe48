package shell.nebula.task;

import android.os.Handler;
import android.os.Looper;

/**
 * The shell's AsyncTask: each task runs doInBackground on a thread of its own (the update task
 * blocks there while its dialogs wait for the player, which must not hold up other tasks).
 * onPreExecute runs on the calling thread, progress and the result are delivered on the main
 * thread; publishProgress may be called from any thread.
 */
public abstract class InnerAsyncTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Thread worker;
    private volatile Result result;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Marks the task cancelled (onPostExecute is then replaced by onCancelled) and, if asked,
     * interrupts its thread.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (mayInterruptIfRunning && worker != null)
            worker.interrupt();
        return true;
    }

    /**
     * Waits until doInBackground has returned (not for onPostExecute) and gives its result.
     */
    public final Result get() throws InterruptedException {
        if (worker != null)
            worker.join();
        return result;
    }

    @SafeVarargs
    public final InnerAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled)
                            onCancelled();
                        else
                            onPostExecute(result);
                    }
                });
            }
        }, getClass().getSimpleName());
        worker.start();
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (cancelled)
            return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }
}
