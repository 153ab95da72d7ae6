/*
 * Runs batches of GridFTP file transfers and records their progress through a persistence object.
 * runTransfer stores the batch and each file's starting state. It then starts a new thread whose
 * run method performs one third-party transfer per file from the source host to the target host.
 * During each transfer, performance and restart markers update that file's state, and at the end
 * its time, rate and any error message are stored. Static helpers run standalone third-party, get
 * and put transfers with a caller-supplied credential, and estimate transfer times from an XML
 * document of latency and bandwidth for each pair of hosts.
 */
package edu.talrenex.gridport.file;

import edu.talrenex.gridport.authentication.Authentication;
import edu.talrenex.gridport.authentication.AuthenticationException;
import edu.talrenex.gridport.common.ConfigureException;
import edu.talrenex.gridport.file.hibernate.IHibernateAdvancedFileTransfer;
import edu.talrenex.gridport.web.services.IAdvancedFileTransfer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.globus.ftp.ByteRangeList;
import org.globus.ftp.DataChannelAuthentication;
import org.globus.ftp.DataSink;
import org.globus.ftp.DataSource;
import org.globus.ftp.FileRandomIO;
import org.globus.ftp.GridFTPClient;
import org.globus.ftp.GridFTPRestartMarker;
import org.globus.ftp.Marker;
import org.globus.ftp.MarkerListener;
import org.globus.ftp.PerfMarker;
import org.globus.ftp.exception.ClientException;
import org.globus.ftp.exception.PerfMarkerException;
import org.globus.ftp.exception.ServerException;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * The <code>AdvancedFileTransfer</code>.
 * 
 * Transfer a number of files from a source to a destination host.
 * 
 */
public class AdvancedFileTransfer extends HibernateDaoSupport implements Runnable, IAdvancedFileTransfer
{
    /**
     * Shared by every instance and by the inner marker listener for all progress and error
     * logging.
     */
    public static final Logger logger = Logger.getLogger(AdvancedFileTransfer.class);
    /**
     * GridFTP control port used by createClient for every host, so all endpoints must listen on
     * the same port.
     */
    private static int port = 2811;
    private static boolean append = false;
    /**
     * The batch that runTransfer and the transfer thread work on. queueFiles reads it to set each
     * file's parent, so it must be assigned before that call.
     */
    private AdvancedFilesTransferState tranTransfer;
    /**
     * One listener per file, filled in the order the file set iterates. The count index in
     * gpirThirdPartyTransfer keeps each slot matched to its file.
     */
    private MarkerListenerImpl[] listener;
    /**
     * Persistence object behind every store and get call. It must be set through setGpir or the
     * two-argument constructor before any of those calls, or they fail with a
     * NullPointerException.
     */
    private IHibernateAdvancedFileTransfer gpir;

    /**
     * Injection point for the persistence object. runTransfer passes it on to the worker instance
     * it creates, so the worker shares the same store.
     */
    public void setGpir(IHibernateAdvancedFileTransfer myGPIR)
    {
        gpir = myGPIR;
    }

    /**
     * Run the file transfers
     * 
     * @param transfer --
     *            AdvancedFilesTransferState of files to transfer
     * @return int -- the transfer ID
     * @throws IOException, ConfigureException
     */
    public synchronized int runTransfer(AdvancedFilesTransferState transfer) throws IOException,
            ConfigureException
    {
        // log the transfer
        int transferId = storeFilesTransfer(transfer);

        // make sure the credential is ok
        try
        {
            // Builds an Authentication for the batch's session and registers a sequence under the
            // batch ID. run later ends that sequence with logoutSequence, and
            // gpirThirdPartyTransfer fetches the credential by the same ID.
            Authentication auth = new Authentication(transfer.getSession());
            auth.registerSequence(transfer.getId());
        }
        catch (AuthenticationException e)
        {
            // log the authentication error and continue
            logger.error(e);
        }
        catch (IOException e)
        {
            logger.debug("IO Exception in run");
            logger.error(e);
        }
        catch (GSSException e)
        {
            logger.debug("GSS Exception in run");
            logger.error(e);
        }
        catch (ConfigureException e)
        {
            logger.debug("ConfigureException in run");
            logger.error(e);
        }

        // The assignment must come before queueFiles, which links every file to tranTransfer.
        // Because the method is synchronized, two concurrent calls on this instance cannot
        // interleave this assignment with the queuing of the other call's files.
        tranTransfer = transfer;
        // The same set is iterated again by the worker thread, which is given the same transfer
        // object.
        Set files = transfer.getFilesInternal();
        // create and store the file state
        queueFiles(files);

        // run the transfer in its own thread
        Thread transferThread = new Thread(new AdvancedFileTransfer(gpir, transfer));
        // The thread starts only after the batch and every file have been stored. Callers get the
        // ID back at once and can poll getFilesTransfer or getFileTransfer while the copy is still
        // running.
        transferThread.start();

        // this will return the transfer ID
        return transferId;
    }

