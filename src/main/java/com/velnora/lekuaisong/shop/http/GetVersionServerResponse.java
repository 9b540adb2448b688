/*
 * Reply of the version check. All four fields are strings, so comparing version and newest_version
 * with the installed version is left to the caller.
 */
package com.velnora.lekuaisong.shop.http;

/** Reply of GETVERSION. */
public class GetVersionServerResponse extends ServerResponse {
	public VersionInfo data;

	public static class VersionInfo {
		/** lowest version still allowed; below it the update is mandatory */
		public String version;
		public String newest_version;
		/** update log */
		public String tips;
		/** download address of the newest apk */
		public String url;
	}
}
