/*
 * Before each test, builds a fresh set of GPIR records through the shared IGpir bean, and gives
 * subclasses helpers to call the running program's SOAP services over HTTP. setUp stores each
 * record after the ones it refers to: client, institution, department, site, OS version, model,
 * manufacturer and architecture. It then stores three resources through resource(), a VO holding
 * them and a load type. Names carry a millisecond key, so each setUp's rows differ from those of
 * earlier runs. doc builds ingest documents, ingest and call send them, and serve starts a small
 * HTTP server for documents named by URL.
 */
package edu.talrenex.gridport.web.services.gpir;

import edu.talrenex.gridport.gpir.Architecture;
import edu.talrenex.gridport.gpir.Client;
import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.Department;
import edu.talrenex.gridport.gpir.IGpir;
import edu.talrenex.gridport.gpir.Institution;
import edu.talrenex.gridport.gpir.LoadType;
import edu.talrenex.gridport.gpir.Manufacturer;
import edu.talrenex.gridport.gpir.Model;
import edu.talrenex.gridport.gpir.OS;
import edu.talrenex.gridport.gpir.OsVersion;
import edu.talrenex.gridport.gpir.PCGrid;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.Site;
import edu.talrenex.gridport.gpir.StorageResource;
import edu.talrenex.gridport.gpir.Vo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.xml.namespace.QName;

import junit.framework.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Test data for the GPIR web services of the running program (started by the build before the
 * integration tests): a VO with a compute, a storage and a PC grid resource, each with its static
 * data and 127.0.0.1 as registered client.
 */
public abstract class GpirFixture extends TestCase {

    /**
     * call appends the service name to this base, so the program must already be listening on port
     * 8080 of the local host.
     */
    public static final String SERVICES = "http://127.0.0.1:8080/gridport/services/";
    /**
     * TS2 is five minutes after TS, so a document sent at TS2 is the later, current one; the ".0"
     * matches the string form tests compare stored timestamps against.
     */
    static final String TS = "2006-05-04 03:02:01.0";
    static final String TS2 = "2006-05-04 03:07:01.0";

    /**
     * Static so the Spring context is loaded once and shared by every test instance, since JUnit
     * creates a new instance for each test method.
     */
    protected static IGpir gpir;
    /**
     * Decimal milliseconds at setUp time, appended to names, hostnames, guids and the load type's
     * XML name.
     */
    protected String key;
    protected ComputeResource compute;
    protected StorageResource storage;
    protected PCGrid pcGrid;
    protected Vo vo;
    /**
     * Kept only so resource() can link each new resource to the same stored records.
     */
    private Client client;
    private Site site;
    private OsVersion osVersion;
    private Model model;
    private Manufacturer manufacturer;
    private Architecture architecture;

    protected void setUp() throws Exception {
        key = Long.toString(System.currentTimeMillis());
        // Loaded lazily on the first setUp; later setUps reuse the bean.
        if (gpir == null)
            gpir = (IGpir) new ClassPathXmlApplicationContext("applicationContext.xml").getBean("gpir");
        client = new Client();
        client.setName("local " + key);
        // The address the tests call from; only resources listing this client accept ingest from
        // the tests.
        client.setIpaddress("127.0.0.1");
        gpir.storeClient(client);
        Institution institution = new Institution();
        institution.setName("inst " + key);
        gpir.storeInstitution(institution);
        Department department = new Department();
        department.setName("dept " + key);
        department.setInstitution(institution);
        gpir.storeDepartment(department);
        site = new Site();
        site.setName("site " + key);
        site.setDepartment(department);
        gpir.storeSite(site);
        OS os = new OS();
        os.setName("Linux");
        gpir.storeOS(os);
        osVersion = new OsVersion();
        osVersion.setOs(os);
        osVersion.setVersion("2.6");
        gpir.storeOsVersion(osVersion);
        model = new Model();
        model.setName("model " + key);
        gpir.storeModel(model);
        manufacturer = new Manufacturer();
        manufacturer.setName("maker " + key);
        gpir.storeManufacturer(manufacturer);
        architecture = new Architecture();
        architecture.setName("x86 " + key);
        gpir.storeArchitecture(architecture);
        // Must follow the stores above, because resource() links to site, osVersion, model,
        // manufacturer, architecture and client.
        compute = (ComputeResource) resource(new ComputeResource(), "compute");
        storage = (StorageResource) resource(new StorageResource(), "storage");
        pcGrid = (PCGrid) resource(new PCGrid(), "pcgrid");
        vo = new Vo();
        vo.setName("vo " + key);
        vo.addResource(compute);
        vo.addResource(storage);
        vo.addResource(pcGrid);
        // The VO is stored after its three resources, which already have ids by then.
        gpir.storeVo(vo);
        LoadType type = new LoadType();
        type.setName("CPU load " + key);
        // Ingest documents name the load type by this XML name inside Type, not by its display
        // name.
        type.setXmlName("cpu" + key);
        type.setUnitType("percent");
        gpir.storeLoadType(type);
    }

    /**
     * Fills in the common static data and stores the resource, returning the same object so
     * callers can cast it back; for example name "compute" with key "1146711721000" gives hostname
     * "compute1146711721000.local". setUp's fields must already be set.
     */
    protected Resource resource(Resource resource, String name) {
        resource.setName(name + " " + key);
        resource.setHostname(name + key + ".local");
        resource.setSystem(name);
        resource.setSite(site);
        resource.setDepartment(site.getDepartment());
        resource.setOsVersion(osVersion);
        resource.setModel(model);
        resource.setManufacturer(manufacturer);
        resource.setArchitecture(architecture);
        resource.addClient(client);
        gpir.storeResource(resource);
        return resource;
    }

    /** A web server on the address that answers the body to every request. */
    public static HttpServer serve(String address, final String body) throws Exception {
        // Port 0 lets the system choose a free port, which callers read back from
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress(address, 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes("UTF-8");
                // The length is the byte count of the UTF-8 body, sent before the body is written.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        // The caller owns the running server and must stop it.
        server.start();
        return server;
    }

    /** Calls an operation of a web service of the program. */
    public static Object call(String service, String operation, Object[] args) throws Exception {
        Call call = (Call) new Service().createCall();
        call.setTargetEndpointAddress(new URL(SERVICES + service));
        // The operation's namespace is the service name itself.
        call.setOperationName(new QName(service, operation));
        // A SOAP fault from the service comes back as a thrown AxisFault, which the assertFault
        // helpers catch.
        return call.invoke(args);
    }

    /** Calls ingest with the document. */
    protected static Object ingest(String xml) throws Exception {
        return call("IngesterService", "ingest", new Object[] {xml});
    }

    /** A document of the type with one resource element. */
    protected static String doc(String type, String element, Resource resource, String ts, String body) {
        // The body is inserted verbatim; for example doc("ResourceMotd", "Motd", compute, TS,
        // "<Line>up</Line>") gives <ResourceMotd><Motd hostname="compute<key>.local"
        // timestamp="2006-05-04 03:02:01.0"><Line>up</Line></Motd></ResourceMotd>.
        return "<" + type + "><" + element + " hostname=\"" + resource.getHostname() + "\" timestamp=\""
            + ts + "\">" + body + "</" + element + "></" + type + ">";
    }
}