    /**
     * Default constructor
     */
    public AdvancedFileTransfer()
    {
    }
    

    /**
     * Used for the worker thread. It receives the caller's persistence object and batch directly,
     * so run can begin without further setup.
     */
    public AdvancedFileTransfer(IHibernateAdvancedFileTransfer myGpir, AdvancedFilesTransferState transfer)
    {
        gpir = myGpir;
        tranTransfer = transfer;
    }

    /**
     * Delegates to the persistence object and returns the ID it assigns. runTransfer returns that
     * ID to its caller.
     */
    public int storeFilesTransfer(AdvancedFilesTransferState advancedFilesTransfer)
    {
        return gpir.storeFilesTransfer(advancedFilesTransfer);
    }

    /**
     * Also delegates to the persistence object. The transfer loop and the marker listener call
     * gpir directly to save each file's state.
     */
    public int storeFileTransfer(AdvancedFileTransferState advancedFileTransfer)
    {
        return gpir.storeFileTransfer(advancedFileTransfer);
    }

    public AdvancedFilesTransferState getFilesTransfer(int transferID) throws Exception
    {
        return gpir.getFilesTransfer(transferID);
    }

    public AdvancedFileTransferState getFileTransfer(int transferID) throws Exception
    {
        return gpir.getFileTransfer(transferID);
    }

    /**
     * Runnable invocation
     */
    public void run()
    {
        // Blocks until every file in the batch has been attempted. Exceptions from each file are
        // caught inside the loop, so the logout below still runs after failed transfers.
        gpirThirdPartyTransfer();

        try
        {
            Authentication auth = new Authentication();
            // Ends the sequence that runTransfer registered under the same batch ID.
            auth.logoutSequence(tranTransfer.getId());
        }
        catch (ConfigureException e)
        {
            logger.error("ConfigureException", e);
        }
    }

    /**
     * Create a GridFTPClient.
     * 
     * @param host --
     *            host to connect to
     * @param credential --
     *            GSSCredential
     */
    public static GridFTPClient createClient(String host, GSSCredential credential)
            throws IOException, ServerException
    {
        // Connects to the host on the shared port. It then authenticates with the credential
        // before sending the type, mode, buffer and data-channel settings over the same control
        // connection.
        GridFTPClient client = new GridFTPClient(host, port);
        client.authenticate(credential);
        client.setProtectionBufferSize(16384);
        client.setType(1);
        client.setMode(3);
        client.setDataChannelAuthentication(DataChannelAuthentication.SELF);
        client.setDataChannelProtection(2);
        return client;
    }

    /**
     * Resets each file's progress to zero, links it to the current batch and stores it. The
     * returned array holds the stored IDs in iteration order. An empty set yields an empty array.
     */
    private int[] queueFiles(Set files)
    {
        int[] fileID = new int[files.size()];
        int count = 0;
        Iterator fileIterator = files.iterator();
        while (fileIterator.hasNext())
        {
            AdvancedFileTransferState file = (AdvancedFileTransferState) fileIterator.next();
            // initialize values
            file.setPercentcomplete(0);
            file.setBytestransfered(0l);
            file.setParent(tranTransfer);
            // Storing here makes every file visible with zero progress before the worker thread
            // starts.
            fileID[count] = gpir.storeFileTransfer(file);
            logger.debug("File ID: " + fileID[count]);
            count++;
        }
        return fileID;

    }

