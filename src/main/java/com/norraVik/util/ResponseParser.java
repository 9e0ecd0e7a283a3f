package com.norraVik.util;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the answers of the account web service: XML of plain elements such as
 * {@code <Result><Code>250</Code><Message>ok</Message></Result>}, as a map of each innermost
 * element's name to its text ("Code" to "250", "Message" to "ok").
 */
public class ResponseParser {
	private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z_][\\w.-]*)>([^<]*)</\\1>");

	public static HashMap<String, String> parse(String text) {
		HashMap<String, String> result = new HashMap<String, String>();
		if (text == null) {
			return result;
		}
		Matcher m = ELEMENT.matcher(text);
		while (m.find()) {
			result.put(m.group(1), unescape(m.group(2).trim()));
		}
		return result;
	}

	private static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
