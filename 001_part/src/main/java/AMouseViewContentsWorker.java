class AMouseViewContentsWorker extends ASwingWorker {
    private final AListMouseListener listener;

    AMouseViewContentsWorker(AListMouseListener lkl, String name) {
        super(name);
        listener = lkl;
    }

    public Object construct() {
        // Reaches the list window through the mouse listener that created this worker.
        listener.listWindow.viewContents();
        return null;
    }
}
