/*
 * On a double click over a table row, starts an AMouseViewContentsWorker to view the selected
 * object's contents. Like the key listener, it does nothing while the selected ASource or
 * ARepository has its setup window open.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AListMouseListener extends MouseAdapter {
    static Class aSourceClass;
    static Class aRepositoryClass;

    final AListWindow listWindow;

    AListMouseListener(AListWindow list) {
        listWindow=list;
    }

    public void mouseClicked(MouseEvent e) {
        Object obj;
        ASource source;
        ARepository rep;

        // Only a click count of exactly 2 acts, so single clicks and the third click of a triple
        // click do nothing.
        if ((e.getClickCount() == 2)) {
            // rowAtPoint returns -1 for a click outside every row, such as the empty area below
            // the last row; the object then comes from the selected row, not from the point.
            if (listWindow.listTable.rowAtPoint(e.getPoint()) != -1) {
                obj = listWindow.listModel.getSelectedObject(listWindow.listTable.getSelectedRow(), listWindow.listTable);

                // Ignore the double click while the selected object's setup window is open
                if (obj.getClass() == (aSourceClass == null ? (aSourceClass = classForName("ASource")) : aSourceClass)) {
                    source = (ASource) obj;
                    if (source.sourceSetupWindow() != null)
                        return;
                } else if (obj.getClass() == (aRepositoryClass == null ? (aRepositoryClass = classForName("ARepository")) : aRepositoryClass)) {
                    rep = (ARepository) obj;
                    if (rep.setupWindow() != null)
                        return;
                }

                new AMouseViewContentsWorker(this, "View contents");
            }
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an unchecked Error.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
