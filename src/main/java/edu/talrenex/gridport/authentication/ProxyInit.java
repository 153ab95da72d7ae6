/*
 * Builds an in-memory proxy credential from a PEM certificate and key file, and fetches a
 * credential from a MyProxy server. getProxy loads the certificate and then the key through
 * loadKey, which decrypts the key when needed. It then signs a proxy whose extension set carries a
 * ProxyCertInfo with an impersonation policy. The certificate, key, policy and proxy are kept in
 * instance fields as well as returned, so concurrent calls on one instance overwrite each other's
 * state. The lifetime field is shared by getProxy and myProxyLogin, and setLifetime changes both.
 */
package edu.talrenex.gridport.authentication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;
import org.globus.gsi.CertUtil;
import org.globus.gsi.GSIConstants;
import org.globus.gsi.GlobusCredential;
import org.globus.gsi.OpenSSLKey;
import org.globus.gsi.X509ExtensionSet;
import org.globus.gsi.bc.BouncyCastleCertProcessingFactory;
import org.globus.gsi.bc.BouncyCastleOpenSSLKey;
import org.globus.gsi.gssapi.GlobusGSSContextImpl;
import org.globus.gsi.proxy.ext.ProxyCertInfo;
import org.globus.gsi.proxy.ext.GlobusProxyCertInfoExtension;
import org.globus.gsi.proxy.ext.ProxyPolicy;
import org.globus.myproxy.MyProxy;
import org.globus.myproxy.MyProxyException;
import org.ietf.jgss.GSSCredential;

public class ProxyInit {
    /**
     * The logger category is this literal string, not derived from the class. Log configuration
     * keyed on this class's own package therefore does not reach it.
     */
    static Logger logger =
        Logger.getLogger("edu.utexas.tacc.gridport.authentication.ProxyInit");

    private X509Certificate certificate;
    private PrivateKey userKey = null;
    private int bits = 2048;
    /**
     * Seconds for the signed proxy in getProxy. The same value is the lifetime requested from
     * MyProxy in myProxyLogin.
     */
    private int lifetime = 43200;
    /**
     * Nothing in this class reassigns the flag, so setProxyType is always called with true.
     */
    private boolean USE_GSI_3 = true;
    private int proxyType;
    private ProxyCertInfo proxyCertInfo = null;
    private ProxyPolicy policy = null;

    private GlobusCredential proxy = null;

    /**
     * jglobus 2.1.0 offers GSI peers only TLSv1 and SSLv3, which a MyProxy server refuses; TLSv1.2
     * is put first among the protocols it enables, once for the program.
     */
    static {
        try {
            // The library's private static array is overwritten in place, so every GSS context
            // created later in this JVM sees the change. A missing field, a shorter array or a
            // denied access is caught here and only logged, and the library defaults stay.
            Field protocols = GlobusGSSContextImpl.class.getDeclaredField("ENABLED_PROTOCOLS");
            protocols.setAccessible(true);
            String[] enabled = (String[]) protocols.get(null);
            enabled[0] = "TLSv1.2";
            enabled[1] = "TLSv1";
        } catch (Exception e) {
            logger.error("Could not enable TLSv1.2 for GSI: " + e);
        }
    }


    /**
     * With USE_GSI_3 true this always builds a type 14 impersonation proxy with 2048-bit keys and
     * the current lifetime.
     */
    public GlobusCredential getProxy(String userCertificateFile,
                                     String userKeyFile,
                                     String keyPassphrase)
                                     throws IOException,AuthenticationException {

        try {
            /**
             * Load user cert and key
             */

            logger.debug("Loading Certificate " + userCertificateFile);
            certificate = CertUtil.loadCertificate(userCertificateFile);
            // The subject DN is read only for the debug log.
            String dn = certificate.getSubjectDN().getName();
            logger.debug("Loaded cert with DN "+dn);
            logger.debug("Loading User Key " + userKeyFile);
            userKey = loadKey(userKeyFile, keyPassphrase);

            proxyType = setProxyType(USE_GSI_3);
            //Reset the proxyCertInfo
            policy = new ProxyPolicy(ProxyPolicy.IMPERSONATION);
            proxyCertInfo = new ProxyCertInfo(policy);

            /**
             * Create proxy
             */
            BouncyCastleCertProcessingFactory factory =
                BouncyCastleCertProcessingFactory.getDefault();
            X509ExtensionSet extensions = new X509ExtensionSet();
            // This extension is what marks the signed proxy with the impersonation policy.
            extensions.add(new GlobusProxyCertInfoExtension(proxyCertInfo));
            proxy = factory.createCredential(
                    new X509Certificate[] { certificate }, userKey,
                    bits, lifetime, proxyType, extensions);
            String DN = proxy.getSubject();
            logger.debug("Sucessfully generated proxy with DN: "+DN);

        } catch (GeneralSecurityException e) {
            logger.debug("Failed to create a proxy: " + e.getMessage());
            System.err.println("Failed to create a proxy: " + e.getMessage());
            throw new AuthenticationException("Failed to create a proxy: " +
                                              e.getMessage());
        }
        return proxy;
    }

    /**
    * Picks the proxy type: GSI_3_IMPERSONATION_PROXY when GSI-3 is used, GSI_2_PROXY otherwise.
    */
    private static int setProxyType(boolean use_gsi_3) {

        if (use_gsi_3)
                 return GSIConstants.GSI_3_IMPERSONATION_PROXY;
        return GSIConstants.GSI_2_PROXY;

    }

    /**
     * Loads a user key used to generate proxy certs
     *
     * @param keyFile
     * @param keyPassphrase
     * @return PrivateKey; a key file that cannot be read throws AuthenticationException
     */
    private static PrivateKey loadKey(String keyFile, String keyPassphrase)
                                                     throws AuthenticationException {
        // An unreadable or malformed key file raises IOException. Any GeneralSecurityException,
        // such as one from decrypt, is reported as a wrong passphrase.
        try {
            logger.debug("Loading Key: " + keyFile);
            OpenSSLKey key = new BouncyCastleOpenSSLKey(keyFile);
            if (key.isEncrypted()) {
                key.decrypt(keyPassphrase);
            }
            return key.getPrivateKey();

        } catch (IOException e) {
            logger.fatal("Error: Failed to load key: ",e);
            System.err.println("Error: Failed to load key: " + e.getMessage());
            throw new AuthenticationException("Failed to load key: " + e.getMessage());
        } catch (GeneralSecurityException e) {
            logger.debug("Error: Wrong key pass phrase ");
            System.err.println("Error: Wrong key pass phrase " );
            throw new AuthenticationException("Wrong Key Passphrase " + e.getMessage());
        }

    }

    /**
     * A new MyProxy client is made for each call and asked for the current lifetime value.
     * MyProxyException propagates unwrapped.
     */
    public GSSCredential myProxyLogin(String username,
                                      String passphrase, 
                                      String host,
                                      int port) throws MyProxyException {
        // fetch a credential from the MyProxy server
        MyProxy myProxyObj = getMyProxy(host, port);
        GSSCredential cred = myProxyObj.get(username, passphrase, lifetime);
            
        return cred;

    }
    private MyProxy getMyProxy(String host, int port) {

        MyProxy myProxy = new MyProxy(host,port);
        return myProxy;

    }

    /**
     * The value is not range-checked. It affects only later getProxy and myProxyLogin calls, not
     * credentials already made.
     */
    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

}
