import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class ARepositoryWindow$20 implements ActionListener
{
	final String selectedMenuText;
	final ARepositoryWindow.NewMenuListener menuListener;

  ARepositoryWindow$20(ARepositoryWindow.NewMenuListener d, String s)
  {
	  this.menuListener = d;
	  selectedMenuText = s;
  }

  @Override
public void actionPerformed(ActionEvent actionevent)
  {
	String actionCommand = actionevent.getActionCommand();
	String key = actionCommand;

	// Strips the 13-character menu prefix, for example "Repository - Target" becomes "Target".
	if(key.indexOf("Repository - ")!= -1)
	{
      key = key.substring(new String("Repository - ").length());
	}
	
	menuListener.repositoryWindow.tf.write("NewMenuListener::actionPerformed():", 19, "Key:"+key);
	
	// find exact match of target/source & action performed on the repository
	ARepository repObject = null;
    boolean bMatch = false;
	// The loop stops at the first repository whose title matches, or at the first one when key is
	// "All". With no repositories nothing runs.
	for (Iterator eArepository = menuListener.repositoryWindow.mainWindow.listWindow.aRepositoryList.iterator(); eArepository.hasNext();)
    {
      repObject = (ARepository)eArepository.next();
      menuListener.repositoryWindow.tf.write("menuSelected()", 19, "repObject.repTitle:"+repObject.repositoryTitle()+", Current:"+menuListener.repositoryWindow.aRepositoryObject.repositoryTitle());
      if(key.equals(repObject.repositoryTitle()) ||
         key.equals("All"))
      {
        bMatch = true;
        break;
      }
    }

    // The worker gets the full command with its prefix, not the stripped key.
    if (bMatch)
        new ARepositoryWindow$21(this, actionCommand, "Menu");

  }
}
