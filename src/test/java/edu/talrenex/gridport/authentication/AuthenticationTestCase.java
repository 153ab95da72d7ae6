/*
 * Exercises the authentication package against live local services and a test user. A GSI login's
 * credential lists a GridFTP directory and its session proxy file is deleted on logout. A
 * credential registered under a number is fetched from another thread. Proxies are built from a
 * stored certificate and key, and there is a MyProxy login and Gt2ProxyInit's refusals. The user
 * name and passphrase come from system properties. setUp builds a new session id from the current
 * time for each test, and tests that log in log out at their end.
 */
package edu.talrenex.gridport.authentication;

import edu.talrenex.gridport.common.Configure;

import java.io.File;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import junit.framework.TestCase;

import org.globus.ftp.GridFTPClient;
import org.globus.gsi.GSIConstants;
import org.globus.gsi.GlobusCredential;
import org.globus.gsi.X509Credential;
import org.globus.gsi.gssapi.GlobusGSSCredentialImpl;
import org.globus.myproxy.MyProxyException;
import org.ietf.jgss.GSSCredential;

/**
 * Logging in, proxies and MyProxy, against the servers of bin/services and its test user.
 */
public class AuthenticationTestCase extends TestCase {

    /**
     * Expected identity of the test user: compared exactly with ProxyInit proxies, and as a prefix
     * of the MyProxy credential's name.
     */
    static final String DN = "/O=Grid/OU=GridPort Test/CN=gpuser";
    static final String HOME = "/var/tmp/gridport/home/gptest";

    /**
     * System.getProperty gives null when the property is not set, so these tests need both values
     * passed to the JVM.
     */
    private String username = System.getProperty("username");
    private String passphrase = System.getProperty("passphrase");
    private String sessionId;

    protected void setUp() {
        sessionId = "auth" + System.currentTimeMillis();
    }

    public void testLoginListsGridFtpThenLogout() throws Exception {
        GSSCredential credential = new Authentication().gsiLogin(username, passphrase, sessionId);
        GridFTPClient client = new GridFTPClient("localhost", 2811);
        client.authenticate(credential);
        // The server is made passive and the client side active to match, so list can open its
        // data channel.
        client.setPassive();
        client.setLocalActive();
        assertNotNull(client.list(HOME));
        client.close();
        // The session's proxy file is found through Gt2ProxyInit; it must exist after login and be
        // gone after logout.
        File proxy = new File(new Gt2ProxyInit().getGt2ProxyLocation(sessionId));
        assertTrue(proxy.exists());
        // The first certificate of the proxy's chain must hold a 2048-bit RSA key.
        assertEquals(2048, bits(new X509Credential(proxy.getPath()).getCertificateChain()[0]));
        new Authentication(sessionId).logout();
        assertFalse(proxy.exists());
    }

    public void testWrongPassphrase() throws Exception {
        try {
            new Authentication().gsiLogin(username, "wrong" + passphrase, sessionId);
            fail("logged in with a wrong passphrase");
        } catch (AuthenticationException expected) {
        }
    }

    public void testRegisteredSequenceFromAnotherThread() throws Exception {
        new Authentication().gsiLogin(username, passphrase, sessionId);
        // Ties the session's credential to the number 4711, so a later Authentication built
        // without a session id can fetch it by that number alone.
        new Authentication(sessionId).registerSequence(4711);
        // A one-slot array lets the anonymous thread hand back either the credential or the
        // exception it caught, and the assertion message prints whichever it is.
        final Object[] found = new Object[1];
        Thread thread = new Thread() {
            public void run() {
                try {
                    found[0] = new Authentication().getCredential(4711);
                } catch (Exception e) {
                    found[0] = e;
                }
            }
        };
        thread.start();
        // join waits for the thread to end, and its write to the slot is then visible here.
        thread.join();
        assertTrue(String.valueOf(found[0]), found[0] instanceof GSSCredential);
        // After logoutSequence the number no longer maps to a credential, and the next
        // getCredential must throw.
        new Authentication().logoutSequence(4711);
        try {
            new Authentication().getCredential(4711);
            fail("credential after logoutSequence");
        } catch (AuthenticationException expected) {
        }
        new Authentication(sessionId).logout();
    }

