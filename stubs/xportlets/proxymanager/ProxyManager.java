/*
 * Stand-in for the portal's proxy manager (xportlets.proxymanager.ProxyManager), which no registry
 * serves: the one member the project calls. The portal keeps one GT2 proxy file per portal user,
 * <user>.proxy.gt2, in the folder named by the system property xportlets.proxymanager.dir; a
 * user's proxy is whatever file is there (for example one written by the program's own
 * Authentication.gsiLogin with the portal user name as session id).
 */
package xportlets.proxymanager;

import java.io.File;

import org.globus.gsi.X509Credential;
import org.globus.gsi.gssapi.GlobusGSSCredentialImpl;
import org.ietf.jgss.GSSCredential;

public class ProxyManager {

    /** The user's current proxy, or null when the user has none. */
    public static GSSCredential getDefaultProxy(String username) {
        File proxy = new File(System.getProperty("xportlets.proxymanager.dir"), username + ".proxy.gt2");
        try {
            return new GlobusGSSCredentialImpl(new X509Credential(proxy.getPath()), GSSCredential.INITIATE_AND_ACCEPT);
        } catch (Exception e) {
            return null;
        }
    }
}
