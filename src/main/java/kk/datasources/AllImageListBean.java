/*
 * A plain holder pairing a folder name with the rows filed under it; the setter keeps the given
 * list itself, so later changes to that list show through the getter.
 */
package kk.datasources;

import java.util.ArrayList;

/**
 * A hidden folder and the files stored in it.
 */
public class AllImageListBean {

	private String foldername;
	private ArrayList<ImageListBean> childList;

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public ArrayList<ImageListBean> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<ImageListBean> childList) {
		this.childList = childList;
	}
}
