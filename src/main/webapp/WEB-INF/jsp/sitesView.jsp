<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>sites</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<p class="error">${model.error}</p>
<table>
<c:forEach items="${model.sites}" var="o">
<tr><td>${o.name}</td><td><a href="editSite.htm?siteId=${o.id}">edit</a></td><td><a href="deleteSite.htm?siteId=${o.id}">delete</a></td></tr>
</c:forEach>
</table>
</body></html>
