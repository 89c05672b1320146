/*
 * Maps string keys to sets of units, adding nothing to HashMap.
 */
package CUP;

import java.util.HashMap;
import java.util.Set;

public class UnitMap extends HashMap<String,Set<Unit>>
{
	private static final long	serialVersionUID	= 1L;

	public UnitMap() {	
		new HashMap<String,Set<Unit>>();
	}
}
