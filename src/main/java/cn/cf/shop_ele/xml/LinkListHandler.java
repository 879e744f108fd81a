/*
 * SAX handler that turns an addlink document into LinkItemBean objects. startElement sets key to
 * the element name, or to a str element's attri value; characters stores non-blank text under that
 * key; endElement appends the finished link.
 */
package cn.cf.shop_ele.xml;

import com.vee.platform.domain.co.LinkItemBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class LinkListHandler extends DefaultHandler {

	private ArrayList links;

	private LinkItemBean currentLink;
	private StringBuffer urlBuffer = new StringBuffer();

	private HashMap linkMap = new HashMap();

	private String tagName;

	private String key;

	public ArrayList getLinks() {
		return links;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		String value = new String(ch, start, length).trim();

		if (currentLink == null) {
			return;
		}

		if (value.length() != 0) {
			if (key.equals("id")) {
				currentLink.setId(value);
			} else if (key.equals("title")) {
				currentLink.setTitle(value);
			} else if (key.equals("img")) {
				currentLink.setImageFileName(value);
			} else if (key.equals("url")) {
				// URL text is accumulated because the parser may deliver it in several chunks; it
				// is set on the link when the link ends.
				urlBuffer.append(value);
			} else if (key.equals("category")) {
				currentLink.setCategory(value);
			}

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// The end of addlink also ends with "link", but currentLink is null then, so it returns.
		if (localName.endsWith("link")) {
			if (currentLink == null) {
				return;
			}
			currentLink.setUrl(urlBuffer.toString());
			links.add(currentLink);
			linkMap.put(currentLink.getId(), currentLink);
			currentLink = null;
			key = null;
			urlBuffer.delete(0, urlBuffer.length());
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		tagName = localName;
		key = localName;

		if (tagName.equals("addlink")) {
			// The list exists only after an addlink start tag, so getLinks returns null for a
			// document without one.
			links = new ArrayList();
		} else if (tagName.equals("link")) {
			currentLink = new LinkItemBean();
		} else if (tagName.equals("str")) {
			if ("attri".equals(attributes.getLocalName(0))
					&& attributes.getValue(0) != null) {
				key = attributes.getValue(0);
			}
		}
	}

}
