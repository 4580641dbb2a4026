/*
 * Process-wide registry mapping names to shared objects in a static HashMap. Both methods
 * synchronize on the class, so threads see each other's registrations. A later register under the
 * same name replaces the earlier object.
 */
package com.pelronor.sysframework.service;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：服务定位器，按名称登记和获取服务
 */
public class ServiceLocator {

	private static final Map<String,Object> services = new HashMap<String,Object>();

	/**
	 * 功能描述：
	 * 1.按名称登记服务，同名服务被替换
	 * @param name 服务名称
	 * @param service 服务实例
	 */
	public static synchronized void register( String name , Object service ){
		services.put( name , service );
	}

	/**
	 * 功能描述：
	 * 1.按名称获取服务
	 * @param name 服务名称
	 * @return 登记的服务，没有登记时返回null
	 */
	public static synchronized Object getService( String name ){
		return services.get( name );
	}
}
