/*
 * Downloads the feed at the constructor's URL, parses it with a namespace-aware SAX parser that
 * has external entities turned off, and returns the customer object that a CustomerHandler builds
 * from the events.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.CustomerObject;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * This parser class parses the specific XML-File containing the customer's information.
 *
 */
public class CustomerParser extends BaseParser
{
	public CustomerParser(String feedUrl)
	{
		super(feedUrl);
	}

	public CustomerObject parse() throws RuntimeException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		disableExternalEntities(factory);

		try
		{
			SAXParser parser = factory.newSAXParser();
			CustomerHandler handler = new CustomerHandler();
			parser.parse(this.getInputSource(), handler);

			return handler.getCustomerObject();
		}
		catch (Exception e)
		{
			// Errors from parser setup, the connection and the parse all leave here as unchecked
			// exceptions wrapping the cause.
			throw new RuntimeException(e);
		}
	}
}
