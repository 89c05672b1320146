package util;

import java.util.ArrayList;

/*
 * A Path object consists of an ArrayList<Unit> and a String startTime.
 */
public class Path implements Comparable<Object> {

	private static final long serialVersionUID = 5923693251752185790L;
	private String startTime;
	private ArrayList<Unit> path;

	public Path() {
		setPath();
		setStartTime(null);
	}

	/**
	 * initializes path and will set the first unit of the path to the Unit, u.
	 * 
	 * @param u
	 *            the unit
	 * @param startTime
	 */
	public Path(Unit u, String startTime) {
		setPath(new ArrayList<Unit>());
		add(u);
		setStartTime(startTime);
	}

	/**
	 * @param path
	 *            the list of units, used as given
	 * @param startTime
	 */
	public Path(ArrayList<Unit> path, String startTime) {
		// The list is kept by reference, so later changes to the caller's list show in this path.
		setPath(path);
		setStartTime(startTime);
	}

	/**
	 * @return a copy of this path holding a shallow copy of its unit list
	 */
	public Path clone() throws CloneNotSupportedException {
		// The Unit objects are shared with the original path.
		ArrayList<Unit> p = (ArrayList<Unit>) this.getPath().clone();
		return new Path(p, this.getStartTime());
	}

	/**
	 * True if both paths have same starTimes and entire list is equal, so
	 * <code>true</code> doesn't mean they are the same object, but it does mean
	 * they are roughly equivalent
	 * 
	 * @param p
	 *            other path
	 * @return <code>true</code> if both paths have same starTimes and entire
	 *         list is equal
	 */
	public boolean equals(Path p) {
		// Needs a non-null start time on this path; the no-arg constructor leaves it null. Units
		// are compared in order.
		if (path.equals(p.path) && this.getStartTime().equals(p.getStartTime()))
			return true;

		return false;
	}

	/**
	 * add a unit u to the end of the path
	 * 
	 * @param u
	 * @return true by default
	 */
	public boolean add(Unit u) {
		path.add(u);
		return true;
	}

	/**
	 * @return the size of the path
	 */
	public int size() {
		return path.size();
	}

	/**
	 * @param startTime
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * initializes path to an empty ArrayList<Unit>()
	 */
	private void setPath() {
		path = new ArrayList<Unit>();
	}

	/**
	 * @param path
	 */
	public void setPath(ArrayList<Unit> path) {
		this.path = path;

	}

	/**
	 * @return path
	 */
	public ArrayList<Unit> getPath() {
		return path;
	}

	/**
	 * @param i
	 * @return path.get(i)
	 */
	public Unit get(int i) {
		return path.get(i);
	}

	public Integer getLength() {
		return path.size();
	}

	/**
	 * 
	 * @param p
	 *            a Path
	 * @return a comparison that orders longer paths first
	 */
	public int compareTo(Object p) {
		// Reversed arguments put longer paths first, e.g. a path of 5 units sorts before one of 3.
		return ((Path) p).getLength().compareTo(getLength());
	}
}
