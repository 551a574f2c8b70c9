//View Catalog contents
class ARepositoryWindow$13 extends ASwingWorker
{

  ARepositoryWindow$13(ARepositoryWindow$12 d, String s)
  {
     super(s);
     this.mouseListener = d;
  }

	private final ARepositoryWindow$12 mouseListener;

	@Override
	public Object construct() {
		// Shows the catalog contents of the owning window, reached through the mouse listener.
		mouseListener.repositoryWindow.viewContents();
		return null;
	}
}
