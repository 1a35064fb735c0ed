/*
 * A plain mutable holder for one hidden file's fields, filled through setters from a database row;
 * the thumbnail path can be set but has no getter here.
 */
package kk.datasources;

/**
 * One row of the "lockedfiles" table: a hidden file and the folder it belongs to.
 */
public class ImageListBean {

	/**
	 * All four start as null, and the folder screen fills only fileid, so the other getters return
	 * null there.
	 */
	private String fileid, folderName, filename, thumbnailpath;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setThumbnailpath(String thumbnailpath) {
		this.thumbnailpath = thumbnailpath;
	}
}
