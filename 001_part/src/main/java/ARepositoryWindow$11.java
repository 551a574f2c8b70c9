//transfer file from source to target
class ARepositoryWindow$11 extends ASwingWorker
{

  ARepositoryWindow$11(ARepositoryWindow arepositorywindow, String s, String s1)
  {
// The second string goes to the worker; the first is kept as the sendTo key.
super(s1);
this.repositoryWindow = arepositorywindow;
this.key = s;
  }

	private final String key;
	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		repositoryWindow.sendTo(key);
		return null;
	}
}
