/*
 * Extends ABaseSet with a bulk removal that removes each AGroupObject in a Vector by its keyField.
 */
import java.util.Enumeration;
import java.util.Vector;

class AGroupObjectsSet extends ABaseSet {

	public void removeAll(Vector instances) {
		Enumeration el = instances.elements();

		while (el.hasMoreElements()) {
			AGroupObject nextInstance = (AGroupObject) el.nextElement();
			remove(nextInstance.keyField());
		}

		return;
	}
}
