/*
 * Reads an XML stream of video entries into a list of TvChannel objects with a pull parser,
 * decoding the input as UTF-8.
 */
package com.zalletia.EcloudBrowser;

import android.util.Xml;

import com.zalletia.online.TvChannel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoListParser {
	/**
	 * Builds one TvChannel per videoinfo element and closes the stream. Its first attribute must be
	 * an integer image id, or parseInt throws.
	 */
	public ArrayList parseVideoList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		ArrayList entries = null;
		TvChannel entry = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// After setInput the first event is START_DOCUMENT, so the list exists before any
				// tag is handled.
				entries = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if ("videoinfo".equals(parser.getName())
						) {
					entry = new TvChannel();
					entry.setImageId(Integer.parseInt(parser.getAttributeValue(0)));
				}
				// name and weburl are read only inside an open videoinfo element. nextText leaves
				// the parser on that element's end tag, and the loop's next() continues past it.
				if (entry != null) {
					if ("name".equals(parser.getName())) {
						entry.setName(parser.nextText());
					} else if ("weburl".equals(parser.getName())) {
						entry.setUrl(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// When videoinfo closes, its entry is added and cleared, so later name or weburl
				// tags outside any videoinfo are ignored.
				if ("videoinfo".equals(parser.getName())
						) {
					entries.add(entry);
					entry = null;
				}
				break;
			}
			eventType = parser.next();
		}
		inputStream.close();
		return entries;
	}
}
