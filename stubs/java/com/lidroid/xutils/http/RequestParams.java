// Replacement for xUtils 2: the body parameters of a request (form fields, and files that make the body multipart).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RequestParams {

	/** Form fields in the order added; a name added twice is sent twice. */
	final List<String[]> bodyParams = new ArrayList<String[]>();
	/** Files by field name; any file makes the body multipart/form-data. */
	final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}
}
