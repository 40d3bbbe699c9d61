/*
 * Collects the settings for a node that is being created or changed under a parent node: a
 * directory and display name, a page range, a page numbering scheme, FTP destinations and user
 * groups. Each optional setting pairs an enable flag with a value. The scheme, FTP and user group
 * settings also keep a range vector of allowed choices. Setters without a flag argument keep the
 * current flag. Range vectors are replaced only when a non-null range is passed, so the choices
 * survive later value updates.
 */
package objects;

import base.DirAcces;
import base.PageRange;

import java.util.Vector;

public class ANnewNodeObject {
  private final static String sectionN = "ANnewNodeObject";

  /**
   * true means create mode and false means change mode. The field is package-visible, unlike the
   * others.
   */
  boolean createmode = true;
  private String parentnode                = null;

  private boolean dispnameenable           = false;
  private String dirname                   = null;
  private String dispname                  = null;

  private boolean pgrangeenable            = false;
  private PageRange pgrange                = null;

  private boolean pgnumschemeenable        = false;
  private String  pgnumscheme              = null;
  private Vector  pgnumschemerange         = null;

  private boolean ftpdestinationenable     = false;
  private Vector  ftpdestination           = null;
  private Vector  ftpdestinationrange      = null;

  private boolean usergroupenable          = false;
  private Vector  usergroup                = null;
  private Vector  usergrouprange           = null;

  /**
   * Only the mode and the parent are set here. Every value stays null and every enable flag stays
   * false until a setter runs.
   */
  public ANnewNodeObject(boolean createmode, String parentnode) {
    this.createmode = createmode;
    this.parentnode = parentnode;

    dispname        = dirname = null;

    pgrange         = null;

    pgnumscheme      = null;
    pgnumschemerange = null;

    ftpdestination      = null;
    ftpdestinationrange = null;

    usergroup       = null;
    usergrouprange  = null;
  }

  /**
   * Always uses create mode with an empty parent, and derives each enable flag from its value. For
   * example, dirname "reports" becomes the display name with dispnameenable true, while null or ""
   * leaves it false. The range vectors stay null.
   */
  public ANnewNodeObject(String dirname,
                 PageRange pgrange,
                 String pgnumscheme,
                 Vector ftp,              Vector usergroup) {
    this.createmode = true;
    this.parentnode = "";
    this.dirname    = dirname;
    this.dispname   = this.dirname;
    this.dispnameenable = (dispname != null && dispname.length() > 0);
    this.pgrange    = pgrange;
    this.pgrangeenable = (this.pgrange != null);
    this.pgnumscheme = pgnumscheme;
    this.pgnumschemeenable = (this.pgnumscheme != null && this.pgnumscheme.length() > 0);
    this.ftpdestination = ftp;
    this.ftpdestinationenable = (this.ftpdestination != null);
    this.usergroup  = usergroup;
    this.usergroupenable = (this.usergroup != null);
  }

  public void setCreateMode() { createmode = true; }
  public void setChangeMode() { createmode = false; }

  public boolean createMode() { return createmode; }
  public boolean changeMode() { return (!createmode); }

  public void setParentNode(String parentnode) { this.parentnode = parentnode; }
  public String getParentNode() { return parentnode; }

  public void setDirname(String dirname) { this.dirname = dirname; }
  public String getDirname() { return dirname; }

  /**
   * The display name also overwrites dirname, so after this call both hold the same string.
   * setDirname, by contrast, changes only dirname.
   */
  public void setDispname(boolean dispnameenable, String dispname) { this.dispname = dispname; this.dirname = dispname; this.dispnameenable = dispnameenable; }
  public void setDispname(String dispname) { setDispname(dispnameenable, dispname); }
  public boolean getDispnameEnabled() { return dispnameenable; }
  public String getDispname() { return dispname; }

  public void setPgRange(boolean enable, PageRange pgrange) { this.pgrangeenable = enable; this.pgrange = pgrange; }
  public void setPgRange(PageRange pgrange) { setPgRange(this.pgrangeenable, pgrange); }
  /**
   * A non-empty string is parsed by the PageRange constructor. Null or "" clears the range but
   * still applies the enable flag.
   */
  public void setPgRange(boolean enable, String pgrangestr) {
    if (pgrangestr != null && pgrangestr.length() > 0) {
      setPgRange(enable, new PageRange(pgrangestr));
    } else {
      this.pgrange = null;
      this.pgrangeenable = enable;
    }
  }
  public void setPgRange(String pgrangestr) { setPgRange(pgrangeenable, pgrangestr); }             
  public boolean getPgRangeEnabled() { return pgrangeenable; }
  public PageRange getPgRange() { return pgrange; }

