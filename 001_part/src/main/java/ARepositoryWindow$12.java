import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//double click on grid
class ARepositoryWindow$12 extends MouseAdapter
{
  final ARepositoryWindow repositoryWindow;

  ARepositoryWindow$12(ARepositoryWindow arepositorywindow)
  {
    repositoryWindow = arepositorywindow;
  }

  @Override
public void mouseClicked(MouseEvent mouseevent)
  {
	// Acts only on a double click; single clicks are ignored.
	if(mouseevent.getClickCount() == 2)
	{
	  
	  int tableRow = repositoryWindow.groupViewTable.rowAtPoint(mouseevent.getPoint());
	  // rowAtPoint gives -1 when the click is below the last row or outside every row.
	  if(tableRow != -1)
	  {
		 new ARepositoryWindow$13(this,"View contents");
	  }	 
	}
  }
}
