/*
 * Holds one sentence: its ID, year, original and lemmatized text, and the terms found in it. Both
 * text fields grow one word at a time through the add methods. Ordering uses the numeric year, and
 * equality compares the year alone.
 */
package Midania;

import java.io.File;
import java.util.HashSet;
import java.util.TreeSet;

public class Sentence implements Comparable{
	
	public String lemmatizedSentence = "";
	public String originalSentence = "";
	public String sentenceID = "";
	public String value;
	public String year;
	public TreeSet<String> terms = new TreeSet<String>(); 
	public HashSet<String> posTerms = new HashSet<>(); 
	public File f;
	
	public Sentence(){
		this.value = "";
		this.year = "";
		this.f = new File("");
	}
	
	public void addlemmaWord(String word) {
		// Each word is followed by a space, so both texts end with a trailing space.
		this.lemmatizedSentence+=word+" ";
	}
	
	public void addWord(String word) {
		this.originalSentence+=word+" ";
	}
	
	public boolean equals(Object o){
		// Two sentences from the same year count as equal, whatever their text.
		return this.year.equals(((Sentence)o).getYear());
	}
	
	public void setSentenceID(String id){
		this.sentenceID = id;
	}
	
	public String getSentenceID(){
		return this.sentenceID;
	}
	
	public String getYear(){
		return this.year;
	}
	
	public void addTerm(String term){
		this.posTerms.add(term);
		// Cuts at the first dot, so "hus..nn.1" becomes "hus". A term without a dot throws.
		this.terms.add(term.substring(0,term.indexOf("."))); //strip part-of-speech suffix
	}
	
	public void setYear(String year){
		this.year = year;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public void setFile(File f){
		this.f = f;
	}
	
	public String toString(){
		return this.year+"\t"+this.sentenceID+"\t"+this.value+"\t"+originalSentence;
	}
	
	public String toLemmaString(){
		return this.year+"\t"+this.sentenceID+"\t"+this.value+"\t"+this.lemmatizedSentence;
	}

	@Override
	public int compareTo(Object o) {
		// Both years must parse as integers.
		Integer one = Integer.parseInt(this.year);
		Integer two = Integer.parseInt(((Sentence) o).getYear());
		// Never returns 0, so a TreeSet keeps every sentence. Equal years place the newer one
		// after the older.
		if(one>=two) return 1;
		return -1;
	}
}
