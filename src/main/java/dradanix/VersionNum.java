package dradanix;

import base.ANlogger;
import base.DirAcces;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

/*
 * Diese Klasse enthält die (Sourcecode-)Versionsnummer als CVS Id.
 * Jede Source-Datei hat einen Identifierbereich (siehe '$Id$')
 * Mit CVS Checkin (commit) wird die Version erhöht.
 *
 */

public class VersionNum implements Serializable {

    private final static String sectionN = "VersionNum";

    private static boolean notReleasable=false;

    private static final String AC_RELEASE_TAG_FILE =  "ACReleaseTag";

    private static String majorVersion = "2";

    private static String version = "$Id: VersionNum.java,v 1.323.2.13 2013-06-23 08:10:41 dev Exp $";

    private VersionNum() {};

    private static VersionNum instance=null;

    private static BufferedReader br;

    private static String acReleaseTag=null;

    private static String stripCVSversionString() {
        String vStr=version;
        String[] splitted=vStr.split(",");
        vStr=splitted[1];
        vStr=vStr.substring(vStr.indexOf(".")+1);
        return vStr;
    }

    /**
     * Version als komplette CVS Version string
     */
    public static String get() {
        if(null==instance) instance=new VersionNum();
        return "$ V" + majorVersion+"."+stripCVSversionString();
    }

    /**
     * Version als float holen
     */
    public static float getAsFloat() {
        if(null==instance) instance=new VersionNum();
        // The major version, then the first number of the revision (the first space-separated token).
        String[] splitted=stripCVSversionString().split(" ");
        String vStr=majorVersion+"."+splitted[0].split("\\.")[0];
        return Float.parseFloat(vStr);
    }

    /**
     * Version als gekuerzte CVS Version string. N.B.: die Vversion erhoeht sich nur beim Einchecken
     */
    public static String getShort(boolean html) {
        if(null==instance) instance=new VersionNum();
        String preVer="";
        if (notReleasable) {
            if (html) preVer = "<font color=\"red\">-PRE</font>";
            else preVer = "-PRE";
        }
        String[] splitted=stripCVSversionString().split(" ");
        return "V" + majorVersion+"."+splitted[0]+preVer + ", " + splitted[1];
    }

    public static String getShort() {
        return getShort(false);
     }

    public static String getShortHTML() {
        return getShort(true);
    }

    public static String getACReleaseTag(String applRootDir) {

        if(null==instance) instance=new VersionNum();
        String acReleaseTagFile = applRootDir+"/"+AC_RELEASE_TAG_FILE;
        // The file check runs on every call, before the cache, so a missing file gives "" even
        // after a tag was read.
        if (!DirAcces.fileExists(acReleaseTagFile)) return "";
        if(null==acReleaseTag){
            try {
              if (br==null) br = new BufferedReader(new FileReader(acReleaseTagFile));
              if (br!=null) {
                // Only the first line is used; an empty file leaves the tag null, so this call
                // returns null and the next call reads the file again.
                acReleaseTag =  br.readLine();
                ANlogger.debug("VersionNum: "+acReleaseTag);
                br.close();
                br=null;
              }
            }
            catch(IOException e) {
                ANlogger.debug("VersionNum: "+e.toString());
                // The exception text is cached, so this call returns "" but later calls return
                // that text while the file exists.
                acReleaseTag =  e.toString();
                return "";
            }

        }
        return acReleaseTag;
    }

     public static void setPreVersion(boolean on) {
        notReleasable=on;
    }

} // end of class VersionNum
