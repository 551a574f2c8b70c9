/**
 * Calls listWindow.CreateCatalog on the given repository from construct and returns null,
 * discarding that call's result; the constructor starts the worker itself.
 */
class ACreateCatalogWorker extends ASwingWorker {
    private final ARepository inRepObject;
    private final AListWindow listWindow;

    ACreateCatalogWorker(AListWindow list, ARepository rep, String name) {
        super(name, false);
        listWindow = list;
        inRepObject = rep;
        start();
    }
    
    public Object construct() {
        listWindow.CreateCatalog(inRepObject);
        return null;
    }
}
