/*
 * Downloads the RSP feed behind the constructor's URL and returns the RSPObject list built by
 * RSPHandler, wrapping any failure in a RuntimeException.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.RSPObject;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RSPParser extends BaseParser
{
	public RSPParser(String feedUrl)
	{
		super(feedUrl);
	}

	public ArrayList<RSPObject> parse() throws RuntimeException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// RSPHandler matches on local names, which SAX reports only with namespace processing on.
		factory.setNamespaceAware(true);
		disableExternalEntities(factory);

		try 
		{
			SAXParser parser = factory.newSAXParser(); 
			RSPHandler handler = new RSPHandler(); 
			parser.parse(this.getInputSource(), handler);

			return handler.getRSPObjectList();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
