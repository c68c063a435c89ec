/*
 * Turns SAX events of the RSP feed into a list of RSPObject entries. An rsp_object start tag opens
 * a new object and text gathers in a shared buffer. Each closing child tag stores the trimmed text
 * in that object, and the object joins the list when rsp_object closes.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.RSPObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSPHandler extends DefaultHandler
{
	private static final String RSP_OBJECT = "rsp_object";
	private static final String NAME = "name";
	private static final String LINK = "link";
	private static final String ORDER = "order";
	private static final String SHOW_ON_START = "showOnStartpage";

	private ArrayList<RSPObject> ret = null;
	private RSPObject rspObject = null;
	private StringBuilder builder = null;

	public ArrayList<RSPObject> getRSPObjectList()
	{
		return this.ret;
	}

	/**
	 * Creates new ArrayList for all RSPObjects and the StringBuilder.
	 */
	@Override
	public void startDocument() throws SAXException 
	{
		this.ret = new ArrayList<RSPObject>();
		this.builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
	{
		if(localName.equalsIgnoreCase(RSP_OBJECT))
		{
			this.rspObject = new RSPObject();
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
			this.rspObject.name = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(LINK))
		{
			this.rspObject.link = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(ORDER))
		{
			// Integer.valueOf throws NumberFormatException on empty or non-numeric text, and that
			// ends the whole parse.
			this.rspObject.order = Integer.valueOf(this.builder.toString().trim());
		}
		else if(localName.equalsIgnoreCase(SHOW_ON_START))
		{
			// Only the exact text 0 writes false; 1, empty text or any other value leaves the flag
			// as a new RSPObject starts.
			if(this.builder.toString().trim().equals("0"))
			{
				this.rspObject.showOnStartpage = false;
			}
		}
		else if(localName.equalsIgnoreCase(RSP_OBJECT))
		{
			this.ret.add(rspObject);
		}
		// Resetting after every end tag makes each value hold only its own element's text plus
		// whitespace that trim removes.
		this.builder.setLength(0);
	}
}
