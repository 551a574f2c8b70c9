/**
 * Calls listWindow.openSource with the given source from construct and returns null; the
 * constructor starts the worker itself.
 */
class AOpenSourceWorker extends ASwingWorker {
    private final ASource aSourceObject;
    private final AListWindow listWindow;

    AOpenSourceWorker(AListWindow list, ASource source, String name) {
        super(name, false);
        listWindow=list;
        aSourceObject=source;
        start();
    }
    
    public Object construct() {
        listWindow.openSource(aSourceObject);
        return null;
    }
}
