/*
 * Tests the file listing portlet through Spring's portlet mocks against a live GridFTP server and
 * the program's web services, acting as a portal user whose proxy comes from gsiLogin. setUp makes
 * a new user named from the clock, gives it a directory under HOME holding two small text files,
 * and starts the portlet with both the left and right listings showing every trigger. Every
 * portlet request shares one MockPortletSession and one MockPortletPreferences, so each action
 * works on the host and directory that earlier actions left in the session. A listing therefore
 * needs a newHost action before any directory action. Results are read back from session
 * attributes keyed by listing id, and the session's error attribute is checked after each action.
 */
package edu.talrenex.gridport.portlets.interactive;

import edu.talrenex.gridport.authentication.Authentication;
import edu.talrenex.gridport.file.AdvancedFileTransferState;
import edu.talrenex.gridport.file.FileTransfer;
import edu.talrenex.gridport.gpir.Client;
import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.IGpir;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.Vo;
import edu.talrenex.gridport.portlets.interactive.beans.FileBean;
import edu.talrenex.gridport.portlets.interactive.beans.FileListingBean;
import edu.talrenex.gridport.portlets.interactive.servlets.GridFTPDownload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.PortletRequest;
import javax.servlet.ServletException;
import javax.xml.namespace.QName;

import junit.framework.TestCase;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.globus.ftp.GridFTPClient;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletPreferences;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

/**
 * The file portlet with Spring's portlet mocks, as the portal user of a proxy kept for the stand-in
 * ProxyManager, against the GridFTP server and the program's transfer and query services.
 */
public class FileListingPortletTestCase extends TestCase {

    /**
     * Directory that newHost lands on, as testBrowse asserts; each run's user directory is made
     * inside it.
     */
    static final String HOME = "/var/tmp/gridport/home/gptest";
    /**
     * Base address of the program's Axis services; AdvFileTransfer, QueryService and
     * IngesterService are appended to it.
     */
    static final String SERVICES = "http://127.0.0.1:8080/gridport/services/";
    /**
     * Portal root, used only by the test that walks the real portal pages over HTTP.
     */
    static final String PORTAL = "http://127.0.0.1:8080/pluto";

    /**
     * Clock text shared by one test's user name, VO name and upload boundary, so names from
     * earlier runs don't clash.
     */
    private String key;
    private String user;
    private FileListingPortlet portlet;
    private MockPortletSession session;
    private MockPortletPreferences preferences;

    protected void setUp() throws Exception {
        key = Long.toString(System.currentTimeMillis());
        user = "portal" + key;
        // Stores the proxy under the name held in user; each later new Authentication(user)
        // fetches it by that name, and tearDown logs it out.
        new Authentication().gsiLogin(System.getProperty("username"), System.getProperty("passphrase"), user);
        GridFTPClient client = FileTransfer.connect("localhost", new Authentication(user).getCredential());
        client.makeDir(HOME + "/" + user);
        client.close();
        // The two files are 11 bytes ("first file\n") and 12 bytes ("second file\n"); the transfer
        // test polls for exactly these lengths.
        FileTransfer.put("localhost", file("one", "first file\n").getPath(), HOME + "/" + user + "/one.txt",
                         new Authentication(user).getCredential());
        FileTransfer.put("localhost", file("two", "second file\n").getPath(), HOME + "/" + user + "/two.txt",
                         new Authentication(user).getCredential());

        MockPortletContext context = new MockPortletContext();
        MockPortletConfig config = new MockPortletConfig(context, "FileListingPortlet");
        config.addInitParameter("file.resources", "localhost");
        // Each flag is set for both listings under its prefix, for example
        // left.showDownloadLinks=true, which gives eight init parameters for the four flags.
        String[] flags = {"showDownloadLinks", "showUploadTrigger", "showEstimateTrigger", "showTransferTrigger"};
        for (int i = 0; i < flags.length; i++) {
            config.addInitParameter("left." + flags[i], "true");
            config.addInitParameter("right." + flags[i], "true");
        }
        config.addInitParameter("transfer.url", SERVICES + "AdvFileTransfer");
        config.addInitParameter("gpir.query.url", SERVICES + "QueryService");
        // Must match the Vo name that testEstimateTimes stores, because the estimate looks for the
        // host in this VO.
        config.addInitParameter("gpir.vo", "portal vo " + key);
        portlet = new FileListingPortlet();
        portlet.init(config);
        // The portlet keeps listings, errors, the upload flag and estimates in this session, and
        // every request of a test reuses it.
        session = new MockPortletSession(context);
        // The portlet records started transfers in these preferences under transferIds, and the
        // render request reads them back.
        preferences = new MockPortletPreferences();
    }

