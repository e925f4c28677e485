import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A small stand-in for AGP's manifest merger: adds the components, meta-data and
 * permissions that library manifests declare to the app's manifest, so that
 * Robolectric sees what an APK would have (Firebase's ComponentDiscoveryService
 * registrars, androidx.startup's InitializationProvider, WorkManager's services...).
 * Elements are matched by tag and android:name; children of an element that both
 * declare (meta-data, intent-filter) are added to the app's one. tools:node="remove"
 * in the app manifest drops the library element. ${applicationId} is replaced.
 *
 * usage: java MergeManifests.java OUT APP_MANIFEST [LIBRARY_MANIFEST...]
 */
public class MergeManifests {
  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";

  public static void main(String[] args) throws Exception {
    var factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    var builder = factory.newDocumentBuilder();
    Document app = builder.parse(new File(args[1]));
    Element manifest = app.getDocumentElement();
    String pkg = manifest.getAttribute("package");
    Element application = child(manifest, "application", null);
    for (int i = 2; i < args.length; i++) {
      Element lib = builder.parse(new File(args[i])).getDocumentElement();
      for (Element e : children(lib)) {
        switch (e.getTagName()) {
          case "uses-permission", "uses-permission-sdk-23", "permission", "uses-feature" -> merge(manifest, e, pkg);
          case "application" -> {
            if (application == null) {
              application = app.createElement("application");
              manifest.appendChild(application);
            }
            for (Element c : children(e)) merge(application, c, pkg);
          }
          default -> { } // uses-sdk, queries, instrumentation: not needed by Robolectric
        }
      }
    }
    for (Element e : all(manifest)) { // drop tools:node="remove" elements and every tools: attribute
      if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) e.getParentNode().removeChild(e);
      List<Attr> tools = new ArrayList<>();
      NamedNodeMap attrs = e.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++) {
        Attr a = (Attr) attrs.item(i);
        if (TOOLS.equals(a.getNamespaceURI())
            || (a.getName().startsWith("xmlns:") && TOOLS.equals(a.getValue()))) tools.add(a);
      }
      for (Attr a : tools) e.removeAttributeNode(a);
    }
    var t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(app), new StreamResult(new File(args[0])));
  }

  /** Adds lib element e under parent unless parent has one of the same tag and name: then merges children. */
  static void merge(Element parent, Element e, String pkg) {
    String name = e.getAttributeNS(ANDROID, "name");
    Element mine = child(parent, e.getTagName(), name.isEmpty() ? null : name);
    if (mine == null) {
      Element copy = (Element) parent.getOwnerDocument().importNode(e, true);
      for (Element x : with(copy)) {
        NamedNodeMap attrs = x.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
          Attr a = (Attr) attrs.item(i);
          a.setValue(a.getValue().replace("${applicationId}", pkg));
        }
      }
      parent.appendChild(copy);
    } else if (!name.isEmpty() && !"remove".equals(mine.getAttributeNS(TOOLS, "node"))) {
      for (Element c : children(e)) merge(mine, c, pkg);
    }
  }

  static List<Element> with(Element root) {
    List<Element> out = all(root);
    out.add(0, root);
    return out;
  }

  static Element child(Element parent, String tag, String name) {
    for (Element c : children(parent)) {
      if (c.getTagName().equals(tag) && (name == null || name.equals(c.getAttributeNS(ANDROID, "name")))) return c;
    }
    return null;
  }

  static List<Element> children(Element parent) {
    List<Element> out = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element el) out.add(el);
    }
    return out;
  }

  static List<Element> all(Element root) {
    List<Element> out = new ArrayList<>();
    for (Element c : children(root)) {
      out.add(c);
      out.addAll(all(c));
    }
    return out;
  }
}
