/*
 * Wraps a list of Brand objects in field brd, exposed through a plain getter and setter.
 */
package com.alberio.framework.bean.gson;

import com.alberio.framework.bean.Brand;

import java.util.ArrayList;

public class BrandGson {
	
	private ArrayList<Brand> brd;

	public ArrayList<Brand> getBrd() {
		return brd;
	}

	public void setBrd(ArrayList<Brand> brd) {
		this.brd = brd;
	}
	
	
	

}
