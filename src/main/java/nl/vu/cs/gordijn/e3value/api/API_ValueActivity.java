package nl.vu.cs.gordijn.e3value.api;

/**
 * A value activity is performed by an actor.
 */
public interface API_ValueActivity extends API_AbstractContainer {
    API_Actor getPerformer();
	void setPerformer(API_Actor ac);
}