    /*
     * actually do the gsi ftp transfer
     */
    private void gpirThirdPartyTransfer()
    {

        // Each file is handled in turn, and an exception for one file is recorded on that file
        // without ending the loop.
        Set files = tranTransfer.getFilesInternal();
        listener = new MarkerListenerImpl[files.size()];
        int count = 0;
        Iterator fileIterator = files.iterator();
        while (fileIterator.hasNext())
        {
            AdvancedFileTransferState file = (AdvancedFileTransferState) fileIterator.next();

            if (!(hasValue(tranTransfer.getSourcehost())) || !(hasValue(file.getSourcefilename()))
                    || !(hasValue(tranTransfer.getTargethost()))
                    || !(hasValue(file.getTargetfilename())))
            {
                logger.error("The source host, source file, target host, "
                        + "and target file name cannot be null");
            }

            String error = null;
            GridFTPClient sClient = null;
            GridFTPClient rClient = null;
            logger.debug("======= GPIR THIRD PARTY - Transferring file =============");
            logger.debug("Source Host (from): " + tranTransfer.getSourcehost());
            logger.debug("Source File (from): " + tranTransfer.getSourcedirectory() + "/"
                    + file.getSourcefilename());
            logger.debug("Target Host (to): " + tranTransfer.getTargethost());
            logger.debug("Target File (to): " + tranTransfer.getTargetdirectory() + "/"
                    + file.getTargetfilename());
            logger.debug("----------------------------------------------------");


            try
            {

                logger.debug("Starting authentication with sessionID: " + tranTransfer.getSession());
                Authentication auth = new Authentication();
                // The credential is looked up again for each file from the sequence registered
                // under the batch ID.
                GSSCredential credential = auth.getCredential(tranTransfer.getId());
                logger.debug("Credential: " + credential.toString());

                // create the client endpoints for each host
                // allow for transfers to same host
                logger.debug("Creating sender GridFTP client");
                // Two separate clients are created even when both hosts are the same. After
                // createClient they get the same type and mode again plus a 65536-byte TCP buffer.
                sClient = createClient(tranTransfer.getSourcehost(), credential);
                sClient.setType(1);
                sClient.setMode(3);
                sClient.setTCPBufferSize(65536);

                logger.debug("Creating receiver GridFTP client");
                rClient = createClient(tranTransfer.getTargethost(), credential);
                rClient.setType(1);
                rClient.setMode(3);
                rClient.setTCPBufferSize(65536);

                // let sender know how to receive the file
                sClient.setActive(rClient.setPassive());

                // create the marker listener for this file
                logger.debug("Creating marker listener");
                listener[count] = new MarkerListenerImpl();
                listener[count].setFileState(file);

                // The submitted time is stored before the transfer starts because
                // perfMarkerArrived measures elapsed time from it.
                Timestamp start_ts = new Timestamp((new java.util.Date()).getTime());
                file.setSubmitted(start_ts);
                gpir.storeFileTransfer(file);

                // do the transfer
                logger.debug("Invoking GridFTP extendTransfer of file");
                // Data flows directly between the two servers. Paths are built by joining the
                // batch directory and the file name with a slash. Marker callbacks arrive on
                // listener[count] while the call runs.
                sClient.extendedTransfer(tranTransfer.getSourcedirectory() + "/"
                        + file.getSourcefilename(), rClient, tranTransfer.getTargetdirectory() + "/"
                        + file.getTargetfilename(), listener[count]);

            }
            catch (IOException e)
            {
                logger.error("IOException", e);
                error = "IOException: " + e.getMessage();
            }
            catch (ConfigureException e)
            {
                logger.error("ConfigureException", e);
                error = "ConfigureException: " + e.getMessage();
            }
            catch (GSSException e)
            {
                logger.error("GSS Exception in runCSFSubmitStep", e);
                error = "GSS Exception: " + e.getMessage();
            }
            catch (ServerException e)
            {
                logger.error("ServerException", e);
                error = "ServerException: " + e.getMessage();
            }
            catch (ClientException e)
            {
                logger.error("ClientException", e);
                error = "ClientException: " + e.getMessage();
            }
            catch (Exception e)
            {
                logger.error("Unhandeled exception", e);
                error = "Unhandeled exception: " + e.getMessage();
            }
            finally
            {
                /*
                 * this means we finished at some level
                 */
                close(sClient);
                close(rClient);
                Timestamp end_ts = new Timestamp((new java.util.Date()).getTime());
                // Every attempt gets a completed time, and through the submitted fallback both
                // timestamps are non-null for getTimeDiff.
                file.setCompleted(end_ts);
                // a transfer that failed before it started ends when it failed
                if (file.getSubmitted() == null)
                    file.setSubmitted(end_ts);

                // Success is assumed whenever no catch set an error. The file is then marked 100%
                // with its full size as bytes transferred, overriding the last marker values.
                if (!(hasValue(error)))
                {
                    file.setPercentcomplete(100);
                    file.setBytestransfered(file.getFilesize());
                }
                else
                {
                    file.setExceptionmessage(error);
                }
                // Time and rate are recomputed from the final timestamps. For example, 3000 ms
                // between submitted and completed gives 3.0 seconds.
                file.setTime(getTimeDiff(file.getSubmitted(), file.getCompleted()));
                file.setRate(getXferRate(file.getBytestransfered(), file.getTime()));

                // store the final state
                gpir.storeFileTransfer(file);
            }
            // The count advances on failure as well, keeping the listener slot for the next file
            // aligned.
            count++;
            logger.debug("============== Transfer done =======================\n\n");
        }

    }

