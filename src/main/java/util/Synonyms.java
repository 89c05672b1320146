/*
 * Groups a representative term, its synonym terms and a map of term-pair co-occurrences with
 * frequencies, then derives lists of co-occurring terms from those pairs. Two groups merge into
 * one. Rules on representative length and on dict values choose which group survives. The survivor
 * is cloned, the other group's pairs and synonyms are folded in, and the score is re-read from the
 * dict of the object merge was called on. The dict map can be shared between objects: one
 * constructor and setDict store the caller's map, and mergeBetweenYears can hand one object's map
 * to the other. The cooccur_set field is a cache that only get_cooccurSet(true),
 * get_Final_cooccurSet and set_cooccurSet replace.
 */
package util;

import CoOccurrence.CoOccurrence_2;

import find.mergeTerms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Equality and ordering look only at the representative; synonyms, pairs and score play no part.
 */
public class Synonyms implements Comparable<Object>{

	/**
	 * Multi-word terms are joined with underscores, and getReprLength counts the parts.
	 */
	private String representative;
	/**
	 * Mapping each pair to itself lets addTerms get the stored pair back from the return value of
	 * put.
	 */
	private Map<CoOccurrence_2,CoOccurrence_2> co_occurrences; // co-occurrences, each mapped to itself
	private Set<String> synonym_set; //a set of synonyms that includes the repr
	private ArrayList<String> cooccur_set; //co-occurring terms
	/**
	 * Boxed, so a missing dict entry passed to setScore is stored as null, and updateScore then
	 * fails when it unboxes.
	 */
	private Double score;
	private Boolean merged;
	public HashMap<String,Double> dict;
	
	public HashMap<String,Set<String>> directSynsOfCoOccrSet;
	public HashMap<String,Set<String>> indirectSynsOfCoOccrSet;

	/**
	 * Unlike the other constructors, this keeps synonyms in natural String order, leaves the
	 * representative out of the set and leaves dict null.
	 */
	public Synonyms(String representative, double score){

		this.representative = representative;
		this.co_occurrences = new HashMap<CoOccurrence_2,CoOccurrence_2>();
		this.synonym_set = new TreeSet<String>();
		this.cooccur_set = new ArrayList<String>();
		this.setScore(score);
		setMerged(false);
		
		this.directSynsOfCoOccrSet=new HashMap<String,Set<String>>();
		this.indirectSynsOfCoOccrSet=new HashMap<String,Set<String>>();
	}
	
	/**
	 * The dict reference is stored, so later writes through merge land in the caller's map.
	 * Duplicate pairs in the list collapse to one entry without summing.
	 */
	public Synonyms(String representative, double score , ArrayList<CoOccurrence_2> occurrences , HashMap<String, Double> dict){

		this.representative = representative;
		this.co_occurrences = new HashMap<CoOccurrence_2,CoOccurrence_2>();
		this.synonym_set =new TreeSet<String>(new SynonymComparator.SynonymCompRepr());
		this.cooccur_set =new ArrayList<String>();
		
		this.synonym_set.add(representative);
		this.dict=dict;
		for (CoOccurrence_2 c : occurrences) {
			co_occurrences.put(c,c);
		}
		
		this.setScore(score);
		setMerged(false);
		
		this.directSynsOfCoOccrSet=new HashMap<String,Set<String>>();
		this.indirectSynsOfCoOccrSet=new HashMap<String,Set<String>>();
	}

	/**
	 * A null representative marks an empty group, which merge and mergeBetweenYears return the
	 * other side for.
	 */
	public Synonyms() {
		this.representative = null;
		this.co_occurrences = new HashMap<CoOccurrence_2,CoOccurrence_2>();
		this.synonym_set = new TreeSet<String>(new SynonymComparator.SynonymCompRepr());
		
		this.co_occurrences = new HashMap<CoOccurrence_2,CoOccurrence_2>();
		this.synonym_set = new TreeSet<String>(new SynonymComparator.SynonymCompRepr());
		this.cooccur_set = new ArrayList<String>();

		this.setScore(0.0);
		setMerged(false);
		this.dict = new HashMap<String,Double>();
		
		this.directSynsOfCoOccrSet=new HashMap<String,Set<String>>();
		this.indirectSynsOfCoOccrSet=new HashMap<String,Set<String>>();
	}


