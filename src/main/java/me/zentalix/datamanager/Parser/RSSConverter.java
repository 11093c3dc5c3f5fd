/*
 * Reads an RSS document held in a string into a ResponseDictionary, with one map per item of the
 * first channel, in document order. Parse patches two entities and builds a DOM with external
 * entities turned off. It then hands each item to ParseElement, which maps tag names to text
 * values and nests a map for any child that has several child nodes. Parse returns null only for
 * null input; a parse failure or a missing channel gives an empty list.
 */
package me.zentalix.datamanager.Parser;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import me.zentalix.datamanager.DataObjects.ResponseDictionary;

import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RSSConverter {


    static Document OpenRSSFromString(String rssContent) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Both features share one try, so if the first is rejected the second is never
            // attempted and parsing goes on with the factory defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // parser does not support these features
        }
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(rssContent));
            // Configuration, SAX and I/O errors all end the same way, as a null Document, which
            // Parse turns into an empty list.
            return db.parse(is);
        } catch (ParserConfigurationException e) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public static ResponseDictionary Parse(String rssContent) {
        if (rssContent == null)
            return null;
        // XML predefines only five entities, so these undeclared HTML entities would make the
        // parse fail. Both are replaced with the same marker text, so the two quote marks can no
        // longer be told apart in the output.
        rssContent = rssContent.replace("&raquo;", "{(#amp#)}");
        rssContent = rssContent.replace("&laquo;", "{(#amp#)}");
        Document doc = OpenRSSFromString(rssContent);
        if (doc == null) {
            return new ResponseDictionary();
        }

        NodeList channels = doc.getElementsByTagName("channel");
        // Only the first channel is read; item(0) is null when the document has none.
        Element channel = (Element) channels.item(0);
        if (channel == null)
            return new ResponseDictionary();
        // getElementsByTagName matches items at any depth under the channel, not only its direct
        // children.
        NodeList rsss = channel.getElementsByTagName("item");

        if (rsss == null)
            return new ResponseDictionary();


        ResponseDictionary rsssArray = new ResponseDictionary();
        for (int i = 0; i < rsss.getLength(); i++) {
            Element rssElement = (Element) rsss.item(i);
            HashMap<Object, Object> dataObject = ParseElement(rssElement);
            rsssArray.add(dataObject);
        }
        return rsssArray;

    }

    static HashMap<Object, Object> ParseElement(Element element) {
        HashMap<Object, Object> dataObject = new HashMap<Object, Object>();
        if (element.getNodeType() == Node.ELEMENT_NODE) {
            // Whitespace text between tags is skipped here because it is neither an element nor
            // has child nodes.
            for (int j = 0; j < element.getChildNodes().getLength(); j++) {
                Node item = element.getChildNodes().item(j);
                // A child with two or more child nodes, such as an indented element that holds
                // other elements, is cast to Element and becomes a nested map. A child with zero
                // or one child node goes to the text branch instead.
                if ((item).getChildNodes().getLength() > 1) {
                    Element child = (Element) item;
                    // duplicate tag names get a position and random suffix, as for text children
                    String key = child.getTagName();
                    dataObject.put(dataObject.containsKey(key) ? key + j + (new Random().nextInt(10)) : key, ParseElement(child));
                } else if (item.getNodeType() == Node.ELEMENT_NODE) {
                    {
                        Element child = (Element) item;
                        BasicNameValuePair val = GetElementValue(child);
                        // Example: if the child at position 2 repeats a tag already seen, say
                        // title, its key becomes title2 plus one random digit, such as title27.
                        String key = val.getName();
                        // duplicate tag names get a position and random suffix
                        if (dataObject.containsKey(key))
                            dataObject.put(key + j + (new Random().nextInt(10)), val.getValue());
                        else
                            dataObject.put(key, val.getValue());
                    }
                }
            }
        }
        return dataObject;
    }

    static BasicNameValuePair GetElementValue(Element element) {
        String field = element.getNodeName();
        // Only the first child node is read, and an element with no children maps to "". If that
        // first child is itself an element, DOM gives it a null node value, so the entry maps to
        // null.
        Node item = element.getChildNodes().item(0);
        if (item == null)
            return new BasicNameValuePair(field, "");
        String value = item.getNodeValue();
        return new BasicNameValuePair(field, value);
    }
}
