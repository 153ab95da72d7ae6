/*
 * JUnit tests for single command execution through ResourceManagementTestCaseHelper with the
 * "ogsi" mode string. They cover a run with arguments, a run without arguments, an error case, and
 * the helper's default-submission-type command run. setUp logs in with the username and passphrase
 * system properties under a timestamp session id and keeps the credential. Each test gives the
 * credential and session id to a fresh helper, and tearDown logs out that session through an
 * Authentication built from the id.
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

// Test Cases for Resource Management Command Execution with OGSI
public class ResourceManagementCmdExecOGSITestCase extends TestCase {
	public static Logger logger = Logger.getLogger(ResourceManagementCmdExecOGSITestCase.class);
	
	/**
	 * Current time in milliseconds as text, generated anew before each test, so separate tests get
	 * distinct ids unless two start within the same millisecond.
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
		Authentication auth = new Authentication(sessionId);
		auth.logout();
	}
  
	public void testDefaultSubmissionStyleCmdExec() throws Exception {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doDefaultSubmissionTypeCmdExec(credential, sessionId);
	}
	
	public void testCmdExecWithArgsOGSI() throws ServerException, ClientException, JobException, GSSException, IOException, ConfigureException {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doCmdExecWithArgs(credential, sessionId, "ogsi");
	}
	
	public void testCmdExecWithoutArgsOGSI() throws ServerException, ClientException, JobException, GSSException, IOException, ConfigureException {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doCmdExecWithoutArgs(credential, sessionId, "ogsi");
	}
	
	/**
	 * Declares only JobException and GSSException, so the helper's error case can throw no checked
	 * FTP or IO exceptions.
	 */
	public void testCmdExecWithErrorOGSI() throws JobException, GSSException {
		ResourceManagementTestCaseHelper test = new ResourceManagementTestCaseHelper();
		test.doCmdExecWithError(credential, sessionId, "ogsi");
	}
}
