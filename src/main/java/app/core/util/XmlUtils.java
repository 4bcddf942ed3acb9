package app.core.util;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Serialises a DOM document to a string, the way ThemeLibrary.saveLibrary writes its file.
 */
public class XmlUtils {
  /** Null when the document cannot be transformed. */
  public static String toXmlString(Document document) {
    try {
      // This is the factory's default transformer, which copies the tree unchanged; no output
      // properties such as indentation are set.
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      StringWriter writer = new StringWriter();
      transformer.transform(new DOMSource(document), new StreamResult(writer));
      return writer.toString();
    } catch (TransformerException e) {
      // Failures are only printed, so callers must handle the null result.
      e.printStackTrace();
      return null;
    }
  }
}
