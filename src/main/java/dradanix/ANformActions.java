package dradanix;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * The actions a servlet handles, looked up by the request's "action" parameter or by a parameter
 * name (e.g. a submit button named "newnode").
 */
public class ANformActions {

    private Vector<ANformAction> actions = new Vector<ANformAction>();

    public void register(String name, int id) {
        actions.add(new ANformAction(name, id));
    }

    private static boolean matches(ANformAction action, String name, boolean ignoreCase) {
        if (ignoreCase) return action.name().equalsIgnoreCase(name);
        return action.name().equals(name);
    }

    /**
     * The action named by the parameter "action", or null.
     */
    public ANformAction getAction(HttpServletRequest request, boolean ignoreCase) {
        String name = request.getParameter("action");
        for (ANformAction action : actions) {
            if (matches(action, name, ignoreCase)) return action;
        }
        return null;
    }

    /**
     * The first registered action whose name is one of the request's parameter names, or null.
     */
    public ANformAction findAction(HttpServletRequest request, boolean ignoreCase) {
        for (ANformAction action : actions) {
            Enumeration<String> names = request.getParameterNames();
            while (names.hasMoreElements()) {
                if (matches(action, names.nextElement(), ignoreCase)) return action;
            }
        }
        return null;
    }

} // end of class ANformActions
