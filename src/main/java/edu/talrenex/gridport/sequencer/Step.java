package edu.talrenex.gridport.sequencer;

import edu.talrenex.gridport.common.Entity;
import edu.talrenex.gridport.file.AdvancedFilesTransferState;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A step of a sequence: a BatchJob, GridFTP or AdvFileXfer step with its parameters (stepNum
 * gives its place) and the states it records while it runs.
 */
public class Step extends Entity {
    private Sequence sequence;
    private String type;
    private String status;
    /**
     * Both sets start empty rather than null, so getParameter can iterate a new step without a
     * null check.
     */
    private Set parameters = new HashSet();
    private Set states = new HashSet();
    private AdvancedFilesTransferState advancedFilesTransfer;

    /**
     * The parameter with the name; a missing one is a SequencerException.
     */
    public Parameter getParameter(String name) throws SequencerException {
        // This is a linear scan. With duplicate names, whichever comes first in HashSet iteration
        // order wins, and that order is unspecified.
        for (Iterator i = parameters.iterator(); i.hasNext();) {
            Parameter parameter = (Parameter) i.next();
            // A null name argument throws NullPointerException here, and a parameter whose own
            // name is null never matches.
            if (name.equals(parameter.getName()))
                return parameter;
        }
        throw new SequencerException("Step " + getId() + " has no parameter " + name);
    }

    public Sequence getSequence() { return sequence; }
    public void setSequence(Sequence sequence) { this.sequence = sequence; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public Set getParameters() { return parameters; }
    /**
     * This stores the given set itself, so later changes to that set show up in this step.
     */
    public void setParameters(Set parameters) { this.parameters = parameters; }
    public Set getStates() { return states; }
    public void setStates(Set states) { this.states = states; }
    public AdvancedFilesTransferState getAdvancedFilesTransfer() { return advancedFilesTransfer; }
    public void setAdvancedFilesTransfer(AdvancedFilesTransferState advancedFilesTransfer) {
        this.advancedFilesTransfer = advancedFilesTransfer;
    }
}