    public void testProxyFromCertificateAndKey() throws Exception {
        // Stored credentials are looked up as the repository path plus storedCredentials and the
        // user name, with _cert.pem and _key.pem appended.
        String credentials = Configure.getGridPortRepository() + "/storedCredentials/" + username;
        GlobusCredential proxy = new ProxyInit().getProxy(credentials + "_cert.pem", credentials + "_key.pem", passphrase);
        assertEquals(DN, proxy.getIdentity());
        assertEquals(GSIConstants.GSI_3_IMPERSONATION_PROXY, proxy.getProxyType());
        assertEquals(2048, bits(proxy.getCertificateChain()[0]));
        GridFTPClient client = new GridFTPClient("localhost", 2811);
        // The proxy's key and chain are wrapped as a GSS credential for both initiating and
        // accepting, to show the proxy itself can authenticate to GridFTP.
        client.authenticate(new GlobusGSSCredentialImpl(new X509Credential(proxy.getPrivateKey(), proxy.getCertificateChain()),
                                                        GSSCredential.INITIATE_AND_ACCEPT));
        client.close();
        // With a null passphrase and the key file under /var/tmp/gridport/user, the proxy must
        // still carry the test user's identity.
        assertEquals(DN, new ProxyInit().getProxy(credentials + "_cert.pem", "/var/tmp/gridport/user/userkey.pem",
                                                  null).getIdentity());
        try {
            new ProxyInit().getProxy(credentials + "_cert.pem", credentials + "_key.pem", "wrong");
            fail("proxy with a wrong passphrase");
        } catch (AuthenticationException expected) {
        }
        try {
            new ProxyInit().getProxy(credentials + "_cert.pem", credentials + "_none.pem", passphrase);
            fail("proxy without a key");
        } catch (AuthenticationException expected) {
            // A key file that does not exist must give a message starting with Failed to load key,
            // not just any AuthenticationException.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Failed to load key"));
        }
    }

    /**
     * Returns the bit length of the certificate's RSA modulus, 2048 for a 2048-bit key; a non-RSA
     * key fails the cast with ClassCastException.
     */
    private static int bits(X509Certificate certificate) {
        return ((RSAPublicKey) certificate.getPublicKey()).getModulus().bitLength();
    }

    public void testMyProxyLogin() throws Exception {
        GSSCredential credential = new ProxyInit().myProxyLogin(username, passphrase, "localhost", 7512);
        // Checked as a prefix, because the credential's name may carry components after the user's
        // DN.
        assertTrue(credential.getName().toString().startsWith(DN));
        try {
            new ProxyInit().myProxyLogin(username, "wrong" + passphrase, "localhost", 7512);
            fail("MyProxy login with a wrong passphrase");
        } catch (MyProxyException expected) {
        }
    }

    public void testGt2ProxyInitRefusals() throws Exception {
        Gt2ProxyInit init = new Gt2ProxyInit();
        init.createGt2Proxy(username, passphrase, sessionId);
        try {
            // A second proxy for the same session id must be refused while the first still exists.
            init.createGt2Proxy(username, passphrase, sessionId);
            fail("second proxy for a session");
        } catch (AuthenticationException expected) {
        }
        // The first proxy is removed first, so the two refusals below come from the relative path
        // in the name and not from an existing proxy.
        init.removeGt2Proxy(sessionId);
        try {
            init.createGt2Proxy("../" + username, passphrase, sessionId);
            fail("user name outside the repository");
        } catch (AuthenticationException expected) {
        }
        try {
            init.createGt2Proxy(username, passphrase, "../" + sessionId);
            fail("session id outside the repository");
        } catch (AuthenticationException expected) {
        }
    }
}
