/*
 * Collects NewsObject entries from the item elements of an RSS channel through SAX callbacks.
 * startDocument sets up the list, the text buffer and an English date format. An item start tag
 * creates the current object, and an enclosure's attributes may give it an image. Closing pubDate,
 * link, title and description tags store trimmed text in it, and closing item adds it to the list.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.NewsObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSHandler extends DefaultHandler
{
	private static final String ITEM = "item";
	private static final String TITLE = "title";
	private static final String LINK = "link";
	private static final String DESCRIPTION = "description";
	private static final String IMAGE_ELEMENT = "enclosure";
	private static final String IMAGE_TYPE = "type";
	private static final String IS_IMAGE = "image";
	private static final String IMAGE_URL = "url";
	private static final String DATE = "pubDate";

	private ArrayList<NewsObject> ret = null;
	private NewsObject newsObject = null;
	private StringBuilder builder = null;
	private DateFormat formatter = null; 

	public ArrayList<NewsObject> getNewsObjectList()
	{
		return this.ret;
	}

	/**
	 * Creates new ArrayList for all NewsObjects and the StringBuilder.
	 */
	@Override
	public void startDocument() throws SAXException
	{
		this.ret = new ArrayList<NewsObject>();
		this.builder = new StringBuilder();
		// The pattern reads pubDate text as abbreviated day name, day, month name, four-digit
		// year, time and a numeric zone offset. Locale.ENGLISH lets the day and month names parse
		// whatever the device's default locale is.
		this.formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);		
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
	{
		if(localName.equalsIgnoreCase(ITEM))
		{
			this.newsObject = new NewsObject();
		}
		else if(localName.equalsIgnoreCase(IMAGE_ELEMENT))
		{
			// Only an enclosure whose type attribute contains "image", such as image/jpeg, sets
			// the image URL, and that URL comes from the enclosure's url attribute rather than
			// from element text.
			if(attributes.getValue(IMAGE_TYPE).contains(IS_IMAGE))
			{
				this.newsObject.imageUrl = attributes.getValue(IMAGE_URL);
			}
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
		// Channel-level elements such as title and link stand outside the items; skipping them
		// while newsObject is null keeps them out of the data.
		if(this.newsObject != null)
		{
			if(localName.equalsIgnoreCase(DATE))
			{
				try {
					// If the date text does not match, the error is only printed and the date
					// field is left untouched. Parsing goes on with the rest of the item.
					this.newsObject.date = formatter.parse(this.builder.toString().trim());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			else if(localName.equalsIgnoreCase(LINK))
			{
				this.newsObject.url = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(TITLE))
			{
				this.newsObject.headline = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(DESCRIPTION))
			{
				this.newsObject.content = this.builder.toString().trim();
			}
			else if(localName.equalsIgnoreCase(ITEM))
			{
				this.ret.add(newsObject);
				// Elements after the item are no longer the item's.
				this.newsObject = null;
			}
		}
		this.builder.setLength(0);
	}	
}
