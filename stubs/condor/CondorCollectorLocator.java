/*
 * Stand-in for the locator of Condor's collector SOAP service, which no registry serves. Condor
 * is not rebuilt: the collector at a URL knows one scheduler, the stand-in birdbath.Schedd of
 * this JVM at the same host and port, and answers its address.
 */
package condor;

import java.net.URL;

public class CondorCollectorLocator {

    public CondorCollectorPortType getcondorCollector(final URL collector) {
        return new CondorCollectorPortType() {
            public ClassAdStructAttr[][] queryScheddAds(String constraint) {
                String address = collector.getHost() + ":" + collector.getPort();
                return new ClassAdStructAttr[][] {{
                    new ClassAdStructAttr("Name", ClassAdAttrType.value3, "schedd@" + collector.getHost()),
                    new ClassAdStructAttr("ScheddIpAddr", ClassAdAttrType.value3, "<" + address + ">")}};
            }
        };
    }
}
