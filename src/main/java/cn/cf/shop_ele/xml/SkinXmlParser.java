package cn.cf.shop_ele.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SkinXmlParser {

	/**
	 * Returns the handler's skins. After a failure these are the skins parsed before the error.
	 * The stream is closed either way.
	 */
	public static ArrayList parseSkins(InputStream xmlStream) {

		SkinListHandler handler = new SkinListHandler();

		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handlers read localName, which only a namespace-aware parser fills in.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(handler);
			// Do not resolve external entities
			xmlReader.setEntityResolver(new EntityResolver() {
				// Every external entity resolves to empty input, so nothing outside the stream is
				// fetched.
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xmlReader.parse(new InputSource(xmlStream));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				xmlStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return handler.getSkins();

	}

}
