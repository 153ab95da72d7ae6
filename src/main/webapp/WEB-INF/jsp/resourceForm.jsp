<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>resource</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<input type="hidden" name="resourceType" value="${resourceType}"/>
<table>
<tr><td>type</td><td>${command.type}</td></tr>
<c:forEach items="name,hostname,ipaddress,system,description" var="f">
<tr><td>${f}</td><td><form:input path="${f}"/></td><td><form:errors path="${f}"/></td></tr>
</c:forEach>
<c:if test="${command.type == 'compute' || command.type == 'visualization'}">
<c:forEach items="numNodes,numProcessors,peakPerformance,memory,scratchDisk" var="f">
<tr><td>${f}</td><td><form:input path="${f}"/></td><td><form:errors path="${f}"/></td></tr>
</c:forEach>
</c:if>
<c:if test="${command.type == 'visualization'}">
<c:forEach items="peakPolygons,graphicsHw" var="f">
<tr><td>${f}</td><td><form:input path="${f}"/></td><td><form:errors path="${f}"/></td></tr>
</c:forEach>
</c:if>
<c:if test="${command.type == 'storage'}">
<c:forEach items="online,offline" var="f">
<tr><td>${f}</td><td><form:input path="${f}"/></td><td><form:errors path="${f}"/></td></tr>
</c:forEach>
</c:if>
<tr><td>site</td><td><select name="siteId"><c:forEach items="${sites}" var="o"><option value="${o.id}"<c:if test="${o.id == command.site.id}"> selected</c:if>>${o.name}</option></c:forEach></select></td></tr>
<tr><td>department</td><td><select name="departmentId"><c:forEach items="${departments}" var="o"><option value="${o.id}"<c:if test="${o.id == command.department.id}"> selected</c:if>>${o.name}</option></c:forEach></select></td></tr>
<tr><td>manufacturer</td><td><select name="manufacturerId"><c:forEach items="${manufacturers}" var="o"><option value="${o.id}"<c:if test="${o.id == command.manufacturer.id}"> selected</c:if>>${o.name}</option></c:forEach></select></td></tr>
<tr><td>model</td><td><select name="modelId"><c:forEach items="${models}" var="o"><option value="${o.id}"<c:if test="${o.id == command.model.id}"> selected</c:if>>${o.name}</option></c:forEach></select></td></tr>
<tr><td>architecture</td><td><select name="architectureId"><c:forEach items="${architectures}" var="o"><option value="${o.id}"<c:if test="${o.id == command.architecture.id}"> selected</c:if>>${o.name}</option></c:forEach></select></td></tr>
<tr><td>OS version</td><td><select name="osVersionId"><c:forEach items="${osVersions}" var="o"><option value="${o.id}"<c:if test="${o.id == command.osVersion.id}"> selected</c:if>>${o.os.name} ${o.version}</option></c:forEach></select></td></tr>
<tr><td>VOs</td><td><select name="voids" multiple="multiple"><c:forEach items="${vos}" var="o"><c:set var="sel" value=""/><c:forEach items="${command.vos}" var="l"><c:if test="${l.id == o.id}"><c:set var="sel" value=" selected"/></c:if></c:forEach><option value="${o.id}"${sel}>${o.name}</option></c:forEach></select></td></tr>
<tr><td>clients</td><td><select name="clientids" multiple="multiple"><c:forEach items="${clients}" var="o"><c:set var="sel" value=""/><c:forEach items="${command.clients}" var="l"><c:if test="${l.id == o.id}"><c:set var="sel" value=" selected"/></c:if></c:forEach><option value="${o.id}"${sel}>${o.name}</option></c:forEach></select></td></tr>
<tr><td>contacts</td><td><select name="contactids" multiple="multiple"><c:forEach items="${contacts}" var="o"><c:set var="sel" value=""/><c:forEach items="${command.contacts}" var="l"><c:if test="${l.id == o.id}"><c:set var="sel" value=" selected"/></c:if></c:forEach><option value="${o.id}"${sel}>${o.lastName}</option></c:forEach></select></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}">
<p><a href="deleteResource.htm?resourceId=${command.id}&amp;resourceType=${command.type}">delete</a></p>
<h3>Downtimes</h3>
<c:forEach items="${command.downtimes}" var="o"><p>${o.title} <a href="editResourceDowntime.htm?resourceDowntimeId=${o.id}">edit</a> <a href="deleteResourceDowntime.htm?resourceDowntimeId=${o.id}">delete</a></p></c:forEach>
<p><a href="addResourceDowntime.htm?resourceId=${command.id}">add downtime</a></p>
<h3>URLs</h3>
<c:forEach items="${command.urls}" var="o"><p>${o.url} <a href="editResourceUrl.htm?resourceUrlId=${o.id}">edit</a> <a href="deleteResourceUrl.htm?resourceUrlId=${o.id}">delete</a></p></c:forEach>
<p><a href="addResourceUrl.htm?resourceId=${command.id}">add URL</a></p>
</c:if>
</body></html>
