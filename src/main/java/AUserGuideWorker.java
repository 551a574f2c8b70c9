/*
 * Calls mainWindow.userGuide with getstart.htm in the current directory and the title "SCL -
 * Getting Started"; the constructor starts the worker itself.
 */
import java.io.File;

class AUserGuideWorker extends ASwingWorker {
    private final AListWindow listWindow;

    AUserGuideWorker(AListWindow list, String name) {
        super(name, false);
        listWindow=list;
        start();
    }
    
    public Object construct() {
        listWindow.mainWindow.userGuide(AUtilities.currentDirectory() + 
                File.separator + "getstart.htm", "SCL - Getting Started");
        return null;
    }
}
