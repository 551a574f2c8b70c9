/**
 * Calls the mouse listener's listWindow.viewContents from construct; the constructor starts the
 * worker, and AListMouseListener creates one after a double click.
 */
class AMouseViewContentsWorker extends ASwingWorker {
    private final AListMouseListener listener;

    AMouseViewContentsWorker(AListMouseListener lkl, String name) {
        super(name, false);
        listener = lkl;
        start();
    }

    public Object construct() {
        listener.listWindow.viewContents();
        return null;
    }
}
