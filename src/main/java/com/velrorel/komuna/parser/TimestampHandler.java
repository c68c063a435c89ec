/*
 * Builds a list of TimestampObject entries from SAX events of the timestamp feed. Each
 * timestamp_type element starts a new object, which may take its id from an id attribute. Closing
 * child tags copy the trimmed buffered text into type, timestamp, name, url and order, and closing
 * timestamp_type appends the object to the list. One buffer serves all elements and is cleared
 * after each end tag.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.Moduls;
import com.velrorel.komuna.data.TimestampObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This handler class parses the XMl-File containing all timestamps for updating the data.
 *
 */
public class TimestampHandler extends DefaultHandler
{
	private static final String TIMESTAMP_OBJECT = "timestamp_type";
	private static final String TYPE = "type";
	private static final String TIMESTAMP = "timestamp";
	private static final String NAME = "name";
	private static final String URL = "url";
	private static final String ORDER = "order";
	private static final String UCM = "ucm";
	private static final String NEWS = "news";
	private static final String RSP = "rsp";
	private static final String MISC = "mehr";
	private static final String CUST = "kunde";
	private static final String RSS = "rss";
	private static final String NEWS_LINK = "news-link";
	private static final String ID = "id";

	private ArrayList<TimestampObject> ret = null;
	private TimestampObject tsObject = null;
	private StringBuilder builder = null;

	public ArrayList<TimestampObject> getTimestampObjectList()
	{
		return this.ret;
	}

	/**
	 * Creates new ArrayList for all Timestampobjects and the StringBuilder.
	 */
	@Override
	public void startDocument() throws SAXException 
	{
		this.ret = new ArrayList<TimestampObject>();
		this.builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
	{
		if(localName.equalsIgnoreCase(TIMESTAMP_OBJECT))
		{
			this.tsObject = new TimestampObject();
			// The id attribute is optional, and without it the id field keeps its initial value. A
			// non-numeric id throws NumberFormatException and stops the parse.
			if(attributes.getValue(ID) != null){this.tsObject.id = Integer.valueOf(attributes.getValue(ID));}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		this.builder.append(ch, start, length);
	}

	/**
	 * Set all values.
	 */
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException 
	{
		if(localName.equalsIgnoreCase(TYPE)) 
		{
			String type = this.builder.toString().trim();
			// The type text is matched case-insensitively against fixed keywords: mehr maps to
			// MISC and kunde to CUSTOMER. Both rss and news-link map to NEWS and are told apart by
			// isRSS and isNewsLink. Any other text leaves type untouched.
			if(type.equalsIgnoreCase(UCM))
			{
				this.tsObject.type = Moduls.UCM; 
			}
			else if(type.equalsIgnoreCase(NEWS))
			{
				this.tsObject.type = Moduls.NEWS; 
			}
			else if(type.equalsIgnoreCase(RSP))
			{
				this.tsObject.type = Moduls.RSP; 
			}
			else if(type.equalsIgnoreCase(MISC))
			{
				this.tsObject.type = Moduls.MISC; 
			}
			else if(type.equalsIgnoreCase(CUST))
			{
				this.tsObject.type = Moduls.CUSTOMER; 
			}
			else if(type.equalsIgnoreCase(RSS))
			{
				this.tsObject.type = Moduls.NEWS; 
				this.tsObject.isRSS = true;
			}
			else if(type.equalsIgnoreCase(NEWS_LINK))
			{
				this.tsObject.type = Moduls.NEWS; 
				this.tsObject.isNewsLink = true;
			}
				
		}
		else if(localName.equalsIgnoreCase(TIMESTAMP)) 
		{
			// The text is stored as a plain long without any scaling; empty or non-numeric text
			// throws NumberFormatException.
			this.tsObject.timestamp = Long.valueOf(this.builder.toString().trim());
		}
		else if(localName.equalsIgnoreCase(NAME))
		{
			this.tsObject.name = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(URL))
		{
			this.tsObject.url = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(ORDER))
		{
			this.tsObject.order = Integer.valueOf(this.builder.toString().trim());
		}
		else if(localName.equalsIgnoreCase(TIMESTAMP_OBJECT))
		{
			this.ret.add(tsObject);
		}
		// Because the buffer is cleared at every end tag, the only extra text a value can carry is
		// whitespace before nested or following tags, and trim removes it.
		this.builder.setLength(0);
	}	
}