  /**
   * A null range keeps the earlier choice list. For example, setPgNumScheme("x") swaps only the
   * selected scheme and leaves the list intact.
   */
  public void setPgNumScheme(boolean enable, String value, Vector range) { 
    pgnumschemeenable = enable; pgnumscheme = value; 
    if (range != null) pgnumschemerange = range; 
  }
  public void setPgNumScheme(String value, Vector range) { setPgNumScheme(pgnumschemeenable, value, range); } 
  public void setPgNumScheme(String value) { setPgNumScheme(pgnumschemeenable, value, null); } 
  public boolean getPgNumSchemeEnabled() { return pgnumschemeenable; }
  public String getPgNumSchemeFN() { return pgnumscheme; }
  /**
   * Returns the stored full name after passing it through DirAcces.excludePath and then
   * stripAnySuffix. getPgNumSchemeFN returns the name unchanged.
   */
  public String getPgNumScheme() { 
    return DirAcces.stripAnySuffix(DirAcces.excludePath(pgnumscheme));
  }
  public Vector getPgNumSchemeRange() { return pgnumschemerange; }
  /**
   * Returns null when there is no range, or when the index is outside 0 to size-1. With three
   * entries, for example, index 3 gives null.
   */
  public String findPgNumSchemeFN(int index) {
    if (pgnumschemerange == null) return(null);
    if (index < 0 || index >= pgnumschemerange.size()) return(null);
    String name = (String)pgnumschemerange.get(index);
    return DirAcces.stripAnySuffix(DirAcces.excludePath(name));
  }
  /**
   * The reverse of findPgNumSchemeFN: each full entry is reduced the same way and compared with
   * value. The first matching full entry is returned, so among duplicates the earliest wins, and
   * null comes back when nothing matches.
   */
  public String searchPgNumSchemeFN(String value) {
    if (pgnumschemerange == null) return(null);
    for(int i  = 0; i < pgnumschemerange.size(); i++) {
      String nameFN = (String)pgnumschemerange.get(i);
      String name = DirAcces.stripAnySuffix(DirAcces.excludePath(nameFN));
      if (name.equals(value)) return(nameFN);
    }
    return null;
  }

  public void setFTPdestination(boolean enable, Vector values, Vector range) { 
    ftpdestinationenable = enable; ftpdestination = values; 
    if (range != null) ftpdestinationrange = range; 
  }
  public void setFTPdestination(Vector values, Vector range) { setFTPdestination(ftpdestinationenable, values, range); }
  public void setFTPdestination(Vector values) { setFTPdestination(ftpdestinationenable, values, null); }
  /**
   * Appends to the current vector, which starts null, so a vector must have been set first.
   */
  public void addFTPdestination(String value) { ftpdestination.add(value);}
  public boolean getFTPdestinationEnabled() { return ftpdestinationenable; }
  public Vector getFTPdestination() { return ftpdestination; }
  public Vector getFTPdestinationRange() { return ftpdestinationrange; }

  public void setUsergroup(boolean enable, Vector value, Vector range) { 
    usergroupenable = enable; usergroup = value; 
    if (range != null) usergrouprange = range; 
  }
  public void setUsergroup(Vector value, Vector range) { setUsergroup(usergroupenable, value, range); }
  public void setUsergroup(Vector value) { setUsergroup(usergroupenable, value, null); }
  public void addUsergroup(String value) { usergroup.add(value);}
  /**
   * The primitive flag is boxed into a Boolean on return.
   */
  public Boolean getUsergroupEnabled() { return usergroupenable; }
  public Vector  getUsergroup() { return usergroup; }
  public Vector  getUsergroupRange() { return usergrouprange; }

  /**
   * Joins the entries with ", " inside brackets, casting each entry to String. A null vector gives
   * "null" and an empty one gives "[]".
   */
  private static String toStr(Vector v) {
    if (v == null) return("null");
    String s = "[";
    if (v.size() > 0) {
      for (int i = 0; i < v.size(); i++) {
        if (s.length() > 1) s+= ", ";
        s += (String)v.get(i);
      }
    }
    s+= "]";
    return s;
  }
  /**
   * Starts with the display name and prints each value with its enable flag. The parent node and
   * dirname are not shown.
   */
  public String toString() {
    return (dispname + ":"
             + " createmode=" + createmode
             + " pgrange=" + pgrange + "(" + pgrangeenable + ")"
             + ", pgnumscheme=" + pgnumscheme + " (" + pgnumschemeenable + ")" 
               + " pgnumschemerange=" + toStr(pgnumschemerange)
             + ", ftpdestination=" + toStr(ftpdestination) + " (" + ftpdestinationenable + ")"
               + " ftpdestinationrange=" + toStr(ftpdestinationrange)
             + ", usergroup=" + toStr(usergroup) + " (" + usergroupenable + ")"
               + " usergrouprange=" + toStr(usergrouprange)
    );
  }
}
