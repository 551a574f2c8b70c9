//Print
class ARepositoryWindow$3 extends ASwingWorker
{

  ARepositoryWindow$3(ARepositoryWindow arepositorywindow, String s)
  {
super(s);
this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// Prints this window's contents off the event thread.
		repositoryWindow.print();
		return null;
	}
}
