/*
 * Loads and saves the two link sections kept in a page XML file. parsePages runs PageLinksHandler
 * over a stream and returns its [page1, page3] list; savePages writes such a list back as page,
 * page1, page3, link and str elements with attri keys, the same shape PageLinksHandler reads, so a
 * saved file can be parsed again. writeDocument serialises the DOM to a file.
 */
package cn.cf.shop_ele.xml;

import com.vee.platform.domain.co.LinkItemBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PageXmlUtils {

	/**
	 * Parse errors are printed, not thrown; the caller gets whatever lists were built before the
	 * failure, with null for a section not yet reached. The stream is closed in every case.
	 */
	public static ArrayList parsePages(InputStream xmlStream) {

		PageLinksHandler handler = new PageLinksHandler();

		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handlers read localName, which only a namespace-aware parser fills in.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(handler);
			// Do not resolve external entities
			xmlReader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// Returning empty input makes an external DTD or entity read as nothing
					// instead of being fetched.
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

		return handler.getPageLists();

	}

	/**
	 * Expects at least two entries, page1 at index 0 and page3 at index 1; fewer throws an
	 * IndexOutOfBoundsException.
	 */
	public static void savePages(ArrayList pageLinks, String filePath)
			throws ParserConfigurationException {
		// A section that parsePages found absent (null) is saved empty.
		List page1 = pageLinks.get(0) == null ? new ArrayList() : (List) pageLinks.get(0);
		List page3 = pageLinks.get(1) == null ? new ArrayList() : (List) pageLinks.get(1);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.newDocument();

		// page is the single root; page1 is always written before page3, even when a section is
		// empty.
		Element pageElement = doc.createElement("page");
		doc.appendChild(pageElement);

		Element page1Element = doc.createElement("page1");
		pageElement.appendChild(page1Element);

		// Each link gets five str children in the order id, title, img, url, imgurl, matching the
		// keys PageLinksHandler stores.
		for (int i = 0; i < page1.size(); i++) {
			LinkItemBean linkItem = (LinkItemBean) page1.get(i);
			Element link = doc.createElement("link");
			page1Element.appendChild(link);

			Element id = doc.createElement("str");
			id.setAttribute("attri", "id");
			// Text nodes are escaped by the serializer, so titles or URLs containing & or < are
			// written as valid XML.
			id.appendChild(doc.createTextNode(linkItem.getId()));
			link.appendChild(id);

			Element title = doc.createElement("str");
			title.setAttribute("attri", "title");
			title.appendChild(doc.createTextNode(linkItem.getTitle()));
			link.appendChild(title);

			Element img = doc.createElement("str");
			img.setAttribute("attri", "img");
			img.appendChild(doc.createTextNode(linkItem.getImageFileName()));
			link.appendChild(img);

			Element url = doc.createElement("str");
			url.setAttribute("attri", "url");
			url.appendChild(doc.createTextNode(linkItem.getUrl()));
			link.appendChild(url);

			Element imgUrl = doc.createElement("str");
			imgUrl.setAttribute("attri", "imgurl");
			imgUrl.appendChild(doc.createTextNode(linkItem.getImgUrl()));
			link.appendChild(imgUrl);
		}

		Element page3Element = doc.createElement("page3");
		pageElement.appendChild(page3Element);
		// The page3 section is written the same way as page1.
		for (int i = 0; i < page3.size(); i++) {
			LinkItemBean linkItem = (LinkItemBean) page3.get(i);
			Element link = doc.createElement("link");
			page3Element.appendChild(link);

			Element id = doc.createElement("str");
			id.setAttribute("attri", "id");
			id.appendChild(doc.createTextNode(String.valueOf((linkItem.getId()))));
			link.appendChild(id);

			Element title = doc.createElement("str");
			title.setAttribute("attri", "title");
			title.appendChild(doc.createTextNode(linkItem.getTitle()));
			link.appendChild(title);

			Element img = doc.createElement("str");
			img.setAttribute("attri", "img");
			img.appendChild(doc.createTextNode(linkItem.getImageFileName()));
			link.appendChild(img);

			Element url = doc.createElement("str");
			url.setAttribute("attri", "url");
			url.appendChild(doc.createTextNode(linkItem.getUrl()));
			link.appendChild(url);

			Element imgUrl = doc.createElement("str");
			imgUrl.setAttribute("attri", "imgurl");
			imgUrl.appendChild(doc.createTextNode(linkItem.getImgUrl()));
			link.appendChild(imgUrl);
		}

		writeDocument(doc, filePath);
	}

	/**
	 * An identity Transformer writes the DOM as UTF-8 to the path, overwriting any file there. Any
	 * failure is printed and swallowed, so savePages cannot tell whether the write succeeded.
	 */
	public static void writeDocument(Document doc, String path) {
		try {
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			DOMSource domSource = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(path));
			transformer.transform(domSource, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