    // closes a client that was created, whatever its transfer left it in
    private static void close(GridFTPClient client)
    {
        // Any exception from closing is logged at debug level and swallowed, so the finally block
        // can go on to store the file state.
        try
        {
            if (client != null)
                client.close();
        }
        catch (Exception e)
        {
            logger.debug("Closing client connection failed", e);
        }
    }

    // just check to see if variables have a value
    private static boolean hasValue(String myString)
    {
        // False for null, for an empty string and for a string of only whitespace such as three
        // spaces.
        if ((myString != null) && !(myString.trim().equals("")))
            return true;
        else
            return false;
    }

    /**
     * Transfers fromFileFullName[i] on fromHost to toFileFullName[i] on toHost for each index.
     * toFileFullName must be at least as long as fromFileFullName. The first empty value raises an
     * exception and stops the remaining files.
     */
    public static void thirdPartyTransfer(String fromHost, String[] fromFileFullName,
            String toHost, String[] toFileFullName, GSSCredential credential) throws Exception
    {
        for (int i = 0; i < fromFileFullName.length; i++)
        {

            if (fromFileFullName == null || fromFileFullName[i] == null || fromHost == null
                    || toHost == null || toFileFullName == null || toFileFullName[i] == null
                    || fromFileFullName[i].trim().equals("") || fromHost.trim().equals("")
                    || toHost.trim().equals("") || toFileFullName[i].trim().equals(""))
            {
                throw new Exception("The source host, source file, target host, and target file "
                        + "name cannot be null");
            }
            logger.debug("======= THIRD PARTY - Transferring file =============");
            logger.debug("Source Host (from): " + fromHost);
            logger.debug("Source File (from): " + fromFileFullName[i]);
            logger.debug("Target Host (to): " + toHost);
            logger.debug("Target File (to): " + toFileFullName[i]);
            logger.debug("----------------------------------------------------");

            // create the client endpoints for each host
            // allow for transfers to same host
            logger.debug("Creating sender GridFTP client");
            // A fresh pair of clients is opened for every file and closed after its transfer.
            GridFTPClient sClient = createClient(fromHost, credential);

            logger.debug("Creating receiver GridFTP client");
            GridFTPClient rClient = createClient(toHost, credential);

            // let sender know how to receive the file
            sClient.setActive(rClient.setPassive());

            // do the transfer
            logger.debug("Invoking GridFTP transfer() of file");
            // No marker listener is passed, so no progress is recorded for these transfers.
            sClient.extendedTransfer(fromFileFullName[i], rClient, toFileFullName[i], null);

            // Close clients.
            logger.debug("Closing client connections");
            sClient.close();
            rClient.close();
            logger.debug("============== Transfer done =======================\n\n");

        }
    }

