/*
 * Holds word-pair co-occurrences as a map in which each CoOccurrence_2 is both key and value. A
 * second structure, the index, maps each Term to the list of pairs it takes part in. put,
 * updateIndex and the removal methods keep the two in step, while all map reads (get, keySet,
 * values, containsKey) go through backingStore via entrySet. On top of this sit neighbourhood
 * extraction around seed terms, pruning, merging, normalising, and export as tab-separated text or
 * GraphML.
 */
package CoOccurrence;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.Term;

import org.apache.log4j.Logger;

public class CoOccurrenceMatrix extends AbstractMap<CoOccurrence_2, CoOccurrence_2> implements Map<CoOccurrence_2, CoOccurrence_2> {

	private static final Logger log = Logger.getLogger(CoOccurrenceMatrix.class);

	private Dictionary dictionary;

	/**
	 * Each term maps to the pairs in which it is first or second; removeOccFromIndex may leave a
	 * term mapped to null rather than to an empty list, so a non-null list always holds at least
	 * one pair.
	 */
	private HashMap<Term, ArrayList<CoOccurrence_2>> index;

	/**
	 * Each pair maps to itself; size and entrySet read only this map.
	 */
	private HashMap<CoOccurrence_2, CoOccurrence_2> backingStore;

	/**
	 * Shared working fields, reassigned by removeLeafNodes and removeOccFromIndex rather than kept
	 * as lasting state.
	 */
	private Set<Map.Entry<Term, ArrayList<CoOccurrence_2>>> set;

	private Iterator<Map.Entry<Term, ArrayList<CoOccurrence_2>>> it;

	private String period;

	public CoOccurrenceMatrix(Dictionary dictionary) {
		this.dictionary = dictionary;
		this.setIndex(new HashMap<Term, ArrayList<CoOccurrence_2>>());
		this.backingStore = new HashMap<CoOccurrence_2, CoOccurrence_2>();
		this.set=this.getIndex().entrySet();

	}

	/**
	 * Fresh maps are created instead of emptying the old ones, so a map obtained earlier through
	 * getIndex keeps its old content.
	 */
	public void clear(){
		this.setIndex(new HashMap<Term, ArrayList<CoOccurrence_2>>());
		this.backingStore = new HashMap<CoOccurrence_2, CoOccurrence_2>();
		this.set=this.getIndex().entrySet();
	}

	/**
	 * True only when both indexes have the same terms and each term's lists hold the same pairs
	 * both ways; order and repeats are ignored, so [x,y] and [y,x,x] match.
	 */
	public boolean compareIndex(HashMap<Term,ArrayList<CoOccurrence_2>> index){
		HashMap<Term,ArrayList<CoOccurrence_2>> index1=this.getIndex();
		HashSet<Term> s=new HashSet<Term>();
		s.addAll(index1.keySet());
		log.debug(" There is somethign wrong with the index "+index);

		s.addAll(index.keySet());
		for (Term t: s){
			if (index.containsKey(t) && index1.containsKey(t)){
				if (! index1.get(t).containsAll(index.get(t)))
					return false;
				if (! index.get(t).containsAll( index1.get(t)))
					return false;
			}
			else 
				return false;
		}
		return true;
	}

	/**
	 * AbstractMap derives get, containsKey, keySet and values from this set, so they all see
	 * backingStore and never the index.
	 */
	public Set entrySet(){
		return backingStore.entrySet();
	}

	public void setPeriod(String period){
		this.period=period;
	}

	public String getPeriod(){
		return this.period;
	}


	/**
	 * Only backingStore changes; the pair stays in the index lists. removeCoOccur updates both.
	 */
	public void remove(CoOccurrence_2 co){
		backingStore.remove(co);
	}

	/**
	 * Frequencies are compared as objects with equals. The key check and the final size check
	 * together mean both matrices hold the same set of pairs.
	 */
	public boolean equals(Object ma){
		if (!(ma instanceof CoOccurrenceMatrix)){
			log.info(ma+" is not an instance of CoOccurMatrix.");
			return false;
		}
		CoOccurrenceMatrix coMa=(CoOccurrenceMatrix)ma;
		for (CoOccurrence_2 co : this.keySet()){
			if (!coMa.containsKey(co)){
				log.info(this.get(co)+" in not an element in "+coMa);
				return false;
			}
			else{
				if (!coMa.get(co).getFrequency().equals(this.get(co).getFrequency())){
					log.info(" the element ("+this.get(co).getFirst()+" "+this.get(co).getSecond()+") does not have the same"
							+" value in both matrices ");
					return false;
				}
			}
		}
		if (coMa.size()!=this.size()){
			log.info(" the sizes don't match");
			return false;
		}
		else{	
			log.info(" the matrices match both in elements and in value stored!");
			return true;
		}
	}


