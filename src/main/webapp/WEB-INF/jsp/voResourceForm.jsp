<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>VO resource</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<p>VO ${vo.name}</p>
<form method="post" action="addVOResource.htm">
<input type="hidden" name="voId" value="${vo.id}"/>
<select name="resourceId"><c:forEach items="${resources}" var="o"><option value="${o.id}">${o.hostname}</option></c:forEach></select>
<input type="submit" value="Save"/>
</form>
</body></html>
