#!/usr/bin/perl
# Stand-in for cleaningandExtrDictv.5withTT-NER-forSynonyms.pl, the text cleaner and noun-phrase
# dictionary extractor that find.Main runs:
#   perl cleaningandExtrDictv.5withTT-NER-forSynonyms.pl <text file> <cleaned folder> <dictionary folder> <query.year> <max noun-phrase length> <stopwords file>
# Writes <cleaned folder>/<query.year>.txt, one sentence a line (split on end punctuation) with
# multi-word noun phrases joined by "_", and <dictionary folder>/dict_<query.year>_Lingua_NP_v2.txt
# with "phrase<TAB>frequency" lines. Noun phrases are approximated as runs of capitalised
# non-stopwords up to the length limit; the other non-stopword words are counted as well.
use strict;
use warnings;

my ($textfile, $cleaned, $dictdir, $name, $maxnp, $stopfile) = @ARGV;
my %stop;
if (open(my $s, '<', $stopfile)) {
	while (<$s>) { chomp; $stop{lc $_} = 1 if length $_; }
	close $s;
} else {
	warn "no stopwords file $stopfile\n";
}
open(my $in, '<', $textfile) or die "cannot read $textfile: $!\n";
open(my $out, '>', "$cleaned/$name.txt") or die "cannot write $cleaned/$name.txt: $!\n";
my %freq;
while (my $line = <$in>) {
	chomp $line;
	foreach my $sentence (split /(?<=[.!?])\s+/, $line) {
		my @words = grep { length } map { s/^[^\w]+//; s/[^\w]+$//; $_ } split /\s+/, $sentence;
		my (@out, @run);
		my $flush = sub {
			return unless @run;
			$freq{join(' ', @run)}++;
			push @out, join('_', @run);
			@run = ();
		};
		foreach my $w (@words) {
			my $isstop = $stop{lc $w};
			if ($w =~ /^[A-Z]/ && !$isstop) {
				$flush->() if @run >= $maxnp;
				push @run, $w;
				next;
			}
			$flush->();
			push @out, $w;
			$freq{$w}++ if !$isstop && $w =~ /[A-Za-z]/;
		}
		$flush->();
		print $out join(' ', @out), "\n" if @out;
	}
}
close $in;
close $out;
open(my $dict, '>', "$dictdir/dict_${name}_Lingua_NP_v2.txt") or die "cannot write the dictionary: $!\n";
foreach my $t (sort { $freq{$b} <=> $freq{$a} || $a cmp $b } keys %freq) {
	print $dict "$t\t$freq{$t}\n";
}
close $dict;
print "cleaned $textfile into $cleaned/$name.txt and $dictdir/dict_${name}_Lingua_NP_v2.txt\n";
