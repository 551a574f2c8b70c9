//Details
class ARepositoryWindow$7 extends ASwingWorker
{

  ARepositoryWindow$7(ARepositoryWindow arepositorywindow, String s)
  {
super(s);
this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Opens the details for this window off the event thread.
		repositoryWindow.Details();
		return null;
	}
}
