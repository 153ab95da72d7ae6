/*
 * JUnit tests for batch submission and cancellation through ResourceManagementTestCaseHelper using
 * the "preogsi" mode string. setUp logs in with the username and passphrase system properties
 * under a timestamp session id and stores the credential. Each test passes both values to a fresh
 * helper, and tearDown logs that session out through an Authentication built from the id.
 */
package edu.talrenex.gridport.job;

import edu.talrenex.gridport.authentication.Authentication;
import edu.talrenex.gridport.authentication.AuthenticationException;
import edu.talrenex.gridport.common.ConfigureException;

import java.io.IOException;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

// Test Cases for Resource Management Batch Job Submission with Pre-OGSI
public class ResourceManagementBatchPreOGSITestCase extends TestCase {
	public static Logger logger = Logger.getLogger(ResourceManagementBatchPreOGSITestCase.class);
	
	/**
	 * Set before each test from the current time; tearDown relies on it to find the session to
	 * end.
	 */
	private String sessionId;
	
	private GSSCredential credential;
	
	public void setUp() throws ConfigureException, IOException, AuthenticationException, GSSException {
		// Logger configuration
		PropertyConfigurator.configure("config/log4j.properties");
		
		// Initialize required variables and set credential
		sessionId = String.valueOf(System.currentTimeMillis());
		Authentication auth = new Authentication();
		credential = auth.gsiLogin (System.getProperty("username"), System.getProperty("passphrase"), sessionId);
	}

	public void tearDown() throws IOException, GSSException, ConfigureException {
		// A new Authentication bound to the stored session id, not the instance from setUp,
		// performs the logout.
		Authentication auth = new Authentication(sessionId);
		auth.logout();
	}
	
	public void testBatchSubmissionPreOGSI() throws Exception {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doBatchSubmission(credential, sessionId, "preogsi");
	}
	
	public void testBatchCancellationPreOGSI() throws InterruptedException, JobException {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doBatchCancellation(credential, sessionId, "preogsi");
	}
}
