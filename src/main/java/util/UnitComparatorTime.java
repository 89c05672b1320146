/*
 * Orders units by their time strings, so "10" sorts before "9".
 */
package util;

import java.util.Comparator;

public class UnitComparatorTime implements Comparator<Unit>
{
	public int compare(Unit a, Unit b)
	{
		return a.getTime().compareTo(b.getTime()); // lexicographical time compare
	}
}
