/*
 * Joins three strings with "*" and splits them back apart; clear just calls System.gc().
 */
package com.solnevio.rhsdk.utils.encrypt;

public class JavaEncryptAppUtils {
	public static String encodingMD5(String application , String packageName, String toByte){
		return application+"*"+packageName+"*"+toByte;
	}

	public static String[] mk(Object obj, String index) {
		
		String key = "对不起，您没有操作权限 ";
		String[] ks = { key };
		// Only index "-1" splits obj; any other index returns the single fixed message.
		if(index.equals("-1"))
		{
		 String[] ke = obj.toString().trim().split("\\*");
		 ks = ke;
			}
		return ks;
	}
	
	
	public static void clear(Object obt) {
		
		System.gc();
		
	}
	
}
