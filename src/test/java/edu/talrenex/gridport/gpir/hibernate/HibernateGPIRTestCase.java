/*
 * Tests the gpir bean of applicationContext.xml against its database: storing, loading, listing
 * and deleting architectures; finding resources by type and hostname; duplicate checks on IP
 * address and hostname; ageing loads; and GPIRException for missing rows. The Spring context is
 * built on the first setUp and kept in a static field for the class's later tests. Each test names
 * its rows with a key from the current time so runs don't clash, and tests that store rows delete
 * them at their end.
 */
package edu.talrenex.gridport.gpir.hibernate;

import edu.talrenex.gridport.gpir.Architecture;
import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.IGpir;
import edu.talrenex.gridport.gpir.Load;
import edu.talrenex.gridport.gpir.LoadType;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.StorageResource;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * HibernateGPIR through the program's root context, on the local PostgreSQL (bin/services).
 */
public class HibernateGPIRTestCase extends TestCase {

    private static IGpir gpir;
    private String key;

    protected void setUp() {
        key = Long.toString(System.currentTimeMillis());
        // Built only once, because the field is static and survives between test instances.
        if (gpir == null)
            gpir = (IGpir) new ClassPathXmlApplicationContext("applicationContext.xml").getBean("gpir");
    }

    public void testStoreLoadListDelete() throws Exception {
        // b is stored before a, so finding a earlier in the list shows the list follows names and
        // not storage order.
        Architecture b = new Architecture();
        b.setName("b-arch " + key);
        gpir.storeArchitecture(b);
        Architecture a = new Architecture();
        a.setName("A-arch " + key);
        gpir.storeArchitecture(a);
        // A stored architecture must come back with a positive id.
        assertTrue(a.getId() > 0);
        assertEquals(a.getName(), gpir.getArchitecture(a.getId()).getName());

        List names = gpir.getArchitectures();
        // Both indexes start at -1, so the assertion also fails if either row is missing from the
        // list.
        int ia = -1, ib = -1;
        for (int i = 0; i < names.size(); i++) {
            Architecture x = (Architecture) names.get(i);
            if (x.getId() == a.getId()) ia = i;
            if (x.getId() == b.getId()) ib = i;
        }
        assertTrue("sorted by name, ignoring case", ia >= 0 && ia < ib);

        gpir.delete(a);
        try {
            gpir.getArchitecture(a.getId());
            fail("deleted architecture still found");
        } catch (GPIRException expected) {
        }
        gpir.delete(b);
    }

    public void testResourcesByTypeAndDuplicates() throws Exception {
        ComputeResource compute = new ComputeResource();
        compute.setName("compute " + key);
        compute.setHostname("compute-" + key);
        // IP address and hostname carry the key, so no row from an earlier run matches them.
        compute.setIpaddress("10.1." + key);
        gpir.storeResource(compute);
        StorageResource storage = new StorageResource();
        storage.setName("storage " + key);
        storage.setHostname("storage-" + key);
        gpir.storeResource(storage);

        for (Iterator i = gpir.getResources("compute").iterator(); i.hasNext();)
            assertEquals("compute", ((Resource) i.next()).getType());
        assertTrue(gpir.getResources("compute").contains(compute));
        assertFalse(gpir.getResources("compute").contains(storage));
        assertEquals("storage", gpir.getResource("storage-" + key).getType());

        // The second argument is an id to leave out. Leaving out the resource itself finds no
        // duplicate, while id 0, which no stored row has, finds it. For the hostname, leaving out
        // the storage resource's id still finds the compute resource.
        assertFalse(gpir.resourceIPExists(compute.getIpaddress(), compute.getId()));
        assertTrue(gpir.resourceIPExists(compute.getIpaddress(), 0));
        assertFalse(gpir.resourceHostnameExists(compute.getHostname(), compute.getId()));
        assertTrue(gpir.resourceHostnameExists(compute.getHostname(), storage.getId()));

        gpir.delete(storage);
        gpir.delete(compute);
    }

    public void testAgeLoadsClearsCurrent() throws Exception {
        ComputeResource compute = new ComputeResource();
        compute.setName("aged " + key);
        compute.setHostname("aged-" + key);
        gpir.storeResource(compute);
        LoadType type = new LoadType();
        type.setName("load " + key);
        type.setXmlName("Load" + key);
        gpir.storeLoadType(type);
        Load load = new Load();
        load.setCompute(compute);
        load.setLoadType(type);
        load.setValue("42");
        // Stored as current, so the reloaded resource shows one current load before ageLoads and
        // none after.
        load.setCurrent(1);
        load.setTimestamp(new Timestamp(System.currentTimeMillis()));
        gpir.storeLoad(load);

        // The resource is fetched again by id so its current loads come from the database, not
        // from the object built here.
        ComputeResource stored = (ComputeResource) gpir.getResource(compute.getId());
        assertEquals(1, stored.getCurrentLoads().size());
        assertEquals(type.getId(), gpir.getLoadType("Load" + key).getId());
        gpir.ageLoads(compute);
        stored = (ComputeResource) gpir.getResource(compute.getId());
        assertEquals(0, stored.getCurrentLoads().size());

        gpir.delete(compute);
        gpir.delete(type);
    }

    public void testMissingGivesGPIRException() throws Exception {
        try {
            gpir.getResource(-1);
            fail("missing id");
        } catch (GPIRException expected) {
            // The message must contain the missing id after its first character.
            assertTrue(expected.getMessage().indexOf("-1") > 0);
        }
        try {
            gpir.getResource("no-such-host-" + key);
            fail("missing hostname");
        } catch (GPIRException expected) {
        }
        try {
            gpir.getVo("no such vo " + key);
            fail("missing VO name");
        } catch (GPIRException expected) {
        }
    }
}
