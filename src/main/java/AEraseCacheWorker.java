/**
 * Background worker, started by its own constructor, that erases the cache of the list window's
 * currently selected repository and returns null.
 */
class AEraseCacheWorker extends ASwingWorker {
    private final AListWindow listWindow;

    AEraseCacheWorker(AListWindow list, String name) {
        super(name, false);
        listWindow=list;
        // Called only after listWindow is assigned, because construct reads it.
        start();
    }

    public Object construct() {
        ARepository rep = (ARepository) listWindow.getRepositoryObject();
        // With no repository selected, no cache is erased.
        if (rep != null) {
            listWindow.EraseCache(rep);
        }
        return null;
    }
}
