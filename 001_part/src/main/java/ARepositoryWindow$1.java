//Create catalog
class ARepositoryWindow$1 extends ASwingWorker
{

  ARepositoryWindow$1(ARepositoryWindow arepositorywindow, String s)
  {
super(s);
this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Builds the catalog for this window's repository off the event thread.
		repositoryWindow.mainWindow.listWindow.CreateCatalog(repositoryWindow.aRepositoryObject);
		return null;
	}

}