	/**
	 * With degree 0 the result keeps only pairs joining two seeds. Otherwise each round adds every
	 * pair of the current frontier terms, gathers their unseen neighbours as the next frontier,
	 * and also adds pairs joining two of those new neighbours. Example: seed [a], degree 1, pairs
	 * (a,b), (c,a), (b,c), (c,d): the result holds the first three, because d is never reached.
	 * The result holds the same pair objects as this matrix.
	 */
	public CoOccurrenceMatrix extractPartOfMatrix(int degree,ArrayList<String> seed){
		log.debug(" start extracting ");
		CoOccurrenceMatrix subMatrix=new CoOccurrenceMatrix(this.dictionary);
		ArrayList<Term> seedTerms=new ArrayList<Term>(seed.size());
		ArrayList<Term> newSeedTerms=new ArrayList<Term>(5*seed.size());
		ArrayList<Term> seenTerms=new ArrayList<Term>(5*seed.size());
		ArrayList<CoOccurrence_2> Occurrences=new ArrayList<CoOccurrence_2>();
		Term temp=new Term();
		Term temp1=new Term();
		for (String str : seed)
			seedTerms.add(new Term (str));
		seenTerms.addAll(seedTerms);
		if (degree==0){
			for (Term t: seedTerms){
				// fetch the term's co-occurrences and restore them in the index
				Occurrences=this.getIndex().get(t);
				if (Occurrences!=null){
					this.getIndex().put(t, Occurrences);
					for (CoOccurrence_2 co: Occurrences){
						temp=co.getFirst();
						temp1=co.getSecond();
						if (seenTerms.contains(temp) && seenTerms.contains(temp1))
							subMatrix.put(co,co);
					}
				}
			}
			return subMatrix;
		}
		// seenTerms already holds every frontier term, so a pair's own frontier term is never
		// added as a new seed.
		for (int i=0;i<degree;i++){
			for (Term t:seedTerms){
				Occurrences=this.getIndex().get(t);
				if (Occurrences!=null){
					this.getIndex().put(t, Occurrences);
					for (CoOccurrence_2 co: Occurrences){
						subMatrix.put(co,co);
						temp=co.getFirst();
						if (!temp.equals(t) && !seenTerms.contains(temp) && !newSeedTerms.contains(temp))
							newSeedTerms.add(temp);
						temp=co.getSecond();
						if (!seenTerms.contains(temp) && !newSeedTerms.contains(temp))
							newSeedTerms.add(co.getSecond());
					}
				}
			}
			// Each unordered pair of new terms is visited once, because j starts after t's
			// position; only pairs in the later term's list that touch t are added.
			for (Term t:newSeedTerms){
				for (int j=newSeedTerms.indexOf(t)+1;j<newSeedTerms.size();j++){
					Occurrences=this.getIndex().get(newSeedTerms.get(j));
					if (Occurrences!=null){
						this.getIndex().put(newSeedTerms.get(j), Occurrences);
						for (CoOccurrence_2 co: Occurrences){
							if (t.equals(co.getFirst()) || t.equals(co.getSecond()))
								subMatrix.put(co,co);
						}
					}
				}
			}
			seenTerms.addAll(newSeedTerms);
			seedTerms=newSeedTerms;
			newSeedTerms=new ArrayList<Term>();
		}
		return subMatrix;
	}   


