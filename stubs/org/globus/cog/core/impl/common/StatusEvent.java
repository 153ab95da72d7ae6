/*
 * Stand-in for the Java CoG Kit core's StatusEvent, which no registry serves. The project only
 * names it in its deprecated statusChanged(StatusEvent) methods, so it carries nothing.
 */
package org.globus.cog.core.impl.common;

public class StatusEvent {
}
