<%@ page contentType="text/html" %>
<html><head><title>GPIR administration</title></head><body>
<h2>GPIR administration</h2>
<ul>
<li><a href="addResource.htm?resourceType=compute">compute resource</a>,
    <a href="addResource.htm?resourceType=storage">storage resource</a>,
    <a href="addResource.htm?resourceType=visualization">visualization resource</a>,
    <a href="addResource.htm?resourceType=pcgrid">PC grid resource</a></li>
<li><a href="addArchitecture.htm">architecture</a></li>
<li><a href="addClient.htm">client</a></li>
<li><a href="addContact.htm">contact</a></li>
<li><a href="addDepartment.htm">department</a></li>
<li><a href="addInstitution.htm">institution</a></li>
<li><a href="addLoadType.htm">load type</a></li>
<li><a href="addManufacturer.htm">manufacturer</a></li>
<li><a href="addModel.htm">model</a></li>
<li><a href="addOs.htm">OS</a></li>
<li><a href="addOsVersion.htm">OS version</a></li>
<li><a href="addSite.htm">site</a></li>
<li><a href="addUrlType.htm">URL type</a></li>
<li><a href="addVo.htm">VO</a></li>
</ul>
<p><a href="condor.jsf">Condor vanilla jobs</a></p>
</body></html>
