/**
 * Calls listWindow.UpdateStatus for the list window's current source and the given repository,
 * skipping the call when getSourceObject returns null; the constructor starts the worker itself.
 */
class AUpdateStatusWorker extends ASwingWorker {
    private final ARepository aRepObject;
    private final AListWindow listWindow;
    
    AUpdateStatusWorker(AListWindow list, ARepository rep, String name) {
        super(name, false);
        listWindow=list;
        aRepObject=rep;
        start();
    }

    public Object construct() {
        ASource source = (ASource) listWindow.getSourceObject();
        if (source != null) {
            listWindow.UpdateStatus(source, aRepObject);
        }
        return null;
    }
}
