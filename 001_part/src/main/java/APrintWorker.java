class APrintWorker extends ASwingWorker {
    private final AListWindow listWindow;

    APrintWorker(AListWindow list, String name) {
        super(name);
        listWindow=list;
    }

    public Object construct() {
        // Printing is done by the list window. construct always returns null.
        listWindow.print();
        return null;
    }
}
