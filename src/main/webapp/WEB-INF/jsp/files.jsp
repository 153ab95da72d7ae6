<%@ page contentType="text/html" %>
<%@ taglib uri="http://java.sun.com/portlet" prefix="portlet" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<portlet:defineObjects/>
<div id="file-portlet">
<c:if test="${!empty error}"><p class="error">${error}</p></c:if>
<c:forEach items="${listings}" var="l">
<c:set var="id" value="${l.listingId}"/>
<h3>${id}</h3>
<form method="post" action="<portlet:actionURL><portlet:param name="fileAction" value="listFiles"/><portlet:param name="listFilesAction" value="newHost"/><portlet:param name="listingId" value="${id}"/></portlet:actionURL>">
<select name="${id}host"><c:forEach items="${l.resources}" var="r"><option<c:if test="${r == l.remoteHost}"> selected</c:if>>${r}</option></c:forEach></select>
<input type="submit" value="Go to host"/>
</form>
<c:if test="${!empty l.remoteHost}">
<form method="post" action="<portlet:actionURL><portlet:param name="fileAction" value="listFiles"/><portlet:param name="listFilesAction" value="newDirGo"/><portlet:param name="listingId" value="${id}"/></portlet:actionURL>">
<input type="text" name="${id}directory" value="${l.directory}"/> <input type="submit" value="Go"/>
<a href="<portlet:actionURL><portlet:param name="fileAction" value="listFiles"/><portlet:param name="listFilesAction" value="upOneDir"/><portlet:param name="listingId" value="${id}"/></portlet:actionURL>">up</a>
<a href="<portlet:actionURL><portlet:param name="fileAction" value="listFiles"/><portlet:param name="listFilesAction" value="homeDir"/><portlet:param name="listingId" value="${id}"/></portlet:actionURL>">home</a>
<a href="<portlet:actionURL><portlet:param name="fileAction" value="listFiles"/><portlet:param name="listFilesAction" value="refreshDir"/><portlet:param name="listingId" value="${id}"/></portlet:actionURL>">refresh</a>
</form>
<form method="post" action="<portlet:actionURL><portlet:param name="listingId" value="${id}"/></portlet:actionURL>">
<table>
<c:forEach items="${l.fileBeans}" var="f" varStatus="s">
<tr><td><input type="checkbox" name="${id}selectedIndexes" value="${s.index}"<c:if test="${f.isSelected}"> checked</c:if>/></td>
<td><c:choose><c:when test="${f.isDir}"><a href="<portlet:actionURL><portlet:param name="fileAction" value="listFiles"/><portlet:param name="listFilesAction" value="newDirLink"/><portlet:param name="newDir" value="${f.fullName}"/><portlet:param name="listingId" value="${id}"/></portlet:actionURL>">${f.name}/</a></c:when>
<c:when test="${l.fileUI.showDownloadLinks}"><c:url var="download" value="/GridFTPDownload" context="<%= renderRequest.getContextPath() %>"><c:param name="host" value="${l.remoteHost}"/><c:param name="fullFileName" value="${f.fullName}"/></c:url><a href="${download}">${f.name}</a></c:when>
<c:otherwise>${f.name}</c:otherwise></c:choose></td>
<td>${f.size}</td><td>${f.lastModified}</td><td>${f.mode}</td>
<td><input type="text" name="${id}renamedFiles" value="${f.rename}"/></td>
</tr>
</c:forEach>
</table>
<c:if test="${l.fileUI.showEstimateTrigger}"><button type="submit" name="fileAction" value="estimateTimes">Estimate times</button></c:if>
<c:if test="${l.fileUI.showTransferTrigger}"><button type="submit" name="fileAction" value="transferFiles">Transfer to the other listing</button></c:if>
</form>
<c:forEach items="${estimates[id]}" var="t" varStatus="s"><p>estimate: ${l.selectedFileBeans[s.index].name} ${t}</p></c:forEach>
<c:if test="${l.fileUI.showUploadTrigger}">
<a href="<portlet:actionURL><portlet:param name="fileAction" value="toggleUpload"/><portlet:param name="listingId" value="${id}"/></portlet:actionURL>">upload</a>
<c:if test="${!empty uploads[id]}">
<form method="post" enctype="multipart/form-data" action="<portlet:actionURL><portlet:param name="fileAction" value="uploadFile"/><portlet:param name="listFilesAction" value="refreshDir"/><portlet:param name="listingId" value="${id}"/></portlet:actionURL>">
<input type="file" name="file"/> rename <input type="text" name="uploadRename"/> <input type="submit" value="Upload"/>
</form>
</c:if>
</c:if>
</c:if>
</c:forEach>
<h3>Transfers</h3>
<c:forEach items="${transfers}" var="t">
<p>transfer ${t.key}:
<c:forEach items="${t.value}" var="f">${f.sourcefilename} ${f.percentcomplete}% ${f.exceptionmessage}; </c:forEach></p>
</c:forEach>
</div>
