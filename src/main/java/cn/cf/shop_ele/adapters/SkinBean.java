/*
 * Plain holder of one skin's id, name, folder and type, filled through its setters;
 * ChangeSkinActivity shows the name and saves the folder and type as preferences.
 */
package cn.cf.shop_ele.adapters;

/**
 * One skin of the skins XML.
 */
public class SkinBean {

	private int id;
	private String name;
	private String folder;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
