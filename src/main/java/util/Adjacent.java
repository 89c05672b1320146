/*
 * Holds a unit, the unit before it and their similarity, and orders such pairs so that the most
 * similar come first.
 */
package util;

public class Adjacent implements Comparable<Object>{
	public Unit unit;
	public Double sim;
	public Unit previousUnit; 
	
	public Adjacent(Unit c, Unit p, Double sim){
		this.unit = c;
		this.previousUnit = p;
		this.sim = sim;
	}
	public Unit getUnit() {
		return unit;
	}
	public void setUnit(Unit unit) {
		this.unit = unit;
	}
	public Double getSim() {
		return sim;
	}
	public void setSim(Double sim) {
		this.sim = sim;
	}
	public Unit getPreviousUnit() {
		return previousUnit;
	}
	public void setPreviousUnit(Unit previousUnit) {
		this.previousUnit = previousUnit;
	}
			
	/**
	 * Sorts by descending similarity, so 0.9 precedes 0.7; ties fall back to the unit's name, then
	 * the previous unit's name, both ascending. A non-Adjacent argument makes the cast throw.
	 */
	@Override
	public int compareTo(Object adj){
		// return ordering of the highest similarity
		int result = -1 * this.sim.compareTo(((Adjacent) adj).sim);
		if (result == 0){
			result = this.unit.getName().compareTo(((Adjacent) adj).unit.getName());
		}
		if (result == 0){
			result = this.previousUnit.getName().compareTo(((Adjacent) adj).previousUnit.getName());
		}
		return result;
	}	
	public void setSim(double sim) {
		this.sim = sim;
	}
}
