/*
 * Holds the NFS settings of a plant (transfer mode, production directory and asynchronous
 * temporary directory), on top of the name and method from ANplantObject. Setters skip invalid
 * input (a negative mode or a null string). They raise the inherited modified flag only on a real
 * change.
 */
package objects;

import base.ANlogger;

public class ANnfsObject extends ANplantObject {
  private final static String sectionN = "ANnfsObject";

  /**
   * -1 marks "not set". ANplantObject defines the transfer codes 0 to 2.
   */
  private int transferMode              = -1;
  private String productionDir          = null;
  private String asyncTmpDir            = null;

  public ANnfsObject(String name, int method, int transferMode, String productionDir, String asyncTmpDir) {
    super(name, method);
    this.transferMode = transferMode;
    this.productionDir = productionDir;
    this.asyncTmpDir = asyncTmpDir;
  }

  /**
   * Prefixes the message with the section name before handing it to ANlogger.debug.
   */
  private void debug(String msg) {
    ANlogger.debug(sectionN+": "+msg);
  }

  public ANplantObject copy() {
    return new ANnfsObject(super.getName(), super.getMethod(), transferMode, productionDir, asyncTmpDir);
  }
  
  /**
   * The argument is cast to ANnfsObject. Name, method, transfer mode and both directories must all
   * match.
   */
  public boolean equals(Object newobj) {
    ANnfsObject nobj = (ANnfsObject)newobj;

    return (super.getName().equals(nobj.getName()) 
           && super.getMethod() == nobj.getMethod()
           && transferMode == nobj.getTransferMode()
           && productionDir.equals(nobj.getProductionDir())
           && asyncTmpDir.equals(nobj.getAsyncTmpDir())
           );
  }

  public int getTransferMode() { return transferMode; }

  /**
   * Negative values are ignored, so once set the mode cannot return to -1. For example, going from
   * 1 to 2 marks the object modified, while passing -1 changes nothing.
   */
  public void setTransferMode(int transferMode) { 
    if (transferMode < 0) return; 
    if(transferMode != this.transferMode) { this.transferMode = transferMode; super.setModified(true); } 
  }

  public String getProductionDir() { return productionDir; }

  public void setProductionDir(String productionDir) { 
    if (productionDir == null) return;
    if(!productionDir.equals(this.productionDir)) { this.productionDir = productionDir; super.setModified(true); } 
  }

  public String getAsyncTmpDir() { return asyncTmpDir; }
  public void setAsyncTmpDir(String asyncTmpDir) { 
    if (asyncTmpDir == null) return;
    if(!asyncTmpDir.equals(this.asyncTmpDir)) { this.asyncTmpDir = asyncTmpDir; super.setModified(true); } 
  }

  /**
   * Lists name, modified flag, method name and all three NFS fields.
   */
  public String toString() {
    return ("[ name="+super.getName()   
          + ", modified="+super.getModified()
          + ", method="+super.getMethodAsStr()
          + ", transferMode="+transferMode
          + ", productionDir="+productionDir
          + ", asyncTmpDir="+asyncTmpDir
          + " ]"
           );
  }

}
