/*
 * Stand-in for a ClassAd attribute of Condor's SOAP client, which no registry serves.
 */
package condor;

public class ClassAdStructAttr {
    private String name;
    private ClassAdAttrType type;
    private String value;

    public ClassAdStructAttr(String name, ClassAdAttrType type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() { return name; }
    public ClassAdAttrType getType() { return type; }
    public String getValue() { return value; }
}
