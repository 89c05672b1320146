package CoOccurrence;

import java.util.ArrayList;

import util.Term;

/**
 * An unordered pair of terms with its co-occurrence count and the sentences it was seen in.
 * Equality and hash are on the two terms in either order, computed from the current terms; the
 * frequency is ignored.
 */
public class CoOccurrence_2 {

	private Term first;
	private Term second;
	private Double frequency;
	private ArrayList<String> sentences = new ArrayList<String>();

	public CoOccurrence_2(Term first, Term second, Double frequency) {
		this.first = first;
		this.second = second;
		this.frequency = frequency;
	}

	public Term getFirst() {
		return first;
	}

	public Term getSecond() {
		return second;
	}

	public void setFirst(String first) {
		this.first = new Term(first);
	}

	public void setSecond(String second) {
		this.second = new Term(second);
	}

	public Double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public void incrementFrequency() {
		frequency = frequency + 1;
	}

	public void addExampleSentence(String sentence) {
		sentences.add(sentence);
	}

	public String getExampleSentence() {
		return sentences.isEmpty() ? null : sentences.get(0);
	}

	public ArrayList<String> getAllExampleSentence() {
		return sentences;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CoOccurrence_2))
			return false;
		CoOccurrence_2 co = (CoOccurrence_2) o;
		return (first.equals(co.first) && second.equals(co.second))
				|| (first.equals(co.second) && second.equals(co.first));
	}

	@Override
	public int hashCode() {
		return first.hashCode() + second.hashCode();
	}

	@Override
	public String toString() {
		return first + " " + second + " " + frequency;
	}
}