	/**
	 * Copies from the argument, not from this. The copied synonym set uses natural String order
	 * instead of the comparator. The two syn-class maps are new maps that hold the same inner Set
	 * objects. The co-occurrence cache is copied as is, without a rebuild.
	 */
	public Synonyms clone(Synonyms to_clone){
		Synonyms s = new Synonyms();
		
		s.representative=to_clone.representative;
		s.co_occurrences=new HashMap<CoOccurrence_2,CoOccurrence_2> (to_clone.getCoOcc());
		s.cooccur_set=new ArrayList<String>(to_clone.get_cooccurSet(false));
		s.synonym_set=new TreeSet<String>(to_clone.getSynonymSet());
		s.dict=to_clone.dict==null ? null : new HashMap<String,Double>(to_clone.dict);
		s.setScore(to_clone.getScore());
		s.setMerged(to_clone.merged);
		
		s.directSynsOfCoOccrSet=new HashMap<String,Set<String>>(to_clone.directSynsOfCoOccrSet);
		s.indirectSynsOfCoOccrSet=new HashMap<String,Set<String>>(to_clone.indirectSynsOfCoOccrSet);
		return s;
	}
	
	public String getRepresentative(){
		return this.representative;
	}

	/**
	 * Needs a non-null dict. A term with no dict entry gives a null score.
	 */
	public void setRepresentative(String representative){
		this.representative = representative;
		this.setScore(dict.get(representative));
		this.synonym_set.add(representative);
		
	}

	public void addTerm(CoOccurrence_2 co){
		this.co_occurrences.put(co,co);
	}

	/**
	 * HashMap.put keeps the old key object when the key is already present, so the stored pair has
	 * to be removed before the summed pair can become the key. For example, a stored frequency of
	 * 4 and an incoming 3 leave one pair with 7.
	 */
	public void addTerms(Map<CoOccurrence_2,CoOccurrence_2> cooccurrences){
		CoOccurrence_2 c_old;
		for (CoOccurrence_2 c : cooccurrences.keySet()){
			// On a duplicate key, the stored pair is replaced by a new one with the old and the
			// incoming frequency together, so a pair shared with another object keeps its count.
			c_old=co_occurrences.put(c,c);
			if(c_old!=null){
				co_occurrences.remove(c);
				c_old=new CoOccurrence_2(c_old.getFirst(), c_old.getSecond(), c_old.getFrequency()+c.getFrequency());
				co_occurrences.put(c_old, c_old);
			}
		}
	}

	public void addSynonym(String synonym){
		this.synonym_set.add(synonym);
	}
	
	/**
	 * Adds the score to the current score instead of replacing it.
	 */
	public void addSynonym(String synonym , double score){
		this.synonym_set.add(synonym);
		updateScore(score);
	}
	public void addSynonymSet(Set<String> synonym_set){	
		this.synonym_set.addAll(synonym_set);
	}

