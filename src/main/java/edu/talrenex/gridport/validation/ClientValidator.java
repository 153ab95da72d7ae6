/*
 * Checks a Client for Spring's validation framework: supports accepts only the exact Client class,
 * and validate reads four string properties and records each failure on the supplied Errors under
 * that property's name. Only ipaddress is required, while name, hostname and location may be null
 * or empty and are only length-limited. Every check runs regardless of earlier failures, so one
 * call can report problems for several fields.
 */
package edu.talrenex.gridport.validation;

import edu.talrenex.gridport.gpir.Client;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Validator for Client objects
 * 
 */
public class ClientValidator implements Validator {
	/**
	 * Upper bounds on String.length(), inclusive: a value of exactly the limit passes and one more
	 * character is rejected.
	 */
	private final int NAME_MAX_LENGTH = 35;
	private final int IPADDRESS_MAX_LENGTH = 15;
	private final int HOSTNAME_MAX_LENGTH = 70;
	private final int LOCATION_MAX_LENGTH = 150;
	
	/**
	 * Uses equals rather than isAssignableFrom, so a subclass of Client is reported as
	 * unsupported.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(Client.class);
	}
	
	/**
	 * This method should ensure that the client object passes basic sanity
	 * checks.
	 */
	public void validate(Object obj, Errors errors) {
		Client client = (Client)obj;
		
		String ipaddress = client.getIpaddress();
		// Null and empty both give 'required'; an empty value is never longer than the limit, so
		// it yields one error, not two.
		if (ipaddress == null || "".equals(ipaddress)) {
			errors.rejectValue("ipaddress","required",null,"required");
		}
		if (ipaddress != null && ipaddress.length() > IPADDRESS_MAX_LENGTH) {
			errors.rejectValue("ipaddress", "overflow", "Client ipaddresses must be " + IPADDRESS_MAX_LENGTH + " characters or less in length.");
		}
		
		String name = client.getName();
		if (name != null && name.length() > NAME_MAX_LENGTH) {
			errors.rejectValue("name", "overflow", "Client names must be " + NAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String hostname = client.getHostname();
		if (hostname != null && hostname.length() > HOSTNAME_MAX_LENGTH) {
			errors.rejectValue("hostname", "overflow", "Client hostnamees must be " + HOSTNAME_MAX_LENGTH + " characters or less in length.");
		}
		
		String location = client.getLocation();
		if (location != null && location.length() > LOCATION_MAX_LENGTH) {
			errors.rejectValue("location", "overflow", "Client locations must be " + LOCATION_MAX_LENGTH + " characters or less in length.");
		}
	}
	
}
