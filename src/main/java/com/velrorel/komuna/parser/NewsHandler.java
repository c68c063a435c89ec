/*
 * Builds a list of NewsObject entries from the SAX events of a news feed. startDocument creates
 * the list and a shared text buffer, and each news_object start tag begins a fresh object.
 * characters gathers text, and each closing child tag copies the trimmed buffer into the current
 * object before the buffer is cleared. Tag names are matched case-insensitively on their local
 * name.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.NewsObject;

import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsHandler extends DefaultHandler
{
	private static final String NEWS_OBJECT = "news_object";
	private static final String NEWS_OBJECT_ID = "id";
	private static final String DATE = "date";
	private static final String HEADLINE = "headline";
	private static final String CONTENT = "content";
	private static final String IMAGE = "img_url";
	
	private ArrayList<NewsObject> ret = null;
	private NewsObject newsObject = null;
	private StringBuilder builder = null;
	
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
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
	{
		if(localName.equalsIgnoreCase(NEWS_OBJECT))
		{
			this.newsObject = new NewsObject();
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
		if(localName.equalsIgnoreCase(DATE)) 
		{
			// The text holds seconds since the epoch, and Date takes milliseconds, so 1400000000
			// becomes 1400000000000 ms; non-numeric or empty text throws NumberFormatException,
			// which ends the whole parse.
			long timestamp = Long.parseLong(this.builder.toString().trim());
			this.newsObject.date = new Date(timestamp*1000);
		}
		else if(localName.equalsIgnoreCase(HEADLINE))
		{
			this.newsObject.headline = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(NEWS_OBJECT_ID))
		{
			this.newsObject.news_object_id = Integer.parseInt(this.builder.toString().trim());
		}
		else if(localName.equalsIgnoreCase(CONTENT))
		{
			this.newsObject.content = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(IMAGE))
		{
			this.newsObject.imageUrl = this.builder.toString().trim();
		}
		else if(localName.equalsIgnoreCase(NEWS_OBJECT))
		{
			this.ret.add(newsObject);
		}
		
		// Clearing after every end tag keeps one element's text out of the next. Whitespace
		// between tags still lands in the buffer: for a date tag the buffer can hold a newline and
		// indentation before the number, and that is why each value is trimmed.
		this.builder.setLength(0);
	}	
}
