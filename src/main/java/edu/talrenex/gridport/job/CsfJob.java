package edu.talrenex.gridport.job;

import com.platform.metascheduler.job.JobDataType;
import com.platform.metascheduler.job.JobPortType;
import com.platform.metascheduler.job.service.JobServiceLocator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import org.apache.log4j.Logger;
import org.globus.gsi.proxy.IgnoreProxyPolicyHandler;
import org.globus.ogsa.GridServiceException;
import org.globus.ogsa.impl.security.Constants;

import org.globus.ogsa.utils.AnyHelper;
import org.globus.ogsa.utils.GridServiceFactory;
import org.globus.ogsa.wsdl.GSR;
import org.gridforum.ogsi.ExtensibilityType;
import org.gridforum.ogsi.Factory;
import org.gridforum.ogsi.HandleType;
import org.gridforum.ogsi.LocatorType;
import org.gridforum.ogsi.OGSIServiceGridLocator;
import org.ietf.jgss.GSSCredential;

/**
 * Class  CsfJob
 *
 *
 *
 */

public class CsfJob {

  /**
   * Constant logger
   */

  static Logger logger = Logger.getLogger(CsfJob.class.getName());

  /**
   * Member variable cred
   */

  private GSSCredential cred;

  /**
   * Member variable jobFactoryServiceHandle
   */

  private String jobFactoryServiceHandle;

  /**
   * Member variable queue
   */

  private String queue;

  /**
   * Member variable jobHandle
   */

  private String jobHandle;

  /**
   * Member variable jobRsl
   */

  private String jobRsl;

  /**
   * Member variable job
   */

  private JobPortType job;

  /**
   * Member variable jobStatus
   */

  private String jobStatus;

  /**
   * Member variable remoteJobId
   */

  private String remoteJobId;

  /**
   * Member variable clusterName
   */

  private String clusterName;

  /**
   * Member variable executable
   */

  private String executable;

  /**
   * Member variable arguments
   */

  private String arguments;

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
   * Member variable directory
   */

  private String directory;

  /**
   * Constructor CsfJob
   *
   * @param   cred
   *
   * @param  cred
   *
   */

  public CsfJob(GSSCredential cred) {


    // Only stores the credential. The job stub stays null until submitJob runs, so jobCancel and
    // destroyJobService throw JobException on an instance built this way. Status and data getters
    // also need a job bound first.
    logger.debug("In CsfJob Constructor");

    this.cred = cred;

    logger.debug("After CsfJob Constructor");


  }

  /**
   * Constructor CsfJob
   *
   * @param   cred
   *
   * @param   jobHandle
   *
   * @throws  JobException
   *
   * @param  cred
   *
   * @param  jobHandle
   *
   * @exception  JobException
   *
   */

  public CsfJob(GSSCredential cred, String jobHandle) throws JobException {


    // The handle must be set before setupJobService, which reads the jobHandle field rather than
    // taking a parameter.
    this.cred = cred;
    this.jobHandle = jobHandle;

    // setupJobService also assigns the job field itself; this assignment stores the same stub
    // again.
    job = setupJobService();

  }

