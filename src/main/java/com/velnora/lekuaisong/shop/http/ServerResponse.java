/*
 * Base of every reply class; subclasses add a data field of their own type.
 */
package com.velnora.lekuaisong.shop.http;

/**
 * The reply every endpoint sends: status is "success" or anything else for a failure, message
 * the text to show.
 */
public class ServerResponse {
	public String status;
	public String message;
}
