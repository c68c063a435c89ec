/*
 * Collects all text between tags in one shared buffer. At each closing name or email tag, it
 * stores the trimmed text in the CustomerObject created at document start. getCustomerObject gives
 * that object once parsing is done.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.CustomerObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the customer's name and e-mail address.
 */
public class CustomerHandler extends DefaultHandler
{
	private static final String NAME = "name";
	private static final String EMAIL = "email";

	private CustomerObject customerObject = null;
	private StringBuilder builder = null;

	public CustomerObject getCustomerObject()
	{
		return this.customerObject;
	}

	/**
	 * Creates the CustomerObject and the StringBuilder.
	 */
	@Override
	public void startDocument() throws SAXException 
	{
		this.customerObject = new CustomerObject();
		this.builder = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		// SAX may deliver the text of one element in several calls, so the text is appended rather
		// than assigned.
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
			this.customerObject.name = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(EMAIL))
		{
			this.customerObject.email = this.builder.toString().trim();
		}
		// The buffer is cleared at every closing tag, so text from other elements never leaks into
		// the next value; a repeated name or email tag overwrites the earlier value.
		this.builder.setLength(0);
	}
}
