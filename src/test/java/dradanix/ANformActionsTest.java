/*
 * Checks ANformActions' two lookups with requests built as dynamic proxies, so no servlet
 * container is needed. getAction compares only the value of the "action" parameter, findAction
 * compares every parameter name, and each is tried with and without ignoring case.
 */
package dradanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ANformActionsTest {

    // A request that only holds the given parameters.
    private static HttpServletRequest request(String... params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i=0; i<params.length; i+=2) map.put(params[i], params[i+1]);
        // getParameter looks the name up in the map; any other method, here only
        // getParameterNames, answers the names in insertion order.
        return (HttpServletRequest)Proxy.newProxyInstance(ANformActionsTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
            (proxy, method, args) -> method.getName().equals("getParameter") ? map.get(args[0]) : Collections.enumeration(map.keySet()));
    }

    @Test
    public void actionsAreFoundByTheActionParameterOrAParameterName() {
        ANformActions actions = new ANformActions();
        actions.register("newnode", 11);
        actions.register("topicnotes", 12);
        assertEquals(12, actions.getAction(request("action", "topicnotes"), false).id());
        assertNull(actions.getAction(request("action", "TopicNotes"), false));
        assertEquals(12, actions.getAction(request("action", "TopicNotes"), true).id());
        assertNull(actions.getAction(request("action", "unknown"), true));
        // A parameter named like an action doesn't count for getAction.
        assertNull(actions.getAction(request("newnode", "Create"), true));
        // dirname comes first and matches nothing, then newnode matches.
        assertEquals(11, actions.findAction(request("dirname", "a", "newnode", "Create"), false).id());
        assertNull(actions.findAction(request("NEWNODE", "Create"), false));
        assertEquals(11, actions.findAction(request("NEWNODE", "Create"), true).id());
        assertNull(actions.findAction(request("dirname", "a"), true));
    }
}