  /**
   * Method submitJob
   *
   *
   * @param   jobFactoryServiceHandle
   *
   * @param   queue
   *
   * @param   executable
   *
   * @param   arguments
   *
   * @param   directory
   *
   * @param   count
   *
   * @param   stdIn
   *
   * @param   stdOut
   *
   * @param   stdError
   *
   *
   * @return
   *
   * @throws  JobException
   *
   * @param jobFactoryServiceHandle
   * @param queue
   * @param executable
   * @param arguments
   * @param directory
   * @param count
   * @param stdIn
   * @param stdOut
   * @param stdError
   * @return
   * @exception JobException
   */       
  public String submitJob(String jobFactoryServiceHandle, String queue,
      String executable, String arguments, String directory, int count,
      String stdIn, String stdOut, String stdError) throws JobException {

    // Passed as the instance id to createService, so the factory receives null here.
    String instanceID = null;
    ExtensibilityType any = null;

    logger.debug("In submitJob function");

    // The arguments are copied into fields so createRsl below builds the RSL from this call's
    // values, not earlier ones.
    this.jobFactoryServiceHandle = jobFactoryServiceHandle;
    this.queue = queue;
    this.executable = executable;
    this.arguments = arguments;
    this.directory = directory;
    this.count = count;


    // specify the job's input and output files of the job

    this.stdIn = stdIn;
    
    // A missing stdin becomes /dev/null. stdout and stderr get no such default; a null there
    // reaches escapeXml and is written into the RSL as the text "null".
    if(stdIn == null){
        this.stdIn = "/dev/null";
    }else{
        this.stdIn = stdIn;
    }

    this.stdOut = stdOut;
    this.stdError = stdError;

    try {

      logger.debug("Creating grid service handle");

      // The factory stub is rebuilt on every submission from the handle passed in; nothing is
      // cached between calls.
      OGSIServiceGridLocator factoryService = new OGSIServiceGridLocator();

      Factory factory = factoryService.getFactoryPort(new HandleType(jobFactoryServiceHandle));

      GridServiceFactory gridFactory = new GridServiceFactory(factory);

      // Messages are signed with GSI, in limited-proxy mode, using this object's credential.
      // setupJobService applies the same four properties to the job stub, so both sides of the
      // exchange use one security setup.
      gridFactory.getStub()._setProperty("org.globus.security.msg.type", Constants.SIGNATURE);

      gridFactory.getStub()._setProperty("org.globus.gsi.mode", "gsilimited");

      gridFactory.getStub()._setProperty("org.globus.ogsa.security.grim.policy.handler", new IgnoreProxyPolicyHandler());

      gridFactory.getStub()._setProperty("org.globus.gsi.credentials", cred);

      logger.debug("Setting stub properties");


      // Create the ExtensibilityType object that will contain
      // the RSL to be passed to the factory in the user data part

      // Extensibility can contain N number of anyType elements
      // any: represents user-defined extensions or data

      jobRsl = this.createRsl(this.executable, this.arguments, this.directory,
          												this.count, this.stdIn, this.stdOut, this.stdError);

      // The factory takes the RSL as user data behind an "RSL:" prefix, e.g. "RSL:<?xml ...".
      String rslStr = "RSL:" + jobRsl;

      logger.debug("Have RSL String. ");
      logger.debug(jobRsl);

      // Wraps the prefixed string as the extensibility payload handed to createService.
      any = AnyHelper.getExtensibility(rslStr);

      // Create the job instance

      LocatorType locator = gridFactory.createService(null, instanceID, any);

      // Get the reference to instance

      GSR reference = GSR.newInstance(locator);

      // Create URL with target service's address to create stub

      URL endpoint = new URL(reference.getEndpoint());

      // For now the handle is the endpoint URL of the new job instance. setupJobService resolves
      // the stub from this value, so it has to be set first.
      jobHandle = endpoint.toString();

      logger.debug("Have Job Instance, job handle " + jobHandle);

      // Binds the job stub to the instance just created; without it the submit call below has
      // nothing to call on.
      job = setupJobService();

      // Submit the job to the queue; the returned value becomes the job handle
      jobHandle = job.submit(queue);
			

      // After submit, jobHandle holds whatever submit returned, not the endpoint URL set above.
      // That returned value is what callers pass to CsfJob(cred, jobHandle).
      logger.debug("Submitted Job, Have job handle: " + jobHandle);

	    return jobHandle;

    } catch (GridServiceException gse) {
      // Every failure is turned into a JobException that carries only the message text; the full
      // stack trace appears only in this log entry.
      logger.error("Grid Service Exception", gse);
      throw new JobException("Grid Service Exception: " + gse.getMessage());
    } catch (RemoteException re) {
      logger.error("Remote Exception", re);
      throw new JobException("Remote Exception: " + re.getMessage());
    } catch (MalformedURLException mue) {
      logger.error("Malformed URL Exception", mue);
      throw new JobException("Malformed URL Exception: " + mue.getMessage());
    }

  }       
  
  
  /**
   * Method submitJob
   *
   *
   * @param   jobFactoryServiceHandle
   *
   * @param   rslFile
   *
   * @param   queue
   *
   *
   * @return
   *
   * @throws  JobException
   *
   * @param jobFactoryServiceHandle
   * @param rslFile
   * @param queue
   * @return
   * @exception JobException
   */       
  public String submitJob(String jobFactoryServiceHandle, String rslFile,
      String queue) throws JobException {

    logger.debug("In submitJob function");

    String instanceID = null;
    ExtensibilityType any = null;

    // Unlike the other submitJob, this one leaves queue, executable and the other job fields
    // unset; the job is described only by the file's contents.
    this.jobFactoryServiceHandle = jobFactoryServiceHandle;


    try {

       logger.debug("Creating grid service handle");

      OGSIServiceGridLocator factoryService = new OGSIServiceGridLocator();

      Factory factory = factoryService.getFactoryPort(new HandleType(jobFactoryServiceHandle));

      GridServiceFactory gridFactory = new GridServiceFactory(factory);

      gridFactory.getStub()._setProperty("org.globus.security.msg.type", Constants.SIGNATURE);

      gridFactory.getStub()._setProperty("org.globus.gsi.mode", "gsilimited");

      gridFactory.getStub()._setProperty("org.globus.ogsa.security.grim.policy.handler", new IgnoreProxyPolicyHandler());

      gridFactory.getStub()._setProperty("org.globus.gsi.credentials", cred);

      logger.debug("Setting stub properties");

      // Create the ExtensibilityType object that will contain
      // the RSL to be passed to the factory in the user data part

      // Extensibility can contain N number of anyType elements
      // any: represents user-defined extensions or data

      String rslStr = "RSL:";

      // Reads the RSL file and adds it after the "RSL:" prefix for the factory payload.
      rslStr = rslStr + readRsl(rslFile);

      // Reads the file a second time to keep the bare RSL, without the prefix, in jobRsl.
      jobRsl = this.readRsl(rslFile);

      logger.debug("Have RSL String. ");
      logger.debug(jobRsl);

      any = AnyHelper.getExtensibility(rslStr);

      // Create the job instance

      LocatorType locator = gridFactory.createService(null, instanceID, any);

      // Get the reference to instance

      GSR reference = GSR.newInstance(locator);

      // Create URL with target service's address to create stub

      URL endpoint = new URL(reference.getEndpoint());

      jobHandle = endpoint.toString();

      logger.debug("Have Job Instance, job handle " + jobHandle);


    // Same sequence as the other submitJob: first bind to the endpoint URL, then replace the
    // handle with the value submit returns.
    job = setupJobService();

    jobHandle = job.submit(queue);

    logger.debug("Submitted Job, Have job handle: " + jobHandle);

	  return jobHandle;


    } catch (GridServiceException gse) {
      logger.error("Grid Service Exception", gse);
      throw new JobException("Grid Service Exception: " + gse.getMessage());
    } catch (RemoteException re) {
      logger.error("Remote Exception", re);
      throw new JobException("Remote Exception: " + re.getMessage());
    } catch (MalformedURLException mue) {
      logger.error("Malformed URL Exception", mue);
      throw new JobException("Malformed URL Exception: " + mue.getMessage());
    }

  }


