package CoOccurrence;

/**
 * The dictionary a co-occurrence matrix is built over; no member of it is read.
 */
public class Dictionary {

}
