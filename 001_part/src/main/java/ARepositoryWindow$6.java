//Delete
class ARepositoryWindow$6 extends ASwingWorker
{

  ARepositoryWindow$6(ARepositoryWindow arepositorywindow, String s)
  {
	super(s);
	this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Deletes the selection in this window off the event thread.
		repositoryWindow.delete();
		return null;
	}
}
