/*
 * Checks a Resource form object, or one of its subtypes, for Spring's validation framework,
 * recording each failure in the given Errors object rather than throwing. Fields common to every
 * Resource are checked first: name, hostname and ipaddress must be present and within their
 * limits, while system is only length-limited. Separate instanceof blocks then add length and
 * digits-only checks for the storage, compute and visualization subtypes. They are independent ifs
 * rather than else-ifs, so an object matching several types gets every matching block, in that
 * order. Each failed check adds its own error, so one call can report several fields at once.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.ComputeResource;
import edu.talrenex.gridport.gpir.PCGrid;
import edu.talrenex.gridport.gpir.Resource;
import edu.talrenex.gridport.gpir.StorageResource;
import edu.talrenex.gridport.gpir.VisualizationResource;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class ResourceValidator implements Validator {

    /**
     * Each limit is inclusive and counts chars as String.length does: a 35-character name passes,
     * and a 36-character one gets an overflow error.
     */
    private final int NAME_MAX_LENGTH = 35;
    private final int HOSTNAME_MAX_LENGTH = 70;
    private final int IPADDRESS_MAX_LENGTH = 15;
    private final int SYSTEM_MAX_LENGTH = 255;
    private final int PEAK_PERFORMANCE_MAX_LENGTH = 20;
    private final int PEAK_POLYGONS_MAX_LENGTH = 10;
    private final int MEMORY_MAX_LENGTH = 20;
    private final int SCRATCH_DISK_MAX_LENGTH = 20;
    private final int ONLINE_MAX_LENGTH = 20;
    private final int OFFLINE_MAX_LENGTH = 20;

    /**
     * Returns true exactly when clazz is StorageResource, ComputeResource, VisualizationResource,
     * PCGrid or Resource itself. A name match alone is not enough, because each branch then
     * requires the very same Class. Any other class falls to the final Resource.equals test and
     * gets false, and no instanceof block in validate names PCGrid.
     */
    public boolean supports(Class clazz) {
    	
    	if (clazz.getName().equalsIgnoreCase("edu.talrenex.gridport.gpir.StorageResource")) 
    		return clazz.equals(StorageResource.class);
    	else if (clazz.getName().equalsIgnoreCase("edu.talrenex.gridport.gpir.ComputeResource")) 
    		return clazz.equals(ComputeResource.class);
    	else if (clazz.getName().equalsIgnoreCase("edu.talrenex.gridport.gpir.VisualizationResource")) 
    		return clazz.equals(VisualizationResource.class);
    	else if (clazz.getName().equalsIgnoreCase("edu.talrenex.gridport.gpir.PCGrid")) 
    		return clazz.equals(PCGrid.class);
    	
    	//Default Support Check
    	return clazz.equals(Resource.class);
    }

    public void validate(Object target, Errors errors) {
        // The cast throws ClassCastException for a target that is not a Resource, and a null
        // target fails at getName below.
        Resource form = (Resource)target;
        // check name
        String name = form.getName();
        // Null and empty both give the required error, but the value is not trimmed, so a name
        // made only of spaces passes. Required and overflow cannot both fire, since a missing name
        // has length zero.
        if (name == null || "".equals(name)) {
            // The four-argument rejectValue passes null error arguments and uses "required" as the
            // default message when the code resolves to no text.
            errors.rejectValue("name", "required", null, "required");
        }
        if (name != null && name.length() > NAME_MAX_LENGTH) {
            errors.rejectValue("name", "overflow",
                    "Resource names must be " + NAME_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check hostname field
        String hostname = form.getHostname();
        if (hostname == null || "".equals(hostname)) {
            errors.rejectValue("hostname", "required", null, "required");
        }
        if (hostname != null && hostname.length() > HOSTNAME_MAX_LENGTH) {
            errors.rejectValue("hostname", "overflow",
                    "Resource hostnamees must be " + HOSTNAME_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check ipaddress field
        String ipaddress = form.getIpaddress();
        if (ipaddress == null || "".equals(ipaddress)) {
            errors.rejectValue("ipaddress", "required", null, "required");
        }
        if (ipaddress != null && ipaddress.length() > IPADDRESS_MAX_LENGTH) {
            errors.rejectValue("ipaddress", "overflow",
                    "Resource ipaddresses must be " + IPADDRESS_MAX_LENGTH +
                    " characters or less in length.");
        }
        // check system field
        String system = form.getSystem();
        // System is optional: null or empty records nothing, and only values over 255 characters
        // are rejected.
        if (system != null && system.length() > SYSTEM_MAX_LENGTH) {
            errors.rejectValue("system", "overflow",
                    "Resource systems must be " + SYSTEM_MAX_LENGTH +
                    " characters or less in length.");
        }
        
        // Specific Validation Checks based on domain class of model
        
        if (form instanceof StorageResource) 
        {
	        StorageResource myForm = (StorageResource)form;
	        
	        // The online value is trimmed, and null is mapped to an empty string, before both
	        // checks. So "  42 " counts as length 2 and passes the digit test, while an unset
	        // value passes both checks.
	        String storeFormParam = (myForm.getOnline() == null) ? "" : myForm.getOnline().trim();
	        if (storeFormParam != null && storeFormParam.length() > ONLINE_MAX_LENGTH) {
	        	errors.rejectValue("online", "overflow",
	                    "Resource online values must be " + ONLINE_MAX_LENGTH +
	                    " characters or less in length.");
	        }
	        
	        // An empty or unset value runs zero iterations and passes. Character.isDigit rejects signs and
	        // decimal points, so "-5" or "1.5" fail. The break records at most one nonNumeric
	        // error per field.
	        for (int i = 0; i < storeFormParam.length(); i++) {
	        	if (!Character.isDigit(storeFormParam.charAt(i))) {
	        		errors.rejectValue("online","nonNumeric","must be an integer value");
	        		break;
	        	}
	        }
	        
	        // The same variable is reused for offline, with the same trim and null handling. The
	        // online errors are already recorded, so reusing it loses nothing.
	        storeFormParam = (myForm.getOffline() == null) ? "" : myForm.getOffline().trim();
	        if (storeFormParam != null && storeFormParam.length() > OFFLINE_MAX_LENGTH) {
	        	errors.rejectValue("offline", "overflow",
	                    "Resource offline values must be " + OFFLINE_MAX_LENGTH +
	                    " characters or less in length.");
	        }
	        
	        for (int i = 0; i < storeFormParam.length(); i++) {
	        	if (!Character.isDigit(storeFormParam.charAt(i))) {
	        		errors.rejectValue("offline","nonNumeric","must be an integer value");
	        		break;
	        	}
	        }
	        
        }
        
        if (form instanceof ComputeResource) 
        {
	        // Unlike the storage fields, compute values are not trimmed, so " 42" fails the digit
	        // test. A null value skips both checks through the null guard in each condition.
	        ComputeResource myForm = (ComputeResource)form;
	        
	        String peakPerf = myForm.getPeakPerformance();
	        // Overflow and nonNumeric are checked separately, so a 21-character value containing a
	        // letter gets both errors on peakPerformance.
	        if (peakPerf != null && peakPerf.length() > PEAK_PERFORMANCE_MAX_LENGTH) {
	        	errors.rejectValue("peakPerformance", "overflow",
	                    "Resource peak performance values must be " + PEAK_PERFORMANCE_MAX_LENGTH +
	                    " characters or less in length.");
	        }
	        
	        // Character.isDigit also accepts non-ASCII decimal digits, so this test requires every
	        // char to be a Unicode digit, not just 0-9.
	        for (int i = 0; peakPerf != null && i < peakPerf.length(); i++) {
	        	if (!Character.isDigit(peakPerf.charAt(i))) {
	        		errors.rejectValue("peakPerformance","nonNumeric","must be an integer value");
	        		break;
	        	}
	        }
	        
	        String memoryTest = myForm.getMemory();
	        if (memoryTest != null && memoryTest.length() > MEMORY_MAX_LENGTH) {
	        	errors.rejectValue("memory", "overflow",
	                    "Resource memory values must be " + MEMORY_MAX_LENGTH +
	                    " characters or less in length.");
	        }
	        
	        for (int i = 0; memoryTest != null && i < memoryTest.length(); i++) {
	        	if (!Character.isDigit(memoryTest.charAt(i))) {
	        		errors.rejectValue("memory","nonNumeric","must be an integer value");
	        		break;
	        	}
	        }
	        
	        String scratchTest = myForm.getScratchDisk();
	        if (scratchTest != null && scratchTest.length() > SCRATCH_DISK_MAX_LENGTH) {
	        	errors.rejectValue("scratchDisk", "overflow",
	                    "Resource scratch disk values must be " + SCRATCH_DISK_MAX_LENGTH +
	                    " characters or less in length.");
	        }
	        
	        for (int i = 0; scratchTest != null && i < scratchTest.length(); i++) {
	        	if (!Character.isDigit(scratchTest.charAt(i))) {
	        		errors.rejectValue("scratchDisk","nonNumeric","must be an integer value");
	        		break;
	        	}
	        }
	        
        }
        if (form instanceof VisualizationResource) 
        {
	        // Repeats the compute checks on peakPerformance, memory and scratchDisk with the same
	        // limits, and adds peakPolygons with a 10-character limit.
	        VisualizationResource myForm = (VisualizationResource)form;
	        
	        String peakPerf = myForm.getPeakPerformance();
	        if (peakPerf != null && peakPerf.length() > PEAK_PERFORMANCE_MAX_LENGTH) {
	        	errors.rejectValue("peakPerformance", "overflow",
	                    "Resource peak performance values must be " + PEAK_PERFORMANCE_MAX_LENGTH +
	                    " characters or less in length.");
	        }
	        
	        for (int i = 0; peakPerf != null && i < peakPerf.length(); i++) {
	        	if (!Character.isDigit(peakPerf.charAt(i))) {
	        		errors.rejectValue("peakPerformance","nonNumeric","must be an integer value");
	        		break;
	        	}
	        }
	        
	        String memoryTest = myForm.getMemory();
	        if (memoryTest != null && memoryTest.length() > MEMORY_MAX_LENGTH) {
	        	errors.rejectValue("memory", "overflow",
	                    "Resource memory values must be " + MEMORY_MAX_LENGTH +
	                    " characters or less in length.");
	        }
	        
	        for (int i = 0; memoryTest != null && i < memoryTest.length(); i++) {
	        	if (!Character.isDigit(memoryTest.charAt(i))) {
	        		errors.rejectValue("memory","nonNumeric","must be an integer value");
	        		break;
	        	}
	        }
	        
	        String scratchTest = myForm.getScratchDisk();
	        if (scratchTest != null && scratchTest.length() > SCRATCH_DISK_MAX_LENGTH) {
	        	errors.rejectValue("scratchDisk", "overflow",
	                    "Resource scratch disk values must be " + SCRATCH_DISK_MAX_LENGTH +
	                    " characters or less in length.");
	        }
	        
	        for (int i = 0; scratchTest != null && i < scratchTest.length(); i++) {
	        	if (!Character.isDigit(scratchTest.charAt(i))) {
	        		errors.rejectValue("scratchDisk","nonNumeric","must be an integer value");
	        		break;
	        	}
	        }
	        
	        // A 10-digit count such as 1234567890 passes. An 11-digit one gets overflow but no
	        // nonNumeric error, since all its chars are digits.
	        String polyTest = myForm.getPeakPolygons();
	        if (polyTest != null && polyTest.length() > PEAK_POLYGONS_MAX_LENGTH) {
	        	errors.rejectValue("peakPolygons", "overflow",
	                    "Resource peak polygonse values must be " + PEAK_POLYGONS_MAX_LENGTH +
	                    " characters or less in length.");
	        }
	        
	        for (int i = 0; polyTest != null && i < polyTest.length(); i++) {
	        	if (!Character.isDigit(polyTest.charAt(i))) {
	        		errors.rejectValue("peakPolygons","nonNumeric","must be an integer value");
	        		break;
	        	}
	        }
	        
        }
    }
}
