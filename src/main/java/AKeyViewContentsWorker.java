/**
 * Calls the listener's listWindow.viewContents from construct; the constructor starts the worker,
 * and AListKeyListener creates one for the Enter key.
 */
class AKeyViewContentsWorker extends ASwingWorker {
    private final AListKeyListener listener;

    AKeyViewContentsWorker(AListKeyListener lkl, String name) {
        super(name, false);
        listener = lkl;
        start();
    }

    public Object construct() {
        listener.listWindow.viewContents();
        return null;
    }
}
