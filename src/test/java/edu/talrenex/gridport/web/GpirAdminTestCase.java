/*
 * Drives the GPIR admin controllers through one DispatcherServlet set up from src/main/webapp, and
 * uses the IGpir bean of the same root context to create fixtures and check stored rows. Records
 * go through add, edit and delete helpers. These send mock GET and POST requests within one
 * MockHttpSession, then read back the redirect, the forwarded JSP or the model that the controller
 * left in the request. Names carry a key from the clock so that rows left by earlier runs don't
 * collide. The request field holds only the latest request, and both errors() and delete() read
 * it, so they must run right after the call they refer to.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.Architecture;
import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.Department;
import edu.talrenex.gridport.gpir.IGpir;
import edu.talrenex.gridport.gpir.Institution;
import edu.talrenex.gridport.gpir.Manufacturer;
import edu.talrenex.gridport.gpir.Model;
import edu.talrenex.gridport.gpir.OS;
import edu.talrenex.gridport.gpir.OsVersion;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.Site;
import edu.talrenex.gridport.gpir.Vo;

import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The GPIR administration jobs, driven through the program's DispatcherServlet and web.xml contexts
 * with Spring's mock requests, on the local PostgreSQL (bin/services).
 */
public class GpirAdminTestCase extends TestCase {

    /**
     * Static, so the contexts are built once and shared by every test in the class; setUp builds
     * them only while the field is null.
     */
    private static DispatcherServlet servlet;
    private static IGpir gpir;
    private String key;
    private MockHttpServletRequest request;

    protected void setUp() throws Exception {
        // Keeps the last eight digits of the clock, so every name and value built from it stays
        // short.
        key = Long.toString(System.currentTimeMillis() % 100000000);
        if (servlet == null) {
            // The relative path resolves against the working directory, so WEB-INF files are found
            // only when the tests run from the project root.
            MockServletContext context = new MockServletContext("src/main/webapp",
                                                                new FileSystemResourceLoader());
            context.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:applicationContext.xml");
            // Root context from applicationContext.xml; the IGpir bean taken from it shares the
            // database with the controllers.
            WebApplicationContext root = new ContextLoader().initWebApplicationContext(context);
            gpir = (IGpir) root.getBean("gpir");
            servlet = new DispatcherServlet();
            // Servlet name gridport, which sets the namespace of the DispatcherServlet's own
            // context.
            servlet.init(new MockServletConfig(context, "gridport"));
        }
    }

