/*
 * Parses the weather feed at the given URL into a list of WeatherObject entries by running a new
 * WeatherHandler over BaseParser's input source.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.WeatherObject;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WeatherParser extends BaseParser {

    public WeatherParser(String url) {
        super(url);
    }

    public ArrayList<WeatherObject> parse() throws RuntimeException {
        SAXParser parser;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes SAX fill in localName, which the handler matches on. Any
        // failure below is rethrown unchecked.
        factory.setNamespaceAware(true);
        ArrayList<WeatherObject> ret = null;
        try {
            parser = factory.newSAXParser();

            WeatherHandler handler = new WeatherHandler();
            parser.parse(getInputSource(), handler);

            ret = handler.getWeatherList();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ret;
    }
}
