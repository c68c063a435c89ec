/*
 * Downloads the feed behind the constructor's URL and parses it with SAX into the list of
 * MiscObject entries that a MiscHandler collects; setup, connection and parse errors all surface
 * as a RuntimeException wrapping the cause.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.MiscObject;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/** 
 * This parser class parses the specific XML-File containing miscellaneous information of the application.
 *
 */
public class MiscParser extends BaseParser
{
		public MiscParser(String feedUrl)
		{
			super(feedUrl);
		}
		
		public ArrayList<MiscObject> parse() throws RuntimeException
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// This has to run before newSAXParser so that the parser built from this factory
			// already has the setting.
			disableExternalEntities(factory);
			
			try 
			{
				SAXParser parser = factory.newSAXParser(); 
				MiscHandler handler = new MiscHandler(); 
				parser.parse(this.getInputSource(), handler);
				
				return handler.getMiscObjectList();
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}		
		}
}
