/*
 * Compares dotted version strings and reads the running app's version name from the package
 * manager. isNewerVersion is static and needs no Context. The version lookup runs through an
 * instance, because getVersionName delegates to the private getPackageInfo.
 */
package com.yixia.live.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * app 版本信息
 */
public class AppVersionUtil {

	/**
	 * 版本大小比较
	 * @param version1 当前app版本
	 * @param version2 服务器最新的版本
	 * @return 服务器版本是否最新
	 */
	public static boolean isNewerVersion(String version1, String version2) {
		boolean result = false;
		if(version1 != null && version2 != null && !version1.equals(version2)){
			// Everything except digits and dots is dropped before splitting, so "v1.4.3" becomes
			// 1, 4, 3. A segment left empty, as in "1..2", makes parseInt throw
			// NumberFormatException.
			String[] versionA = version1.replaceAll("[^0-9.]", "").split("[.]");
			String[] versionB = version2.replaceAll("[^0-9.]", "").split("[.]");
			int resultlen = versionA.length < versionB.length ? versionA.length : versionB.length;				
			// Shared segments are compared as numbers, so "1.10" against "1.9" gives false,
			// because 9 < 10.
			for(int i=0;i<resultlen;i++){
				if(Integer.parseInt(versionB[i]) > Integer.parseInt(versionA[i])){
					return true;
				}else if(Integer.parseInt(versionB[i]) < Integer.parseInt(versionA[i])){
					return result;
				}
			}
			// When all shared segments are equal, a longer version2 counts as newer only if its
			// last segment is above zero, so "1.2" against "1.2.1" gives true.
			if(versionA.length < versionB.length){
				if(Integer.parseInt(versionB[versionB.length -1]) > 0){
					return true;
				}
			}else if(versionA.length > versionB.length){
				if(Integer.parseInt(versionA[versionA.length -1]) < 0){
					return true;
				} else{
				    return false;
				}
			}
		}
		return result;
	}

	/**
	 * 获取当前客户端版本信息
	 */
	public String getVersionName(Context context)
	{
		PackageInfo packageInfo = getPackageInfo(context);
		return packageInfo.versionName;
	}

	private PackageInfo getPackageInfo(Context context)
	{
		PackageInfo pi = null;
		try
		{
			PackageManager pm = context.getPackageManager();
			// Returns null whenever the lookup throws.
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

}
