/*
 * Holds one fp-log entry; LogParser fills it through the setters and LogDiffer compares entries
 * with equals.
 */
package testing;

/**
 * Representation of a formula entry parsed from an fp-log.
 */
public class Part {
    private String name;
    private String leftHandSide;
    private String rightHandSide;
    private String parseResult;

    public Part() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLeftHandSide() {
        return leftHandSide;
    }

    public void setLeftHandSide(String leftHandSide) {
        this.leftHandSide = leftHandSide;
    }

    public String getRightHandSide() {
        return rightHandSide;
    }

    public void setRightHandSide(String rightHandSide) {
        this.rightHandSide = rightHandSide;
    }

    public String getParseResult() {
        return parseResult;
    }

    public void setParseResult(String parseResult) {
        this.parseResult = parseResult;
    }
    
    /**
     * Hashes only name and left-hand side, the same pair LogParser uses as key; this stays
     * consistent with equals, which compares those two and more.
     */
    public int hashCode() {
        return (name + " " + leftHandSide).hashCode();
    }
    
    public boolean equals(Object other) {
        if (other instanceof Part) {
            Part otherPart = (Part) other; 
            if (other == this)
                return true;
            // All four fields must match; a null field on this part throws, while null fields on
            // the other part only make the result false.
            if (name.equals(otherPart.name) && leftHandSide.equals(otherPart.leftHandSide) &&
                    rightHandSide.equals(otherPart.rightHandSide) && parseResult.equals(otherPart.parseResult))
                return true;
        }
        return false;
    }

    public String toString() {
        // Separates the fields with <br> tags.
        return name + " LeftHandSide : " + leftHandSide + "<br>RightHandside : "
                + rightHandSide + "<br>ParseResult = " + parseResult;
    }
}
