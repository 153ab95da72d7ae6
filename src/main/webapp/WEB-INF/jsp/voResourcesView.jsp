<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>VO resources</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<table>
<c:forEach items="${model.voResources}" var="o">
<tr><td>${o.hostname}</td><td><a href="editResource.htm?resourceId=${o.id}&amp;resourceType=${o.type}">edit</a></td></tr>
</c:forEach>
</table>
</body></html>
