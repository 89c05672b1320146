/*
 * Orders units ascending by internal cluster count, taken from getLength.
 */
package util;

import java.util.Comparator;

public class UnitComparatorTimeSpan implements Comparator<Unit>
{
	public int compare(Unit a, Unit b)
	{
		return a.getLength().compareTo(b.getLength());
	}
}
