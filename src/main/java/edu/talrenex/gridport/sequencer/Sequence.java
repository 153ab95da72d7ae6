package edu.talrenex.gridport.sequencer;

import edu.talrenex.gridport.common.Entity;

import java.util.HashSet;
import java.util.Set;

/**
 * A sequence of steps run in order with the credential of a web session; its status goes from
 * New through Running to Completed, or to Error when a step fails.
 */
public class Sequence extends Entity {
    /**
     * The session id. SequenceBuilder's parser sets only status and steps, so parsed sequences
     * leave this null.
     */
    private String session;
    private String status;
    /**
     * A HashSet, so the steps keep no order here.
     */
    private Set steps = new HashSet();

    public String getSession() { return session; }
    public void setSession(String session) { this.session = session; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public Set getSteps() { return steps; }
    public void setSteps(Set steps) { this.steps = steps; }
}
