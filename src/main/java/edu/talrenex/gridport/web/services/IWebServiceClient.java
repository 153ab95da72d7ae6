/*
 * Declares a web-service client whose method name can be set before a call that sends a Vector of
 * parameters and returns a String.
 */
package edu.talrenex.gridport.web.services;

import java.net.MalformedURLException;
import java.util.Vector;

import org.apache.soap.SOAPException;

public interface IWebServiceClient {

public void setMethod(String wsMethod);

public String callWebService(Vector params) throws MalformedURLException,SOAPException,Exception;

}
