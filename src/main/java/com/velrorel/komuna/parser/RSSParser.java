/*
 * Downloads an RSS feed from the constructor's URL and returns the NewsObject list that RSSHandler
 * builds.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.NewsObject;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RSSParser extends BaseParser
{
	public RSSParser(String feedUrl)
	{
		super(feedUrl);
	}

	public ArrayList<NewsObject> parse() throws RuntimeException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		disableExternalEntities(factory);

		ArrayList<NewsObject> list = null;

		try 
		{
			SAXParser parser = factory.newSAXParser(); 
			RSSHandler handler = new RSSHandler(); 
			parser.parse(this.getInputSource(), handler);
			list = handler.getNewsObjectList();

		}
		catch(Exception e)
		{}
		// The empty catch swallows every exception from setup, connection or parsing, so on
		// failure the caller gets null instead of an exception and must check for it.
		return list;
	}

}
