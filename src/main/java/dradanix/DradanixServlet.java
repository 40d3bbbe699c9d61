/*
 * Gives each servlet a log tagged with its section name, UTF-8 decoding of the form parameters,
 * lenient number parsing, a 401 answer for requests without a valid session and a UTF-8 text
 * answer. Subclasses pass their section name to the constructor and implement the doGet or doPost
 * that service dispatches to.
 */
package dradanix;

import base.ANlogger;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the web app's servlets: logging with the section name, UTF-8 parameters and answers.
 */
public class DradanixServlet extends HttpServlet {

    private String sectionN = null;

    public DradanixServlet(String sectionN) {
        this.sectionN = sectionN;
    }

    protected void debug(String msg) {
        ANlogger.debug(sectionN+": "+msg);
    }

    protected void error(String msg) {
        ANlogger.error(sectionN+": "+msg);
    }

    protected void service(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
        // Must come before any parameter is read, because the servlet API ignores the encoding
        // after that; the getEncoded helpers rely on it.
        request.setCharacterEncoding("UTF-8");
        super.service(request, response);
    }

    protected String getEncodedString(HttpServletRequest request, String name) {
        return request.getParameter(name);
    }

    protected String[] getEncodedValues(HttpServletRequest request, String name) {
        return request.getParameterValues(name);
    }

    /**
     * The parameter as a whole number >= 0, or -1.
     */
    protected int getNaturalNumberAsInt(HttpServletRequest request, String name) {
        try {
            // A missing parameter also makes parseInt throw, so "8" gives 8, while null, "-3",
            // "abc" or a value beyond the int range give -1.
            int n = Integer.parseInt(request.getParameter(name));
            if (n>=0) return n;
        }
        catch (NumberFormatException e) {}
        return -1;
    }

    protected void debugListRequestElements(HttpServletRequest request) {
        Enumeration<String> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            // Several values of one name are shown joined by commas.
            debug("request element "+name+"="+String.join(",", request.getParameterValues(name)));
        }
    }

    protected void actionOnInvalidSession(HttpServletRequest request, String msg, HttpServletResponse response)
  throws IOException {
        error(msg);
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED, msg);
    }

    protected void sendResult(HttpServletResponse response, String text) throws IOException {
        // Set before getWriter, so the writer encodes the text as UTF-8.
        response.setContentType("text/html; charset=UTF-8");
        response.getWriter().write(text);
    }

} // end of class DradanixServlet
