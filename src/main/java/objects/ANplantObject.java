/*
 * Base for plant definitions: it holds a name, a transfer method code, a modified flag and an
 * operation code telling a new plant from a modified one. Subclasses override copy and equals and
 * raise the modified flag through setModified.
 */
package objects;

public class ANplantObject {
  private final static String sectionN = "ANplantObject";
  public static final int UNKNOWN_METHOD      = 0;
  public static final int NFS_METHOD          = 1;
  public static final int FTP_METHOD          = 2;

  public static final int UNKNOWN_TRANSFER    = 0;
  public static final int ASYNCHRONOUS_TRANSFER = 1;
  public static final int SYNCHRONOUS_TRANSFER  = 2;

  public static final int NEWPLANT_OP     = 0;
  public static final int MODIFYPLANT_OP  = 1;

  private String name = null;
  /**
   * Always overwritten by the constructor. getMethodAsStr reports any value other than 1 or 2 as
   * "UNKNOWN_METHOD".
   */
  private int method = -1;
  private boolean modified = false;
  /**
   * Defaults to NEWPLANT_OP. setOp stores any int without checking it.
   */
  private int op = NEWPLANT_OP;

  public ANplantObject(String name, int method) {
    this.name = name;
    this.method = method;
    modified = false;
  }

  /**
   * In the base class, copy gives null and equals reports every object as equal; the subclasses
   * supply the real versions.
   */
  public ANplantObject copy() { return null; }
  public boolean equals(Object newobj) { return true; }

  public String getName() { return name; }

  public int getMethod() { return method; }
  public boolean  ftpMethod() { return (method == FTP_METHOD); }
  public boolean  nfsMethod() { return (method == NFS_METHOD); }
  public String getMethodAsStr() {
    if (method == FTP_METHOD) return("FTP_METHOD");
    if (method == NFS_METHOD) return("NFS_METHOD");
    return("UNKNOWN_METHOD");
  }

  public void setModified(boolean modified) { this.modified = modified; }
  public boolean getModified() { return modified; }

  public void setOp(int op) { this.op = op; }
  public int getOp() { return op; }

  public String toString() {
    return ("[ name="+name
           + " ]");
  }

}
