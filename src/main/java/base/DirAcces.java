package base;

import java.io.File;

/**
 * File name helpers; the name helpers give null for null.
 */
public class DirAcces {

    public static boolean fileExists(String filename) {
        return new File(filename).isFile();
    }

    /**
     * The name after the last folder separator, e.g. "/a/b/c.txt" gives "c.txt".
     */
    public static String excludePath(String filename) {
        if (filename==null) return null;
        return filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'))+1);
    }

    /**
     * The name without its last suffix, e.g. "c.tar.gz" gives "c.tar".
     */
    public static String stripAnySuffix(String filename) {
        if (filename==null) return null;
        int i = filename.lastIndexOf('.');
        if (i<0) return filename;
        return filename.substring(0, i);
    }

} // end of class DirAcces
