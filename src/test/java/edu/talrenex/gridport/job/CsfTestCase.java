package edu.talrenex.gridport.job;

import edu.talrenex.gridport.authentication.Authentication;
import edu.talrenex.gridport.authentication.AuthenticationException;
import edu.talrenex.gridport.common.ConfigureException;

import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

/**
 * Class  CsfTestCase
 *
 *
 *
 */

public class CsfTestCase extends TestCase { 

  /**
   * Constant logger
   */

  public static final Logger logger = Logger.getLogger(CsfTestCase.class);

  /**
   * Member variable username
   */

  private String username;

  /**
   * Member variable passphrase
   */

  private String passphrase;

  /**
   * Member variable queue
   */

  private String queue;

  /**
   * Member variable serviceUrl
   */

  private String serviceUrl;

  /**
   * Member variable jobHandle
   */

  private static String jobHandle;

  /**
   * Member variable executable
   */

  private String executable;

  /**
   * Member variable arguments
   */

  private String arguments;

  /**
   * Member variable directory
   */

  private String directory;

  /**
   * Member variable count
   */

  private int count;

  /**
   * Member variable stdIn
   */

  private String stdIn;

  /**
   * Member variable stdOut
   */

  private String stdOut;

  /**
   * Member variable stdError
   */

  private String stdError;

  /**
   * Member variable cred
   */

  private GSSCredential cred = null;

  /**
   * Member variable sessionID
   */

  private String sessionID;


  /**
   * Method setUp
   *
   *
   *
   * @throws  GSSException
   * @throws  AuthenticationException
   * @throws  IOException
   *
   */     
  public void setUp() 
      throws GSSException,
      AuthenticationException,
      IOException,
      ConfigureException {

    // The log4j config path is relative, so the tests must run from the directory that contains
    // config/.
    PropertyConfigurator.configure("config/log4j.properties");

    logger.debug("in CsfJobSubmission Test Case Setup");

    // Read system properties

    username = System.getProperty("username");
    // All connection and job parameters come from system properties; a missing one arrives as
    // null. For stdin that means /dev/null; for other values it means the text "null" in the RSL.
    passphrase = System.getProperty("passphrase");
    serviceUrl = System.getProperty("csfServiceUrl");
    queue = System.getProperty("csfQueue");

    // specify the job parameters
    executable = System.getProperty("csfExecutable");
    arguments = System.getProperty("csfArguments");
    directory = System.getProperty("csfDirectory");

    // specify the job's input and output files of the job
    stdIn = System.getProperty("csfStdIn");
    stdOut = System.getProperty("csfStdOut");
    stdError = System.getProperty("csfStdError");

    // Fixed process count, written into the RSL as the gram:count value.
    count = 2;

    // Log in and get a pointer to our credential.
    logger.debug("Authenticating the user");

    // login in to Authentication which will create a proxy

    Authentication authen = new Authentication();

    // setUp runs before each test method, so every test logs in again and gets a new session and
    // credential.
    sessionID = authen.gsiLogin(username, passphrase);

    cred = authen.getCredential();

  }

  protected void tearDown() {
    new Authentication(sessionID).logout();
  }

  /**
   * The tests share one job: it is submitted, queried, cancelled and destroyed in this order.
   */
  public static Test suite() {
    String[] names = {"testCsfJobSubmission", "testCsfJobStatus", "testCsfJobCancel", "testCsfJobDestroy"};
    TestSuite suite = new TestSuite();
    for (int i = 0; i < names.length; i++) {
      CsfTestCase test = new CsfTestCase();
      test.setName(names[i]);
      suite.addTest(test);
    }
    return suite;
  }

  /**
   * Method testCsfJobSubmission
   *
   *
   *
   * @throws  IOException
   * @throws  GSSException
   * @throws  AuthenticationException
   * @throws  JobException
   *
   */       
  public void testCsfJobSubmission() 
      throws IOException,
      GSSException,
      AuthenticationException,
      JobException,
      ConfigureException {

       logger.debug("Testing CSF Job Submission");

        // Built with the credential only; submitJob binds this instance to the new job.
        CsfJob cu = new CsfJob(cred);

        logger.debug("Calling csf job submission with " + this.serviceUrl);


        logger.debug("Submitting job with the following parameters:");
        logger.debug(executable);
        logger.debug(arguments);
        logger.debug(directory);
        logger.debug("" + count);
        logger.debug(stdIn);
        logger.debug(stdOut);
        logger.debug(stdError);
        logger.debug("END parameters");

        // jobHandle is static because JUnit builds a new instance for each test method. The
        // status, cancel and destroy tests read the handle this test stores there, so suite() runs
        // it first.
        jobHandle = cu.submitJob(serviceUrl, queue, executable, arguments, directory, count, stdIn, stdOut, stdError);

        // Only checks that a handle came back; the job may still be queued or already have failed.
        assertTrue(jobHandle != null);

        logger.debug("Job Handle of submitted CSF Job:" + jobHandle);

        // Reconnect to the submitted job through its handle
        cu = new CsfJob(cred, jobHandle);

        String jobStatus = cu.getJobStatus();

        logger.debug("Job Status of submitted Job:" + jobStatus);

 }

 /**
  * Method testCsfJobStatus
  *
  *
  *
  * @throws  Exception
  * @throws  GSSException
  * @throws  AuthenticationException
  * @throws  IOException
  *
  */     
 public void testCsfJobStatus() 
      throws Exception, 
      GSSException, 
      AuthenticationException, 
      IOException {

        logger.debug("Testing CSF Job Status of Job: " + this.jobHandle);

        // Uses the static handle left by testCsfJobSubmission, which suite() runs first.
        CsfJob cu = new CsfJob(cred, jobHandle);

        String jobStatus = cu.getJobStatus();
        String remoteId = cu.getRemoteJobId();
        String clusterName = cu.getClusterName();

        assertTrue(jobStatus != null);

        logger.debug("Checking job status of :" + jobHandle);
        logger.debug("Job Status of submitted Job:" + jobStatus);
        logger.debug("Cluster Name:" + clusterName);
        logger.debug("Remote Job ID:" + remoteId);

 }


 /**
  * Method testCsfJobCancel
  *
  *
  *
  * @throws  Exception
  * @throws  GSSException
  * @throws  AuthenticationException
  * @throws  IOException
  *
  */     
 public void testCsfJobCancel() throws Exception, GSSException, AuthenticationException, IOException {

        logger.debug("Testing CSF Job Cancel");

        CsfJob cu = new CsfJob(cred, jobHandle);

        boolean jobCancel = cu.jobCancel();

        logger.debug("Cancelling job:" + jobHandle);
        logger.debug("Cancel Results:" + jobCancel);

        // Fails when the service answers false, for example when the job is already finished or
        // already cancelled.
        assertTrue(jobCancel);

 }


 /**
  * Method testCsfJobDestroy
  *
  *
  *
  * @throws  Exception
  * @throws  GSSException
  * @throws  AuthenticationException
  * @throws  IOException
  *
  */     
 public void testCsfJobDestroy() throws Exception, GSSException, AuthenticationException, IOException {

        logger.debug("Testing CSF Job Destroy");

        logger.debug("Authenticating Complete. Passing cred to CSF Job Destroy.");

        CsfJob cu = new CsfJob(cred, jobHandle);

        // Destroys the job instance on the service; later tests that use the same handle would be
        // talking to an instance that no longer exists.
        cu.destroyJobService();

        // Logs out the session created by this test's own setUp, using the sessionID stored there.
        Authentication authen = new Authentication(sessionID);
        authen.logout();

 }

}
