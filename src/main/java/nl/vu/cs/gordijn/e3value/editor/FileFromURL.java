package nl.vu.cs.gordijn.e3value.editor;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;

class FileFromURL {

    public static void main(String[] args) {
        URL urlToDecode = null;
        try {
            urlToDecode = new URL("file:\\\\\\Folder with spaces\\Dummy.file");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 *  Returns the file part of the URL, decoded as UTF-8 (for example %20 becomes a space).
 *  If decoding fails, the undecoded file part is returned.
 */
    public static String getFileFromURL(URL urlToDecode) {
        // getFile keeps percent-escapes such as %20.
        final String messedUpIn14 = urlToDecode.getFile();
        String fixedFileString = null;
        try {
            // try to invoke URLDecoder.decode(messedUpIn14, "UTF-8");
            Class decoderClass = URLDecoder.class;
            // URLDecoder.decode is looked up by reflection. Any failure falls back to the
            // undecoded file part.
            Method decodeMethod = decoderClass.getMethod("decode", new Class[]{String.class, String.class});
            final Object fixedFileObject = decodeMethod.invoke(null, new Object[] {messedUpIn14.replaceAll("\\+", "%2B"), "UTF-8"});
            // A null result from the call is returned as null.
            fixedFileString = (fixedFileObject == null) ? null : fixedFileObject.toString();
        } catch (Exception e) {
            fixedFileString = messedUpIn14;
        }
        return fixedFileString;
    }
}
