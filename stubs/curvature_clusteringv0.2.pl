#!/usr/bin/perl
# Stand-in for curvature_clusteringv0.2.pl, the outside curvature clustering script that
# NorbeNix.Main runs. Arguments: BG, graph file (first<TAB>second<TAB>... lines), output prefix,
# statistics file, stopwords file (one a line), query, then curvature thresholds (0.3 0.5).
# Each node's curvature is its clustering coefficient in the graph; for each threshold the
# stopwords and the nodes with a curvature below it are removed, the connected components that
# remain are the clusters, written to <prefix>.<threshold>.txt as <cluster id><TAB><member>...,
# and the node and cluster counts are appended to the statistics file.
use strict;
use warnings;

my ($mode, $graph, $prefix, $stats, $stopfile, $query, @thresholds) = @ARGV;
my (%adj, %stop);
open(my $g, '<', $graph) or die "cannot read graph $graph: $!\n";
while (<$g>) {
	chomp;
	my ($a, $b) = split /\t/;
	next if !defined $b || $a eq $b;
	$adj{$a}{$b} = 1;
	$adj{$b}{$a} = 1;
}
close $g;
if (open(my $s, '<', $stopfile)) {
	while (<$s>) { chomp; $stop{$_} = 1; }
	close $s;
} else {
	print "no stopwords $stopfile\n";
}
my %curv;
for my $n (keys %adj) {
	my @nb = keys %{$adj{$n}};
	my $links = 0;
	for my $i (0 .. $#nb) {
		for my $j ($i + 1 .. $#nb) { $links++ if $adj{$nb[$i]}{$nb[$j]}; }
	}
	$curv{$n} = @nb > 1 ? 2 * $links / (@nb * (@nb - 1)) : 0;
}
open(my $st, '>>', $stats) or die "cannot write statistics $stats: $!\n";
for my $t (@thresholds) {
	my %keep = map { $_ => 1 } grep { !$stop{$_} && $curv{$_} >= $t } keys %adj;
	my (%seen, @clusters);
	for my $n (sort keys %keep) {
		next if $seen{$n}++;
		my @comp = ($n);
		my @todo = ($n);
		while (@todo) {
			my $x = shift @todo;
			for my $y (keys %{$adj{$x}}) {
				next if !$keep{$y} || $seen{$y}++;
				push @comp, $y;
				push @todo, $y;
			}
		}
		push @clusters, [sort @comp];
	}
	open(my $out, '>', "$prefix.$t.txt") or die "cannot write $prefix.$t.txt: $!\n";
	my $id = 0;
	print $out join("\t", ++$id, @$_), "\n" for @clusters;
	close $out;
	print $st "$graph\t$query\t$t\t" . scalar(keys %keep) . " nodes\t" . scalar(@clusters) . " clusters\n";
	print "$prefix.$t.txt: " . scalar(@clusters) . " clusters\n";
}
close $st;
