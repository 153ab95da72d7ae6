/*
 * Stand-in for the Platform CSF metascheduler job service client, which no registry serves. No
 * metascheduler is rebuilt: the job service instance is the one GridServiceFactory recorded, its
 * RSL is read for the executable, arguments, directory and standard streams, and the job runs on
 * this host through the GT3 job client stand-in (GramJob). The cluster is this host.
 */
package com.platform.metascheduler.job.service;

import com.platform.metascheduler.job.JobDataType;
import com.platform.metascheduler.job.JobPortType;

import java.io.StringReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.globus.ogsa.GridServiceException;
import org.globus.ogsa.impl.base.gram.client.GramJob;
import org.globus.ogsa.utils.GridServiceFactory;
import org.ietf.jgss.GSSCredential;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class JobServiceLocator {

    /** The jobs submitted in this JVM: job client handle by job service handle. */
    private static Map jobs = new Hashtable();

    public JobPortType getJobPort(URL endpoint) throws ServiceException {
        String handle = endpoint.toString();
        String parameters = GridServiceFactory.getCreationParameters(handle);
        if (parameters == null)
            throw new ServiceException("No job service " + handle);
        return new JobPort(handle, parameters.substring(parameters.indexOf(':') + 1));
    }

    static class JobPort extends org.apache.axis.client.Stub implements JobPortType {
        private String handle;
        private String rsl;

        JobPort(String handle, String rsl) {
            this.handle = handle;
            this.rsl = rsl;
        }

        public String submit(String queue) throws GridServiceException {
            Element job;
            try {
                job = new SAXBuilder().build(new StringReader(rsl)).getRootElement();
            } catch (Exception e) {
                throw new GridServiceException("Bad RSL: " + e.getMessage());
            }
            StringBuffer gt2 = new StringBuffer("&(executable=\"").append(value(job, "executable")).append("\")");
            if (value(job, "arguments") != null)
                gt2.append("(arguments=").append(value(job, "arguments")).append(")");
            String[] paths = {"directory", "stdin", "stdout", "stderr"};
            for (int i = 0; i < paths.length; i++)
                if (value(job, paths[i]) != null)
                    gt2.append("(").append(paths[i]).append("=\"").append(value(job, paths[i])).append("\")");
            GramJob gramJob = new GramJob((GSSCredential) _getProperty("org.globus.gsi.credentials"), gt2.toString());
            gramJob.request(handle);
            jobs.put(handle, gramJob.getHandle());
            return handle;
        }

        public String getStatus() throws GridServiceException {
            return job().getStatusAsString();
        }

        public JobDataType getJobDataType() {
            return new JobDataType(java.net.URI.create(handle).getHost(), (String) jobs.get(handle), rsl);
        }

        public boolean cancel() throws GridServiceException {
            GramJob job = job();
            if (!job.getStatusAsString().equals("ACTIVE"))
                return false;
            job.cancel();
            return true;
        }

        public void destroy() throws GridServiceException {
            job().destroy();
            jobs.remove(handle);
        }

        private GramJob job() throws GridServiceException {
            String jobHandle = (String) jobs.get(handle);
            if (jobHandle == null)
                throw new GridServiceException("Job " + handle + " was not submitted");
            GramJob job = new GramJob(null, null);
            job.setHandle(jobHandle);
            return job;
        }

        /**
         * The value of the first stringElement below the first element with the local name.
         */
        private static String value(Element element, String name) {
            if (element.getName().equals(name)) {
                Element found = find(element, "stringElement");
                String value = (found == null) ? null : found.getAttributeValue("value").trim();
                return (value == null || value.length() == 0) ? null : value;
            }
            for (Iterator i = element.getChildren().iterator(); i.hasNext();) {
                String value = value((Element) i.next(), name);
                if (value != null)
                    return value;
            }
            return null;
        }

        private static Element find(Element element, String name) {
            if (element.getName().equals(name))
                return element;
            for (Iterator i = element.getChildren().iterator(); i.hasNext();) {
                Element found = find((Element) i.next(), name);
                if (found != null)
                    return found;
            }
            return null;
        }
    }
}
