/*
 * Stand-in for the type of a ClassAd attribute in Condor's SOAP client, which no registry serves:
 * the two types the project names (value3: string, value4: boolean).
 */
package condor;

public class ClassAdAttrType {
    public static final ClassAdAttrType value3 = new ClassAdAttrType("s");
    public static final ClassAdAttrType value4 = new ClassAdAttrType("b");

    private String name;

    private ClassAdAttrType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