    /**
     * Downloads each remoteFileFullName[i] from fromHost into the local file at the same index,
     * creating that local file if it is absent.
     */
    public static void get(String fromHost, String[] remoteFileFullName,
            String[] localFileFullName, GSSCredential credential) throws Exception
    {
        DataSink sink = null;
        for (int i = 0; i < remoteFileFullName.length; i++)
        {
            if (remoteFileFullName == null || remoteFileFullName[i] == null || fromHost == null
                    || localFileFullName == null || localFileFullName[i] == null
                    || remoteFileFullName[i].trim().equals("") || fromHost.trim().equals("")
                    || localFileFullName[i].trim().equals(""))
            {
                throw new Exception("The source host, source file name, and local target file "
                        + "cannot be null");
            }
            logger.debug("=========== GET - Transferring file ================");
            logger.debug("Source Host (from): " + fromHost);
            logger.debug("Source File (from): " + remoteFileFullName[i]);
            logger.debug("Local Target File (to): " + localFileFullName[i]);
            logger.debug("----------------------------------------------------");

            logger.debug("Creating GridFTP client");
            GridFTPClient client = createClient(fromHost, credential);
            // let sender know how to receive the file
            client.setLocalPassive();
            client.setActive();

            logger.debug("Creating data sink for writing the file.");
            sink = new FileRandomIO(new RandomAccessFile(localFileFullName[i], "rw"));

            // The remote size is fetched first because extendedGet needs the byte count to read.
            long size = client.getSize(remoteFileFullName[i]);

            // do the transfer
            logger.debug("Invoking GridFTP extendedGet() of file.");
            client.extendedGet(remoteFileFullName[i], size, sink, null);

            // Close client.
            logger.debug("Closing client connection");
            client.close();
            logger.debug("============== Transfer done =======================\n\n");
        }

    }

    /**
     * Uploads each local file, opened read-only, to remoteFileFullName[i] on toHost, with one
     * client per file.
     */
    public static void put(String toHost, String[] localFileFullName, String[] remoteFileFullName,
            GSSCredential credential) throws Exception
    {
        for (int i = 0; i < localFileFullName.length; i++)
        {

            if (localFileFullName == null || localFileFullName[i] == null || toHost == null
                    || remoteFileFullName == null || remoteFileFullName[i] == null
                    || localFileFullName[i].trim().equals("") || toHost.trim().equals("")
                    || remoteFileFullName[i].trim().equals(""))
            {
                throw new Exception("The target host, target file name, "
                        + "and source file name cannot be null");
            }
            logger.debug("=========== PUT - Transferring file ================");
            logger.debug("Local Source File (from): " + localFileFullName[i]);
            logger.debug("Target Host (to): " + toHost);
            logger.debug("Target File (to): " + remoteFileFullName[i]);
            logger.debug("----------------------------------------------------");

            logger.debug("Creating GridFTP client");
            GridFTPClient client = createClient(toHost, credential);

            logger.debug("Creating data source for writing the file.");
            DataSource datasource = new FileRandomIO(new RandomAccessFile(
                    localFileFullName[i], "r"));

            // do the transfer
            logger.debug("Invoking GridFTP extendedPut() of file.");
            client.extendedPut(remoteFileFullName[i], datasource, null);

            // Close client.
            logger.debug("Closing client connection");
            client.close();
            logger.debug("============== Transfer done =======================\n\n");
        }

    }

