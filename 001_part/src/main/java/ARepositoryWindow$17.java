import java.util.Enumeration;

class ARepositoryWindow$17 extends ASwingWorker
{
  private final AFileObjectsSet missingObjects;

  ARepositoryWindow$17(ARepositoryWindow arepositorywindow, AFileObjectsSet afileobjectsset, String s)
  {
	super(s);
	this.repositoryWindow = arepositorywindow;
	this.missingObjects = afileobjectsset;
  }

	private final ARepositoryWindow repositoryWindow;

	@Override
	public Object construct() {
		ASource internetSource = new ASource("Internet Source");
        internetSource.setSourcePath("http://publib.boulder.ibm.com");
        internetSource.setInternet(true);
        // Copies the missing objects into this window's repository.
        ATransferProcess aTransferProcess = new ATransferProcess(AUtilities.mainWindow, missingObjects.asVector(), internetSource, repositoryWindow.aRepositoryObject);
        
        
        // When nothing was transferred, the catalog and all displays stay as they were.
        if(aTransferProcess.filesTransferred.size() > 0)
        {
          // The transferred files are keyed by keyField so the catalog can add them as a set.
          AFileObjectsSet tempSet = new AFileObjectsSet();
          for(Enumeration eTemp = aTransferProcess.filesTransferred.elements(); eTemp.hasMoreElements(); )
          {
            AFileObject aTempFile = (AFileObject)eTemp.nextElement();
            tempSet.add(aTempFile.keyField(), aTempFile);
          }
          
          // If the catalog rejects the set, rows are not added to any display.
          if (!repositoryWindow.aRepositoryObject.catalog().addObjects(null, tempSet))
          {
             AUtilities.showInfoMessage("Error occurred during adding objects");
             return null;
          }           
          
          // modify display to show records as existing
          if(repositoryWindow.aRepositoryObject.hostType() == 1)
          {
          	// For host type 1, both models switch to key 2 before rows are added, and switch to
          	// key 3 afterwards.
          	if(repositoryWindow.groupViewDataModel.currentKey() != 2){
                repositoryWindow.groupViewDataModel.changeKey(2);
                }
                if(repositoryWindow.fileViewDataModel.currentKey() != 2){
                repositoryWindow.fileViewDataModel.changeKey(2);
                }
          }

          for(Enumeration eProc = tempSet.elements(); eProc.hasMoreElements(); )
          {
        	  AFileObject aFileObj = (AFileObject)eProc.nextElement();

          	// Each row is added and refreshed in this window, then in every open contents window.
          	repositoryWindow.fileViewDataModel.addRow(aFileObj, repositoryWindow.fileViewTable);
            repositoryWindow.fileViewDataModel.tableRefresh(repositoryWindow.fileViewTable);


            // check if any open viewcontents window

            for (Enumeration eviewContToExist = repositoryWindow.viewContentsVector.elements(); eviewContToExist.hasMoreElements(); )
            {
                ATargetViewContentsWindow aViewContentsWindow1 = (ATargetViewContentsWindow)eviewContToExist.nextElement();
                AFileViewTargetModel atargetModel = (AFileViewTargetModel)aViewContentsWindow1.table.getModel();
                repositoryWindow.tf.write("downloadFromInternet(Vector)", 18, "currentKey:"+aViewContentsWindow1.aCatalog.currentKey());
                // Open contents windows follow the same rule: key 2 while adding on host type 1,
                // then key 3.
                if(aViewContentsWindow1.aCatalog.repository().hostType() == 1)
                {
                  if(atargetModel.currentKey() != 2) {
                    atargetModel.changeKey(2);
                  }
                }

                atargetModel.addRow(aFileObj, aViewContentsWindow1.table);
                atargetModel.tableRefresh(aViewContentsWindow1.table);
                
              	if(atargetModel.currentKey() != 3)
                	atargetModel.changeKey(3);                
            }

          }

          // The catalog and both models switch to key 3 only when the catalog is not already on
          // it. When it is, the models are left on their current key.
          if (repositoryWindow.aRepositoryObject.catalog().currentKey() != 3) {
          repositoryWindow.aRepositoryObject.catalog().changeKey(3); // force toggle

          repositoryWindow.groupViewDataModel.changeKey(3);
          repositoryWindow.fileViewDataModel.changeKey(3);
          }

          return null;
        }

        return null;
	}
}
