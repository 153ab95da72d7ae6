/*
 * Calls CondorVanillaPortlet directly, without the web page. It submits /bin/echo with an output
 * file, polls the job's status for about five seconds until Completed, then retrieves the job's
 * files. Finally it checks that a file with the output file's base name arrived in the working
 * directory.
 */
package org.evlavio.condor;

import java.io.File;

import junit.framework.TestCase;

/**
 * CondorVanillaPortlet against the Condor stand-in of stubs/, with the collector of this machine.
 */
public class CondorVanillaPortletTestCase extends TestCase {

    public void testSubmitQueryAndRetrieve() throws Exception {
        CondorVanillaPortlet portlet = new CondorVanillaPortlet();
        portlet.setCollectorUrl("http://localhost:9618");
        portlet.setExecutable("/bin/echo");
        portlet.setArguments("portlet");
        String name = "portlet" + System.currentTimeMillis();
        portlet.setOutputFile("/tmp/" + name);
        portlet.condorSubmit();
        String status = portlet.queryingJob(portlet.getClusterId(), portlet.getJobId());
        for (int i = 0; i < 20 && !status.equals("Completed"); i++) {
            Thread.sleep(250);
            status = portlet.queryingJob(portlet.getClusterId(), portlet.getJobId());
        }
        assertEquals("Completed", status);
        portlet.retrievingJobInfo(portlet.getClusterId(), portlet.getJobId());
        File retrieved = new File(name);
        // 8 bytes is "portlet" plus the newline echo adds.
        assertEquals(8, retrieved.length());
        retrieved.delete();
    }
}
