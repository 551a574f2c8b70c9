/*
 * Handles Enter and Delete in the list window's table: Enter starts an AKeyViewContentsWorker and
 * consumes the event, and Delete calls listWindow.Delete. Both keys are ignored while the selected
 * row holds an ASource or ARepository whose setup window is open. The static Class fields cache
 * name lookups so each class is resolved once.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class AListKeyListener implements KeyListener {
    /**
     * Filled on first use through classForName; comparing getClass with == matches only that exact
     * class, not subclasses.
     */
    static Class aSourceClass;
    static Class aRepositoryClass;

    final AListWindow listWindow;

    AListKeyListener(AListWindow list) {
        listWindow=list;
    }

    public void keyPressed(KeyEvent e) {
        Object obj;
        ASource source;
        ARepository rep;

        if ((e.getKeyCode() == KeyEvent.VK_ENTER)
                || (e.getKeyCode() == KeyEvent.VK_DELETE)) {
            // Gets the object for the table's currently selected row, which may be a source, a
            // repository or another type that skips the setup-window check.
            obj = listWindow.listModel.getSelectedObject(listWindow.listTable.getSelectedRow(), listWindow.listTable);

            // Ignore the key while the selected object's setup window is open
            if (obj.getClass() == (aSourceClass == null ? (aSourceClass = classForName("ASource")) : aSourceClass)) {
                source = (ASource) obj;
                if (source.sourceSetupWindow() != null)
                    return;
            } else if (obj.getClass() == (aRepositoryClass == null ? (aRepositoryClass = classForName("ARepository")) : aRepositoryClass)) {
                rep = (ARepository) obj;
                if (rep.setupWindow() != null)
                    return;
            }
        }

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            new AKeyViewContentsWorker(this, "View contents");
            // Consuming the event keeps the table's own handling of Enter from also acting on it.
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            listWindow.Delete();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so callers need no handler and a missing
            // class stops the key event.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
