package edu.talrenex.gridport.authentication;

import edu.talrenex.gridport.common.ConfigureException;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;
import org.globus.gsi.X509Credential;
import org.globus.gsi.gssapi.GlobusGSSCredentialImpl;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

/**
 * Logs a portal user into the grid: gsiLogin makes the web session's GT2 proxy from the user's
 * stored certificate and key (Gt2ProxyInit); any later Authentication of the same session id
 * reaches that proxy again. A sequence or transfer id registered for the session lets a
 * background thread get the credential after the web request has ended.
 */
public class Authentication {

    public static Logger logger = Logger.getLogger(Authentication.class);

    /** Registered sequence and transfer ids to the session ids whose proxies they use. */
    private static Map sequences = new Hashtable();

    private String sessionId;

    public Authentication() {
    }

    public Authentication(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Makes the session's proxy, with the passphrase of the user's key, and returns it.
     */
    public GSSCredential gsiLogin(String username, String passphrase, String sessionId)
        throws AuthenticationException, GSSException, ConfigureException {
        // The proxy file is written before sessionId is set, so if creation fails this object
        // keeps its earlier session id.
        new Gt2ProxyInit().createGt2Proxy(username, passphrase, sessionId);
        this.sessionId = sessionId;
        logger.debug("Logged in " + username + " for session " + sessionId);
        return getCredential();
    }

    /**
     * Logs in for a new session; returns its id.
     */
    public String gsiLogin(String username, String passphrase)
        throws AuthenticationException, GSSException, ConfigureException {
        // The new session id is the current time in milliseconds. A second login in the same
        // millisecond gets the same id, and it fails because that proxy file already exists.
        gsiLogin(username, passphrase, String.valueOf(System.currentTimeMillis()));
        return sessionId;
    }

    /**
     * The proxy of this session.
     */
    public GSSCredential getCredential() throws AuthenticationException, GSSException, ConfigureException {
        return loadCredential(sessionId);
    }

    /**
     * The proxy of the session the sequence or transfer id was registered for.
     */
    public GSSCredential getCredential(int id)
        throws AuthenticationException, GSSException, ConfigureException {
        // Integer keys compare by value, so a fresh Integer finds an entry put under an equal id.
        String session = (String) sequences.get(new Integer(id));
        if (session == null) {
            throw new AuthenticationException("No session is registered for sequence " + id);
        }
        return loadCredential(session);
    }

    /**
     * Ties the sequence or transfer id to this session's proxy, which must exist.
     */
    public void registerSequence(int id) throws AuthenticationException, GSSException, ConfigureException {
        // This loads the proxy and discards it. If the proxy cannot be read it throws, and nothing
        // is registered.
        getCredential();
        // The map is static, so registrations are shared by every instance and thread. Registering
        // an id again points it at this session instead.
        sequences.put(new Integer(id), sessionId);
    }

    public void logoutSequence(int id) throws ConfigureException {
        // Removing an id that was never registered does nothing. The session's proxy file stays on
        // disk.
        sequences.remove(new Integer(id));
    }

    /**
     * Removes the session's proxy; a failure is only logged.
     */
    public void logout() {
        try {
            new Gt2ProxyInit().removeGt2Proxy(sessionId);
        } catch (AuthenticationException e) {
            logger.error("Could not log out session " + sessionId + ": " + e.getMessage());
        }
    }

    private static GSSCredential loadCredential(String session)
        throws AuthenticationException, GSSException {
        // This only builds the path. A missing or unreadable file shows up in the X509Credential
        // constructor and is wrapped below.
        String location = new Gt2ProxyInit().getGt2ProxyLocation(session);
        try {
            return new GlobusGSSCredentialImpl(new X509Credential(location),
                                               GSSCredential.INITIATE_AND_ACCEPT);
        } catch (Exception e) {
            throw new AuthenticationException("No proxy for session " + session + ": " + e.getMessage());
        }
    }
}
