<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>contacts</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<p class="error">${model.error}</p>
<table>
<c:forEach items="${model.contacts}" var="o">
<tr><td>${o.lastName}</td><td><a href="editContact.htm?contactId=${o.id}">edit</a></td><td><a href="deleteContact.htm?contactId=${o.id}">delete</a></td></tr>
</c:forEach>
</table>
</body></html>
