/*
 * A parameter belongs to one step through its step field, and Step.getParameter finds it by exact
 * match on name.
 */
package edu.talrenex.gridport.sequencer;

import edu.talrenex.gridport.common.Entity;

/**
 * A named value given to a step.
 */
public class Parameter extends Entity {
    private Step step;
    private String name;
    private String value;

    public Step getStep() { return step; }
    public void setStep(Step step) { this.step = step; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
