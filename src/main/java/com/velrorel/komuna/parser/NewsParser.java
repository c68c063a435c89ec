/*
 * Downloads the news feed behind the constructor's URL and returns the list that NewsHandler
 * collects, or throws a RuntimeException wrapping the failure.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.NewsObject;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class NewsParser extends BaseParser
{
	public NewsParser(String feedUrl)
	{
		super(feedUrl);
	}
	
	public ArrayList<NewsObject> parse() throws RuntimeException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// NewsHandler compares local names, and SAX fills them in only when namespace processing
		// is on.
		factory.setNamespaceAware(true);
		disableExternalEntities(factory);
		
		try 
		{
			SAXParser parser = factory.newSAXParser(); 
			NewsHandler handler = new NewsHandler(); 
			parser.parse(this.getInputSource(), handler);
			
			return handler.getNewsObjectList();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