	/**
	 * With false, the cached list is returned as is.
	 */
	public ArrayList<String> get_cooccurSet(boolean re_build) {
		if(!re_build)
			return cooccur_set;
		
		// On rebuild, pairs are visited in CoOcurCompFreq order. The ArrayList contains checks
		// keep each term once, at its first position.
		this.cooccur_set=new ArrayList<String>();
		TreeSet<CoOccurrence_2> co_set =  new TreeSet<CoOccurrence_2>(new CoOccurrenceComparator.CoOcurCompFreq());//sorted by frequency
		co_set.addAll(co_occurrences.values());
		
		for (CoOccurrence_2 co : co_set)  {
			String first=co.getFirst().toString(), second=co.getSecond().toString();
			// With synonyms {a_b}, the pair (a_b, c_d) adds c_d. The pair (x, y_z) matches neither
			// side, so only y_z is added, because x has no underscore.
			if( synonym_set.contains(first) ){
				if(!synonym_set.contains(second) && !cooccur_set.contains(second)){
					cooccur_set.add(second);
				}
			}
			else if(synonym_set.contains(second)){
				if(!cooccur_set.contains(first))
					cooccur_set.add(first);
			}
			else{
				if(!cooccur_set.contains(first) && first.contains("_"))
					cooccur_set.add(first);
				if(!cooccur_set.contains(second) && second.contains("_"))
					cooccur_set.add(second);
			}
		}
		
		return cooccur_set;
	}

	
	/**
	 * Replaces the cache with terms sorted by TermCompDictFreq on the pair frequency. A term
	 * qualifies only if it contains "_", changes when lowercased, and no synonym or earlier term
	 * has the same lowercase form. For example, with synonyms {Heart_Attack}, Chest_Pain is kept
	 * but chest_pain is not.
	 */
	public ArrayList<String> get_Final_cooccurSet(HashMap<String, Double> cache_corr) {
		cooccur_set=new ArrayList<String>();
		TreeSet<TermCurvature> co_set_sorted =  new TreeSet<TermCurvature>(new SynonymComparator.TermCompDictFreq());
		Set<String> co_set =  new HashSet<String>();
		
		// Seeded with the lowercased synonyms, so a case variant of a synonym never shows up as a
		// co-occurring term.
		Set<String> co_set_lowcase =  new HashSet<String>();
		for ( String s : synonym_set){
			co_set_lowcase.add(s.toLowerCase());
		}
		
		for (CoOccurrence_2 co : co_occurrences.values())  {
			String first=co.getFirst().toString(), second=co.getSecond().toString();
			
			String p=new StringBuilder(first).append("&&&").append(second).toString();
			if( synonym_set.contains(first) && !synonym_set.contains(second) && second.contains("_")){ // first in syn , second not in syn
				String lowerCase = second;
				lowerCase = lowerCase.toLowerCase();
				if (!co_set_lowcase.contains(lowerCase) && !lowerCase.equals(second)) {
					co_set.add(second);
					// Only the first spelling of each lowercase form is sorted and returned.
					if(co_set_lowcase.add(lowerCase))
						co_set_sorted.add(new TermCurvature(second, co.getFrequency()));
				}
			}
			else if(synonym_set.contains(second)  && !synonym_set.contains(first) && first.contains("_")){ // first not in syn , second in syn
				String lowerCase = first;
				lowerCase = lowerCase.toLowerCase();
				if (!co_set_lowcase.contains(lowerCase) && !lowerCase.equals(first)) {
					co_set.add(first);
					if(co_set_lowcase.add(lowerCase))
						co_set_sorted.add(new TermCurvature(first, co.getFrequency()));
				}
			}
			else { // any other pair
				// For pairs that touch no synonym, terms that occur as a substring of the
				// representative are skipped.
				if(second.contains("_") && !representative.contains(second)){
					String lowerCase = second;
					lowerCase = lowerCase.toLowerCase();
					if (!co_set_lowcase.contains(lowerCase) && !lowerCase.equals(second)) {
						co_set.add(second);
						if(co_set_lowcase.add(lowerCase))
							co_set_sorted.add(new TermCurvature(second, co.getFrequency()));
					}
					
				}
				if(first.contains("_") && !representative.contains(first)){
					String lowerCase = first;
					lowerCase = lowerCase.toLowerCase();
					if (!co_set_lowcase.contains(lowerCase) && !lowerCase.equals(first)) {
						co_set.add(first);
						if(co_set_lowcase.add(lowerCase))
							co_set_sorted.add(new TermCurvature(first, co.getFrequency()));
					}
				}
			}
		}
		
		for (TermCurvature s : co_set_sorted){
			cooccur_set.add(s.getTerm());
		}
		return cooccur_set;
	}
	