 /**
   * Method destroyJobService
   *
   *
   * @throws  JobException
   *
   * @exception JobException
   */       
 public void destroyJobService() throws JobException {

   // job is only set by submitJob or the handle constructor, so an instance built from the
   // credential alone cannot be destroyed.
   if (job == null) {
      throw new JobException("Cannot Destroy an unsubmitted CSF job");
   }

   try {

     logger.debug("In Destroy Job Service");
     job.destroy();

   } catch (GridServiceException gse) {
     logger.error("Grid Service Exception", gse);
     throw new JobException("Grid Service Exception: " + gse.getMessage());
   } catch (RemoteException re) {
     logger.error("Remote Exception", re);
     throw new JobException("Remote Exception: " + re.getMessage());
   }
   
 }


  /**
   * Method getJobStatus
   *
   *
   * @return
   *
   * @throws  JobException
   *
   * @exception JobException
   */       
  public String getJobStatus() throws JobException {

    try {

      // The status is fetched from the service on each call; the jobStatus field only keeps the
      // last value read.
      jobStatus = job.getStatus();

      logger.debug("Job Status of " + jobHandle + " is " + jobStatus);

      return jobStatus;

    } catch (GridServiceException gse) {
      logger.error("Grid Service Exception", gse);
      throw new JobException("Grid Service Exception: " + gse.getMessage());
    } catch (RemoteException re) {
      logger.error("Remote Exception", re);
      throw new JobException("Remote Exception: " + re.getMessage());
    }
  }


