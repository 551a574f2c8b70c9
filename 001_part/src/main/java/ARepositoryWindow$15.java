//Send To
class ARepositoryWindow$15 extends Thread
{
  private final ABaseSet sendObjects;
  private final ARepository inRepObject;

  ARepositoryWindow$15(ARepositoryWindow arepositorywindow, ABaseSet abasset, ARepository arepository)
  {
    repositoryWindow = arepositorywindow;
    sendObjects = abasset;
    inRepObject = arepository;
  }

	private final ARepositoryWindow repositoryWindow;
	
  @Override
  public void run()
  {
    // Only objects the target does not already hold are sent.
    ABaseSet TransferObj = ACatalog.getUniqueObjects(sendObjects, inRepObject);
    
    repositoryWindow.tf.write("sendTo()", 18, "Send no. of files:"+TransferObj.size());
    
    // Nothing left to send: the user is told and no transfer starts.
    if(TransferObj.size() ==0)
    {
      AUtilities.showInfoMessage("No files to transfer to "+inRepObject.repositoryTitle());
      return;
    }

    ATransferProcess aTransferProcess = new ATransferProcess(inRepObject.repositoryWindow().mainWindow, TransferObj.asVector(), repositoryWindow.aRepositoryObject, inRepObject);
    
      // Only the files that were actually transferred are added to the target's window.
      inRepObject.repositoryWindow().addRows(aTransferProcess.filesTransferred);
    
  }
}
