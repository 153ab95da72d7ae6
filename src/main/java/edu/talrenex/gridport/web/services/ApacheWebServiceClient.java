/*
 * Makes RPC calls to a SOAP service through the Apache SOAP library. The constructor parses the
 * endpoint URL and records the target object URI and the method name. callWebService builds a Call
 * from these fields, or uses one supplied through setRpcCall. It invokes the Call at the URL and
 * returns the result value as a String. Each Call is used once, so the next request builds a fresh
 * one with the current method and parameters.
 */
package edu.talrenex.gridport.web.services;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.soap.Constants;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class ApacheWebServiceClient implements IWebServiceClient{
  static Logger log = Logger.getLogger(ApacheWebServiceClient.class);

  private URL url;
  
  private String wsName;
  private String wsMethod;
  private Call call; 
  public ApacheWebServiceClient (String wsUrl,String wsName,String wsMethod) {
    this.setUrl(wsUrl);
    this.wsName = wsName;
    this.wsMethod = wsMethod;
   }


  /**
   * Leaves wsMethod null, so setMethod must run before callWebService or createRpcCall throws
   * NullPointerException.
   */
  public ApacheWebServiceClient (String wsUrl,String wsName) {
    this.setUrl(wsUrl);
    this.wsName = wsName;
   }

  public void setMethod(String wsMethod){
    this.wsMethod = wsMethod;
   }

  protected void setUrl(String wsUrl) {
    if (wsUrl == null){
      throw new NullPointerException("Web Service URL cannot be null");
    }
    try{
      // A malformed URL is only printed and url stays null, so callWebService later throws
      // MalformedURLException.
      url = new URL(wsUrl);
     } catch (MalformedURLException e) {
      e.printStackTrace();
     }
   }

  protected URL getUrl() {
    return(url);
   }

  /**
   * Parses wsUrl only when no URL is set yet; otherwise the argument is ignored and the existing
   * URL is returned.
   */
  protected URL getUrl(String wsUrl) throws MalformedURLException {
    if (url == null) {
      url = new URL(wsUrl);
     }
    return(url);
   }

public String callWebService(Vector params) throws MalformedURLException,SOAPException,Exception  {
    String retValue = null;

    if (url == null)  {
      throw new MalformedURLException("No Web service URL set");
     }
    
    if (call == null)  {
      // params are used only when a new Call is built; a Call set through setRpcCall keeps its own
      // parameters.
      call = this.createRpcCall(params);
     }
    
    Response resp = null;
    Call current = call;
    // clear call object allow for other methods to be invoked on call object with params,
    // also when this call fails.
    call = null;

    resp = current.invoke(url, "");
    // Check the response.
    if (resp.generatedFault()) {
      // logFault always throws, so the lines below run only for responses without a fault.
      this.logFault(resp);
     }

    // resp was okay 
    Parameter result = resp.getReturnValue();
      // The service's return value must be a String, or this cast throws ClassCastException.
      retValue = (String)result.getValue();

      return(retValue);
     }


protected Call createRpcCall(Vector params) {
      // A null vector becomes an empty one, giving a call with no arguments.
      if (params == null) {
        params = new Vector();
       }
      if (wsMethod == null) {
        throw new NullPointerException("Web service method cannot be null");
       }
      if (wsName == null) {
        throw new NullPointerException("Web service name cannot be null");
       }
      // create new call element 
      Call call = new Call();
      // Parameters are serialized with the standard SOAP encoding style.
      call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);
      call.setTargetObjectURI(wsName);
      call.setMethodName(wsMethod);
      call.setParams(params);

      return(call);
     }




protected void logFault(Response resp) throws Exception {
      // Response had an exception, get Fault object from response 
      Fault fault = resp.getFault();
      StringBuffer text = new StringBuffer(); 
      text.append("ERROR call failed: \n");
      text.append("\n  Fault Code   = ");
      text.append( fault.getFaultCode());
      text.append("\n  Fault String = ");
      text.append( fault.getFaultString());
      log.error(text.toString());
      // The fault code and fault string go both to the log and into the message of the thrown
      // Exception.
      throw new Exception(text.toString());
     }

protected void setRpcCall(Call call) {
  this.call = call;
 }
}
