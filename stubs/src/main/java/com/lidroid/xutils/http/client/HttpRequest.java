/*
 * Stands in for xUtils 2's HttpRequest (com.lidroid.xutils), which no registry serves.
 * No published source was used: written from the app's callers, which only name the method enum.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
