/*
 * Finds the repository whose title matches the menu item's action command and, when one matches,
 * starts an ARepositoryMenuUpdateWorker with it. That worker reads selectedMenuText and listener
 * from this object to choose the action and reach the list window.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

/**
 * Looks up the repository chosen from the menu and, for update status,
 * runs it against the selected source.
 */
class ANewMenuActionListener implements ActionListener {
    final String selectedMenuText;
    final AListWindow.NewMenuListener listener;

    ANewMenuActionListener(AListWindow.NewMenuListener lnml, String s) {
        listener=lnml;
        selectedMenuText=s;
    }

    public void actionPerformed(ActionEvent e) {
        ARepository selectedRepository;
        boolean foundObject = false;
        String repKey = e.getActionCommand();
        // Strips the prefix by length from the start of the command: "Repository - Main" becomes
        // "Main", and a command without the prefix is used whole.
        if (repKey.indexOf("Repository - ") != -1)
            repKey = repKey.substring("Repository - ".length());

        listener.listWindow.tf.write("NewMenuListener::actionPerformed():", 19, "Key:" + repKey);
        Iterator iter = listener.listWindow.aRepositoryList.iterator();

        // Stops at the first title match, so a later repository with the same title is never
        // chosen.
        for (selectedRepository = null; iter.hasNext(); ) {
            selectedRepository = (ARepository) iter.next();
            if (repKey.equals(selectedRepository.repositoryTitle())) {
                foundObject = true;
                break;
            }
        }

        // The flag is needed because selectedRepository is left on the last element when nothing
        // matches.
        if (foundObject)
            new ARepositoryMenuUpdateWorker(this, selectedRepository, "Menu");
    }
}
