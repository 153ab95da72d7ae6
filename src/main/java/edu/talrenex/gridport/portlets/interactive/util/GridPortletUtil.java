package edu.talrenex.gridport.portlets.interactive.util;

import java.util.Map;

import javax.portlet.PortletRequest;

import org.apache.log4j.Logger;
import org.ietf.jgss.GSSCredential;

import xportlets.proxymanager.ProxyManager;

public class GridPortletUtil {

	public static final Logger logger = Logger.getLogger(GridPortletUtil.class);
	
	// obtain the user's default proxy credential
    public static GSSCredential obtainUserCredential(PortletRequest req) throws Exception {
    	GSSCredential cred = ProxyManager.getDefaultProxy(getUsername(req));
        
        if (cred == null) {
            logger.warn("credential null");
            return null;
        } else {
            logger.debug("credential obtained");
        }
        
        return cred;
    }
    
    // gets the user's username from the portlet user info
    public static String getUsername(PortletRequest req) {
        Map userInfo = (Map) req.getAttribute(PortletRequest.USER_INFO);
        // With no user info map the username is the empty string and getRemoteUser is not tried.
        // Only a map without user.name falls back.
        String username = (userInfo != null ? (String) userInfo.get("user.name") : "");
        // a portal whose user info has no user.name (Pluto's) gives its login name
        if (username == null) {
            username = req.getRemoteUser();
        }
        logger.debug("username is: " + username);
        return username;
    }
    
}
