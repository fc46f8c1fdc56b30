/*
 * Lazily created singleton network executor for the log service, using double-checked locking. The
 * volatile field makes other threads see the instance only once it is fully constructed, and the
 * private constructor blocks outside creation.
 */
package com.brabevel.net.business.log.impls;

import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.log.ILogNet;

public class LogNet extends NetWorkExcutor implements ILogNet{

	private static volatile LogNet businiss;
	
	
	public static LogNet getInstance(){
		if(businiss==null){
			synchronized (LogNet.class) {
				if(businiss==null){
					businiss = new LogNet();
				}
			}
		}
		return businiss;
	}
	
	private LogNet(){
		
	}

}
