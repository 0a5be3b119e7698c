/*
 * Holds configuration data: third-party login entries, a title with text and image, and setting
 * entries. The nested classes are non-static inner classes, so each instance needs an enclosing
 * ConfigurationBean.
 */
package com.solnevio.sdk.bean;

import java.util.ArrayList;

public class ConfigurationBean {

	public ArrayList<ThridPartInfo> thirdPartyLogin;
	
	public Title title;
	
	public ArrayList<Setting> setting;
	
	public class ThridPartInfo{
		
		public String name;
		
		public String url;
		
		public String logo;
		
	}
	
	public class Title{
		
		public String text;
		
		public String img;
		
	}
	
	public class Setting{
		
		public String id;
		
		public String name;
		
		public String pos;
		
		public String iconUrl;
		
		public String url;
		
	}
}
