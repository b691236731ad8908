package testing;

/**
 * When comparing original rdf with with rdf after reverse engineering
 * modelled values can be different from original value
 * @see Part
 */

public final class UnequalPair {

	private Part originalPart;
	private Part currentPart;
	
	public UnequalPair(final Part originalPart, final Part currentPart) {
		this.originalPart=originalPart;
		this.currentPart=currentPart;
	}

	public Part getOriginalPart() {
		return originalPart;
	}

	public Part getCurrentPart() {
		return currentPart;
	}
	
	/**
	 * Only the original part is shown. The current part never appears in this text.
	 */
	public String toString() {
		return originalPart.getName() + " " + originalPart.getLeftHandSide();
	}
}
