/*
 * Logs in with GSI as the user given in system properties, builds a three-step sequence (a batch
 * job, a GridFTP step and an advanced file transfer), submits it and polls its status. Once it
 * completes, the test lists /tmp on the destination host and checks that both expected files are
 * there. The second test fetches a sequence's status again and logs its steps, parameters and
 * states. setUp and tearDown run around each test, so each test gets its own session and
 * credential.
 */
package edu.talrenex.gridport.sequencer;

import edu.talrenex.gridport.authentication.Authentication;
import edu.talrenex.gridport.authentication.AuthenticationException;
import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.file.FileListing;
import edu.talrenex.gridport.job.JobException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.globus.ftp.FileInfo;
import org.globus.ftp.exception.ClientException;
import org.globus.ftp.exception.ServerException;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

public class SequenceBuilderTestCase extends TestCase {

	public static final Logger logger = Logger.getLogger(SequenceBuilderTestCase.class);

	private String WSURL;
	private Authentication auth;
	private String sessionID;
	private GSSCredential credential;
	/**
	 * Static so that testSequenceStatus can read the ID that testSequence stored; run on its own,
	 * testSequenceStatus runs testSequence first.
	 */
	private static String sequenceID;

	/**
	 * The sequencer URL, user name and passphrase all come from system properties; any missing
	 * property is passed on as null.
	 */
	public void setUp() 
	throws  AuthenticationException, ConfigureException, IOException, GSSException, JobException
	{
		PropertyConfigurator.configure("config/log4j.properties");

		WSURL = System.getProperty("sequencer.WSUrl");
		auth = new Authentication();

		// The current time in milliseconds serves as the session ID and also becomes the suffix of
		// the job's output file names.
		sessionID = String.valueOf(System.currentTimeMillis());
		this.credential = auth.gsiLogin(System.getProperty("username"),
				System.getProperty("passphrase"),
				sessionID);
	}

	public void tearDown(){
		auth.logout();	
	}

