//find first match
class ARepositoryWindow$10 extends ASwingWorker
{

  ARepositoryWindow$10(ARepositoryWindow arepositorywindow, String s)
  {
super(s);
this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Runs the first-match search off the event thread.
		repositoryWindow.FindFirst();
		return null;
	}
}
