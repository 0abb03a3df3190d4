package api.dat.inf;

/**
 * Spacial type opition for processing.
 */
public interface Parsable{

    /** Parse itself basing on text. */
    public void byText(String text);
    
    /** Gets text of itself. */
    public String toText();
    
}
