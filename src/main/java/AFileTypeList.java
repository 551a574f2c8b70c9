/*
 * A Vector of ARepositorySettings searched one by one: getObject returns the first element whose
 * fileType() matches, or null when none does.
 */
import java.util.Enumeration;
import java.util.Vector;

class AFileTypeList extends Vector
{
	// Stores ARepositorySettings objects in a vector
	public ARepositorySettings getObject(int fileType)
	{
		ARepositorySettings tmpObject=null;
		for (Enumeration filtList=elements(); filtList.hasMoreElements();)	
		{
			tmpObject=(ARepositorySettings)filtList.nextElement();
			if ( tmpObject.fileType() == fileType )
			{
				return tmpObject;
			}
		}
		return null;
	}
}
