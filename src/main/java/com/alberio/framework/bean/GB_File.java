/*
 * Wraps a single File; the constructor and setter store it as given, without null or existence
 * checks.
 */
package com.alberio.framework.bean;

import java.io.File;

public class GB_File {
	private File file;
	public GB_File(File file) {
		this.file = file;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	
}
