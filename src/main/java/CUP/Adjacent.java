package CUP;

/**
 * Stores information about adjacent clusters in an evolution.
 */
public class Adjacent implements Comparable<Object>{
	public Unit unit;//adjacent cluster
	public Double sim; //similarity to previous cluster
	public Unit previousUnit; // previous cluster

	public Adjacent(Unit c, Unit p, Double sim) {
		unit = c;
		previousUnit = p;
		this.sim = sim;
	}

	
	
	/**
	 * @return the unit
	 */
	public Unit getUnit() {
		return unit;
	}

	/**
	 * @param unit the unit to set
	 */
	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	/**
	 * @return the sim
	 */
	public Double getSim() {
		return sim;
	}

	/**
	 * @param sim the sim to set
	 */
	public void setSim(Double sim) {
		this.sim = sim;
	}

	/**
	 * @return the previousUnit
	 */
	public Unit getPreviousUnit() {
		return previousUnit;
	}

	/**
	 * @param previousUnit the previousUnit to set
	 */
	public void setPreviousUnit(Unit previousUnit) {
		this.previousUnit = previousUnit;
	}



	/**
	 * Compare two adjacent clusters
	 */
	@Override
	public int compareTo(Object adj) {
		// Negated so higher similarity sorts first. Ties fall back to the unit name and then the
		// previous unit's name, so two entries compare as 0 only when all three match.
		int result = -1*sim.compareTo(((Adjacent)adj).sim);
		if(result==0)
			result = unit.getName().compareTo(((Adjacent)adj).unit.getName());
		if(result==0)
			result = previousUnit.getName().compareTo(((Adjacent)adj).previousUnit.getName());
		return result;
	}



	/**
	 * Set similarity
	 * @param sim
	 */
	public void setSim(double sim) {
		// Primitive overload, boxed into the same field that setSim(Double) sets.
		this.sim = sim;
	}



}
