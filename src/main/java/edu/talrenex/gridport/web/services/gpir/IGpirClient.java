/*
 * Defines string constants naming the kinds of resource information a client can ask for, such as
 * load, jobs, queues and downtime. Interface fields are implicitly static, so every implementer
 * shares these values.
 */
package edu.talrenex.gridport.web.services.gpir;

public interface IGpirClient {
 

public final String LOAD = "load";
public final String JOBS = "jobs";
public final String MOTD = "motd";
public final String NODES = "nodes";
public final String GMS = "gms";
public final String NWS = "nws";
public final String DOWNTIME= "downtime";
public final String QUEUES = "queues";
public final String STATIC = "static";
public final String SUMMARY = "summary";
public final String STATS = "stats";
public final String STATUS = "status";
}
