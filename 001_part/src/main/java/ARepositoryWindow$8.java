//Edit title
class ARepositoryWindow$8 extends ASwingWorker
{

  ARepositoryWindow$8(ARepositoryWindow arepositorywindow, String s)
  {
super(s);
this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Edits this window's title off the event thread.
		repositoryWindow.editTitle();
		return null;
	}
}
