/*
 * Static helpers: fetch an XML document only from the client's own host, look for an id among
 * Entity lists or int arrays, and parse string arrays into ints.
 */
package edu.talrenex.gridport.common;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class Utility {

    private Utility() {}

    /**
     * Builds the XML document at the URL, which must be on the host of the client with the given
     * address; no redirect is followed, so no other host is asked for it.
     */
    public static Document build(SAXBuilder builder, URL url, String clientAddress)
        throws IOException, JDOMException {
        // Equality is by resolved address, so a host name matches its literal address. A failed
        // lookup throws before any connection is opened.
        if (!InetAddress.getByName(url.getHost()).equals(InetAddress.getByName(clientAddress))) {
            throw new IOException("The document " + url + " is not on the client's host " + clientAddress + ".");
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(false);
        return builder.build(connection.getInputStream());
    }

    /**
     * Each element must be an Entity, or the cast fails. The scan stops at the first match.
     */
    public static boolean contains(List entities, int id) {
        for (Iterator i = entities.iterator(); i.hasNext();) {
            Entity e = (Entity) i.next();
            if (e.getId() == id)
                return true;
        }
        return false;
    }

    public static int[] convertArray(String[] strings) {

        // Null gives an empty array, and a non-numeric entry throws NumberFormatException.
        // Example: {"3","17"} gives {3,17}.
        if (strings == null)
            return new int[0];
        int[] result = new int[strings.length];
        for(int i = 0; i <= strings.length-1; i++) {
            result[i] = Integer.parseInt(strings[i]);
        }
        return result;

    }

    /**
     * An empty array returns false without calling getId.
     */
    public static boolean contains(int[] ids, Entity e) {
        for (int i = 0; i <= ids.length - 1; i++) {
            if (ids[i] == e.getId())
                return true;
        }
        return false;
    }

}
