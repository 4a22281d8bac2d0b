// Stand-in for the host IDE framework: a list of a map's keys (sorted), with the values as tool tips.
package com.m7.wide.jstudio.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JList;

public class MapKeyList extends JList<Object> {
	private Map mMap;

	public MapKeyList(Map map) {
		setMap(map);
	}

	public void setMap(Map map) {
		mMap = map;
		List<Object> keys = new ArrayList<Object>(new TreeMap(map).keySet());
		setListData(keys.toArray());
	}

	public Map getMap() {
		return mMap;
	}

	public List<Object> getKeys() {
		List<Object> keys = new ArrayList<Object>();
		for (int i = 0; i < getModel().getSize(); i++) keys.add(getModel().getElementAt(i));
		return keys;
	}
}