    /**
     * Returns one text per file size, in the same order, estimating transfer time from the latency
     * and bandwidth listed under the FromHost and ToHost elements. A value is "N/A" when either
     * figure is missing or unparsable.
     */
    public static String[] estFileXferTime(String nwsXML, String fromHost, String toHost,
            long[] fileSize) throws Exception
    {
        String[] estXferTime = new String[fileSize.length];
        StringReader srdXML = new StringReader(nwsXML);
        SAXBuilder builder = new SAXBuilder();
        Document doc = builder.build(srdXML);
        Element root = doc.getRootElement();
        root.getNamespace(root.getNamespaceURI());
        // findNode never returns null. When a host is not found, the synthesized node has no
        // Latency or Bandwidth child, so both lookups give -1.0 and every estimate becomes "N/A".
        Element fromHostNode = findNode(root, "FromHost", fromHost);
        Element toHostNode = findNode(fromHostNode, "ToHost", toHost);
        logger.debug("============== NWS Latency & Bandwidth ==================");
        logger.debug("From Host: " + fromHost);
        logger.debug("To Host: " + toHost);
        logger.debug("Latency: " + getLatency(toHostNode) + " ms");
        logger.debug("Bandwidth: " + getBandwidth(toHostNode) + " Mbps");
        logger.debug("============== Latency & Bandwidth Done =================");

        double latency = getLatency(toHostNode);
        // Bandwidth is read as megabits per second and divided by 8 to get megabytes. For example,
        // 8 becomes 1, and the next step turns that into 1048576 bytes per second.
        double bandwidth = (getBandwidth(toHostNode) / 8.0);
        // Convert bandwidth from Mbytes to bytes
        bandwidth = bandwidth * 1048576.0;

        for (int i = 0; i < fileSize.length; i++)
        {
            // A negative latency or a non-positive bandwidth comes from getLatency or getBandwidth
            // having returned -1.0, so no estimate is made.
            if (latency < 0.0 || bandwidth <= 0)
            {
                estXferTime[i] = "N/A";
            }
            else
            {
                // the latency is in milliseconds
                double estResult = (fileSize[i] / bandwidth) + latency / 1000.0;
                // The sum of transfer time and latency in seconds is scaled by 100/17. For
                // example, 2097152 bytes at 1048576 bytes per second with a latency of 100 ms
                // gives 2.1, and scaling gives about 12.35.
                estResult = (estResult * 100.0) / 17.0;
                // The 3-second deduction applies only when the file is smaller than one second's
                // worth of bandwidth and the estimate exceeds 3. In the 2097152-byte example the
                // file is larger, so 12.35 stands and the text is "12.35 secs".
                if (bandwidth > fileSize[i] && estResult > 3.0)
                {
                    estResult = estResult - 3.0;
                }
                DecimalFormat myFormatter = new DecimalFormat("########.##");
                String formattedEst = myFormatter.format(estResult);
                estXferTime[i] = formattedEst + " secs";
            }
            logger.debug("File " + i + " estimated xfer time: " + estXferTime[i]);

        }
        return estXferTime;
    }

    /**
     * Returns everything before the last slash. "/a/b/c.txt" gives "/a/b", and "/c.txt" gives an
     * empty string. A name with no slash makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    public static String parseDirectory(String fileFullName)
    {
        int index = fileFullName.lastIndexOf("/");
        return fileFullName.substring(0, index);
    }

    /**
     * Returns everything after the last slash. "/a/b/c.txt" gives "c.txt", and a name with no
     * slash is returned whole because the index becomes 0.
     */
    public static String parseFileName(String fileFullName)
    {
        int index = fileFullName.lastIndexOf("/") + 1;
        return fileFullName.substring(index, fileFullName.length());
    }

    /**
     * An inner class rather than a static one, so its callbacks can reach the outer gpir to store
     * the file state they change. setFileState must be called before the transfer starts, because
     * both marker handlers write to fileState.
     */
    class MarkerListenerImpl implements MarkerListener
    {
        public MarkerListenerImpl()
        {
        }

        // list to store ByteRangeList (this is for further use)
        public ByteRangeList list = new ByteRangeList();

        // the state of the file (to set various statuses)
        private AdvancedFileTransferState fileState;

        public void setFileState(AdvancedFileTransferState fileState)
        {
            this.fileState = fileState;
        }

        private void setValidMarker()
        {
            validMarker = true;
        }

        // flag to track if received markers
        private boolean validMarker = false;

        /**
         * True once any marker has arrived, including marker types that are not handled.
         */
        public boolean validMarker()
        {
            return validMarker;
        }