	public void testSequence() 
	throws SequencerException, InterruptedException, ConfigureException, ServerException, ClientException, IOException 
	{
		logger.debug("Creating new sequence, passing session ID:" + sessionID);
		// The two-argument constructor starts the XML with this session and a New status, and it
		// numbers the steps from 0 in the order they are added.
		SequenceBuilder sb = new SequenceBuilder(WSURL,sessionID);				

		logger.debug("building batch job submission step...");
		String jobHost = System.getProperty("rm.globus.preogsi.host");
		String jobPort = System.getProperty("rm.globus.preogsi.host.job.port");
		String jobContact = jobHost+":"+jobPort;
		String executable="/bin/echo";
		String arguments= "hello";
		String directory= "/tmp";
		int count=1;
		String stdIn= "/dev/null";
		// The per-run suffix lets the later listing match only the file written by this run.
		String stdOut= "hello.out." + sessionID;
		String stdError="hello.err." + sessionID;
		logger.debug("adding batch job submission step to sequence...");
		sb.addBatchJobStep(jobContact,
				executable,
				arguments,
				directory,
				count,
				stdIn,
				stdOut,
				stdError);

		// the output is copied from the host of the batch job
		sb.addGridFtpStep("[Previous]", jobHost, "/tmp/" + stdOut, "/tmp/" + stdOut + ".copy");

		logger.debug("building adv file xfer step...");
		String fileContactSource = System.getProperty("rm.globus.preogsi.host");
		String fileContactDest = System.getProperty("fm.globus.host2");
		// The destination path equals the source path, so the file should keep the name
		// hello.out.<session> in /tmp on the destination host, which is the name checked in the
		// loop below.
		String[] sourceFile=new String[1];
		sourceFile[0]="/tmp/" + stdOut;		
		int[] sourceFileSize= new int[1]; 
		// Six bytes is the size of the text /bin/echo writes for "hello" plus its newline.
		sourceFileSize[0]= 6;
		String[] destFile= new String[1]; 
		destFile[0]= sourceFile[0];
		logger.debug("adding adv file xfer step to sequence...");
		sb.addAdvFileXferStep(fileContactSource,fileContactDest,sourceFile,sourceFileSize,destFile);

		// submit the sequence to the sequencer
		logger.debug("Submitting the sequence...");
		// submit closes the JobSequence element, so no more steps should be added to this builder.
		sequenceID=sb.submit();
		logger.debug("Submitted sequence with sequence ID:" + sequenceID);

		// check to see how sequence is doing
		Sequence sq = sb.getSequenceStatus(sequenceID);	
		String status=sq.getStatus();
		logger.debug("sequence status: " + status);

		// The loop polls at most 15 times, one second apart, and stops early on Completed (in any
		// case) or on a null status. If the status never completes, the timeout falls from 15 to 0
		// and the check below fails the test. A null status leaves the loop with time left, so the
		// listing still runs.
		int timeout = 15;
		while (timeout > 0
				&& status != null
				&& !status.equalsIgnoreCase("Completed")) 
		{
			logger.debug("timeout: " + timeout);
			Thread.sleep(1000);
			timeout -= 1;
			status = sb.getSequenceStatus(sequenceID).getStatus();
			logger.debug("sequence status: " + status);
		}
		logger.debug("checking for timeout: timeout: " + timeout);

		// Both conditions are needed: if the last poll returns Completed, the timeout is 0 but the
		// test still passes.
		if (timeout == 0 && !"Completed".equalsIgnoreCase(status)) {
			fail("timeout: sequence never completed");
		} else {
			// give sequencer some time to finish xfering to xfer-to host
			Thread.sleep(5000);

			logger.debug("no timeout; making sure xfered file exists on remote resource...");

			FileListing listing = new FileListing(
					fileContactDest,
					"/tmp",
					this.credential);
			FileInfo[] files = listing.listFiles();
			String xferedFile = stdOut;
			boolean xferedFileFound = false;
			boolean copiedFileFound = false;
			for (int i = 0; i < files.length; i++) {
				String filename = files[i].getName();
				logger.debug("filename: " + filename);
				if (filename.equals(xferedFile)) {
					xferedFileFound = true;
				}
				// The |= keeps the flag true once any name in the listing matches.
				copiedFileFound |= filename.equals(xferedFile + ".copy");
			}
			listing.closeConnection();		

			assertTrue("temp file not found in listing", xferedFileFound);
			assertTrue("copy from the batch job's host not found in listing", copiedFileFound);				
		}
	}

	public void testSequenceStatus()	
	throws Exception			
	{
		logger.debug("Checking the status of a sequence:" + sequenceID);
		if (sequenceID == null) {
			testSequence();
		}
		// The one-argument constructor builds no sequence XML; it is used here only to look up
		// status.
		SequenceBuilder sb = new SequenceBuilder(WSURL);		
		// get the sequence out of the sequencer		
		Sequence sq = sb.getSequenceStatus(sequenceID);

		// print out some of the sequence details that we got from sq
		logger.debug("Getting information for sequence ID: " + sequenceID);
		String status=sq.getStatus();
		logger.debug("Getting seq status: " + status);
		// The steps come back as a HashSet, so they do not iterate in step order; each step's
		// stepNum parameter gives the order.
		Set steps = sq.getSteps();
		logger.debug("Getting steps from sequence. Num steps: " + steps.size());
		Iterator i = steps.iterator();
		while (i.hasNext())
		{
			Step step = (Step)i.next();
			logger.debug("Step " + i + " Type: " + step.getType());
			logger.debug("Step " + i + " Status" + step.getStatus());
			Set parameters = step.getParameters();	
			logger.debug("Step " + i + " has " + parameters.size()+
					" parameters.");
			Iterator j = parameters.iterator();
			while (j.hasNext()) 
			{
				Parameter parameter=(Parameter)j.next();
				logger.debug("Parameter name:" + parameter.getName());
				logger.debug("Parameter value: " + parameter.getValue());
			}
			Set states = step.getStates();
			Iterator j1 = states.iterator();
			while (j1.hasNext()) {
				State state = (State)j1.next();
				logger.debug("State name:" + state.getName());
				logger.debug("State value: " + state.getValue());
			}
		}	
	}
}
