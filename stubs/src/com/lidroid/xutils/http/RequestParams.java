/* Stand-in for xUtils 2's RequestParams (not served): named values and files that HttpUtils sends
 * as a form (UTF-8), multipart/form-data when a File is among them. */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	/**
	 * Only body parameters are kept; the xUtils 2 class also has addQueryStringParameter and
	 * addHeader.
	 */
	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	public boolean hasFile() {
		for (Object value : values) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}

	/** name=value&amp;... of the String values, URL-encoded as UTF-8. */
	public String toUrlEncoded() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (values.get(i) instanceof File) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=');
			if (values.get(i) != null) {
				sb.append(URLEncoder.encode((String) values.get(i), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** Writes every value as a part of a multipart/form-data body with this boundary. */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (value instanceof File) {
				File file = (File) value;
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head.append("; filename=\"").append(file.getName()).append("\"\r\n")
						.append("Content-Type: ").append(type != null ? type : "application/octet-stream");
			}
			out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} else if (value != null) {
				out.write(((String) value).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
