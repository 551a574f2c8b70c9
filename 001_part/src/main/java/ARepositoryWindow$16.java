//Update
class ARepositoryWindow$16 extends ASwingWorker
{
  private final boolean inUpdateAll;

  ARepositoryWindow$16(ARepositoryWindow arepositorywindow, boolean flag, String s)
  {
	  super(s);
	  this.repositoryWindow = arepositorywindow;
	  this.inUpdateAll = flag;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		// inUpdateAll picks updating everything rather than a part.
		repositoryWindow.UpdateProcess(inUpdateAll);
		return null;
	}
}
