//Refresh cache
class ARepositoryWindow$14 extends ASwingWorker
{

  ARepositoryWindow$14(ARepositoryWindow arepositorywindow, String s)
  {
   super(s);
   this.repositoryWindow = arepositorywindow;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct()
	{
		int rc = repositoryWindow.mainWindow.listWindow.ValidateCatalog(repositoryWindow.aRepositoryObject);
		// A result of 1 is returned as is, without rebuilding or rereading.
		if(rc == 1)
			return new Integer(rc);
		else
		{
			// On 0, the catalog is recreated, then cleared and marked invalid, so ReadCatalog
			// below fills it again.
			if(rc == 0)
			{
				// empty catalog and rebuild
				repositoryWindow.mainWindow.listWindow.CreateCatalog(repositoryWindow.aRepositoryObject);
				repositoryWindow.aRepositoryObject.catalog().clearCatalog();
				repositoryWindow.aRepositoryObject.catalog().setCatalogValid(false);
			}

			// Any result other than 1 reaches this reread, including values other than 0.
			rc = repositoryWindow.mainWindow.listWindow.ReadCatalog(repositoryWindow.aRepositoryObject);

			return new Integer(rc);
		}

	}


}
