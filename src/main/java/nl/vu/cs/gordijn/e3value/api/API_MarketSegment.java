package nl.vu.cs.gordijn.e3value.api;

import java.util.Collection;

/**
 * A market segment groups actors and value activities.
 */
public interface API_MarketSegment extends API_AbstractContainer {
    void addUnderlyingActor(API_Actor actor);
    void addUnderlyingValueActivity(API_ValueActivity va);
    Collection getDirectUnderlyingActivities();
}
