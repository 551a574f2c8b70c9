//Delete
class ARepositoryWindow$18 extends ASwingWorker
{

  ARepositoryWindow$18(ARepositoryWindow.RepositoryKeyListener par, String s)
  {
	super(s);
	this.keyListener = par;
  }

	private final ARepositoryWindow.RepositoryKeyListener keyListener;

	@Override
	public Object construct() {
		// Deletes through the window that owns the key listener.
		keyListener.repositoryWindow.delete();
		return null;
	}
}
