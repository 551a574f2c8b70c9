//Save as
class ARepositoryWindow$4 extends ASwingWorker
{

  ARepositoryWindow$4(ARepositoryWindow arepositorywindow, String s)
  {
super(s);
this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Runs Save as off the event thread for this window.
		repositoryWindow.saveAs();
		return null;
	}
}
