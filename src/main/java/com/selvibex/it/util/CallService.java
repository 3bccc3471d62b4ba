/*
 * Sends a SOAP 1.1 call over HttpURLConnection: envelope writes the method element with one child
 * per parameter, and callService posts it with a SOAPAction header and hands a 200 reply to
 * parseResponse. parseResponse streams the reply through a namespace-aware pull parser, taking an
 * element under Body as the result and its direct children as string properties. A connection
 * error, a non-200 status, a Fault or an empty result each ends as null.
 */
package com.selvibex.it.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the content service's SOAP 1.1 methods.
 */
public class CallService {
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, hence the null check.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Calls method with params at url. Returns the response element, whose property 0 is the
	 * method's result, or null when the call fails.
	 */
	public static Object callService(String method, HashMap<String, Object> params,
			Context context, String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", NAMESPACE + method);
			OutputStream out = connection.getOutputStream();
			out.write(envelope(method, params).getBytes("utf-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return parseResponse(in);
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static String envelope(String method, Map<String, Object> params) throws Exception {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xml.setOutput(writer);
		xml.startDocument("utf-8", null);
		xml.setPrefix("soap", SOAP_ENV);
		xml.startTag(SOAP_ENV, "Envelope");
		xml.startTag(SOAP_ENV, "Body");
		// Binding the method namespace as default writes the method and parameter elements
		// unprefixed inside the soap-prefixed Body.
		xml.setPrefix("", NAMESPACE);
		xml.startTag(NAMESPACE, method);
		for (Map.Entry<String, Object> param : params.entrySet()) {
			xml.startTag(NAMESPACE, param.getKey());
			// String.valueOf turns a null value into the text null; the serializer escapes markup
			// characters.
			xml.text(String.valueOf(param.getValue()));
			xml.endTag(NAMESPACE, param.getKey());
		}
		xml.endTag(NAMESPACE, method);
		xml.endTag(SOAP_ENV, "Body");
		xml.endTag(SOAP_ENV, "Envelope");
		xml.endDocument();
		return writer.toString();
	}

	/**
	 * Reads the first element of the SOAP body and its child values; null for a fault or an empty
	 * response.
	 */
	static SoapObject parseResponse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "utf-8");
		// Stays -1 until the Body start tag is met; later depths are measured from it.
		int bodyDepth = -1;
		SoapObject result = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (bodyDepth < 0) {
				if (parser.getName().equals("Body")) {
					bodyDepth = parser.getDepth();
				}
			} else if (parser.getDepth() == bodyDepth + 1) {
				if (parser.getName().equals("Fault")) {
					return null;
				}
				// An element one level under Body becomes the result, keeping its namespace and
				// name.
				result = new SoapObject(parser.getNamespace(), parser.getName());
			} else if (result != null && parser.getDepth() == bodyDepth + 2) {
				// nextText reads the child's text and moves to its end tag; it throws on a child
				// holding elements, which callService's catch turns into null.
				result.addProperty(parser.getName(), parser.nextText());
			}
		}
		// A result without child values counts as empty and also gives null.
		return result != null && result.getPropertyCount() > 0 ? result : null;
	}
}
