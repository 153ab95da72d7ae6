<%@ page contentType="text/html" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<html><head><title>Condor vanilla jobs</title></head><body>
<h2>Condor vanilla jobs</h2>
<h:form id="condor">
<p>Executable <h:inputText id="executable" value="#{condorVanillaBean.executable}"/>
Arguments <h:inputText id="arguments" value="#{condorVanillaBean.arguments}"/>
<h:commandButton id="submit" value="Submit" action="#{condorVanillaBean.condorSubmit}"/></p>
<p><h:commandButton id="update" value="Update status" action="#{condorVanillaBean.updateJobStatus}"/>
<h:commandButton id="retrieve" value="Retrieve last output" action="#{condorVanillaBean.retrieveJobOutput}"/></p>
<h:dataTable id="jobs" binding="#{condorVanillaBean.jobTable}" value="#{condorVanillaBean.condorJobBeanVector}" var="job">
    <h:column><f:facet name="header"><h:outputText value="Job"/></f:facet>
        <h:outputText value="#{job.clusterId}.#{job.jobId}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="Command"/></f:facet>
        <h:outputText value="#{job.executable} #{job.arguments}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="Submitted"/></f:facet>
        <h:outputText value="#{job.readableSubmissionTime}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="Status"/></f:facet>
        <h:outputText id="status" value="#{job.status}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="Output"/></f:facet>
        <h:outputText value="#{job.outputFile}"/></h:column>
    <h:column><h:commandButton id="remove" value="Remove" actionListener="#{condorVanillaBean.removeJobListener}"/></h:column>
</h:dataTable>
</h:form>
</body></html>
</f:view>
