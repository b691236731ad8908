/*
 * Wraps an exception raised while a case generated or compared its output, so it can be listed
 * among the faults; the tooltip shows its message.
 */
package testing;

/**
 * A generation error.
 */
public class GenerationError implements Error {
    private Exception thrown;
    private String fullErr;
    
    public GenerationError(Exception thrown) {
        this.thrown = thrown;
    }
    
    public Exception getException() {
        return thrown;
    }

    public String toString() {
        return "Generation error: " + thrown.getMessage();
    }
    
    public String getTooltipText() {
        return toString();
    }
}
