//Erase cache
class ARepositoryWindow$2 extends ASwingWorker
{

  ARepositoryWindow$2(ARepositoryWindow arepositorywindow, String s)
  {
super(s);
this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Erases the cache of this window's repository off the event thread.
		repositoryWindow.mainWindow.listWindow.EraseCache(repositoryWindow.aRepositoryObject);
		return null;
	}
}
