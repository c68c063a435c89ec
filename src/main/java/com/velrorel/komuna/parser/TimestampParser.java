/*
 * Downloads the timestamp feed from the constructor's URL and parses it with SAX into the
 * TimestampObject list that TimestampHandler builds.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.TimestampObject;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * This parser class parses the XMl-File containing all timestamps for updating the data.
 *
 */
public class TimestampParser extends BaseParser
{
	public TimestampParser(String feedUrl)
	{
		super(feedUrl);
	}

	public ArrayList<TimestampObject> parse() throws RuntimeException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		disableExternalEntities(factory);
		
		try 
		{
			SAXParser parser = factory.newSAXParser(); 
			TimestampHandler handler = new TimestampHandler(); 
			parser.parse(this.getInputSource(), handler);
			
			return handler.getTimestampObjectList();
		}
		catch(Exception e)
		{
			// Setup, connection and parse failures, including NumberFormatException from the
			// handler, reach the caller wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
