package dradanix;

/**
 * A form action as registered in ANformActions: its name in the form and the id that the servlet
 * switches on.
 */
public class ANformAction {

    private String name = null;
    private int id = -1;

    public ANformAction(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String name() { return name; }

    public int id() { return id; }

    public String toString() {
        return name+"("+id+")";
    }

} // end of class ANformAction
