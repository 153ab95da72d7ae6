/*
 * A plain holder of one file's attributes plus two form values. The file portlet uses fullName as
 * a transfer's source path, name as the default target name, and size, parsed as a number, for
 * estimates and transfers.
 */
package edu.talrenex.gridport.portlets.interactive.beans;

/**
 * A file of a listing, with its selection and the name it gets when it is transferred.
 */
public class FileBean {
	private String name;
	private String fullName;
	/**
	 * Kept as text; callers parse it with Long.parseLong or Integer.parseInt, so it must hold
	 * digits for any selected file.
	 */
	private String size;
	private String lastModified;
	private String mode;
	private boolean isDir;
	private boolean selected;
	/**
	 * Null or blank means the target keeps name; otherwise the value is trimmed before use.
	 */
	private String rename;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getLastModified() {
		return lastModified;
	}
	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public boolean getIsDir() {
		return isDir;
	}
	public void setIsDir(boolean isDir) {
		this.isDir = isDir;
	}
	public boolean getIsSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getRename() {
		return rename;
	}
	public void setRename(String rename) {
		this.rename = rename;
	}
}
