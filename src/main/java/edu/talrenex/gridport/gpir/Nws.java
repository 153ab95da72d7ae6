/*
 * Holds one measurement between two resources: bandwidth and latency, eight forecast and error
 * strings in four pairs, when it was taken, and the source and target resources. Every value is
 * kept as the string or object set, with no parsing or checks.
 */
package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;
import java.sql.Timestamp;

/**
 * A network weather service measurement from one resource to another; only the latest report is current.
 */
public class Nws extends Entity {
    /**
     * An int flag left at 0 until set; the class gives it no meaning of its own.
     */
    private int current;
    private Timestamp timestamp;
    /**
     * Held as text, so any numeric comparison needs parsing by the caller.
     */
    private String bandwidth;
    private String latency;
    private String bwMaeForecast;
    private String bwMaeError;
    private String bwMseForecast;
    private String bwMseError;
    private String ltMaeForecast;
    private String ltMaeError;
    private String ltMseForecast;
    private String ltMseError;
    private Resource from;
    /**
     * Resource.getCurrentNws reads only this end, not from, and keeps a measurement only when this
     * resource is in the given VO's resource list, matched with List.contains and thus with the
     * resources' equals.
     */
    private Resource to;

    public int getCurrent() { return current; }
    public void setCurrent(int current) { this.current = current; }
    public Timestamp getTimestamp() { return timestamp; }
    public void setTimestamp(Timestamp timestamp) { this.timestamp = timestamp; }
    public String getBandwidth() { return bandwidth; }
    public void setBandwidth(String bandwidth) { this.bandwidth = bandwidth; }
    public String getLatency() { return latency; }
    public void setLatency(String latency) { this.latency = latency; }
    public String getBwMaeForecast() { return bwMaeForecast; }
    public void setBwMaeForecast(String bwMaeForecast) { this.bwMaeForecast = bwMaeForecast; }
    public String getBwMaeError() { return bwMaeError; }
    public void setBwMaeError(String bwMaeError) { this.bwMaeError = bwMaeError; }
    public String getBwMseForecast() { return bwMseForecast; }
    public void setBwMseForecast(String bwMseForecast) { this.bwMseForecast = bwMseForecast; }
    public String getBwMseError() { return bwMseError; }
    public void setBwMseError(String bwMseError) { this.bwMseError = bwMseError; }
    public String getLtMaeForecast() { return ltMaeForecast; }
    public void setLtMaeForecast(String ltMaeForecast) { this.ltMaeForecast = ltMaeForecast; }
    public String getLtMaeError() { return ltMaeError; }
    public void setLtMaeError(String ltMaeError) { this.ltMaeError = ltMaeError; }
    public String getLtMseForecast() { return ltMseForecast; }
    public void setLtMseForecast(String ltMseForecast) { this.ltMseForecast = ltMseForecast; }
    public String getLtMseError() { return ltMseError; }
    public void setLtMseError(String ltMseError) { this.ltMseError = ltMseError; }
    public Resource getFrom() { return from; }
    public void setFrom(Resource from) { this.from = from; }
    public Resource getTo() { return to; }
    public void setTo(Resource to) { this.to = to; }
}
