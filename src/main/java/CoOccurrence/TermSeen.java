/*
 * Records one occurrence of a Term with its start and end positions; toString prints the term,
 * then both positions, separated by spaces.
 */
package CoOccurrence;

import util.Term;

public class TermSeen {
	private Term term;
	private int startPos;
	private int endPos;

	public TermSeen(Term term, int startPos, int endPos) {
		this.term = term;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public Term getTerm() {
		return term;
	}

	public void setTerm(Term term) {
		this.term = term;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}



	@Override
	public String toString() {
		return term.toString() + " " + startPos +" " + endPos;
	}
	

}
