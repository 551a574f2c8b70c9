/**
 * Acts on a repository chosen from the menu: only when the menu text equals
 * AListWindow.UPDATESTATUS does it call UpdateStatus with the list window's current source and
 * that repository. Any other menu text does nothing, and construct returns null.
 */
class ARepositoryMenuUpdateWorker extends ASwingWorker {
    private final ARepository selectedRepository;
    private final ANewMenuActionListener actionListener;

    ARepositoryMenuUpdateWorker(ANewMenuActionListener anml, ARepository rep, String name) {
        super(name, false);
        actionListener = anml;
        selectedRepository = rep;
        start();
    }

    public Object construct() {
        if (actionListener.selectedMenuText.equals(AListWindow.UPDATESTATUS)) {
            ASource source = (ASource) actionListener.listener.listWindow.getSourceObject();
            actionListener.listener.listWindow.UpdateStatus(source, selectedRepository);
        }
        return null;
    }
}
