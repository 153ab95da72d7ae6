/*
 * JUnit tests for command execution through ResourceManagementTestCaseHelper with the "preogsi"
 * mode string, covering a run with arguments, one without, and an error case. setUp logs in with
 * the username and passphrase system properties under a timestamp session id and stores the
 * credential. Each test passes the credential and session id to a new helper, and tearDown ends
 * that session through an Authentication rebuilt from the id.
 */
package edu.talrenex.gridport.job;

import edu.talrenex.gridport.authentication.Authentication;
import edu.talrenex.gridport.authentication.AuthenticationException;
import edu.talrenex.gridport.common.ConfigureException;

import java.io.IOException;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.globus.ftp.exception.ClientException;
import org.globus.ftp.exception.ServerException;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

// Test Cases for Resource Management Command Execution with Pre-OGSI
public class ResourceManagementCmdExecPreOGSITestCase extends TestCase {
	public static Logger logger = Logger.getLogger(ResourceManagementCmdExecPreOGSITestCase.class);
	
	private String sessionId;
	private GSSCredential credential;
	
	public void setUp() throws ConfigureException, IOException, AuthenticationException, GSSException {
		// Logger configuration
		PropertyConfigurator.configure("config/log4j.properties");
		
		// Initialize required variables and set credential
		sessionId = String.valueOf(System.currentTimeMillis());
		Authentication auth = new Authentication();
		// Both properties must be supplied to the JVM, for example with -D flags; otherwise
		// getProperty passes null to gsiLogin.
		credential = auth.gsiLogin (System.getProperty("username"), System.getProperty("passphrase"), sessionId);
	}

	public void tearDown() throws IOException, GSSException, ConfigureException {
		// JUnit runs tearDown after each test whose setUp succeeded, even when the test fails, so
		// the login made in setUp is ended.
		Authentication auth = new Authentication(sessionId);
		auth.logout();
	}
  
	public void testCmdExecWithArgsPreOGSI() throws ServerException, ClientException, JobException, GSSException, IOException, ConfigureException {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doCmdExecWithArgs(credential, sessionId, "preogsi");
	}
	
	public void testCmdExecWithoutArgsPreOGSI() throws ServerException, ClientException, JobException, GSSException, IOException, ConfigureException {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doCmdExecWithoutArgs(credential, sessionId, "preogsi");
	}
	
	public void testCmdExecWithErrorPreOGSI() throws JobException, GSSException {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doCmdExecWithError(credential, sessionId, "preogsi");
	}
}
