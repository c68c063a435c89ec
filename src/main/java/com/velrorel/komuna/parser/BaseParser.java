package com.velrorel.komuna.parser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Base class for the feed parsers; it holds the feed URL and opens an HTTP stream for it that the
 * subclasses hand to a SAX parser.
 */
public class BaseParser
{
	private static final String ISO = "ISO-8859-1";
	
	final URL feedUrl;

	/**
	 * Initializes the parser and sets up the XML feed URL.
	 * @param feedUrl
	 */
	protected BaseParser(String feedUrl)
	{
		try
		{
			this.feedUrl = new URL(feedUrl);
		}
		catch (MalformedURLException e)
		{
			// A malformed URL fails at construction time as an unchecked exception, so subclasses
			// need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Turns off resolution of external entities where the parser supports it.
	 * @param factory
	 */
	protected static void disableExternalEntities(SAXParserFactory factory)
	{
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		}
		catch (Exception e)
		{
			// feature not supported by this parser
		}
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
			// feature not supported by this parser
		}
	}

	/**
	 * This method opens and returns an input source for the XML feed.
	 * @return InputSource
	 * @throws RuntimeException
	 */
	protected InputSource getInputSource() throws Exception
	{
		// Stays false unless the Content-Type header names ISO-8859-1; otherwise the SAX parser
		// picks the encoding from the XML declaration or defaults.
		boolean isISO = false; 
		try
		{
			HttpURLConnection con = (HttpURLConnection) feedUrl.openConnection();
			// Read timeout 10 s and connect timeout 15 s, both in milliseconds.
			con.setReadTimeout(10000);
			con.setConnectTimeout(15000);
			con.setDoInput(true);
			con.connect();
			// Open HTTP connection to URL.
			InputStream in = con.getInputStream();

			// Get the content-type, used encoding and set encoding in
			// the inputSource object
			String contentType = con.getHeaderField("Content-Type");
			if(contentType != null)
			{
				// Quoted so the hyphens match literally, and case-insensitive so "iso-8859-1" in
				// the header also counts.
				if(Pattern.compile(Pattern.quote(ISO), Pattern.CASE_INSENSITIVE).
				   matcher(contentType).find()) {isISO = true;}
			}
			InputSource is = new InputSource(in);
			if(isISO){is.setEncoding(ISO);}
			return is;
		}
		catch (SocketTimeoutException e)
		{
			throw new RuntimeException(e);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