  /**
   * Method getClusterName
   *
   *
   * @return
   *
   * @throws  JobException
   *
   * @exception JobException
   */       
  public String getClusterName() throws JobException {

    // From the job object, acquire the JobDataType

    JobDataType jdt;

    try {

      // Each call fetches a new JobDataType remotely; the clusterName field only keeps the last
      // result.
      jdt = job.getJobDataType();

      clusterName = jdt.getClusterName();

      return clusterName;

    } catch (RemoteException re) {
      logger.error("Remote Exception", re);
      throw new JobException("Remote Exception: " + re.getMessage());
    }

  }

  /**
   * Method getRemoteJobId
   *
   *
   * @return
   *
   * @throws  JobException
   *
   * @exception JobException
   */       
  public String getRemoteJobId() throws JobException {

    // From the job object, acquire the JobDataType

    JobDataType jdt;

    try {

      jdt = job.getJobDataType();

      remoteJobId = jdt.getRmJobId();

      return remoteJobId;

    } catch (RemoteException re) {
      logger.error("Remote Exception", re);
      throw new JobException("Remote Exception: " + re.getMessage());
    }

  }

  /**
   * Method getJobRsl
   *
   *
   * @return
   *
   * @throws  JobException
   *
   * @exception JobException
   */       
  public String getJobRsl() throws JobException {

    // From the job object, acquire the JobDataType

    JobDataType jdt;

    try {

      jdt = job.getJobDataType();

      jobRsl = jdt.getRsl();

      return jobRsl;

    } catch (RemoteException re) {
      logger.error("Remote Exception", re);
      throw new JobException("Remote Exception: " + re.getMessage());
    }
  }

  /**
   * Method getJobHandle
   *
   *
   * @return
   */       
  public String getJobHandle() {
     // This is local state: null before any submission, and after submit it holds the value the
     // service returned.
     return jobHandle;
  }


  /**
   * Method jobCancel
   *
   *
   * @return
   *
   * @throws  JobException
   *
   * @exception JobException
   */       
  public boolean jobCancel() throws JobException {

    // jobCancel returns the service's own answer; false means the service declined, not that an
    // exception occurred.
    boolean cancel = false;

    if (job == null) {
       throw new JobException("Cannot Cancel an unsubmitted CSF job");
    }

    try {

      cancel = job.cancel();
      logger.debug("Cancel Job Handle " + jobHandle + " is " + cancel);

      return cancel;

    } catch (GridServiceException gse) {
      logger.error("Grid Service Exception", gse);
      throw new JobException("Grid Service Exception: " + gse.getMessage());
    } catch (RemoteException re) {
      logger.error("Remote Exception", re);
      throw new JobException("Remote Exception: " + re.getMessage());
    }

  }

