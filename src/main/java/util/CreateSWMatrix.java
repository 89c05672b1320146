package util;

import CoOccurrence.CoOccurrenceMatrix;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * All settings are static fields, so every caller shares one state.
 */
public class CreateSWMatrix {
	private static String sep;
	private static String np;
	private static String query;
	private static String year;
	private static String dictionary; 
	private static String graphs; 
	private static String cleaned; 
	private static String text; 
	private static String synonyms; 
	private static String home; 
	private static String graph_name;
	private static String stopwords; 
	private static File f ;
	private static Pattern pat ;
	private static Pattern pat_all ;
	private static Logger log;
	private static boolean createNewMatrix;
	private static String clean_location;

	public CreateSWMatrix() {
		throw new Error("Unresolved compilation problems: \n\tThe import util.CreateCooccurrenceGraph cannot be resolved\n\tThe import util.DocFrequencyFilter cannot be resolved\n\tco cannot be resolved or is not a field\n\tdict cannot be resolved or is not a field\n\twindow2 cannot be resolved or is not a field\n\tCreateCooccurrenceGraph cannot be resolved\n\twindow2 cannot be resolved or is not a field\n\ttext cannot be resolved or is not a field\n\tgraphs cannot be resolved or is not a field\n\ttext cannot be resolved or is not a field\n\tgraphs cannot be resolved or is not a field\n\tquery cannot be resolved or is not a field\n\tyear cannot be resolved or is not a field\n\tsizeOfNp cannot be resolved or is not a field\n");
	}

	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n\tco cannot be resolved or is not a field\n");
	}

	private static void getText(String dir) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static ArrayList<String> getFnames(String dir) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static CoOccurrenceMatrix createMatrix(String graphName, CoOccurrenceMatrix m, boolean createCorpus) {
		throw new Error("Unresolved compilation problems: \n\tdict cannot be resolved or is not a field\n\twindow2 cannot be resolved or is not a field\n\tCreateCooccurrenceGraph cannot be resolved\n");
	}

	private static void makeassignments(String[] args) {
		throw new Error("Unresolved compilation problems: \n\twindow2 cannot be resolved or is not a field\n\ttext cannot be resolved or is not a field\n\tgraphs cannot be resolved or is not a field\n\ttext cannot be resolved or is not a field\n\tgraphs cannot be resolved or is not a field\n\tquery cannot be resolved or is not a field\n\tyear cannot be resolved or is not a field\n\tsizeOfNp cannot be resolved or is not a field\n");
	}

}