    /**
     * Builds a fresh request for each call and keeps it in the field for later inspection; params
     * are name/value pairs.
     */
    private MockHttpServletResponse call(String method, String uri, String[] params, MockHttpSession session)
        throws Exception {
        request = new MockHttpServletRequest(method, uri);
        if (session != null)
            request.setSession(session);
        for (int i = 0; i < params.length; i += 2)
            request.addParameter(params[i], params[i + 1]);
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    /** Posts an add form; returns the id its success view receives. */
    private int add(String kind, String[] params) throws Exception {
        MockHttpSession session = new MockHttpSession();
        // The GET sets up the form in the session, so the POST that follows must use the same
        // session.
        call("GET", "/add" + kind + ".htm", params, session);
        String to = call("POST", "/add" + kind + ".htm", params, session).getRedirectedUrl();
        assertNotNull("no redirect after add" + kind + ", errors: " + errors(), to);
        // Takes the id after the last '='; for example, a redirect ending "resourceId=42" gives
        // 42.
        return Integer.parseInt(to.substring(to.lastIndexOf('=') + 1));
    }

    /** Shows an edit form for the id, then posts it; returns where it redirects. */
    private String edit(String kind, String idName, int id, String[] params) throws Exception {
        MockHttpSession session = new MockHttpSession();
        // The GET carries only the id and loads that record into the session form; the POST then
        // binds the new values onto it.
        call("GET", "/edit" + kind + ".htm", new String[] {idName, "" + id}, session);
        // Null when the form is shown again instead of redirecting, as happens on a validation
        // error.
        return call("POST", "/edit" + kind + ".htm", params, session).getRedirectedUrl();
    }

    /** Calls a delete controller; returns its model. */
    private Map delete(String kind, String idName, int id) throws Exception {
        // Delete runs without a session and must forward to a JSP whose name ends in View.jsp.
        MockHttpServletResponse response = call("GET", "/delete" + kind + ".htm", new String[] {idName, "" + id}, null);
        assertTrue(response.getForwardedUrl().endsWith("View.jsp"));
        // The controller leaves its model as a request attribute named model.
        return (Map) request.getAttribute("model");
    }

    private BindingResult errors() {
        // Spring stores a binding result under MODEL_KEY_PREFIX plus the object name.
        return (BindingResult) request.getAttribute(BindingResult.MODEL_KEY_PREFIX + "command");
    }

    /** Adds, edits and deletes a kind with a name and nothing else required. */
    private void named(String kind, String idName, String[] more) throws Exception {
        // The name goes first, as n plus the key, and the same array is reused for the edit with
        // the name changed to e plus the key.
        String[] params = new String[more.length + 2];
        params[0] = "name";
        params[1] = "n" + key;
        System.arraycopy(more, 0, params, 2, more.length);
        int id = add(kind, params);
        params[1] = "e" + key;
        // A successful edit redirects back to the edit page for the same id.
        assertEquals("/edit" + kind + ".htm?" + idName + "=" + id, edit(kind, idName, id, params));
        Map model = delete(kind, idName, id);
        // An empty error text means the delete went through.
        assertEquals("", model.get("error"));
    }

    public void testArchitectures() throws Exception {
        named("Architecture", "architectureId", new String[0]);
    }

    public void testInstitutions() throws Exception {
        named("Institution", "institutionId", new String[] {"shortName", "I", "url", "http://i"});
        // a validator's rejection shows the form again
        call("POST", "/addInstitution.htm", new String[] {"name", "", "shortName", "I"}, new MockHttpSession());
        // The second post reuses the session of the first; a blank name shows the institution form
        // again rather than redirecting.
        assertEquals("/WEB-INF/jsp/institutionForm.jsp", call("POST", "/addInstitution.htm",
                     new String[] {"name", "", "shortName", "I"}, (MockHttpSession) request.getSession()).getForwardedUrl());
        assertEquals("required", errors().getFieldError("name").getCode());
    }

    public void testDepartments() throws Exception {
        Institution institution = new Institution();
        institution.setName("inst " + key);
        gpir.storeInstitution(institution);
        // A department needs an institution, stored here directly.
        named("Department", "departmentId", new String[] {"institutionId", "" + institution.getId()});
        // With its department gone, the institution deletes with no error.
        Map model = delete("Institution", "institutionId", institution.getId());
        assertEquals("", model.get("error"));
    }

    public void testClients() throws Exception {
        Resource resource = resource("client");
        // resourceids links the new client to the resource.
        int id = add("Client", new String[] {"name", "c" + key, "ipaddress", "127.0.0.1",
                                             "resourceids", "" + resource.getId()});
        assertEquals(1, gpir.getClient(id).getResources().size());
        edit("Client", "clientId", id, new String[] {"name", "c2" + key, "ipaddress", "127.0.0.1"});
        // An edit post without resourceids leaves the client with no resources.
        assertEquals(0, gpir.getClient(id).getResources().size());
        delete("Client", "clientId", id);
        assertFalse(gpir.getClients().contains(gpir.getResource(resource.getId()).getClients()));
    }

    public void testContacts() throws Exception {
        int id = add("Contact", new String[] {"firstName", "Ann", "lastName", "L" + key});
        // A redirect ending in "=id" shows that the edit was saved.
        assertTrue(edit("Contact", "contactId", id, new String[] {"lastName", "M" + key}).endsWith("=" + id));
        assertEquals("M" + key, gpir.getContact(id).getLastName());
        Site site = site();
        site.setContact(gpir.getContact(id));
        gpir.storeSite(site);
        // While a site refers to the contact, the delete is refused with an error that mentions
        // Sites.
        assertTrue(((String) delete("Contact", "contactId", id).get("error")).indexOf("Sites") > 0);
        site.setContact(null);
        gpir.storeSite(site);
        assertEquals("", delete("Contact", "contactId", id).get("error"));
    }

    public void testLoadTypes() throws Exception {
        named("LoadType", "loadTypeId", new String[] {"xmlName", "X" + key, "unitType", "percent"});
    }

    public void testManufacturers() throws Exception {
        named("Manufacturer", "manufacturerId", new String[] {"url", "http://m"});
    }

    public void testModels() throws Exception {
        named("Model", "modelId", new String[] {"url", "http://m"});
    }

    public void testOSs() throws Exception {
        named("Os", "osId", new String[0]);
    }

    public void testOsVersions() throws Exception {
        OS os = new OS();
        os.setName("os " + key);
        gpir.storeOS(os);
        int id = add("OsVersion", new String[] {"version", "1." + key, "osId", "" + os.getId()});
        // An OS that still has a version can't be deleted.
        assertTrue(((String) delete("Os", "osId", os.getId()).get("error")).length() > 0);
        edit("OsVersion", "osVersionId", id, new String[] {"version", "2." + key, "osId", "" + os.getId()});
        assertEquals("2." + key, gpir.getOsVersion(id).getVersion());
        assertEquals("", delete("OsVersion", "osVersionId", id).get("error"));
    }

    public void testSites() throws Exception {
        Department department = department();
        // An empty contactId leaves the site without a contact.
        named("Site", "siteId", new String[] {"departmentId", "" + department.getId(), "contactId", ""});
        assertEquals("", delete("Department", "departmentId", department.getId()).get("error"));
    }

    public void testUrlTypes() throws Exception {
        named("UrlType", "urlTypeId", new String[0]);
    }

    public void testVos() throws Exception {
        Resource resource = resource("vo");
        int id = add("Vo", new String[] {"name", "vo" + key, "resourceids", "" + resource.getId()});
        Vo vo = gpir.getVo(id);
        assertEquals(1, vo.getResources().size());
        assertTrue(gpir.getResource(resource.getId()).getVos().contains(vo));
        edit("Vo", "voId", id, new String[] {"name", "vo2" + key});
        assertEquals(0, gpir.getVo(id).getResources().size());
        delete("Vo", "voId", id);
        assertFalse(gpir.getVos().contains(vo));
    }

    public void testVoResources() throws Exception {
        Resource resource = resource("voresource");
        Vo vo = new Vo();
        vo.setName("vr" + key);
        gpir.storeVo(vo);
        MockHttpSession session = new MockHttpSession();
        call("GET", "/addVOResource.htm", new String[] {"voId", "" + vo.getId()}, session);
        // The GET exposes the VO to the form as a request attribute.
        assertEquals(vo, request.getAttribute("vo"));
        String[] params = {"voId", "" + vo.getId(), "resourceId", "" + resource.getId()};
        // Adding a resource to a VO redirects to that VO's resource list.
        assertEquals("/voResources.htm?voId=" + vo.getId(), call("POST", "/addVOResource.htm", params, session).getRedirectedUrl());
        assertTrue(gpir.getVo(vo.getId()).getResources().contains(resource));
        call("GET", "/voResources.htm", params, null);
        assertEquals(1, ((List) ((Map) request.getAttribute("model")).get("voResources")).size());
    }

    public void testResources() throws Exception {
        Site site = site();
        Architecture architecture = new Architecture();
        architecture.setName("arch" + key);
        gpir.storeArchitecture(architecture);
        Manufacturer manufacturer = new Manufacturer();
        manufacturer.setName("mf" + key);
        gpir.storeManufacturer(manufacturer);
        Model model = new Model();
        model.setName("md" + key);
        gpir.storeModel(model);
        OS os = new OS();
        os.setName("os" + key);
        gpir.storeOS(os);
        OsVersion osVersion = new OsVersion();
        osVersion.setOs(os);
        osVersion.setVersion("1");
        gpir.storeOsVersion(osVersion);
        // In this array, index 11 holds the numNodes value and index 15 the peakPerformance value;
        // both are changed below.
        String[] params = {"resourceType", "compute", "name", "r" + key, "hostname", "r" + key + ".local",
                           "ipaddress", "10." + key, "system", "linux", "numNodes", "2",
                           "numProcessors", "4", "peakPerformance", "10", "memory", "8", "scratchDisk", "9",
                           "siteId", "" + site.getId(), "departmentId", "" + site.getDepartment().getId(),
                           "modelId", "" + model.getId(), "manufacturerId", "" + manufacturer.getId(),
                           "architectureId", "" + architecture.getId(), "osVersionId", "" + osVersion.getId()};
        int id = add("Resource", params);
        assertEquals("compute", gpir.getResource(id).getType());
        assertEquals(2, ((ComputeResource) gpir.getResource(id)).getNumNodes());

        // a second resource with the same IP address and hostname is refused
        MockHttpSession session = new MockHttpSession();
        call("GET", "/addResource.htm", params, session);
        // The same parameters posted again show the form instead of redirecting, with errors on
        // both ipaddress and hostname.
        assertEquals("/WEB-INF/jsp/resourceForm.jsp", call("POST", "/addResource.htm", params, session).getForwardedUrl());
        assertNotNull(errors().getFieldError("ipaddress"));
        assertNotNull(errors().getFieldError("hostname"));

        // the architecture is still used
        assertTrue(((String) delete("Architecture", "architectureId", architecture.getId()).get("error")).length() > 0);

        // Sets numNodes from 2 to 12.
        params[11] = "12";
        assertEquals("/addResource.htm?resourceId=" + id, edit("Resource", "resourceId", id, params));
        assertEquals(12, ((ComputeResource) gpir.getResource(id)).getNumNodes());
        // Sets peakPerformance to "1x", so the edit shows the form again and edit returns null.
        params[15] = "1x";
        assertNull(edit("Resource", "resourceId", id, params));
        assertEquals("nonNumeric", errors().getFieldError("peakPerformance").getCode());

        // Deleting a resource redirects to the add form with the type and id.
        assertEquals("/addResource.htm?resourceType=compute&resourceId=" + id,
                     call("GET", "/deleteResource.htm", new String[] {"resourceId", "" + id, "resourceType", "compute"},
                          null).getRedirectedUrl());
        // With the resource deleted, the architecture deletes cleanly.
        assertEquals("", delete("Architecture", "architectureId", architecture.getId()).get("error"));
    }

    public void testResourceDowntimes() throws Exception {
        Resource resource = resource("downtime");
        int id = add("ResourceDowntime", new String[] {"resourceId", "" + resource.getId(), "time", "noon",
                                                       "title", "t" + key});
        // The add redirect for a downtime carries the resource's id, not the downtime's.
        assertEquals(resource.getId(), id);
        List downtimes = gpir.getResource(id).getDowntimes();
        assertEquals(1, downtimes.size());
        int downtimeId = ((edu.talrenex.gridport.gpir.Downtime) downtimes.get(0)).getId();
        edit("ResourceDowntime", "resourceDowntimeId", downtimeId, new String[] {"time", "midnight", "title", "t"});
        assertEquals("midnight", gpir.getDowntime(downtimeId).getTime());
        // The delete view lists the resource's remaining downtimes, and none are left.
        assertEquals(0, ((List) delete("ResourceDowntime", "resourceDowntimeId", downtimeId).get("resourceDowntimes")).size());
    }

    public void testResourceUrls() throws Exception {
        Resource resource = resource("url");
        edu.talrenex.gridport.gpir.UrlType type = new edu.talrenex.gridport.gpir.UrlType();
        type.setName("User Guide " + key);
        gpir.storeUrlType(type);
        add("ResourceUrl", new String[] {"resourceId", "" + resource.getId(), "urlTypeId", "" + type.getId(),
                                         "url", "http://guide", "title", "guide"});
        List urls = gpir.getResource(resource.getId()).getUrls();
        int urlId = ((edu.talrenex.gridport.gpir.Url) urls.get(0)).getId();
        // While a URL uses the type, the type can't be deleted.
        assertTrue(((String) delete("UrlType", "urlTypeId", type.getId()).get("error")).length() > 0);
        edu.talrenex.gridport.gpir.UrlType other = new edu.talrenex.gridport.gpir.UrlType();
        other.setName("FAQ " + key);
        gpir.storeUrlType(other);
        // The edit moves the URL to the other type as well as changing its address.
        edit("ResourceUrl", "resourceUrlId", urlId, new String[] {"url", "http://other", "urlTypeId", "" + other.getId()});
        assertEquals("http://other", gpir.getUrl(urlId).getUrl());
        assertEquals(other.getId(), gpir.getUrl(urlId).getUrlType().getId());
        assertEquals(0, ((List) delete("ResourceUrl", "resourceUrlId", urlId).get("resourceUrls")).size());
    }

    /**
     * Stores an institution and then a department under it; site() builds its site on this
     * department.
     */
    private Department department() throws Exception {
        Institution institution = new Institution();
        institution.setName("i" + key);
        gpir.storeInstitution(institution);
        Department department = new Department();
        department.setName("d" + key);
        department.setInstitution(institution);
        gpir.storeDepartment(department);
        return department;
    }

    private Site site() throws Exception {
        Site site = new Site();
        site.setName("s" + key);
        site.setDepartment(department());
        gpir.storeSite(site);
        return site;
    }

    /**
     * Stored straight through IGpir with only a name and hostname, without going through the admin
     * forms.
     */
    private Resource resource(String name) throws Exception {
        ComputeResource resource = new ComputeResource();
        resource.setName(name + key);
        resource.setHostname(name + key + ".local");
        gpir.storeResource(resource);
        return resource;
    }
}
