import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

class ABaseSet extends HashMap
{
    /**
     * Each key maps to a vector of one or more objects, so objects
     * sharing a key are not replaced.
     */

    /**
     * Adds a value to the vector mapped at the given key
     * @param anObject Object
     * @param aValue Object
     */
    public void add(Object anObject, Object aValue)
    {

        // get the vector mapped at anIndex
        Vector aVector = getObjects(anObject);

        // Each vector is created holding its first value, so vectors made here are never empty,
        // which get() relies on through firstElement().
        if (aVector==null)
        {
            // create a new vector and map it at anIndex
            Vector newVector = new Vector();
            newVector.addElement(aValue);
            super.put(anObject, newVector);
        }
        else
        {
            // add the object to the vector mapped at anIndex
            aVector.addElement(aValue);
        }
    }

    public boolean containsKey(Object key)
    {
        return super.containsKey(key);
    }

    public Vector getObjects(Object key)
    {
        return (Vector) super.get(key);
    }

    /**
     * Returns only the first value added under the key, or null for an unknown key.
     */
    public Object get(Object inKey)
    {
        Object obj = null;
        Vector vec = getObjects(inKey);
        if (vec != null) obj = vec.firstElement();
        return obj;
    }

    /**
     * Order follows HashMap iteration and is not defined. Each call builds a new vector.
     */
    public Enumeration elements()
    {
        Vector result = new Vector();

        for (Iterator i = this.values().iterator(); i.hasNext();)
        {
            Vector vec = (Vector) i.next();

            for (Enumeration e = vec.elements(); e.hasMoreElements();)
            {
                result.addElement(e.nextElement());
            }
        }
        return result.elements();
    }

    /**
     * Counts values, not keys: A to [x, y] and B to [z] gives 3. Every value must be an
     * ABaseObject or the cast throws.
     */
    public int size()
    {
        int result = 0;

        for (Iterator i = this.values().iterator(); i.hasNext();)
        {
            Vector vec = (Vector) i.next();

            for (Enumeration e = vec.elements(); e.hasMoreElements();)
            {
                ABaseObject item = (ABaseObject) e.nextElement();
                result++;
            }
        }
        return result;
    }

    public Vector asVector()
    {
        Vector result = new Vector();

        for (Iterator i = this.values().iterator(); i.hasNext();)
        {
            Vector vec = (Vector) i.next();

            for (Enumeration e = vec.elements(); e.hasMoreElements();)
            {
                result.addElement(e.nextElement());
            }
        }
        return result;
    }
}
