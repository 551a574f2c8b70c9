/*
 * Set of AFileObject entries that can remove a batch of them by each entry's keyField().
 */
import java.util.Enumeration;
import java.util.Vector;

class AFileObjectsSet extends ABaseSet
{
	
	public void removeAll(Vector fileSet)
	{
		Enumeration e = fileSet.elements();
		while(e.hasMoreElements())
		{
			AFileObject obj = (AFileObject)e.nextElement();
			remove(obj.keyField());
		}
	}
}