	/**
	 * Expands like extractPartOfMatrix, but follows only the first limit pairs of each term's
	 * list, in insertion order. The reached terms and the seeds are then passed as strings to the
	 * degree-0 extraction. The result therefore holds every pair among those terms, not only the
	 * pairs that were followed.
	 */
	public CoOccurrenceMatrix extractLimitedPartOfMatrix(int degree,int limit,ArrayList<String> seed){
		log.debug(" start extracting ");
		ArrayList<Term> seedTerms=new ArrayList<Term>(seed.size());
		ArrayList<Term> newSeedTerms=new ArrayList<Term>(5*seed.size());
		ArrayList<String> newSeedTermsString=new ArrayList<String>(5*seed.size());
		ArrayList<Term> seenTerms=new ArrayList<Term>(5*seed.size());
		ArrayList<CoOccurrence_2> occurrences=new ArrayList<CoOccurrence_2>();
		Term temp=new Term();
		newSeedTermsString=(ArrayList<String>)seed.clone();


		for (String str : seed)
			seedTerms.add(new Term (str));
		seenTerms.addAll(seedTerms);
		for (int i=0;i<degree;i++){
			for (Term t:seedTerms){
				occurrences=this.getIndex().get(t);
				if (occurrences!=null){
					this.getIndex().put(t, occurrences);
					for (int k=0;k<limit && k<occurrences.size();k++){
						CoOccurrence_2 co=occurrences.get(k);
						temp=co.getFirst();
						if (!temp.equals(t) && !seenTerms.contains(temp) && !newSeedTerms.contains(temp)){
							newSeedTerms.add(temp);
							newSeedTermsString.add(temp.toString());
						}
						temp=co.getSecond();
						if (! seenTerms.contains(temp) && !newSeedTerms.contains(temp)){
							newSeedTerms.add(temp);
							newSeedTermsString.add(temp.toString());
						}
					}
				}
			}
			seenTerms.addAll(newSeedTerms);
			seedTerms=newSeedTerms;
			newSeedTerms=new ArrayList<Term>();
		}
		return this.extractPartOfMatrix(0,newSeedTermsString);
	}

	/**
	 * Position d of the result counts the index terms that have d pairs. Example: list sizes 2, 2,
	 * 3 give the map {2:2, 3:1} and the result [0,0,2,1].
	 */
	public ArrayList<Integer> degreeDistribution(){
		HashMap<Integer,Integer> degree=new HashMap<Integer,Integer> ();
		Iterator<ArrayList<CoOccurrence_2>> it=this.getIndex().values().iterator();
		int deg=0;
		int maxDegree=0;
		while (it.hasNext()){
			deg=it.next().size();
			if (maxDegree<deg)
				maxDegree=deg;
			// put returns the old count, and it is written back incremented, so the temporary
			// value 1 only survives on a first occurrence.
			Integer prev=degree.put(deg,1);
			if (prev!=null && prev>0)
				degree.put(deg, prev+1);
		}
		ArrayList<Integer> degreeDist=new ArrayList<Integer>(maxDegree);
		for (int j=0;j<=maxDegree;j++)
			degreeDist.add(j, 0);
		Iterator <Map.Entry<Integer,Integer>> i=degree.entrySet().iterator();
		Map.Entry<Integer, Integer> en;
		while (i.hasNext()){
			en=i.next();
			degreeDist.set(en.getKey(), en.getValue());
		}
		return degreeDist;
	}

	public Dictionary getDictionary() {
		return this.dictionary;
	}

	/**
	 * Returns the live map, so changes a caller makes alter this matrix.
	 */
	public HashMap<Term, ArrayList<CoOccurrence_2>> getIndex() {
		return this.index;
	}

	public Iterator<CoOccurrence_2> iterator() {
		return this.backingStore.keySet().iterator();
	}

	public Iterator<Term> iteratorTerms() {
		return this.getIndex().keySet().iterator();
	}

	/**
	 * Returns the value previously stored for an equal pair, or null for a new pair; updateMatrix
	 * and mergeMatrix depend on this to detect repeats. The index is updated first and keeps
	 * whichever instance it listed first.
	 */
	public CoOccurrence_2 put(CoOccurrence_2 e, CoOccurrence_2 d) {
		// key and value must be the same co-occurrence; otherwise an empty placeholder is returned
		if (!e.equals(d)) return new CoOccurrence_2(new Term(), new Term(), 0D);

		this.updateIndex(d);
		return backingStore.put(e, d);

	}

	/**
	 * removeLeaf makes the removal cascade through removeOccFromIndex to pairs that become the
	 * only link of a term.
	 */
	public boolean removeCoOccur( CoOccurrence_2 co, boolean removeLeaf){
		if (this.containsKey(co)){
			this.remove(co);
			this.removeOccFromIndex(co,removeLeaf);
			return true;
		}
		else 
			return false;
	}

