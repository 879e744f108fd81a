/*
 * SAX handler that sorts link entries from page1 and page3 sections into two LinkItemBean lists.
 * Text goes to the current link by key, taken from str attri values, and currentPage decides which
 * list a finished link joins.
 */
package cn.cf.shop_ele.xml;

import com.vee.platform.domain.co.LinkItemBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PageLinksHandler extends DefaultHandler {

	private ArrayList page1Links;

	private ArrayList page3Links;

	private LinkItemBean currentLink;

	private StringBuffer urlBuffer = new StringBuffer();

	private HashMap linkMap = new HashMap();

	private String tagName;

	private String key;
	
	private String currentPage;

	/**
	 * Always returns two entries, page1 first then page3; an entry is null if its section never
	 * started.
	 */
	public ArrayList getPageLists() {
		ArrayList pages = new ArrayList();
		pages.add(page1Links);
		pages.add(page3Links);
		return pages;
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
				urlBuffer.append(value);
			} else if (key.equals("imgurl")) {
				currentLink.setImgUrl(value);
			}

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (localName.endsWith("link")) {
			if (currentLink == null) {
				return;
			}
			currentLink.setUrl(urlBuffer.toString());
			
			// A link ends up in the list of the most recently opened section.
			if (currentPage.equals("page1")) {
				page1Links.add(currentLink);
			} else if (currentPage.equals("page3")) {
				page3Links.add(currentLink);
			}

			linkMap.put(currentLink.getId(), currentLink);
			currentLink = null;
			key = null;
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		tagName = localName;
		key = localName;

		// Each section start creates a fresh list, so a repeated page1 section discards the
		// earlier links.
		if (tagName.equals("page1")) {
			page1Links = new ArrayList();
			currentPage = "page1";
		} else if (tagName.equals("page3")) {
			page3Links = new ArrayList();
			currentPage = "page3";
		} else if (tagName.equals("link")) {
			// The URL buffer is cleared at each link start so chunks from the previous link are
			// not carried over.
			urlBuffer.delete(0, urlBuffer.length());
			currentLink = new LinkItemBean();
		} else if (tagName.equals("str")) {
			if ("attri".equals(attributes.getLocalName(0))
					&& attributes.getValue(0) != null) {
				key = attributes.getValue(0);
			}
		}
	}

}
