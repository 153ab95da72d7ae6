/*
 * Runs each admin-form validator directly on a bare domain object with a Spring BindException,
 * then checks each field's error code: "required" for a blank mandatory field, "overflow" for a
 * value that is too long, and "nonNumeric" for a number that doesn't parse. Both unset fields and
 * set ones are covered.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Client;
import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.Contact;
import edu.talrenex.gridport.gpir.Downtime;
import edu.talrenex.gridport.gpir.Institution;
import edu.talrenex.gridport.gpir.LoadType;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.Site;
import edu.talrenex.gridport.gpir.StorageResource;
import edu.talrenex.gridport.gpir.VisualizationResource;
import edu.talrenex.gridport.gpir.Vo;

import junit.framework.TestCase;

import org.springframework.validation.BindException;
import org.springframework.validation.Validator;

/**
 * The rules of the admin forms' validators.
 */
public class ValidatorTestCase extends TestCase {

    /**
     * Well over a hundred characters, long enough to overflow every field it is put in below.
     */
    private static final String LONG = "0123456789012345678901234567890123456789012345678901234567890123456789"
        + "0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890";

    /**
     * Checks supports() first, so a validator that is asked about the wrong class fails the test;
     * "command" is the object name that the form controllers bind under.
     */
    private BindException validate(Validator validator, Object target) {
        BindException errors = new BindException(target, "command");
        assertTrue(validator.supports(target.getClass()));
        validator.validate(target, errors);
        return errors;
    }

    private String code(BindException errors, String field) {
        // Null when the field has no error; otherwise the code of its first error.
        return errors.getFieldError(field) == null ? null : errors.getFieldError(field).getCode();
    }

    public void testRequiredAndOverflow() {
        Institution institution = new Institution();
        assertEquals("required", code(validate(new InstitutionValidator(), institution), "name"));
        institution.setName(LONG);
        BindException errors = validate(new InstitutionValidator(), institution);
        assertEquals("overflow", code(errors, "name"));
        // With a name given, the overflow is the only error, so no other Institution field is
        // required.
        assertEquals(1, errors.getErrorCount());
        institution.setName("TACC");
        assertFalse(validate(new InstitutionValidator(), institution).hasErrors());

        LoadType loadType = new LoadType();
        loadType.setName("cpu");
        errors = validate(new LoadTypeValidator(), loadType);
        assertEquals("required", code(errors, "xmlName"));
        assertEquals("required", code(errors, "unitType"));

        Client client = new Client();
        // Sixteen characters long, and it draws overflow.
        client.setIpaddress("127.000.000.0001");
        errors = validate(new ClientValidator(), client);
        assertEquals("overflow", code(errors, "ipaddress"));
        // A missing client name gives no error.
        assertNull("client names are optional", code(errors, "name"));

        Vo vo = new Vo();
        // An empty name counts as missing, just like an unset one.
        vo.setName("");
        assertEquals("required", code(validate(new VOValidator(), vo), "name"));
        Site site = new Site();
        site.setName("s");
        site.setZip(LONG);
        assertEquals("overflow", code(validate(new SiteValidator(), site), "zip"));
    }

    public void testContactFieldsAreOptional() {
        Contact contact = new Contact();
        // A Contact with nothing set passes.
        assertFalse(validate(new ContactValidator(), contact).hasErrors());
        contact.setEmail(LONG);
        assertEquals("overflow", code(validate(new ContactValidator(), contact), "email"));
    }

    public void testDowntimeRequiredFields() {
        BindException errors = validate(new DowntimeValidator(), new Downtime());
        assertEquals("required", code(errors, "time"));
        assertEquals("required", code(errors, "title"));
        // Missing fields are reported as field errors, never as global ones.
        assertEquals(0, errors.getGlobalErrorCount());
        // The resource downtime form's validator accepts the same empty Downtime that
        // DowntimeValidator rejects.
        assertFalse(validate(new ResourceDowntimeValidator(), new Downtime()).hasErrors());
    }

    public void testResourceNumbers() {
        ComputeResource compute = new ComputeResource();
        compute.setName("c");
        compute.setHostname("c.local");
        compute.setIpaddress("10.0.0.1");
        compute.setPeakPerformance("12a");
        compute.setMemory("");
        // The leading space makes this fail for a compute resource, while an empty memory value
        // passes.
        compute.setScratchDisk(" 9");
        BindException errors = validate(new ResourceValidator(), compute);
        assertEquals("nonNumeric", code(errors, "peakPerformance"));
        assertNull("empty passes", code(errors, "memory"));
        assertEquals("compute values are not trimmed", "nonNumeric", code(errors, "scratchDisk"));

        StorageResource storage = new StorageResource();
        storage.setName("s");
        storage.setHostname("s.local");
        storage.setIpaddress("10.0.0.2");
        // Storage values are trimmed, so " 100 " passes, while "-5" is still rejected.
        storage.setOnline(" 100 ");
        storage.setOffline("-5");
        errors = validate(new ResourceValidator(), storage);
        assertNull("storage values are trimmed", code(errors, "online"));
        assertEquals("nonNumeric", code(errors, "offline"));

        assertFalse(new ClientValidator().supports(Object.class));

        // numbers are optional
        assertFalse(validate(new ResourceValidator(), resource(new ComputeResource())).hasErrors());
        assertFalse(validate(new ResourceValidator(), resource(new StorageResource())).hasErrors());
        assertFalse(validate(new ResourceValidator(), resource(new VisualizationResource())).hasErrors());
    }

    /**
     * Sets only name, hostname and IP address, which is enough for ResourceValidator on all three
     * resource kinds, as the assertions above show.
     */
    private static Resource resource(Resource resource) {
        resource.setName("r");
        resource.setHostname("r.local");
        resource.setIpaddress("10.0.0.3");
        return resource;
    }
}