        public void markerArrived(Marker m)
        {
            logger.debug("Marker Has Been Received = " + m.toString());
            logger.debug("Marker = " + m);

            // set flag to say valid marker received
            setValidMarker();

            // Restart and performance markers are routed to their own handlers. Any other type is
            // only logged.
            if (m instanceof GridFTPRestartMarker)
            {
                restartMarkerArrived((GridFTPRestartMarker) m);
                return;
            }
            if (m instanceof PerfMarker)
            {
                perfMarkerArrived((PerfMarker) m);
                return;
            }
            logger.debug("Received unsupported marker type");
        }

        private void restartMarkerArrived(GridFTPRestartMarker marker)
        {
            logger.debug("--> restart marker arrived:");
            // Each restart marker's byte ranges are merged into the running list, which therefore
            // accumulates every range reported so far for this file.
            list.merge(marker.toVector());
            logger.debug("Current transfer state: " + list.toFtpCmdArgument());
            // Only the latest marker's text is kept in the file state, and it is stored
            // immediately.
            fileState.setRestartmarker(marker.toString());
            gpir.storeFileTransfer(fileState);

        }

        private void perfMarkerArrived(PerfMarker marker)
        {
            logger.debug("--> perf marker arrived");
            logger.debug("Timestamp = " + marker.getTimeStamp());
            // The marker text is saved even when the stripe fields below are absent, and the state
            // is stored once at the end of this method.
            fileState.setPerformancemarker(marker.toString());

            if (marker.hasStripeIndex())
            {
                try
                {
                    logger.debug("Stripe index =" + marker.getStripeIndex());
                }
                catch (PerfMarkerException e)
                {
                    logger.debug(e.toString());
                }
            }
            else
            {
                logger.debug("Stripe index: not present");
            }
            if (marker.hasStripeBytesTransferred())
            {
                try
                {
                    // stripe bytes transferred is what we want
                    // so we can check the percentage and status
                    long bytesTransferred = marker.getStripeBytesTransferred();
                    logger.debug("Stripe bytes transferred = " + bytesTransferred);
                    // Progress comes from the stripe bytes field alone. For example, 512 of 2048
                    // bytes gives 25 percent.
                    int percentComplete = getPercentComplete(bytesTransferred, fileState
                            .getFilesize());
                    // set some state variables
                    fileState.setBytestransfered(bytesTransferred);
                    fileState.setPercentcomplete(percentComplete);
                    Timestamp current_time = new Timestamp((new java.util.Date()).getTime());
                    // The elapsed time runs from the submitted timestamp, which the transfer loop
                    // sets before starting, to now. It is the rate basis for getXferRate.
                    fileState.setTime(getTimeDiff(fileState.getSubmitted(), current_time));
                    fileState.setRate(getXferRate(fileState.getBytestransfered(),
                            fileState.getTime()));

                }
                catch (PerfMarkerException e)
                {
                    logger.debug(e.toString());
                }
            }
            else
            {
                logger.debug("Stripe Bytes Transferred: not present");
            }
            if (marker.hasTotalStripeCount())
            {
                try
                {
                    logger.debug("Total stripe count = " + marker.getTotalStripeCount());
                }
                catch (PerfMarkerException e)
                {
                    logger.debug(e.toString());
                }
            }
            else
            {
                logger.debug("Total stripe count: not present");
            }
            gpir.storeFileTransfer(fileState);

        }

        /**
         * Rounds to the nearest whole percent. It returns 0 when the file size is zero or
         * negative, which avoids dividing by zero.
         */
        private int getPercentComplete(long bytesTransferred, long fileSize)
        {
            float percentComplete = 0;
            int percent = 0;
            if (fileSize > 0)
            {
                percentComplete = 100 * ((float) bytesTransferred / (float) fileSize);
                percent = Math.round(percentComplete);
            }
            return percent;

        }
    }

