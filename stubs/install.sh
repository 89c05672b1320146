#!/bin/bash
# Puts the stand-ins of the outside programs (jars and Perl scripts that the code runs by name
# from its working directory) into the working directory given as the argument.
set -e
stubs="$(cd "$(dirname "$0")" && pwd)"
work="${1:-.}"
mkdir -p "$work"
build="$(mktemp -d)"
# Each stand-in jar: its sources in stubs/<jar name without .jar>/, built with its Main-Class.
jarstub() {
	mkdir -p "$build/$1"
	javac -d "$build/$1" $(find "$stubs/$1" -name '*.java')
	jar --create --file "$work/$1.jar" --main-class "$2" -C "$build/$1" .
}
jarstub NYTreader-outputinStdoutv.12 NYTReader
cp "$stubs/cleaningandExtrDictv.5withTT-NER-forSynonyms.pl" "$work/"
jarstub extractHypernymGraphWithout ExtractGraph
cp "$stubs/curvature_clusteringv0.2.pl" "$work/"
jarstub termfrequency de.l3s.timesynonym.burst.GetNormalizedTermFrequencies
rm -rf "$build"
