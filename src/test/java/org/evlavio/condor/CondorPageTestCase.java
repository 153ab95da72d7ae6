/*
 * Drives the Condor page over HTTP the way a browser would. setUp loads the page, and each post
 * sends the form back using the action and view state taken from the last page it got, then keeps
 * the reply as the new page. The tests read job statuses from that page, and the first also reads
 * the job's output file from the web app's output folder.
 */
package org.evlavio.condor;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * The Condor page (condor.jsf) of the running program, used as a browser does, against the
 * Condor stand-in of stubs/.
 */
public class CondorPageTestCase extends TestCase {

    static final String PAGE = "http://127.0.0.1:8080/gridport/condor.jsf";
    static final File OUTPUT = new File("src/main/webapp/outputDir");

    private String page;

    protected void setUp() throws Exception {
        // The process-wide cookie store sends the session cookie from this GET with the later
        // posts. Each test starts with a new store, so each test gets a fresh job list.
        CookieHandler.setDefault(new CookieManager());
        page = read((HttpURLConnection) new URL(PAGE).openConnection());
    }

    /** Posts the form with the command line and the button pressed; returns the job statuses. */
    private String post(String executable, String arguments, String button) throws Exception {
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
        Matcher state = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"").matcher(page);
        action.find();
        // JSF tells which button was pressed by its name being present as a parameter. For
        // example, ("/bin/echo", "a b", "condor:submit") gives
        // condor_SUBMIT=1&condor%3Aexecutable=%2Fbin%2Fecho&condor%3Aarguments=a+b&condor%3Asubmit=x,
        // followed by the view state if the page has one.
        String form = "condor_SUBMIT=1&condor%3Aexecutable=" + URLEncoder.encode(executable, "UTF-8")
            + "&condor%3Aarguments=" + URLEncoder.encode(arguments, "UTF-8") + "&" + URLEncoder.encode(button, "UTF-8")
            + "=x" + (state.find() ? "&javax.faces.ViewState=" + URLEncoder.encode(state.group(1), "UTF-8") : "");
        // The action may be relative, so it is resolved against the page URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(PAGE), action.group(1)).openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        page = read(connection);
        StringBuffer statuses = new StringBuffer();
        // Joins the text of each element whose id ends in ":status", in page order, with single
        // spaces between them, so two jobs give "Running Held".
        for (Matcher status = Pattern.compile(":status\">([^<]*)<").matcher(page); status.find();)
            statuses.append(status.group(1)).append(' ');
        return statuses.toString().trim();
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // A non-200 reply fails the test before its body is parsed.
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        StringBuffer text = new StringBuffer();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;)
            text.append(new String(buffer, 0, n, "UTF-8"));
        in.close();
        return text.toString();
    }

    public void testSubmitUpdateAndOutput() throws Exception {
        // The timestamp makes the echoed text unique to this run, so the file check cannot pass on
        // an older run's output.
        String key = "page" + System.currentTimeMillis();
        // The job may already have finished when the page renders, so Completed counts as Running
        // here.
        assertEquals("Running", post("/bin/echo", key, "condor:submit").replaceAll("Completed", "Running"));
        String statuses = post("/bin/echo", key, "condor:update");
        // Polls up to 20 more times at 250 ms, about five seconds in all. It stops only when
        // "Completed" is the whole status string, which requires a single job in the list.
        for (int i = 0; i < 20 && !statuses.equals("Completed"); i++) {
            Thread.sleep(250);
            statuses = post("/bin/echo", key, "condor:update");
        }
        assertEquals("Completed", statuses);
        // The output file name, "junk-" followed by digits, is taken from the page. Echo writes
        // the key plus a newline.
        Matcher output = Pattern.compile("(junk-\\d+)").matcher(page);
        assertTrue(output.find());
        assertEquals(key + "\n", new String(java.nio.file.Files.readAllBytes(new File(OUTPUT, output.group(1)).toPath())));
    }

    public void testRemoveAndHeld() throws Exception {
        assertEquals("Running", post("/bin/sleep", "60", "condor:submit"));
        // /bin/none does not exist, so the second job is held while the sleep job keeps running.
        assertEquals("Running Held", post("/bin/none", "", "condor:submit"));
        // The button of row 0 removes the sleep job. Afterwards only the held job is listed.
        assertEquals("Held", post("/bin/none", "", "condor:jobs:0:remove"));
    }
}
