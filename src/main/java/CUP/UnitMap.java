package CUP;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class UnitMap extends HashMap<String,Set<Unit>>
{
	private static final long	serialVersionUID	= 1L;

	public UnitMap() {	
		new HashMap<String,Set<Unit>>();
	}

	public Set<String> sortedKeySet()
	{
		// With more than one key a sorted copy is returned. Otherwise the live keySet is returned,
		// so callers must not modify the result.
		if (keySet().size()>1){
			Set<String> sortedKeys = new TreeSet<String>();
			sortedKeys.addAll(keySet());		
			return sortedKeys;
		}
		else
			return keySet();	
	}
}
