package com.norraVik.misc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Reads what the web pages hand over in their addresses. */
public class UrlParamParser {
	private static final String RETURN_PREFIX = "yy://return/";

	/** The data of a bridge return address "yy://return/<function>/<encoded data>", decoded; empty when it has none. */
	public static String parseReturnData(String url) {
		String rest = url.startsWith(RETURN_PREFIX) ? url.substring(RETURN_PREFIX.length()) : url;
		int slash = rest.indexOf('/');
		String data = slash < 0 ? "" : rest.substring(slash + 1);
		try {
			return URLDecoder.decode(data, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			Logger.warn("UrlParamParser, undecodable data: " + data);
			return data;
		}
	}
}
