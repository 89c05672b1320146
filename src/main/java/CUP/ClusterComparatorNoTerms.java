/*
 * Reverses Cluster.compareToTerms, so clusters sort in the opposite order.
 */
package CUP;

import java.util.Comparator;

public class ClusterComparatorNoTerms implements Comparator{
@Override
public int compare(Object c1, Object c2) {
    return -1*((Cluster) c1).compareToTerms((Cluster) c2);
}
}
