/*
 * Creates, finds and deletes per-session proxy credential files under the repository path that
 * Configure reads. createGt2Proxy reads the user's PEM certificate and key from storedCredentials
 * and decrypts the key with the passphrase when it is encrypted. It signs a proxy with the default
 * BouncyCastle factory and writes it to storedProxies/<sessionId>.proxy.gt2. getGt2ProxyLocation
 * and removeGt2Proxy rebuild that same path from the session id, and every built path passes
 * checkInsideDir first. The methods share no instance state; only this file-name convention links
 * them.
 */
package edu.talrenex.gridport.authentication;

import edu.talrenex.gridport.common.Configure;
import edu.talrenex.gridport.common.ConfigureException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class Gt2ProxyInit {

    public static Logger logger = Logger.getLogger(
            Gt2ProxyInit.class);

    public Gt2ProxyInit() {

    }

    /**
     * Loads <username>_cert.pem and <username>_key.pem, signs a 2048-bit proxy valid for 43200
     * seconds (12 hours), and writes it to <sessionId>.proxy.gt2; any failure surfaces as
     * AuthenticationException.
     */
    public void createGt2Proxy (String username, String pass,
                                String sessionId) throws
                                AuthenticationException {

        /*
         * read in the location of the GridPort credential repository from
         * the configuration file
         */

        String repo;
        try {
            // Configure parses gridport.xml on its first call. A ConfigureException is wrapped, so
            // callers of this class only ever handle AuthenticationException.
            repo = Configure.getGridPortRepository();
            System.out.println("repo: " + repo);
        }
        catch (ConfigureException e) {
            throw new AuthenticationException(e);
        }


        /*
         * set up for generateProxy
         */
        String certsDir = repo + "/storedCredentials";
        String proxyDir = repo + "/storedProxies";
        // Example: repository /test/GridPortRepository and username user1 give
        // /test/GridPortRepository/storedCredentials/user1_cert.pem.
        String userCertificateFile = certsDir + "/" + username + "_cert.pem"; 
        String userKeyFile = certsDir + "/" + username + "_key.pem";
        // Both paths are checked before any file is opened, so a username such as "../x" is
        // refused before anything is read.
        checkInsideDir(certsDir, userCertificateFile);
        checkInsideDir(certsDir, userKeyFile);
        String keyPassphrase = pass;
        // GSI_2_PROXY is the same type ProxyInit uses when GSI-3 is off, so this always yields that
        // proxy form.
        int proxyType = GSIConstants.GSI_2_PROXY;
        int bits = 2048;
        int lifetime = 43200;
        // Null here means no extension set is handed to createCredential, unlike ProxyInit, which
        // always adds a proxy-cert-info extension.
        X509ExtensionSet proxyCertInfo = null;

        X509Certificate certificate = null;
        OpenSSLKey key = null;
        PrivateKey userKey = null;
        BouncyCastleCertProcessingFactory factory = null;
        GlobusCredential proxy = null;

        /*
         * generate proxy
         */
        try {
            certificate = CertUtil.loadCertificate(userCertificateFile);
            key = new BouncyCastleOpenSSLKey(userKeyFile);
            // An unencrypted key is used as read and the passphrase is ignored. Failures from
            // decrypt reach the catch blocks below.
            if(key.isEncrypted()) {
                key.decrypt(keyPassphrase);
            }
            userKey = key.getPrivateKey();
            factory = BouncyCastleCertProcessingFactory.getDefault();
            // The chain has a single element, so the proxy is signed directly by the user
            // certificate.
            proxy = factory.createCredential(new X509Certificate[] {certificate},
                                             userKey, bits, lifetime, proxyType,
                                             proxyCertInfo);
        } catch (IOException ioException) {
            System.out.println("caught i/o exception trying to create proxy");
            ioException.printStackTrace();
            throw new AuthenticationException (ioException);
        } catch (GeneralSecurityException securityException) {
            System.out.println("caught general security exception trying to " +
                               "create proxy");
            securityException.printStackTrace();
            throw new AuthenticationException (securityException);
        }

        /*
         * save proxy
         */
        String proxyFilename = proxyDir + "/" + sessionId + ".proxy.gt2";
        checkInsideDir(proxyDir, proxyFilename);
        File proxyFile = new File(proxyFilename);
        // An existing proxy for the session is never overwritten. The caller must remove it first,
        // for example with removeGt2Proxy.
        if (proxyFile.exists()) {
            throw new AuthenticationException ("gt2 proxyfile already exists: " 
                                               + proxyFilename);
        }

        try {
            FileOutputStream out = new FileOutputStream(proxyFile);
            // The inner finally closes the stream even when save throws, and that IOException then
            // reaches the outer catch.
            try {
                proxy.save(out);
            } finally {
                out.close();
            }
        } catch (FileNotFoundException fileNotFoundException) {
            System.out.println("caught file not found exception trying to " +
                              "write proxy to disk");
            fileNotFoundException.printStackTrace();
            throw new AuthenticationException (fileNotFoundException);
        } catch (IOException e) {
            System.out.println("caught i/o exception trying to write proxy " +
                               "to disk");
            e.printStackTrace();
            // no partial proxy is left for the session
            proxyFile.delete();
            throw new AuthenticationException (e);
        }

        return;

    }

    /**
     * Builds the path createGt2Proxy writes for the same session id. It does not check that the
     * file exists.
     */
    public String getGt2ProxyLocation(String sessionId)
        throws AuthenticationException {

        String repo;

        /*
         * read in the location of the GridPort credential repository from
         * the configuration file
         */
        try {
            repo = Configure.getGridPortRepository();
        }
        catch (ConfigureException e) {
            throw new AuthenticationException(e);
        }

        String proxyDir = repo + "/storedProxies";
        String proxyLocation = proxyDir + "/" + sessionId + ".proxy.gt2";
        checkInsideDir(proxyDir, proxyLocation);

        // return location of the stored proxy for this session
        return proxyLocation;

    }

    /**
     * A missing path, or a directory with that name, is left alone without error. The result of
     * delete is not checked, so the method returns normally either way.
     */
    public void removeGt2Proxy(String sessionId) throws AuthenticationException {

        String repo;
        
        /*
         * read in the location of the GridPort credential repository from
         * the configuration file
         */
        try {
            repo = Configure.getGridPortRepository();
            System.out.println("repo: " + repo);
        }
        catch (ConfigureException e) {
            throw new AuthenticationException(e);
        }

        String proxyDir = repo + "/storedProxies";
        String proxyLocation = proxyDir + "/" + sessionId + ".proxy.gt2";
        checkInsideDir(proxyDir, proxyLocation);
        File proxyFile = new File(proxyLocation);
        if (proxyFile.exists()) {
            if (proxyFile.isFile()) {
                proxyFile.delete();
            }
        }

        return;

    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before the prefix test. Example: dir
     * /r/storedProxies and path /r/storedProxies/../x.proxy.gt2 canonicalize to /r/x.proxy.gt2,
     * which lacks the prefix /r/storedProxies/ and is rejected. Appending the separator also
     * rejects a sibling such as /r/storedProxiesOld/a and a path equal to the directory itself.
     */
    private static void checkInsideDir(String dir, String path)
        throws AuthenticationException {
        try {
            String basePath = new File(dir).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            if (!filePath.startsWith(basePath + File.separator)) {
                throw new AuthenticationException("invalid file location: "
                                                  + path);
            }
        } catch (IOException e) {
            throw new AuthenticationException(e);
        }
    }

}