  /**
   * Method setupJobService
   *
   *
   * @return
   *
   * @throws  JobException
   *
   * @exception JobException
   */       
  private JobPortType setupJobService() throws JobException {

    try {

      // Resolves the stub from the jobHandle field, so callers must set that field first.
      JobServiceLocator jobLocator = new JobServiceLocator();

      OGSIServiceGridLocator gridLocator = new OGSIServiceGridLocator();

      logger.debug("In Setup Job Service - Locating job instance with this handle "
          + jobHandle);

      // The port returned here is not used. The call is made so that gridLocator.getEndpoint()
      // below yields the address for this handle.
      gridLocator.getGridServicePort(new HandleType(jobHandle));

      logger.debug("In setup Have Grid Service");

      // Assigns the job field as a side effect, besides returning the stub.
      job = jobLocator.getJobPort(gridLocator.getEndpoint());

      logger.debug("In Setup Have Job Port");

      ((Stub)job)._setProperty("org.globus.security.msg.type", Constants.SIGNATURE);

      ((Stub)job)._setProperty("org.globus.gsi.credentials", cred);

      ((Stub)job)._setProperty("org.globus.gsi.mode", "gsilimited");


      ((Stub)job)._setProperty("org.globus.ogsa.security.grim.policy.handler", new IgnoreProxyPolicyHandler());
      //Sets timeout to 5 minutes
      ( (org.apache.axis.client.Stub) job).setTimeout(300000);

      // 300000 ms is 5 minutes; any remote call on this stub that takes longer fails with a
      // RemoteException.
      return job;

    } catch (GridServiceException gse) {
      logger.error("Grid Service Exception", gse);
      throw new JobException("Grid Service Exception: " + gse.getMessage());
    } catch (RemoteException re) {
      logger.error("Remote Exception", re);
      throw new JobException("Remote Exception: " + re.getMessage());
    } catch (ServiceException se) {
      logger.error("Service Exception", se);
      throw new JobException("Service Exception: " + se.getMessage());
    }

  }

  /**
   * Method createRsl
   *
   *
   * @param   executable
   *
   * @param   arguments
   *
   * @param   directory
   *
   * @param   count
   *
   * @param   stdIn
   *
   * @param   stdOut
   *
   * @param   stdError
   *
   *
   * @return
   *
   * @param executable
   * @param arguments
   * @param directory
   * @param count
   * @param stdIn
   * @param stdOut
   * @param stdError
   * @return
   */       
  private String createRsl(String executable, String arguments, String directory,
                           int count, String stdIn, String stdOut, String stdError) {

    // Builds the RSL document by string concatenation. Each user value goes through escapeXml so
    // that quotes or angle brackets cannot break out of the value attributes.
    String rsl = "";

    // The schemaLocation entries are file paths, so anything that validates this document against
    // them needs those paths to exist locally.
    rsl = rsl + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<rsl:rsl xmlns:rsl=\"http://www.globus.org/namespaces/2003/04/rsl\" " +
                "xmlns:gram=\"http://www.globus.org/namespaces/2003/04/rsl/gram\" " +
                "xmlns:metascheduler=\"http://com.platform.metascheduler/2003/05/rsl/metascheduler\" " +
                "xmlns:ogsi=\"http://www.gridforum.org/namespaces/2003/03/OGSI\" " +
                "xmlns:gsa=\"http://www.platform.com/namespaces/2003/05/metascheduler/gsa\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xsi:schemaLocation=\"http://www.globus.org/namespaces/2003/04/rsl " +
                "  /usr/local/globus/globus-3.0.2/schema/base/gram/rsl.xsd " +
                "  http://www.globus.org/namespaces/2003/04/rsl/gram " +
                "  /usr/local/globus/globus-3.0.2/schema/base/gram/gram_rsl.xsd " +
                "  " +
                "  http://www.gridforum.org/namespaces/2003/03/OGSI " +
                "   /usr/local/globus/globus-3.0.2/schema/ogsi/ogsi.xsd " +
                "   http://www.platform.com/namespaces/2003/05/metascheduler/gsa " +
                "   /usr/local/globus/globus-3.0.2/schema/metascheduler/ogsi_agreement.xsd " +
                "   http://com.platform.metascheduler/2003/05/rsl/metascheduler " +
                "   /usr/local/globus/globus-3.0.2/schema/metascheduler/metascheduler.xsd\">";

    // The whole arguments string goes into a single stringElement. Something like "-n 4" is
    // therefore sent as one element, not split into separate arguments.
    rsl = rsl + "<metascheduler:request>" +
                "<metascheduler:job>" +
                "<gram:executable>" +
                "<rsl:path>" +
                "<rsl:stringElement value=\"" + escapeXml(executable) + "\"/> " +
                "</rsl:path>" +
                "</gram:executable>" +
                "<gram:directory> " +
                "<rsl:path>" +
                "<rsl:stringElement value=\"" + escapeXml(directory) + "\"/> " +
                "</rsl:path>" +
                "</gram:directory>" +
                "<gram:arguments>" +
                "<rsl:stringArray>" +
                "<rsl:string>" +
                "<rsl:stringElement value=\"" + escapeXml(arguments) + "\"/> " +
                "</rsl:string>" +
                "</rsl:stringArray>" +
                "</gram:arguments>" +
                "<gram:count>" +
                "<rsl:integer value=\"" + count + "\"/>" +
                "</gram:count>";

    rsl = rsl + "<gram:stdout>" +
                "<rsl:pathArray>" +
                "<rsl:path>" +
                "<rsl:stringElement value=\"" + escapeXml(stdOut) + "\"/>" +
                "</rsl:path>" +
                "</rsl:pathArray>" +
                "</gram:stdout>" +
                "<gram:stderr>" +
                "<rsl:pathArray>" +
                "<rsl:path>" +
                "<rsl:stringElement value=\"" + escapeXml(stdError) + "\"/>" +
                "</rsl:path>" +
                "</rsl:pathArray>" +
                "</gram:stderr>" +
                "<gram:stdin>" +
                "<rsl:path>" + "<rsl:stringElement value=\"" + escapeXml(stdIn) + "\"/>" +
                "</rsl:path>" +
                "</gram:stdin>";

    // The job type and scheduling flags are fixed for every submission: multiple, collective, no
    // dry run, state saved, and a twoPhase value of 600.
    rsl = rsl + "<gram:jobType>" +
                "<gram:enumeration>" +
                "<gram:enumerationValue> " +
                "<gram:multiple/> " +
                "</gram:enumerationValue>" +
                "</gram:enumeration>" +
                "</gram:jobType>" +
                "<gram:gramMyJobType>" +
                "<gram:enumeration>" +
                "<gram:enumerationValue> " +
                "<gram:collective/> " +
                "</gram:enumerationValue>" +
                "</gram:enumeration>" +
                "</gram:gramMyJobType>" +
           
                "<gram:dryRun>" +
                "<rsl:boolean value=\"false\"/> " +
                "</gram:dryRun>" +
                "<gram:saveState>" +
                " <rsl:boolean value=\"true\"/> " +
                "</gram:saveState>" +
                "<gram:twoPhase>" +
                " <rsl:integer value=\"600\"/> " +
                "</gram:twoPhase>" +
                "</metascheduler:job>" +
                " </metascheduler:request> " +
                "</rsl:rsl>";

      return rsl;

  }