	/**
	 * A non-null list with fewer than two pairs holds exactly one, so get(0) is the term's only
	 * pair. The cascading removal writes null for existing keys, which is not a structural change,
	 * so this iteration can continue.
	 */
	public void removeLeafNodes() {
		log.info(" size of Matrix "+this.size());
		set=this.getIndex().entrySet();
		for (it=set.iterator();it.hasNext();){
			Map.Entry<Term, ArrayList<CoOccurrence_2>> next=it.next();
			if (next.getValue()!=null &&  next.getValue().size()<2){
				ArrayList<CoOccurrence_2> ar=next.getValue();
				removeCoOccur(ar.get(0),true);
			}
		}
		// Terms left with null lists are dropped by copying only the non-null entries into a new
		// map, which then replaces the index.
		it=this.getIndex().entrySet().iterator();
		CoOccurrenceMatrix tempMa=new CoOccurrenceMatrix(this.dictionary);
		while (it.hasNext()){

			Map.Entry<Term, ArrayList<CoOccurrence_2>> next=it.next();
			if (next.getValue()!=null)
				tempMa.getIndex().put(next.getKey(), next.getValue());
		}
		log.info(" size of Matrix "+this.size());
		this.setIndex(tempMa.getIndex());

	}

	/**
	 * Keeps pairs whose frequency is strictly greater than i, so with i=2 a pair at 2 goes and one
	 * at 2.5 stays. The index is rebuilt from the kept pairs alone, through a scratch matrix.
	 */
	public void removeLowFrequencyOccur(double i){

		HashMap<CoOccurrence_2, CoOccurrence_2> reducedBackingStore=new HashMap<CoOccurrence_2, CoOccurrence_2> ();
		set=this.getIndex().entrySet();
		CoOccurrenceMatrix tempMa=new CoOccurrenceMatrix(this.dictionary);
		for (CoOccurrence_2 c:this.keySet()){
			if (c.getFrequency()>i){
				reducedBackingStore.put(c, c);
				tempMa.updateIndex(c);
			}
		}
		this.backingStore=reducedBackingStore; 
		this.setIndex(tempMa.getIndex());
	}

	/**
	 * Does nothing unless both terms are in the index. Each list is cloned, edited and put back,
	 * so a list a caller is already iterating is not changed underneath it.
	 */
	protected void removeOccFromIndex(CoOccurrence_2 co, boolean removeLeafs){
		set=this.getIndex().entrySet();
		Term first,second;
		ArrayList<CoOccurrence_2> newLeaf=new ArrayList<CoOccurrence_2> ();
		if (this.getIndex().containsKey(co.getFirst()) && this.getIndex().containsKey(co.getSecond())){
			first= co.getFirst();
			second=co.getSecond();
			ArrayList<CoOccurrence_2> list = (ArrayList<CoOccurrence_2>) this.getIndex().get(first).clone();

			list.remove(list.indexOf(co));
			if (list.size()==0){
				set.remove(first);
				this.getIndex().put(first, null);
			}
			else 
				this.getIndex().put(first, list);
			// A term left with one pair turns that pair into a leaf; it is collected here for the
			// optional cascade below.
			if (list.size()==1)
				newLeaf.add(list.get(0));
			list = (ArrayList<CoOccurrence_2>) this.getIndex().get(second).clone();
			list.remove(list.indexOf(co));
			if (list.size()==0){
				set.remove(second);
				this.getIndex().put(second, null);
			}
			else 
				this.getIndex().put(second, list);
			if (list.size()==1)
				newLeaf.add(list.get(0));
		}
		// The cascade can run along a chain: removing (a,b) from a-b, b-c, c-d leaves b with only
		// b-c, which is removed, then c-d. A leaf already removed earlier in the cascade fails the
		// containsKey check in removeCoOccur and is skipped.
		if (removeLeafs && newLeaf.size()>0){
			for (CoOccurrence_2 c:newLeaf){
				this.removeCoOccur(c, true);
			}
		}
		else
			return;	
	}

	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public int size() {
		return this.backingStore.size();
	}


