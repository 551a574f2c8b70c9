/*
 * Orders ABaseObject instances by comparing their pcFileType values, and reverses that order when
 * built for descending sort. Any other pair compares as equal.
 */
import java.util.Comparator;

class ObjectComparator implements Comparator
{
    protected boolean m_sortAsc;

    public ObjectComparator(boolean sortAsc)
    {
        m_sortAsc = sortAsc;
    }

    public int compare(Object a, Object b)
    {
        if ((a instanceof ABaseObject) && (b instanceof ABaseObject))
        {
            int result = 0;
            result = ((ABaseObject)a).pcFileType().compareTo(((ABaseObject)b).pcFileType());
            if (!m_sortAsc)
            {
                result = -result;
            }
            return result;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Reports inequality to every object, itself included.
     */
    public boolean equals(Object o)
    {
        return false;
    }
}
