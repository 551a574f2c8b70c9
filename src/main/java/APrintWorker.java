/**
 * Calls listWindow.print from construct and returns null; the constructor starts the worker
 * itself.
 */
class APrintWorker extends ASwingWorker {
    private final AListWindow listWindow;

    APrintWorker(AListWindow list, String name) {
        super(name, false);
        listWindow=list;
        start();
    }

    public Object construct() {
        listWindow.print();
        return null;
    }
}
