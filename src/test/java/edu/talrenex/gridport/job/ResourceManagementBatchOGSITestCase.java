/*
 * JUnit tests that drive ResourceManagementTestCaseHelper through batch submission and
 * cancellation with the "ogsi" mode string, plus the helper's default-submission-type batch run.
 * setUp logs in with the username and passphrase system properties under a timestamp session id
 * and keeps the resulting credential. Each test hands that credential and session id to a fresh
 * helper. tearDown then logs the same session out by rebuilding Authentication from the id.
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

// Test Cases for Resource Management Batch Job Submission with OGSI
public class ResourceManagementBatchOGSITestCase extends TestCase {
	public static Logger logger = Logger.getLogger(ResourceManagementBatchOGSITestCase.class);	
	
	/**
	 * Millisecond timestamp as text, shared by setUp and tearDown so that logout targets the
	 * session that login opened.
	 */
	private String sessionId;
	private GSSCredential credential;
	
	public void setUp() throws ConfigureException, IOException, AuthenticationException, GSSException {
		// Logger configuration
		PropertyConfigurator.configure("config/log4j.properties");
		
		// Initialize required variables and set credential
		sessionId = String.valueOf(System.currentTimeMillis());
		Authentication auth = new Authentication();
		// getProperty yields null when the property was not passed to the JVM, for example with a
		// -D flag.
		credential = auth.gsiLogin (System.getProperty("username"), System.getProperty("passphrase"), sessionId);
	}

	public void tearDown() throws IOException, GSSException, ConfigureException {
		Authentication auth = new Authentication(sessionId);
		auth.logout();
	}
	
	public void testDefaultSubmissionStyleBatch() throws Exception {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doDefaultSubmissionTypeBatch(credential, sessionId);
	}
	
	public void testBatchSubmissionOGSI() throws Exception {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doBatchSubmission(credential, sessionId, "ogsi");
	}
	
	public void testBatchCancellationOGSI() throws InterruptedException, JobException {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doBatchCancellation(credential, sessionId, "ogsi");
	}
}