	/**
	 * The pair is appended to each term's list unless an equal pair is already there. A pair whose
	 * two terms are equal is therefore listed once.
	 */
	private void updateIndex(CoOccurrence_2 co){
		ArrayList<CoOccurrence_2> ar=this.getIndex().get(co.getFirst());

		if (ar==null) 
			ar=new ArrayList<CoOccurrence_2>();

		if (!ar.contains(co)){
			ar.add(co);
			this.getIndex().put(co.getFirst(), ar);
		}

		ar=this.getIndex().get(co.getSecond());
		if (ar==null) 
			ar=new ArrayList<CoOccurrence_2>();

		if (!ar.contains(co)){
			ar.add(co);
			this.getIndex().put(co.getSecond(), ar);

		}
	}

	/**
	 * The first put swaps in co as the value and returns the stored instance. That instance gets
	 * the extra count and co's example sentence, and the second put stores it again, so key, value
	 * and index entry stay one object.
	 */
	public void updateMatrix(CoOccurrence_2 co){
		CoOccurrence_2 temp=this.put(co, co);

		if (temp!=null){
			temp.incrementFrequency();
			temp.addExampleSentence(co.getExampleSentence());
			this.put(co, temp);
		}
	}

	/**
	 * Writes pairs with frequency above i, most frequent first, as first, second, frequency and
	 * frequency divided by the largest frequency. Spaces inside terms become underscores, so "new
	 * york" becomes "new_york"; a frequency of 4 with a maximum of 8 gives 0.5. The writer is
	 * closed at the end.
	 */
	public void writeMatrixForClustering(double i, Writer writer){

		PrintWriter out=new PrintWriter(writer);
		String f="";
		String s="";
		double maximum=0;

		Iterator<CoOccurrence_2> it=this.values().iterator();
		while (it.hasNext())

			maximum=Math.max(maximum,it.next().getFrequency());

		log.debug(maximum+" max co-occ");

		List<CoOccurrence_2> ma=this.sortCoOccrCollection(this.values(),new CoOccComparatorFrq());

		for (CoOccurrence_2 c:ma)
			if (c.getFrequency()>i){
				String[] first=c.getFirst().toString().split(" ");
				for (String str:first)
					f=f+"_"+str;
				String[] second=c.getSecond().toString().split(" ");
				for (String str:second)
					s=s+"_"+str;
				out.println(f.substring(1)+"	"+s.substring(1)+"	"+c.getFrequency()+"	"+(double)c.getFrequency()/maximum);
				out.flush();		
				f="";
				s="";

			}
		out.close();
	}

	/**
	 * The input collection is copied and left unsorted; the copy is sorted with comp.
	 */
	public static List<CoOccurrence_2> sortCoOccrCollection(Collection<CoOccurrence_2> keySet, Comparator<CoOccurrence_2> comp){
		List<CoOccurrence_2> keySetSorted=new ArrayList<CoOccurrence_2>(keySet.size());
		for (CoOccurrence_2 units:keySet)
			keySetSorted.add(units);

		Collections.sort(keySetSorted,comp);
		return keySetSorted;
	}

	/**
	 * Orders by descending frequency because b is compared to a. It is an inner class, so each
	 * instance needs an enclosing matrix.
	 */
	public class CoOccComparatorFrq implements Comparator<CoOccurrence_2> {

		public CoOccComparatorFrq(){

		}
		public int compare(CoOccurrence_2 a, CoOccurrence_2 b){
			return b.getFrequency().compareTo(a.getFrequency());
		}
	}

	/**
	 * Query parts split on "-" are matched as written and in lower case, so "Big-Data" matches
	 * Big, big, Data and data. The loop walks pairs from the most frequent, takes the partner term
	 * of a matching pair if it is longer than two characters, and stops at k distinct terms or at
	 * the end of the list.
	 */
	public ArrayList<String> getTopTerms(int k, String query){
		ArrayList<String> t=new ArrayList<String>(k);
		HashSet<String> terms=new HashSet<String>();
		List<CoOccurrence_2> keySetSorted=this.sortCoOccrCollection(this.keySet(),new CoOccComparatorFrq());
		int i=0;
		CoOccurrence_2 c;
		HashSet<String> qTerms=new HashSet<String>();
		for (String q:query.split("-")){
			qTerms.add(q);
			qTerms.add(q.toLowerCase());
		}
		while (terms.size()<k && i<keySetSorted.size()){
			c=keySetSorted.get(i);
			String first=c.getFirst().toString();
			String second=c.getSecond().toString();
			if (qTerms.contains(first) && second.length()>2)
				terms=(HashSet<String>) addTermsToSet(second,terms);
			else if (qTerms.contains(second) && first.length()>2) 
				terms=(HashSet<String>) addTermsToSet(first,terms);
			i++;
		}
		t.addAll(terms);
		return t;
	}

