package testing;

/**
 * Something that can give a human readable description of a cause of
 * this error.
 */
public interface Error {
    /**
     * Description of one fault, as listed for a Case.
     */
    String getTooltipText();
}
