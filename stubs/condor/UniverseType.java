/*
 * Stand-in for Condor's job universe type, which no registry serves: the vanilla universe.
 */
package condor;

public class UniverseType {
    public static final UniverseType VANILLA = new UniverseType();

    private UniverseType() {
    }
}
