/*
 * Keeps a process-wide list of registered module ids without duplicates. It reports whether one
 * id, every key of a map or every id of an array is registered. A null or empty map or array
 * counts as registered.
 */
package com.solbelio.dui.update;

import com.solbelio.dui.bean.VersionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegisterModelManager {
	
	private static List<String> models;
	
	static{
		models = new ArrayList<String>();
	}
	
	public static boolean hasRegister(String model){
		return models.contains(model);
	}
	
	public static boolean hasRegister(Map<String,VersionInfo.Element> modelMap){
		if(modelMap == null || modelMap.size() < 1)
			return true;
		
		Iterator<String> modelIterator = modelMap.keySet().iterator();
		while(modelIterator.hasNext()){
			if(!hasRegister(modelIterator.next())){
				return false;
			}
		}
		return true;
	}
	
	public static boolean hasRegister(String[] modelArray){
		if(modelArray == null || modelArray.length == 0)
			return true;
		
		for (String model : modelArray) {
			if(!hasRegister(model))
				return false;
		}

		return true;
	}
	
	public static void registerModel(String model){
		// The contains check keeps each id once; lookups are linear scans of the list.
		if(models.contains(model))
			return;
		
		models.add(model);
	}
}
