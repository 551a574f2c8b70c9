/**
 * Calls listWindow.Synchronize from construct and returns null; the constructor starts the worker
 * itself.
 */
class ASynchronizeWorker extends ASwingWorker {
    private final AListWindow listWindow;

    ASynchronizeWorker(AListWindow list, String name) {
        super(name, false);
        listWindow=list;
        start();
    }
    
    public Object construct() {
        listWindow.Synchronize();
        return null;
    }
}
