//View content
class ARepositoryWindow$19 extends ASwingWorker
{

  ARepositoryWindow$19(ARepositoryWindow.RepositoryKeyListener par, String s)
  {
super(s);
this.keyListener = par;
  }

	private final ARepositoryWindow.RepositoryKeyListener keyListener;

	@Override
	public Object construct() {
		// Shows the contents through the window that owns the key listener.
		keyListener.repositoryWindow.viewContents();
		return null;
	}
}
