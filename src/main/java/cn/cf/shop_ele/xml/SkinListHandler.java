/*
 * SAX handler that builds a list of SkinBean objects, one per skin element, from str children
 * keyed by their attri value.
 */
package cn.cf.shop_ele.xml;

import cn.cf.shop_ele.adapters.SkinBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SkinListHandler extends DefaultHandler {

	private ArrayList skins;

	private SkinBean currentSkin;

	private String tagName;

	private String key;

	public ArrayList getSkins() {
		return skins;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		String value = new String(ch, start, length).trim();

		if (currentSkin == null) {
			return;
		}

		if (value.length() != 0) {
			if (key.equals("id")) {
				// A non-numeric id makes parseInt throw NumberFormatException, which ends the
				// parse.
				currentSkin.setId(Integer.parseInt(value));
			} else if (key.equals("name")) {
				currentSkin.setName(value);
			} else if (key.equals("folder")) {
				currentSkin.setFolder(value);
			} else if (key.equals("type")) {
				currentSkin.setType(value);
			}

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// The end of any element whose name ends in "skin" closes the current skin; without an
		// open skin it is ignored.
		if (localName.endsWith("skin")) {
			if (currentSkin == null) {
				return;
			}
			skins.add(currentSkin);
			currentSkin = null;
			key = null;
		}

	}

	@Override
	public void startDocument() {
		// The list is created at document start, so getSkins returns an empty list, not null, once
		// parsing has begun.
		skins = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		tagName = localName;
		key = localName;

		if (tagName.equals("skin")) {
			currentSkin = new SkinBean();
		} else if (tagName.equals("str")) {
			if ("attri".equals(attributes.getLocalName(0))
					&& attributes.getValue(0) != null) {
				key = attributes.getValue(0);
			}
		}
	}

}