	/**
	 * When the new term contains an existing term, or is contained in one, only the longer string
	 * is kept. For example, "new york" replaces "york", while "york" is ignored if "new york" is
	 * already present. Only the first overlap found is handled, and returning straight after the
	 * removal means the iteration never continues over the changed set.
	 */
	private Set<String> addTermsToSet(String term, Set<String> terms){
		for (String t:terms){
			if (t.contains(term)||term.contains(t)){
				if (term.length() > t.length()){
					terms.remove(t);
					terms.add(term);
					return terms;
				}	
				else 
					return terms;
			}

		}

		terms.add(term);
		return terms;
	}

	public List<CoOccurrence_2> sort(){
		return this.sortCoOccrCollection(this.values(),new CoOccComparatorFrq());
	}


	/**
	 * Output is like writeMatrixForClustering but encoded in UTF-8, with the example sentences
	 * appended. An encoding failure is only logged.
	 */
	public void writeMatrixForSynonyms(double i, FileOutputStream writer){
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(writer, "UTF-8"));
			String f="";
			String s="";
			double maximum=0;

			Iterator<CoOccurrence_2> it=this.values().iterator();
			while (it.hasNext())

				maximum=Math.max(maximum,it.next().getFrequency());

			log.debug(maximum+" max co-occ");

			List<CoOccurrence_2> ma=this.sort();

