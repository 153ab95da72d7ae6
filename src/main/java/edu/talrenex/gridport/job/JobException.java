/*
 * Checked exception for job operations, carrying an optional message or a wrapped cause.
 */
package edu.talrenex.gridport.job;

/**
 * Exception thrown by job functions
 */
public class JobException extends Exception
{
  public JobException()
  {
    super();
  }

  public JobException(String message)
  {
    super(message);
  }

  public JobException(Throwable cause)
  {
    super(cause);
  }

}