	/**
	 * Orders the synonyms by the overlap of their underscore parts with name, as SynonymsHelper
	 * computes it. It keeps terms that contain "_", differ from name, pass allUppercase and get a
	 * null result from mergeTerms.isSuffixDiff against the representative. Case variants after the
	 * first are dropped.
	 */
	public ArrayList<String> get_Final_synonymSet(String name) {
		ArrayList<String> syn_set=new ArrayList<String>();
		TreeSet<TermCurvature> co_set = new TreeSet<TermCurvature>(new SynonymComparator.TermCompDictFreq());
		Set<String> co_set_lowcase =  new HashSet<String>();
		
		for (String co : synonym_set)  {
			co_set.add(new TermCurvature(co, SynonymsHelper.getoverlapofTerms(name.split("_"), co.split("_"))));
		}
		for (TermCurvature t : co_set)  {
			String term=t.getTerm();
			
			if(term.contains("_") && 
					!name.equals(term) &&
				  allUppercase(term) && 
				  mergeTerms.isSuffixDiff(representative, term)==null
					){
				String lowerCase = term;
				lowerCase = lowerCase.toLowerCase();
				if (!co_set_lowcase.contains(lowerCase)) {
					syn_set.add(term);
				}
				// Recorded even when the term was already seen, so later variants of the same
				// lowercase form are never added.
				co_set_lowcase.add(lowerCase);
			}
		}
		// Overwrites the synonym set with a plain HashSet of the survivors. The representative
		// stays only if it passed the filter.
		synonym_set=new HashSet<String>(syn_set);
		return syn_set;
	}
	
	/**
	 * Returns false if any underscore part is unchanged by lowercasing. For example,
	 * "HEART_Attack" gives true, while "HEART_123" and "A__B" give false, because "123" and the
	 * empty part are unchanged.
	 */
	public static boolean allUppercase(String term) {
		String[] splits=term.split("_");
		for (String s : splits){
			if (s.equals(s.toLowerCase()) )
				return false;
		}
		return true;
				
	}

	/**
	 * The list is stored, not copied, and get_cooccurSet(false) returns it as is.
	 */
	public void set_cooccurSet(ArrayList<String> new_cooccurSet) {
		this.cooccur_set=new_cooccurSet;
	}

	public String getrepresentative(){
		return this.representative;
	}

	/**
	 * "a_b_c" gives 3. A null representative throws here.
	 */
	public int getReprLength() {
		return this.representative.split("_").length;
	}
	

	public Set<String> getSynonymSet(){
		return this.synonym_set;
	}

