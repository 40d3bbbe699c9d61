/*
 * Syncs a current plant list against a new one and checks that the result keeps the current topic,
 * follows the new list's order, and marks each plant against the same-named current one.
 */
package lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import objects.ANftpObject;
import objects.ANnfsObject;
import objects.ANplantObject;

import org.junit.Test;

public class ANplantListTest {

    private static ANplantList list(ANplantObject... plants) {
        // The topic here is empty, so the expected "topic" must come from the list that sync is
        // called on.
        ANplantList list = new ANplantList("");
        for (ANplantObject plant : plants) list.add(plant);
        return list;
    }

    private static void assertPlant(ANplantObject plant, String name, int op, boolean modified) {
        assertEquals(name, plant.getName());
        assertEquals(name, op, plant.getOp());
        assertEquals(name, modified, plant.getModified());
    }

    @Test
    public void syncMarksNewChangedAndEqualPlantsAndDropsMissingOnes() {
        ANplantList current = new ANplantList("topic");
        current.add(new ANftpObject("same", 2, "s", "/in", "u", "pw"));
        current.add(new ANftpObject("changed", 2, "s", "/in", "u", "pw"));
        current.add(new ANnfsObject("dropped", 1, 1, "/p", "/t"));
        current.add(new ANftpObject("both", 2, "s", "/in", "u", "pw"));
        ANplantList synced = current.sync(list(new ANftpObject("same", 2, "s", "/in", "u", "pw"),
                                               new ANftpObject("changed", 2, "s2", "/in", "u", "pw"),
                                               new ANnfsObject("new", 1, 1, "/p", "/t"),
                                               new ANnfsObject("both", 1, 1, "/p", "/t")));
        assertEquals("topic", synced.getTopicID());
        // Four, not five: "dropped" is only in the current list and is left out.
        assertEquals(4, synced.size());
        assertPlant(synced.get(0), "same", ANplantObject.MODIFYPLANT_OP, false);
        // Only the server argument differs (s2 versus s), so it stays a modify but is flagged
        // modified.
        assertPlant(synced.get(1), "changed", ANplantObject.MODIFYPLANT_OP, true);
        assertPlant(synced.get(2), "new", ANplantObject.NEWPLANT_OP, true);
        // The current "both" is FTP and the new one NFS; the test expects a new plant, not a
        // change.
        assertPlant(synced.get(3), "both", ANplantObject.NEWPLANT_OP, true);
        // Syncing against null gives null.
        assertNull(current.sync(null));
    }
}
