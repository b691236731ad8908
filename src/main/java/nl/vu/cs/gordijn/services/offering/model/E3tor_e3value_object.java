package nl.vu.cs.gordijn.services.offering.model;

/**
 * This interface should be implemented by any object which may be used
 * within the E3value diagrams.
 */
public interface E3tor_e3value_object
{
    /**
     * In the E3 model classes the UID is the JGo part ID and setE3UID only logs.
     */
    void setE3UID(int e3UID);
    int getE3UID();

    void setE3Name(String e3Name);
    String getE3Name();

    PropertyTable getProperties();
    void setProperties(PropertyTable p);

    public void setAttribute(String s);
    public String getAttribute();
}
