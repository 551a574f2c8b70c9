/**
 * Calls listWindow.CreateCatalog on the given repository from construct and returns null,
 * discarding its result; the constructor starts the worker itself.
 */
class ARecreateCatalogWorker extends ASwingWorker {
    private final ARepository inRepObject;
    private final AListWindow listWindow;

    ARecreateCatalogWorker(AListWindow list, ARepository rep, String name) {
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