  private static String escapeXml(String value) {
    // String.valueOf turns null into "null", so this method never throws on null input.
    String text = String.valueOf(value);
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Escapes the five XML special characters, which makes the result usable inside
      // double-quoted attributes. For example, a<b"c becomes a&lt;b&quot;c.
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&apos;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Method readRsl
   *
   *
   * @param   rslFile
   * @return
   * @throws  JobException
   * @param rslFile
   * @return
   * @exception JobException
   */       
	private static String	readRsl(String rslFile) throws JobException {

		logger.debug("In readRSL function");

		BufferedReader		rslReader		=	null;
		StringBuffer 		rsl 		= 	null;

		try {
			// FileReader uses the platform default charset to decode the file.
			rslReader = new BufferedReader(new FileReader(rslFile));

			rsl = new StringBuffer();

			String rslLine = rslReader.readLine();
			while (rslLine != null) {
				// Lines are joined with no separator between them: a file with lines "<a>" and
				// "</a>" becomes "<a></a>". Text that depends on line breaks will run together.
				rsl.append(rslLine);
				rslLine = rslReader.readLine();
			}

		} catch (IOException e) {
			logger.error("IOException", e);
			throw new JobException("IO Exception in readRSL: " + e.getMessage());
		} finally {
			// Errors while closing are ignored, so a failure on close never hides the content
			// already read or the original IOException.
			if (rslReader != null)
				try {
					rslReader.close();
				} catch (IOException ee) {
				}
		}


		return rsl.toString();

	}

}
