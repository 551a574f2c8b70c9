//Clone
class ARepositoryWindow$5 extends ASwingWorker
{

  ARepositoryWindow$5(ARepositoryWindow arepositorywindow, String s)
  {
super(s);
this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Clones this window's repository through the list window.
		repositoryWindow.mainWindow.listWindow.Clone(repositoryWindow.aRepositoryObject);
		return null;
	}
}