    protected void tearDown() {
        new Authentication(user).logout();
    }

    /**
     * Writes the text to a new local temp file whose name starts with name and ends in .txt, and
     * returns that file so its path can be passed to FileTransfer.put.
     */
    private static File file(String name, String text) throws Exception {
        File file = File.createTempFile(name, ".txt");
        java.io.FileWriter out = new java.io.FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    /**
     * Parameters come as flat name/value pairs, so the array must have even length, or
     * parameters[i + 1] throws; the USER_INFO entry makes the portlet act as the test user.
     */
    private MockActionRequest request(String[] parameters) {
        MockActionRequest request = new MockActionRequest();
        request.setSession(session);
        request.setPreferences(preferences);
        request.setAttribute(PortletRequest.USER_INFO, Collections.singletonMap("user.name", user));
        for (int i = 0; i < parameters.length; i += 2)
            request.addParameter(parameters[i], parameters[i + 1]);
        return request;
    }

    /** Runs an action on a listing; returns the listing. */
    private FileListingBean action(String listingId, String[] parameters) throws Exception {
        MockActionRequest request = request(parameters);
        request.addParameter("listingId", listingId);
        portlet.processAction(request, new MockActionResponse());
        // The message is the error's own text, so a failure shows what the portlet reported.
        assertNull(String.valueOf(session.getAttribute("error")), session.getAttribute("error"));
        // The portlet stores each listing bean in the session under its listing id.
        return (FileListingBean) session.getAttribute(listingId);
    }

    /**
     * Puts fileAction=listFiles and the listFilesAction pair before the extra pairs; for example,
     * newHost with {"lefthost", "localhost"} becomes six entries.
     */
    private FileListingBean list(String listingId, String listFilesAction, String[] more) throws Exception {
        String[] parameters = new String[more.length + 4];
        parameters[0] = "fileAction";
        parameters[1] = "listFiles";
        parameters[2] = "listFilesAction";
        parameters[3] = listFilesAction;
        System.arraycopy(more, 0, parameters, 4, more.length);
        return action(listingId, parameters);
    }

    /**
     * Linear search by file name that returns the position in getFileBeans, or -1 when absent;
     * selection parameters use these same positions.
     */
    private static int index(FileListingBean listing, String name) {
        ArrayList files = listing.getFileBeans();
        for (int i = 0; i < files.size(); i++)
            if (((FileBean) files.get(i)).getName().equals(name))
                return i;
        return -1;
    }

    public void testBrowse() throws Exception {
        // newHost reads a parameter named after the listing id plus "host", here lefthost.
        FileListingBean left = list("left", "newHost", new String[] {"lefthost", "localhost"});
        assertEquals(HOME, left.getDirectory());
        assertEquals("left", left.getListingId());
        assertTrue(index(left, user) >= 0);
        // newDirLink moves to the absolute path in newDir.
        left = list("left", "newDirLink", new String[] {"newDir", HOME + "/" + user});
        assertEquals(HOME + "/" + user, left.getDirectory());
        assertTrue(index(left, "one.txt") >= 0);
        // From HOME/user, one level up is HOME.
        left = list("left", "upOneDir", new String[0]);
        assertEquals(HOME, left.getDirectory());
        // newDirGo reads the listing id plus "directory", the typed-in path.
        left = list("left", "newDirGo", new String[] {"leftdirectory", HOME + "/" + user});
        assertEquals(HOME + "/" + user, left.getDirectory());
        left = list("left", "refreshDir", new String[0]);
        assertEquals(HOME + "/" + user, left.getDirectory());
        assertEquals(HOME, list("left", "homeDir", new String[0]).getDirectory());
    }

    /** Selected files go to the other listing's directory, renamed where a name was given. */
    public void testSelectAndTransfer() throws Exception {
        list("left", "newHost", new String[] {"lefthost", "localhost"});
        FileListingBean left = list("left", "newDirLink", new String[] {"newDir", HOME + "/" + user});
        list("right", "newHost", new String[] {"righthost", "localhost"});
        // One rename entry per file in the listing, aligned with index(); a blank entry keeps the
        // file's own name.
        String[] renames = new String[left.getFileBeans().size()];
        for (int i = 0; i < renames.length; i++)
            renames[i] = "";
        renames[index(left, "two.txt")] = "renamed.txt";
        MockActionRequest request = request(new String[] {"fileAction", "transferFiles", "listingId", "left"});
        // Both files are selected by their positions, sent as strings.
        request.addParameter("leftselectedIndexes", new String[] {"" + index(left, "one.txt"), "" + index(left, "two.txt")});
        request.addParameter("leftrenamedFiles", renames);
        portlet.processAction(request, new MockActionResponse());
        assertNull(session.getAttribute("error"));
        left = (FileListingBean) session.getAttribute("left");
        assertEquals(2, left.getSelectedFileBeans().size());
        assertEquals("renamed.txt", ((FileBean) left.getFileBeans().get(index(left, "two.txt"))).getRename());

        // A single transfer request yields one id, even for two files.
        String[] ids = preferences.getValues("transferIds", null);
        assertEquals(1, ids.length);
        // Polls at most 40 times every 500 ms, 20 seconds in all, until both copies reach full
        // size: 12 bytes for renamed.txt and 11 bytes for one.txt. The right listing's directory
        // is HOME, and the copies are read straight from the local disk.
        for (int i = 0; i < 40 && (new File(HOME + "/renamed.txt").length() < 12 || new File(HOME + "/one.txt").length() < 11); i++)
            Thread.sleep(500);
        assertEquals("second file\n", read(HOME + "/renamed.txt"));
        assertEquals("first file\n", read(HOME + "/one.txt"));

        MockRenderRequest render = new MockRenderRequest();
        render.setSession(session);
        render.setPreferences(preferences);
        // doView puts a transfers map from transfer id to per-file states in the render request's
        // attributes.
        portlet.doView(render, new MockRenderResponse());
        AdvancedFileTransferState[] files = (AdvancedFileTransferState[]) ((Map) render.getAttribute("transfers")).get(ids[0]);
        // One state for each of the two files in the transfer.
        assertEquals(2, files.length);
        // Removes the copies from HOME; the originals under the user's directory are kept.
        new File(HOME + "/renamed.txt").delete();
        new File(HOME + "/one.txt").delete();
    }

    public void testUploadWithAndWithoutRename() throws Exception {
        list("left", "newHost", new String[] {"lefthost", "localhost"});
        list("left", "newDirLink", new String[] {"newDir", HOME + "/" + user});
        // toggleUpload sets the listing's upload flag in the session under left.upload.
        action("left", new String[] {"fileAction", "toggleUpload"});
        assertEquals(Boolean.TRUE, session.getAttribute("left.upload"));
        // A blank uploadRename keeps the client's file name, upload.txt.
        FileListingBean left = upload("upload.txt", "");
        assertEquals("uploaded\n", read(HOME + "/" + user + "/upload.txt"));
        // Same content uploaded again under a new name; the refreshDir in the request relists, so
        // other.txt shows in the returned listing.
        left = upload("upload.txt", "other.txt");
        assertEquals("uploaded\n", read(HOME + "/" + user + "/other.txt"));
        assertTrue(index(left, "other.txt") >= 0);
    }

    private FileListingBean upload(String name, String rename) throws Exception {
        String boundary = "----boundary" + key;
        // Two parts, the file under field name "file" and the uploadRename text field, separated
        // by CRLF and closed by the boundary followed by "--". The CRLF before each boundary
        // belongs to the delimiter, so the stored content is exactly "uploaded\n".
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
            + "\"\r\nContent-Type: text/plain\r\n\r\nuploaded\n\r\n--" + boundary
            + "\r\nContent-Disposition: form-data; name=\"uploadRename\"\r\n\r\n" + rename + "\r\n--" + boundary + "--\r\n";
        // refreshDir goes with the upload so that the returned listing already shows the new file.
        MockActionRequest request = request(new String[] {"fileAction", "uploadFile", "listFilesAction", "refreshDir",
                                                          "listingId", "left"});
        request.setContentType("multipart/form-data; boundary=" + boundary);
        request.setContent(body.getBytes("UTF-8"));
        portlet.processAction(request, new MockActionResponse());
        assertNull(String.valueOf(session.getAttribute("error")), session.getAttribute("error"));
        return (FileListingBean) session.getAttribute("left");
    }

    public void testDownload() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/GridFTPDownload");
        // The servlet takes the remote user as the name of the proxy to use.
        request.setRemoteUser(user);
        request.addParameter("host", "localhost");
        request.addParameter("fullFileName", HOME + "/" + user + "/one.txt");
        MockHttpServletResponse response = new MockHttpServletResponse();
        new GridFTPDownload().doGet(request, response);
        assertEquals("first file\n", response.getContentAsString());
        // The attachment header carries only the base name of fullFileName.
        assertEquals("attachment; filename=one.txt;", response.getHeader("Content-Disposition"));
        // The same request for a file that doesn't exist must end in a ServletException rather
        // than an empty download.
        request.setParameter("fullFileName", HOME + "/" + user + "/none.txt");
        try {
            new GridFTPDownload().doGet(request, new MockHttpServletResponse());
            fail("a missing file was downloaded");
        } catch (ServletException expected) {
        }
    }

