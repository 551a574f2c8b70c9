//Exclude from shelf
class ARepositoryWindow$9 extends ASwingWorker
{

  ARepositoryWindow$9(ARepositoryWindow arepositorywindow, String s)
  {
super(s);
this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Runs exclude from shelf off the event thread for this window.
		repositoryWindow.excludeFromShelf();
		return null;
	}
}
