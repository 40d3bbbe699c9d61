/*
 * Holds the FTP settings of a plant (server name, production directory, user name and password),
 * on top of the name and method kept by ANplantObject. Each setter ignores null and raises the
 * inherited modified flag only when the new value differs from the stored one. Callers can
 * therefore tell whether any setting changed since the flag was last cleared. copy builds a new
 * object from the current values.
 */
package objects;

public class ANftpObject extends ANplantObject {
  private final static String sectionN = "ANftpObject";

  private String servername             = null;
  private String productionDir          = null;
  private String userName               = null;
  private String password               = null;

  /**
   * Values are stored as given and the modified flag stays false, so construction never counts as
   * a change.
   */
  public ANftpObject(String name, int method, String servername, String productionDir, String userName, String password) {
    super(name, method);
    this.servername = servername;
    this.productionDir = productionDir;
    this.userName = userName;
    this.password = password;
  }

  public ANplantObject copy() {
    return new ANftpObject(super.getName(), super.getMethod(), servername, productionDir, userName, password);
  }
  
  /**
   * The argument is cast to ANftpObject, and all six values must match, including the password.
   */
  public boolean equals(Object newobj) {
    ANftpObject nobj = (ANftpObject)newobj;
    return (super.getName().equals(nobj.getName()) 
           && super.getMethod() == nobj.getMethod()
           && servername.equals(nobj.getServername())
           && productionDir.equals(nobj.getProductionDir())
           && userName.equals(nobj.getUserName())
           && password.equals(nobj.getPassword()));
  }
  
  public String getServername() { return servername; }
  public void setServername(String servername) { 
    // A null argument leaves the field unchanged. Setting "host1" twice in a row marks the object
    // modified only on the first call, because the second value equals the stored one.
    if (servername == null) return;
    if(!servername.equals(this.servername)) { this.servername = servername; super.setModified(true); } 
  }

  public String getProductionDir() { return productionDir; }
  public void setProductionDir(String productionDir) { 
    if (productionDir == null) return;
    if(!productionDir.equals(this.productionDir)) { this.productionDir = productionDir; super.setModified(true); } 
  }

  public String getUserName() { return userName; }
  public void setUserName(String userName) { 
    if (userName == null) return;
    if(!userName.equals(this.userName)) { this.userName = userName; super.setModified(true); } 
  }
  
  public String getPassword() { return password; }
  public void setPassword(String password) { 
    if (password == null) return;
    if(!password.equals(this.password)) { this.password = password; super.setModified(true); } 
  }
  
  /**
   * Lists name, modified flag, method and the FTP fields, but the password is left out of the
   * text.
   */
  public String toString() {
    return ("[ name="+super.getName()   
          + ", modified="+super.getModified()
          + ", method="+super.getMethodAsStr()
          + ", servername="+servername
          + ", productionDir="+productionDir
          + ", userName="+userName
          + " ]"
           );
  }

}
