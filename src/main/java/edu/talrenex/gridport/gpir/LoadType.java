package edu.talrenex.gridport.gpir;

import edu.talrenex.gridport.common.Entity;

/**
 * A kind of load value; xmlName is the name it has in ingested documents.
 */
public class LoadType extends Entity {
    private String name;
    private String xmlName;
    /**
     * The unit shared by every Load of this type, since a Load stores only the bare value.
     */
    private String unitType;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getXmlName() { return xmlName; }
    public void setXmlName(String xmlName) { this.xmlName = xmlName; }
    public String getUnitType() { return unitType; }
    public void setUnitType(String unitType) { this.unitType = unitType; }
}