			for (CoOccurrence_2 c:ma)
				if (c.getFrequency()>i){
					String term1=c.getFirst().toString();
					String term2=c.getSecond().toString();
					String t1=term1.toLowerCase();
					String t2=term2.toLowerCase();

					// skip pairs where one term is a word of the other
					boolean b=true;
					String[] temp1=term1.split(" ");
					for (String str:temp1){
						f=f+"_"+str;

						// Comparison is case-insensitive, so "york" paired with "New York" is
						// skipped because "York" equals the whole other term.
						if  (str.toLowerCase().equals(t2))
						{
							b=false;
							break;
						}
					}

					String[] temp2=term2.split(" ");
					for (String str:temp2){
						s=s+"_"+str;
						if (str.toLowerCase().equals(t1)){
							b=false;
							break;
						}
					}
					if (b){
						out.println(f.substring(1)+"	"+s.substring(1)+"	"+c.getFrequency()+"	"+(double)c.getFrequency()/maximum+"	"+c.getExampleSentence()+"	"+c.getAllExampleSentence());
						out.flush();		
					}

					// The buffers are reset even for skipped pairs, whose names may have been
					// built only partly before the break.
					f="";
					s="";
				}
			out.close();
		} catch (UnsupportedEncodingException e) {
			log.fatal("Could not create a file writer "+e);
		}
	}


	/**
	 * Writes raw frequencies above i in the map's iteration order, with no sorting or scaling, and
	 * then closes the writer.
	 */
	public void writeMatrixToFile(double i, Writer writer){

		PrintWriter out=new PrintWriter(writer);
		for (CoOccurrence_2 c:this.values())
			if (c.getFrequency()>i){
				out.println(c.getFirst().toString()+"	"+c.getSecond().toString()+"	"+c.getFrequency());
				out.flush();		
			}
		out.close();
	}



	/**
	 * Divides every frequency by the largest, so with a maximum of 8 a frequency of 2 becomes
	 * 0.25. The pair objects are changed in place, so sub-matrices from extractPartOfMatrix, which
	 * hold the same objects, change too.
	 */
	public void normalizeMatrix(){
		Iterator<CoOccurrence_2> it=this.values().iterator();
		double maximum=0;
		double tempFreq;

		while (it.hasNext()){
			CoOccurrence_2 c=it.next();
			maximum=Math.max(maximum,c.getFrequency());
		}
		for (CoOccurrence_2 c:this.values()){
			tempFreq=c.getFrequency();
			c.setFrequency(tempFreq/maximum);
			if (tempFreq/maximum>1)
				log.info("wrong in normalizing "+tempFreq+" "+maximum);
		}
	}


	/**
	 * Merges into whichever matrix is larger and returns that one, so one of the two inputs is
	 * changed. For a shared pair the larger matrix's instance, its key, value and index entry,
	 * takes the summed frequency, e.g. 3 + 5 = 8.
	 */
	public CoOccurrenceMatrix mergeMatrix(CoOccurrenceMatrix inputMatrix) throws CloneNotSupportedException {
		// Both placeholders are replaced straight away by the two actual inputs.
		CoOccurrenceMatrix merged=new CoOccurrenceMatrix(this.dictionary);
		CoOccurrenceMatrix second=new CoOccurrenceMatrix(this.dictionary);
		if (this.size()<inputMatrix.size()){
			merged=inputMatrix; 
			second=this;
		}
		else{
			merged=this;
			second=inputMatrix;
		}
		// A pair found only in the smaller matrix is added as that same object, so afterwards both
		// matrices share it.
		for (CoOccurrence_2 c:second.keySet()){
			CoOccurrence_2 temp=merged.put(c, c);
			if (temp!=null){
				double newFreq=temp.getFrequency()+c.getFrequency();
				temp.setFrequency(newFreq);
				merged.put(c, temp);
			}
		}
		return merged;
	}

	/**
	 * The file is opened for appending, so any existing content stays and this GraphML document
	 * follows it. Node ids are given in order of first appearance, and termList gets one entry per
	 * id in the same order, so a term's position in the list is its id. Each pair is written as
	 * one edge.
	 */
	public void createXMLFile(String pathToXMLFile) throws IOException{


		// Create file
		FileWriter xmlWriteToFile = new FileWriter(pathToXMLFile,true);
		BufferedWriter xmlBfWriteToFile = new BufferedWriter(xmlWriteToFile);

		String xmlDocLine1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		String xmlDocLine2 = "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">";
		String xmlDocLine3 = "<graph edgedefault=\"undirected\">";
		String xmlDocLine4 = "<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\" />";

		xmlBfWriteToFile.write(xmlDocLine1);
		xmlBfWriteToFile.newLine();
		xmlBfWriteToFile.write(xmlDocLine2);
		xmlBfWriteToFile.newLine();
		xmlBfWriteToFile.write(xmlDocLine3);
		xmlBfWriteToFile.newLine();
		xmlBfWriteToFile.write(xmlDocLine4);
		xmlBfWriteToFile.newLine();

		ArrayList<String> termList = new ArrayList<String>();
		int nodeID = 0;
		String term1;
		String term2;
		log.fatal(this.keySet());
		for(CoOccurrence_2 c: this.keySet()){

			term1 = c.getFirst().toString();
			term2 = c.getSecond().toString();

			if(termList.contains(term1) == false){

				termList.add(term1);

				xmlBfWriteToFile.newLine();
				xmlBfWriteToFile.write("<node id=\"" + nodeID + "\">");
				xmlBfWriteToFile.newLine();
				nodeID++;
				xmlBfWriteToFile.write("<data key=\"name\">" + escapeXml(term1) + "</data>");
				xmlBfWriteToFile.newLine();
				xmlBfWriteToFile.write("</node>");
				xmlBfWriteToFile.newLine();
			}

			if(termList.contains(term2) == false){

				termList.add(term2);

				xmlBfWriteToFile.newLine();
				xmlBfWriteToFile.write("<node id=\"" + nodeID + "\">");
				xmlBfWriteToFile.newLine();
				nodeID++;
				xmlBfWriteToFile.write("<data key=\"name\">" + escapeXml(term2) + "</data>");
				xmlBfWriteToFile.newLine();
				xmlBfWriteToFile.write("</node>");
				xmlBfWriteToFile.newLine();
			}

			int source = termList.lastIndexOf(term1);
			int target = termList.lastIndexOf(term2);

			xmlBfWriteToFile.write("<edge source=\"" + source + "\" target=\"" + target + "\"/>");

		}

		xmlBfWriteToFile.newLine();
		xmlBfWriteToFile.write("</graph>");
		xmlBfWriteToFile.newLine();
		xmlBfWriteToFile.write("</graphml>");

		//Close the output stream
		xmlBfWriteToFile.close();

	}

	/**
	 * A null input is returned as is. The ampersand is replaced first so the entities added
	 * afterwards are not escaped again.
	 */
	private static String escapeXml(String text){
		if (text==null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Only the index reference changes; backingStore and the set field are left as they are.
	 */
	public void setIndex(HashMap<Term, ArrayList<CoOccurrence_2>> index) {
		this.index = index;
	}
}
