/**
 * Runs construct() on a thread of its own, named after the task. The one-argument constructor
 * starts that thread at once (anonymous workers rely on it); a named subclass passes false and
 * calls start() as the last line of its own constructor, once its fields are set.
 */
abstract class ASwingWorker {

    private final Thread thread;
    private Object value;
    private boolean finished = false;

    ASwingWorker(String name) {
        this(name, true);
    }

    ASwingWorker(String name, boolean startNow) {
        thread = new Thread(new Runnable() {
            public void run() {
                Object result = null;
                try {
                    result = construct();
                } finally {
                    finish(result);
                }
            }
        }, name);
        if (startNow) {
            thread.start();
        }
    }

    /** The work, run on the worker's thread; what it returns is what get() gives. */
    public abstract Object construct();

    void start() {
        thread.start();
    }

    private synchronized void finish(Object result) {
        value = result;
        finished = true;
        notifyAll();
    }

    /** The worker's thread, also after the work has ended. */
    Thread getThread() {
        return thread;
    }

    /** Waits until construct() has returned and gives what it returned. */
    synchronized Object get() {
        while (!finished) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return value;
    }

    void interrupt() {
        thread.interrupt();
    }
}
