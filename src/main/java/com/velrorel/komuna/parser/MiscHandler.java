/*
 * Builds a list of MiscObjects in document order. startElement opens a new object at each
 * mehr_object, endElement copies the trimmed buffer text into it by tag name, and the object joins
 * the list when its mehr_object closes. getMiscObjectList gives the list after parsing.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.MiscObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one MiscObject per mehr_object element, holding name, content and order.
 */
public class MiscHandler extends DefaultHandler
{
	private static final String MISC_OBJECT = "mehr_object";
	private static final String NAME = "name";
	private static final String CONTENT = "content";
	private static final String ORDER = "order";

	private ArrayList<MiscObject> ret = null;
	private MiscObject miscObject = null;
	private StringBuilder builder = null;

	public ArrayList<MiscObject> getMiscObjectList()
	{
		return this.ret;
	}

	/**
	 * Creates new ArrayList for all MiscObjects and the StringBuilder.
	 */
	@Override
	public void startDocument() throws SAXException 
	{
		this.ret = new ArrayList<MiscObject>();
		this.builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
	{
		if(localName.equalsIgnoreCase(MISC_OBJECT))
		{
			// A name, content or order tag before the first mehr_object finds miscObject still
			// null and throws a NullPointerException.
			this.miscObject = new MiscObject();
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
		if(localName.equalsIgnoreCase(NAME))
		{
			this.miscObject.name = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(CONTENT))
		{
			this.miscObject.content = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(ORDER))
		{
			// Integer.valueOf throws a NumberFormatException on empty or non-numeric text, which
			// ends the whole parse; for example, " 3 " trims to 3.
			this.miscObject.order = Integer.valueOf(this.builder.toString().trim());
		}
		else if(localName.equalsIgnoreCase(MISC_OBJECT))
		{
			// Objects are added only when their element closes, and the list keeps reading order;
			// it is not sorted by order.
			this.ret.add(miscObject);
		}
		// Clearing the buffer here keeps whitespace between elements out of the next value.
		this.builder.setLength(0);
	}
}
