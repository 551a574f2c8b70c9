class ASynchronizeWorker extends ASwingWorker {
    private final AListWindow listWindow;

    ASynchronizeWorker(AListWindow list, String name) {
        super(name);
        listWindow=list;
    }
    
    public Object construct() {
        // Synchronizes through the list window. construct always returns null.
        listWindow.Synchronize();
        return null;
    }
}