    /**
     * Returns the first child with the given name, in the parent's namespace, whose hostname
     * attribute equals hostToMatch. When none matches it returns a new, unattached element with
     * only that attribute and a blank text, so callers always get a non-null element.
     */
    private static Element findNode(Element root, String elementName, String hostToMatch)
    {
        Element foundNode = null;
        Namespace ns = root.getNamespace(root.getNamespaceURI());
        List children = root.getChildren(elementName, ns);
        Iterator iterator = children.iterator();
        while (iterator.hasNext() && foundNode == null)
        {
            Element node = (Element) iterator.next();
            if ((node.getAttributeValue("hostname")).equals(hostToMatch))
            {
                foundNode = node;
            }
        }
        if (foundNode == null)
        {
            logger.debug("Unable to locate appropriate XML tree node '" + elementName
                    + "' is null.");
            foundNode = (new Element(elementName)).setAttribute("hostname", hostToMatch).setText(
                    " ");
        }
        return foundNode;
    }

    /**
     * Reads the Latency child as a number of milliseconds. It returns -1.0 when the child is
     * missing or its text does not parse, and estFileXferTime treats that as unknown.
     */
    private static double getLatency(Element node)
    {
        Namespace ns = node.getNamespace(node.getNamespaceURI());
        Element latency = node.getChild("Latency", ns);
        if (latency == null)
            return -1.0;
        try
        {
            double result = Double.parseDouble(latency.getText());
            return result;
        }
        catch (NumberFormatException e)
        {
            logger.debug("Exception while parsing latency: " + e);
            return -1.0;
        }
    }

    /**
     * Same contract as getLatency for the Bandwidth child. The NumberFormatException is caught
     * inside, so -1.0 is returned instead of throwing.
     */
    private static double getBandwidth(Element node) throws NumberFormatException
    {
        Namespace ns = node.getNamespace(node.getNamespaceURI());
        Element bandwidth = node.getChild("Bandwidth", ns);
        if (bandwidth == null)
            return -1.0;
        try
        {
            double result = Double.parseDouble(bandwidth.getText());
            return result;
        }
        catch (NumberFormatException e)
        {
            logger.debug("Exception while parsing bandwidth: " + e);
            return -1.0;
        }
    }

    // Returns the difference in seconds as a float for sub-second granularity.
    private static float getTimeDiff(Timestamp t1, Timestamp t2)
    {
        // The difference is absolute, so the order of the arguments does not matter. A null
        // timestamp causes a NullPointerException.
        long difference = 0;
        float seconds = 0;
        if (t1.after(t2))
        {
            difference = (t1.getTime() - t2.getTime());
        }
        else
        {
            difference = (t2.getTime() - t1.getTime());
        }
        // 1000 ms in a second :-P
        seconds = (float) difference / (float) 1000;
        return seconds;
    }

    /**
     * Picks the largest binary unit the rate reaches. For example, 5242880 bytes over 2.5 seconds
     * gives 2097152 bytes per second, which is at least MB, so the result is "2 MB/s". When the
     * time is zero or negative the rate stays 0 and the unit stays null, so the text reads "0
     * null".
     */
    private static String getXferRate(long filesize, float xfer_time)
    {
        final int KB = 1024;
        final int MB = 1048576;
        final int GB = 1073741824;

        float rate = (float) 0.0;
        float bytesPerSec = (float) 0.0;
        String rateNotation = null;
        if (xfer_time > 0)
        {
            /*
             * Transfers under a second count the whole file size as bytes per second.
             */
            if (xfer_time < 1)
                bytesPerSec = (float) filesize;
            else
                bytesPerSec = (float) filesize / xfer_time;
            // The checks run from the largest unit down, so exactly the first threshold reached
            // decides the unit.
            if (bytesPerSec >= GB)
            {
                rate = bytesPerSec / GB;
                rateNotation = "GB/s";
            }
            else if (bytesPerSec >= MB)
            {
                rate = bytesPerSec / MB;
                rateNotation = "MB/s";
            }
            else if (bytesPerSec >= KB)
            {
                rate = bytesPerSec / KB;
                rateNotation = "KB/s";
            }
            else
            {
                rate = bytesPerSec;
                rateNotation = "Bytes/s";
            }
        }
        DecimalFormat myFormatter = new DecimalFormat("########.##");
        String formattedRate = myFormatter.format(rate);
        return formattedRate + " " + rateNotation;
    }

}
