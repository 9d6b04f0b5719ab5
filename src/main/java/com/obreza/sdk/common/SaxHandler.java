/*
 * Parses XML with SAX into a tree of XmlNode objects and hands the root to a listener when the
 * document ends. A stack tracks the open elements. Each new element becomes the root when the
 * stack is empty, or else a child of the top node, and it is popped when it closes. Text is
 * gathered in textValue between events and stored on nodes. Parse failures are printed and
 * reported to the listener with a null root, so the listener sees null rather than an exception.
 */
package com.obreza.sdk.common;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandler extends DefaultHandler {
	private OnParseFinishListener onParseFinishListener;
	private String textValue = "";
	public void parseStr(String str) {
		source = str;
		// source is kept only to pass back to the listener. getBytes uses the platform default
		// charset.
		parse(new ByteArrayInputStream(str.getBytes()));
	}
	private String source;
	/**
	 * When parse is called directly, source keeps whatever parseStr last stored.
	 */
	public void parse(InputStream str) {
		try {
			SAXParserFactory saxParseFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = saxParseFactory.newSAXParser();
			XMLReader xr = saxParser.getXMLReader();
			xr.setContentHandler(this);
			xr.setEntityResolver(this);
			InputSource mInputSource = new InputSource(str);
			xr.parse(mInputSource);
		} catch (Exception e) {
			e.printStackTrace();
			if (onParseFinishListener != null) {
				onParseFinishListener.onParseFinish(source, null);
			}
		}
	}

	/**
	 * 不加载外部实体
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// Every external entity resolves to empty input, so nothing outside the document is
		// loaded.
		return new InputSource(new StringReader(""));
	}

	private XmlNode root;

	public static class XmlNode {
		public XmlNode parent;
		public String name;
		public String value;

		/**
		 * Out-of-range positions return null instead of throwing.
		 */
		public XmlNode getChild(int position) {
			if (children != null && children.size() > position) {
				return children.get(position);
			}
			return null;
		}

		public int getChildSize() {
			if (children != null) {
				return children.size();
			}
			return 0;
		}
		public XmlNode getChild(String name) {
			if (name != null) {
				for (XmlNode mNode : children) {
					// Names match ignoring case, and the first match wins.
					if (name.equalsIgnoreCase(mNode.name)) {
						   return mNode;
					}
				}
				return null;
			} else {
				// A null name returns the first child, or null when there are none.
				return getChild(0);
			}
		}

		public String getString(String name) {
			XmlNode mNode = getChild(name);
			return mNode == null ? null : mNode.value.trim();
		}

		public boolean getBoolean(String name, boolean defaultValue) {
			String value = getString(name);
			if (value != null) {
				// "0" and "1" map to false and true. Any other text goes to Boolean.valueOf, which
				// gives true only for "true" in any case, so "yes" gives false. A missing element
				// keeps defaultValue.
				if ("0".equals(value)) {
					defaultValue = false;
				} else if ("1".equals(value)) {
					defaultValue = true;
				} else {
					try {
						defaultValue = Boolean.valueOf(value);
					} catch (Exception exce) {
						exce.printStackTrace();
						defaultValue = false;
					}
				}
			}
			return defaultValue;
		}

		public int getInt(String name) {
			int result = 0;
			String value = getString(name);
			try {
				// A missing element passes null, which fails to parse just as non-numeric text
				// does, so both give 0. getLong and getFloat follow the same rule.
				result = Integer.valueOf(value);
			} catch (Exception exce) {

			}
			return result;
		}

		public long getLong(String name) {
			long result = 0;
			String value = getString(name);
			try {
				result = Long.valueOf(value);
			} catch (Exception exce) {

			}
			return result;
		}

		public float getFloat(String name) {
			float result = 0;
			String value = getString(name);
			try {
				result = Float.valueOf(value);
			} catch (Exception exce) {

			}
			return result;
		}

		public void addChild(XmlNode node) {
			children.add(node);
		}

		public ArrayList<XmlNode> getChildren(String name) {
			ArrayList<XmlNode> listNode;
			if (name == null) {
				// A null name returns the node's live children list itself, not a copy.
				listNode = children;
			} else {
				listNode = new ArrayList<XmlNode>();
				for (XmlNode mNode : children) {
					if (name.equalsIgnoreCase(mNode.name)) {
						listNode.add(mNode);
					}
				}

			}
			return listNode;
		}
		public ArrayList<XmlNode> children = new ArrayList<XmlNode>();

		public String getAttrValue(String name) {
			// Keys are the qualified attribute names stored by startElement; an absent name gives
			// null.
			return attrMap.get(name);
		}

		public Map<String, String> attrMap = new HashMap<String, String>();

		public void putAttr(String name, String value) {
			attrMap.put(name, value);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Resetting here lets one handler instance parse several documents in turn.
		root = null;
		textValue = "";
		stackNode.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		XmlNode mNode = new XmlNode();
		mNode.name = qName.trim();
		int attrLength = attributes.getLength();
		for (int i = 0; i < attrLength; i++) {
			mNode.putAttr(attributes.getQName(i), attributes.getValue(i));
		}
		if (stackNode.isEmpty()) {
			root = mNode;
		} else {
			XmlNode temp = stackNode.peek();
			temp.addChild(mNode);
			mNode.parent = temp;
			// Text seen before this child opens is stored on the parent. For example, in
			// <a>x<b>y</b>z</a>, a first gets the value x here.
			if (!"".equals(textValue)) {
				temp.value = textValue;
				textValue = "";
			}
		}
		stackNode.push(mNode);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Each chunk is trimmed before it is appended. So whitespace at chunk boundaries is lost,
		// and whitespace-only runs add nothing.
		textValue += new String(ch, start, length).trim();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		XmlNode temp = stackNode.pop();
		// Assigns the text gathered since the last event, overwriting any earlier value. In
		// <a>x<b>y</b>z</a>, a ends as z; with no text after the last child, the parent ends as an
		// empty string.
		temp.value = textValue;
		textValue = "";
	}

	@Override
	public void endDocument() throws SAXException {
		// The listener gets the root built during parsing before the base class finishes the
		// document.
		if (onParseFinishListener != null) {
			onParseFinishListener.onParseFinish(source, root);
		}
		super.endDocument();
	}
	private Stack<XmlNode> stackNode = new Stack<XmlNode>();

	public static interface OnParseFinishListener {
		public void onParseFinish(String source, XmlNode root);
	}

	public void setOnParseFinishListener(OnParseFinishListener listener) {
		this.onParseFinishListener = listener;
	}

	public XmlNode getRoot() {
		return root;
	}

}
