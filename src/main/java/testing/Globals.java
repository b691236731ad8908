package testing;

/**
 * Global utility methods
 */
public class Globals {
    /**
     * Cuts at the first '.' of the file name, then drops directories for '/' and '\\'.
     * "cases/a.b.xsvg" gives "a".
     */
    public static final String getNameOnly(String path) {
        String s = stripExtension(path);
        if (s.lastIndexOf('/') != -1)
            s = s.substring(s.lastIndexOf('/') + 1, s.length());
        if (s.lastIndexOf('\\') != -1)
            s = s.substring(s.lastIndexOf('\\') + 1, s.length());

        return s;
    }

    public static final String stripExtension(String fullName)
        throws IllegalArgumentException {
        if (fullName == null || fullName.length() == 0)
            throw new IllegalArgumentException("FileName is empty");
        int start = Math.max(fullName.lastIndexOf('/'), fullName.lastIndexOf('\\'));
        if (fullName.indexOf('.', start) != -1)
            fullName = fullName.substring(0, fullName.indexOf('.', start));
        return fullName;
    }
}