	public Map<CoOccurrence_2,CoOccurrence_2> getCoOcc(){
		return this.co_occurrences;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	/**
	 * The new set uses natural hash order and drops the comparator.
	 */
	public void setSynonyms(ArrayList<String> newSyns) {
		this.synonym_set=new HashSet<String>(newSyns);
	}
	
	public void updateScore(Double score){
		this.score+=score;
	}

	/**
	 * A non-Synonyms argument throws ClassCastException at the cast.
	 */
	@Override
	public boolean equals(Object obj){
		Synonyms other=(Synonyms)obj;
		if(!this.representative.equals(other.representative))
			return false;

		return true;
	}

	@Override
	public String toString(){
		return representative + " : " + score;
	}

	@Override
	public int compareTo(Object obj){
		Synonyms s = (Synonyms)obj;
		String first=s.getrepresentative();
		return first.compareTo(representative);
	}

	/**
	 * The larger synonym set wins. On equal sizes the higher score wins, and a full tie returns
	 * this.
	 */
	public Synonyms compareSynonym_sets(Synonyms syn){
		if(this.synonym_set.size()>syn.synonym_set.size() )
			return this;
		else if(this.synonym_set.size()<syn.synonym_set.size() )
			return syn;
		else if(this.score>=syn.score)
			return this;
		else
			return syn;
	}

	public boolean exists(String term) {
		if(this.synonym_set.contains(term))
			return true;
		return false;
	}

	/**
	 * The first branch keeps this when both representatives are single words, or when this is
	 * multi-word and the other is a single word. For example, heart_attack beats infarction. When
	 * both are multi-word, the one with the larger dict value wins, and ties go to this. Otherwise
	 * the other side survives, for example mi against heart_attack. The survivor's cache is
	 * rebuilt, and the loser's syn-class maps are merged in through SynonymsHelper.
	 */
	public Synonyms merge(Synonyms syn){
		Synonyms s = new Synonyms();
		if(syn.representative==null)
			return this;
		else if(this.representative==null)
			return syn;
		else if(this.getReprLength()>=syn.getReprLength() && !(this.getReprLength()>=2 && syn.getReprLength()>=2)){ //this has at least as many terms and one repr is a single term
			s= clone(this);
			s.addTerms(syn.getCoOcc());
			s.addSynonymSet(syn.synonym_set);
			s.get_cooccurSet(true);
			SynonymsHelper.mergeAllSynClasses(s,syn.directSynsOfCoOccrSet);
			SynonymsHelper.mergeAllSynClasses_indirect(s,syn.indirectSynsOfCoOccrSet);
		}
		else if(	dict!=null &&
				syn.dict!=null	&&
				dict.get(this.representative)>=syn.dict.get(syn.representative) &&
				this.getReprLength()>=2	&&
				syn.getReprLength()>=2 ){ //dic values greater in first repr
			s= clone(this);
			s.addTerms(syn.getCoOcc());
			s.addSynonymSet(syn.synonym_set);
			s.get_cooccurSet(true);
			SynonymsHelper.mergeAllSynClasses(s,syn.directSynsOfCoOccrSet);
			SynonymsHelper.mergeAllSynClasses_indirect(s,syn.indirectSynsOfCoOccrSet);
		}
		else{
			s= clone(syn);
			s.addTerms(this.getCoOcc());
			s.addSynonymSet(this.synonym_set);
			s.get_cooccurSet(true);
			SynonymsHelper.mergeAllSynClasses(s,this.directSynsOfCoOccrSet);
			SynonymsHelper.mergeAllSynClasses_indirect(s,this.indirectSynsOfCoOccrSet);
		}
		// Sums both dict values under the survivor's key in this.dict. For example, 5 and 3 store
		// 8. Equal representatives skip the sum. This must run before setScore below, which reads the
		// score from this.dict, not from s.dict.
		if(!this.representative.equals(syn.representative)){
			this.dict.put(s.getrepresentative(), this.dict.get(this.getrepresentative()) + syn.dict.get(syn.getrepresentative()) );
		}
		s.setScore(dict.get(s.getrepresentative()));
		return s;
	}
	
	/**
	 * Chooses the survivor like merge, but the cache is not rebuilt: s.cooccur_set is the
	 * survivor's cached list. If only one side has a dict, both then share that map. If neither
	 * has one, a new empty group comes back.
	 */
	public Synonyms mergeBetweenYears(Synonyms syn){ //between two years
		Synonyms s = new Synonyms();
		if(syn.representative==null)
			return this;
		if(this.representative==null)
			return syn;
		
		if(this.dict==null && syn.dict != null )
			this.dict = syn.dict;
		else if(this.dict!=null && syn.dict == null )
			syn.dict = this.dict;
		else if(this.dict==null && syn.dict == null )
			return s; //neither has a dictionary

		
		if(this.getReprLength()>=syn.getReprLength() && !(this.getReprLength()>=2 && syn.getReprLength()>=2)){ //this has at least as many terms and one repr is a single term
			s= clone(this);
			s.addTerms(syn.getCoOcc());
			s.addSynonymSet(syn.synonym_set);
			s.get_cooccurSet(false);
			// Fills only the survivor's own copy of the dict. A term absent from the other map is
			// stored with a null value.
			for (String t : syn.synonym_set) {
				if(!s.dict.containsKey(t))
					s.dict.put(t, syn.dict.get(t));
			}
			for (String t : s.cooccur_set) {
				if(!s.dict.containsKey(t))
					s.dict.put(t, syn.dict.get(t));
			}
		}
		else if(
				this.dict.get(this.representative)>=syn.dict.get(syn.representative) &&
				this.getReprLength()>=2	&&
				syn.getReprLength()>=2 ){ //dic values greater in first repr
			s= clone(this);
			s.addTerms(syn.getCoOcc());
			s.addSynonymSet(syn.synonym_set);
			s.get_cooccurSet(false);
			for (String t : syn.synonym_set) {
				if(!s.dict.containsKey(t))
					s.dict.put(t, syn.dict.get(t));
			}
			for (String t : s.cooccur_set) {
				if(!s.dict.containsKey(t))
					s.dict.put(t, syn.dict.get(t));
			}
		}
		else{
			s= clone(syn);
			s.addTerms(this.getCoOcc());
			s.addSynonymSet(this.synonym_set);
			s.get_cooccurSet(false);
			for (String t : this.synonym_set) {
				if(!s.dict.containsKey(t))
					s.dict.put(t, this.dict.get(t));
			}
			for (String t : s.cooccur_set) {
				if(!s.dict.containsKey(t))
					s.dict.put(t, this.dict.get(t));
			}
		}
		// As in merge, the sum goes into this.dict and the score is read from there, not from
		// s.dict.
		if(!this.representative.equals(syn.representative)){
			this.dict.put(s.getrepresentative(), this.dict.get(this.getrepresentative()) + syn.dict.get(syn.getrepresentative()) );
		}
		s.setScore(dict.get(s.getrepresentative()));
		return s;
	}
	
	public Boolean getMerged() {
		return merged;
	}

	public void setMerged(Boolean merged) {
		this.merged = merged;
	}

	/**
	 * Stores the reference, so the map is shared with the caller.
	 */
	public void setDict(HashMap<String, Double> dict){
		this.dict=dict;
	}

	/**
	 * Later addTerms calls change the given map in place.
	 */
	public void setCoOccurenceMap(Map<CoOccurrence_2, CoOccurrence_2> co_occur_map) {
		this.co_occurrences=co_occur_map;		
	}

	 /**
	  * Also drops the terms from the synonym set. An empty set changes nothing and does not
	  * trigger a rebuild.
	  */
	 public void removeDirect( Set<String> direct_to_remove) {
			Map<CoOccurrence_2, CoOccurrence_2> new_map = new HashMap<CoOccurrence_2, CoOccurrence_2>();
			
			for (String direct : direct_to_remove){
				this.synonym_set.remove(direct);
			}
			// keep only co-occurrences that touch none of the removed terms
			for (CoOccurrence_2 co : co_occurrences.keySet()){
				if (!direct_to_remove.contains(co.getFirst().toString()) && !direct_to_remove.contains(co.getSecond().toString())){
					new_map.put(co, co_occurrences.get(co));
				}
			}
			
			if(direct_to_remove.size()>0){
				this.co_occurrences=new_map;
				this.get_cooccurSet(true);
			}
	}
	 

	 /**
	  * Filters pairs the same way as removeDirect but leaves the synonym set alone.
	  */
	 public void removeInDirect( Set<String> remove) {
			Map<CoOccurrence_2, CoOccurrence_2> new_map = new HashMap<CoOccurrence_2, CoOccurrence_2>();
			
			for (CoOccurrence_2 co : co_occurrences.keySet()){
				if (!remove.contains(co.getFirst().toString()) && !remove.contains(co.getSecond().toString()) ){
					new_map.put(co, co_occurrences.get(co));
				}
			}
			
			if(remove.size()>0){
				this.co_occurrences=new_map;
				this.get_cooccurSet(true);
			}
	}
}
