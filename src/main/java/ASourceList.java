/*
 * Vector subclass that adds no fields or methods; it behaves exactly like an untyped Vector.
 */
import java.util.Vector;

	class ASourceList extends Vector	{
	}
