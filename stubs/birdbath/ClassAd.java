/*
 * Stand-in for birdbath's ClassAd (Condor's SOAP client library), which no registry serves: the
 * attributes of an ad by name.
 */
package birdbath;

import condor.ClassAdStructAttr;

public class ClassAd {
    private ClassAdStructAttr[] attributes;

    public ClassAd(ClassAdStructAttr[] attributes) {
        this.attributes = attributes;
    }

    /** The value of the attribute, or null. */
    public String get(String name) {
        for (int i = 0; i < attributes.length; i++)
            if (attributes[i].getName().equals(name))
                return attributes[i].getValue();
        return null;
    }
}
