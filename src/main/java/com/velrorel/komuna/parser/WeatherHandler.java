/*
 * Builds one WeatherObject for each weather element of a SAX stream and collects them in a list.
 * Character data goes into one buffer that is cleared at every end tag. When a date, min or max
 * temperature or icon URL element closes, its text is copied into the object that is open, and
 * that object is added to the list when its weather element closes. The list exists only once
 * startDocument has run.
 */
package com.velrorel.komuna.parser;

import android.util.Log;

import com.velrorel.komuna.data.WeatherObject;
import com.velrorel.komuna.util.Utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherHandler extends DefaultHandler {
    
    private static final String DATE   = "date";
    private static final String MIN    = "mintempC";
    private static final String MAX    = "maxtempC";
    private static final String URL    = "weatherIconUrl";
    private static final String WEATHER  = "weather";

    private ArrayList<WeatherObject> ret = null;
    private StringBuilder builder        = null;
    private WeatherObject weather        = null;
    private DateFormat formatter         = null;
    /**
     * This is true only between a weather start tag and its end tag. It keeps a weatherIconUrl
     * outside any weather block from overwriting the URL of the object already added to the list.
     */
    private boolean isInWeather          = false;
    
    public ArrayList<WeatherObject> getWeatherList() {
    	return ret;
    }
    
    public void startDocument() throws SAXException {
        this.builder = new StringBuilder();
        this.ret = new ArrayList<WeatherObject>();
        // The fixed English locale keeps year-month-day parsing independent of the device locale.
        this.formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }
    
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(WEATHER)) {
            weather = new WeatherObject();
            isInWeather = true;
        }
    }
    
    public void characters(char[] ch, int start, int length) throws SAXException {
        builder.append(ch, start, length);
    }
    
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (localName.equalsIgnoreCase(DATE)) {
        	Date date = null;
            try {
            	// Trimming drops the whitespace between tags that also lands in the buffer. Text
            	// that doesn't match the pattern is logged and leaves the object's date unset.
            	date = formatter.parse(builder.toString().trim());
            } catch (ParseException e) {
                Log.e("WeatherHandler", "Error parsing weather date!");
                e.printStackTrace();
            }
            if (date != null) {
            	weather.date = Utilities.getDateAsString(date);
            }
        } else if (localName.equalsIgnoreCase(MIN)) {
        	weather.minTemp = builder.toString().trim();
        } else if (localName.equalsIgnoreCase(MAX)) {
        	weather.maxTemp = builder.toString().trim();
        } else if (localName.equalsIgnoreCase(URL)) {
        	if (isInWeather) {
        		weather.url = builder.toString().trim();
        	}
        } else if (localName.equalsIgnoreCase(WEATHER)) {
        	ret.add(weather);
        	isInWeather = false;
        }
        
        // The buffer is cleared after every end tag, matched or not, so one element's text never
        // carries into the next.
        builder.setLength(0);
    }
    
}
