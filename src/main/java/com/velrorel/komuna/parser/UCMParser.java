/*
 * Parses the feed at the URL given to BaseParser into a Category tree. A namespace-aware SAX
 * parser streams BaseParser's input source through a new UCMHandler, and the handler's root
 * category is returned.
 */
package com.velrorel.komuna.parser;

import com.velrorel.komuna.data.Category;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class UCMParser extends BaseParser {

    public UCMParser(String feedUrl) {
        super(feedUrl);
    }

    public Category parse() throws RuntimeException {
        SAXParser parser;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        Category ret = null;
        try {
            parser = factory.newSAXParser();

            UCMHandler handler = new UCMHandler();
            parser.parse(getInputSource(), handler);

            ret = handler.getRootCategory();
        } catch (Exception e) {
            // Any failure, from building the parser to reading or parsing the input, reaches the
            // caller as an unchecked exception instead of a return value.
            throw new RuntimeException(e);
        }
        return ret;
    }
}