    /**
     * The download link of the portal's Files page, for a name that needs encoding: the download asks
     * for the portal login, then gives the file with the proxy of the portal user pluto.
     */
    public void testDownloadLinkInPortal() throws Exception {
        // The name holds '&', '+' and a space, all of which need encoding in a query string; the
        // key keeps it unique.
        String name = "x&y+z " + key + ".txt";
        FileTransfer.put("localhost", file("odd", "odd name\n").getPath(), HOME + "/" + user + "/" + name,
                         new Authentication(user).getCredential());
        // A process-wide cookie store keeps the portal session cookie across the separate
        // HttpURLConnection calls below.
        CookieHandler.setDefault(new CookieManager());
        // Fetches a portal page first to get a session cookie, then posts the container login
        // form.
        http(PORTAL + "/portal", null);
        http(PORTAL + "/j_security_check", "j_username=pluto&j_password=pluto");
        String page = http(PORTAL + "/portal/Files", null);
        // Finds the left listing's newHost form on the page and posts it; each later page is the
        // reply to the previous post.
        page = http(find(page, "action=\"([^\"]*listFilesAction=newHost&listingId=left)\""), "lefthost=localhost");
        // The directory is form-encoded, as a browser would send it.
        page = http(find(page, "action=\"([^\"]*listFilesAction=newDirGo&listingId=left)\""),
                    "leftdirectory=" + URLEncoder.encode(HOME + "/" + user, "UTF-8"));
        // Matches the link whose text is the raw file name; Pattern.quote keeps '+' and '.'
        // literal.
        String link = find(page, "href=\"([^\"]*GridFTPDownload[^\"]*)\">" + Pattern.quote(name) + "<");
        // No Authenticator is set yet, so the download answers 401; after the default is set,
        // HttpURLConnection answers the challenge as pluto.
        assertEquals(401, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        Authenticator.setDefault(new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication("pluto", "pluto".toCharArray());
            }
        });
        assertEquals("odd name\n", http(link, null));
    }

    /**
     * Returns group 1 made absolute with the local host and port, and turns "&amp;" back into "&"
     * as a browser does in attribute values. It fails the test if nothing matches, and it expects
     * the captured address to start with '/'.
     */
    private static String find(String page, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(page);
        assertTrue(regex, matcher.find());
        return "http://127.0.0.1:8080" + matcher.group(1).replaceAll("&amp;", "&");
    }

    /** Gets the page, or posts the form to it; returns the body. */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // Turning on output makes HttpURLConnection send a POST with the form bytes as the
            // body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // Anything but 200 fails, with the URL as the message.
        assertEquals(url, 200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0;)
            body.write(buffer, 0, n);
        in.close();
        return body.toString("UTF-8");
    }

    /** The estimate uses the NWS figures ingested for the host in the portlet's VO. */
    public void testEstimateTimes() throws Exception {
        // Builds the program's Spring context directly to get the IGpir bean and set up the VO
        // data.
        IGpir gpir = (IGpir) new ClassPathXmlApplicationContext("applicationContext.xml").getBean("gpir");
        Resource local;
        try {
            // Reuses an existing localhost resource; getResource signals an unknown name with
            // GPIRException, and then a new one is stored.
            local = gpir.getResource("localhost");
        } catch (GPIRException e) {
            local = new ComputeResource();
            local.setName("localhost");
            local.setHostname("localhost");
            gpir.storeResource(local);
        }
        Client client = new Client();
        client.setName("portal test " + key);
        client.setIpaddress("127.0.0.1");
        client.addResource(local);
        gpir.storeClient(client);
        // Its name equals the gpir.vo init parameter set in setUp.
        Vo vo = new Vo();
        vo.setName("portal vo " + key);
        vo.addResource(local);
        gpir.storeVo(vo);
        // Dynamic Axis call to the ingest operation with one XML string: NWS bandwidth 8 and
        // latency 0.1 from localhost to localhost.
        Call call = (Call) new Service().createCall();
        call.setTargetEndpointAddress(new URL(SERVICES + "IngesterService"));
        call.setOperationName(new QName("IngesterService", "ingest"));
        call.invoke(new Object[] {"<ResourceNWS><FromHost hostname=\"localhost\" timestamp=\"2006-05-04 03:02:01\">"
                                  + "<ToHost hostname=\"localhost\"><Bandwidth>8</Bandwidth><Latency>0.1</Latency>"
                                  + "</ToHost></FromHost></ResourceNWS>"});

        // Both listings are on localhost, so the estimate covers the link that the ingested
        // figures describe.
        list("right", "newHost", new String[] {"righthost", "localhost"});
        list("left", "newHost", new String[] {"lefthost", "localhost"});
        FileListingBean left = list("left", "newDirLink", new String[] {"newDir", HOME + "/" + user});
        MockActionRequest request = request(new String[] {"fileAction", "estimateTimes", "listingId", "left"});
        // A single file is selected, so exactly one estimate is expected.
        request.addParameter("leftselectedIndexes", "" + index(left, "one.txt"));
        portlet.processAction(request, new MockActionResponse());
        assertNull(String.valueOf(session.getAttribute("error")), session.getAttribute("error"));
        // One estimate string per selected file, stored under the listing id plus ".estimates".
        String[] times = (String[]) session.getAttribute("left.estimates");
        assertEquals(1, times.length);
        assertTrue(times[0], times[0].endsWith(" secs"));
        // Relisting drops the stored estimates.
        list("left", "refreshDir", new String[0]);
        assertNull("estimates after a refresh", session.getAttribute("left.estimates"));
    }

    private static String read(String name) throws Exception {
        // Decodes with the platform's default charset; the test files are ASCII.
        return new String(java.nio.file.Files.readAllBytes(new File(name).toPath()));
    }
}
