/*
 * Records one left-hand-side mismatch between a Part from the original RDF and its counterpart
 * after reverse engineering, as an Error shown in the case test tool's fault list. toString labels
 * the error by whichever part is present, and getTooltipText shows both parts as HTML.
 */
package testing;

/**
 * When comparing original rdf with rdf after reverse engineering
 * lhs values can be different from original value
 * @see Part
 */

public final class UnequalPairError implements Error {

	private Part originalPart;
	private Part currentPart;
	
	public UnequalPairError(final Part originalPart, final Part currentPart) {
		this.originalPart=originalPart;
		this.currentPart=currentPart;
	}

	public final Part getOriginalPart() {
		return originalPart;
	}

	public final Part getCurrentPart() {
		return currentPart;
	}
	
	public String toString() {
		// The original part is preferred for the label; either part may be null, and if both are
		// null the label is empty.
		if (originalPart!=null) {
			return originalPart.getName() + " : " + originalPart.getLeftHandSide();	
		}
		if (currentPart!=null) {
			return currentPart.getName() + " : " + currentPart.getLeftHandSide();
		}
		return "";
	}

	public String getTooltipText() {
		// Each part is inserted through its own toString, so a null side shows as "null".
		return "<html><b>original</b><br>" + getOriginalPart() + "<br><b>current</b><br>" + getCurrentPart() + "</html>";
	}
	
	public final boolean equals(Object obj) {
		if (obj instanceof UnequalPairError) {
			UnequalPairError other=(UnequalPairError)obj;
			// Compares part references rather than calling Part.equals, so two errors are equal
			// only when they wrap the very same objects.
			if (other.currentPart==this.currentPart && other.originalPart==this.originalPart) {
				return true;
			}
		}
		return false;
	}
}
