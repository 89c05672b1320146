package CUP;

import java.util.ArrayList;

/**
 * Stores information about a path
 *
 */
public class Path implements Comparable<Object>{
	private ArrayList<Unit> path;
	private String startTime;

	/**
	 * Constructor
	 */
	public Path(){
		setPath();
		setStartTime(null);
	}
	
	/**
	 * Constructor
	 * @param u
	 * @param startTime
	 */
	public Path(Unit u, String startTime) {
		// A one-unit path starting at u.
		setPath(new ArrayList<Unit>());
		add(u);
		setStartTime(startTime);
	}
	
	/**
	 * @param p list of units forming the path
	 * @param startTime
	 */
	public Path(ArrayList<Unit> p, String startTime) {
		// The list is kept by reference, so later changes to p show in this path.
		setPath(p);
		setStartTime(startTime);
	}
	
	/**
	 * @return copy of the current path
	 * @throws CloneNotSupportedException
	 */
	public Path clone() throws CloneNotSupportedException {
		//Copy the unit list (the units themselves are shared)
		ArrayList<Unit> p = (ArrayList<Unit>) getPath().clone();
		// Adding to or removing from the copy leaves this path unchanged.
		return new Path(p, getStartTime());
		
	}
	
	/**
	 * Check paths for equality
	 */
	public boolean equals(Path p){
		// Equal when the unit lists match in order and the start times match. A null start time on
		// this path throws NullPointerException. As an overload, it is not used by hash-based
		// sets.
		if(path.equals(p.path) && getStartTime().equals(p.getStartTime())){
			return true;
		}
		return false;
	}
	
	/**
	 * Add a unit to the path
	 * @param u unit
	 * @return true
	 */
	public boolean add(Unit u){
		path.add(u);
		return true;
	}
	
	/**
	 * @return size of the path
	 */
	public int size(){
		return path.size();
	}
	
	
	
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * Initializes an empty path
	 */
	private void setPath() {
		this.path = new ArrayList<Unit>();
	}
	
	/**
	 * Set path
	 * @param path copy of another path
	 */
	public void setPath(ArrayList<Unit> path) {
		this.path = path;
	}

	/**
	 * Getter
	 * @return path
	 */
	public ArrayList<Unit> getPath() {
		return path;
	}

	/**
	 * Get value of position i
	 * @param i
	 * @return
	 */
	public Unit get(int i) {
		return this.path.get(i);
	}

	/**
	 * return length of path
	 */
	public Integer getLength(){
		return path.size();
	}

	/**
	 * Sort paths by descending length
	 */
	@Override
	public int compareTo(Object p) {
		// Arguments are swapped to sort by descending length, e.g. a path of 5 comes before one of
		// 3. Equal lengths compare as 0, so a TreeSet would keep only one of them.
		return ((Path)p).getLength().compareTo(getLength());
	}

	
}
