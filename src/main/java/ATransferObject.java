/*
 * Wraps a Vector so AWT data transfer can hand it out in three flavors: a Vector, an ABaseObject,
 * or a String. Flavor indices select entries of flavors[], and getTransferData matches the
 * requested flavor against those entries. The string flavor yields the vector's text, the
 * ABaseObject flavor yields its last element, and the vector flavor yields the vector itself. Both
 * custom flavors are built when the class loads, through loadClass, which also caches the Class
 * objects in static fields.
 */
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

public class ATransferObject implements Transferable
{
    // Types that I know about.
    static final int VEC_FLAVOR = 0;
    /**
     * These indices must match the order of entries in flavors[]; reordering that array without
     * changing them breaks flavor matching.
     */
    static final int ABASEOBJECT_FLAVOR = 1;
    static final int STRING = 2;

    // Data flavors
    public static final DataFlavor ABaseObject_FLAVOR =
        new DataFlavor( (ATransferObject.abaseObjectClass == null)
        ? (ATransferObject.abaseObjectClass = loadClass( "ABaseObject" )) : ATransferObject.abaseObjectClass,
            "ABaseObject Object" );
    /**
     * Same caching pattern as above: the Class is loaded only if the static field is still null.
     */
    public static final DataFlavor VECTOR_FLAVOR =
        new DataFlavor((ATransferObject.vectorClass == null)
        ? (ATransferObject.vectorClass = loadClass( "java.util.Vector" )) : ATransferObject.vectorClass,
            "Vector Object" );

    // Flavors supported by this object
    DataFlavor flavors[] = {
        VECTOR_FLAVOR,
        ABaseObject_FLAVOR,
        DataFlavor.stringFlavor
        };

    //---------------------------------------------------------------------
    // Instance data
    //---------------------------------------------------------------------
    private Vector data;
    private ATraceFile tf;
    /**
     * Declared without an initializer, so the values stored while the flavors are built are not
     * overwritten afterwards.
     */
    static Class abaseObjectClass;
    static Class vectorClass;

    //---------------------------------------------------------------------
    // Construct the object with the vector as data.
    //---------------------------------------------------------------------
    public ATransferObject( Vector data )
    {
        // Kept by reference, so later changes to the caller's vector show up in the transfer data.
        this.data = data;
        tf = new ATraceFile( this );
    }

    //---------------------------------------------------------------------
    // Return valid flavors
    //---------------------------------------------------------------------
    public synchronized DataFlavor[] getTransferDataFlavors()
    {
        // Returns the internal array itself, so a caller that edits it changes what the other
        // methods compare against.
        return flavors;
    }

    //---------------------------------------------------------------------
    // Check valid flavors
    //---------------------------------------------------------------------
    public boolean isDataFlavorSupported( DataFlavor flavor )
    {
        // The vector, ABaseObject and string entries count as supported here.
        return ((flavor.equals( flavors[ VEC_FLAVOR ] )) ||
            (flavor.equals( flavors[ ABASEOBJECT_FLAVOR ] )) ||
            (flavor.equals( flavors[ STRING ] )));
    }

    //---------------------------------------------------------------------
    // Get data
    //---------------------------------------------------------------------
    public synchronized Object getTransferData( DataFlavor flavor ) 
        throws UnsupportedFlavorException, IOException
    {
        if ( flavor.equals( flavors[ STRING ] ))
        {
            return data.toString();
        }
        else if ( flavor.equals( flavors[ ABASEOBJECT_FLAVOR ]) )
        {
            tf.write( "getTransferData()", 19,
                "BaseObject:" + this.getClass() );
            // An empty vector makes lastElement throw NoSuchElementException.
            return data.lastElement();
        }
        else if ( flavor.equals( flavors[ VEC_FLAVOR ]) )
        {
            // Vector print without elements.
            tf.write( "getTransferData()", 19,
                "Vector Size:" + data.size() + ", Class-" + data.getClass() );
            return data;
        }
        else throw new UnsupportedFlavorException( flavor );
    }

    //---------------------------------------------------------------------
    // Ownership lost.
    //---------------------------------------------------------------------
    public void lostOwnership( Clipboard clipboard, Transferable contents) 
    {
    }

    //---------------------------------------------------------------------
    // Helper method for static initialization block
    //---------------------------------------------------------------------
    static Class loadClass(String cn)
    {
        try {
            return Class.forName( cn );
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into an Error lets this run inside a static
            // initializer; a missing class then makes loading this class fail.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
