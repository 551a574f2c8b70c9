/**
 * Calls listWindow.CreateCatalog on the given repository from construct and returns its int result
 * boxed as an Integer; the constructor starts the worker itself.
 */
class ACreateCatalogCountWorker extends ASwingWorker {
    private final ARepository aRepObject;
    private final AListWindow listWindow;

    ACreateCatalogCountWorker(AListWindow list, ARepository rep, String name) {
        super(name, false);
        listWindow = list;
        aRepObject = rep;
        start();
    }

    public Object construct() {
        return new Integer(listWindow.CreateCatalog(aRepObject));
    }
}
