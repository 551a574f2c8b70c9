/**
 * Background worker, started by its own constructor, that clones the list window's currently
 * selected repository and returns null.
 */
class ACloneWorker extends ASwingWorker {
    private final AListWindow listWindow;

    ACloneWorker(AListWindow list, String name) {
        super(name, false);
        listWindow=list;
        // Called only after listWindow is assigned, because construct reads it.
        start();
    }

    public Object construct() {
        ARepository rep = (ARepository) listWindow.getRepositoryObject();
        // With no repository selected, nothing is cloned.
        if (rep != null) {
            listWindow.Clone(rep);
        }
        return null;
    }
}
