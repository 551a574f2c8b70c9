/**
 * Calls listWindow.openRepository with the given repository from construct and returns null; the
 * constructor starts the worker itself.
 */
class AOpenRepositoryWorker extends ASwingWorker {
    private final ARepository aRepObject;
    private final AListWindow listWindow;

    AOpenRepositoryWorker(AListWindow list, ARepository rep, String name) {
        super(name, false);
        listWindow=list;
        aRepObject=rep;
        start();
    }
    
    public Object construct() {
        listWindow.openRepository(aRepObject);
        return null;
    }
}
