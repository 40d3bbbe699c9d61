package lists;

import java.util.Vector;

import objects.ANplantObject;

/**
 * The print plants of a topic.
 */
public class ANplantList extends Vector<ANplantObject> {

    private String topicID = null;

    public ANplantList(String topicID) {
        this.topicID = topicID;
    }

    public String getTopicID() { return topicID; }

    public void setTopicID(String topicID) { this.topicID = topicID; }

    public void setModified(boolean modified) {
        for (ANplantObject plant : this) plant.setModified(modified);
    }

    public void setOp(int op) {
        for (ANplantObject plant : this) plant.setOp(op);
    }

    /**
     * A new list with this topic id holding the plants of newList, each marked against this list:
     * new (NEWPLANT_OP, modified), changed (MODIFYPLANT_OP, modified) or equal (MODIFYPLANT_OP,
     * not modified). Plants missing from newList are left out; null gives null.
     */
    public ANplantList sync(ANplantList newList) {
        if (newList==null) return null;
        ANplantList list = new ANplantList(topicID);
        for (ANplantObject plant : newList) {
            ANplantObject old = find(plant.getName(), plant.getMethod());
            if (old==null) {
                plant.setOp(ANplantObject.NEWPLANT_OP);
                plant.setModified(true);
            }
            else {
                plant.setOp(ANplantObject.MODIFYPLANT_OP);
                plant.setModified(!old.equals(plant));
            }
            list.add(plant);
        }
        return list;
    }

    // Compares the method first: the plants' equals cast to their own type.
    private ANplantObject find(String name, int method) {
        for (ANplantObject plant : this) {
            if (plant.getMethod()==method && plant.getName().equals(name)) return plant;
        }
        return null;
    }

} // end of class ANplantList
