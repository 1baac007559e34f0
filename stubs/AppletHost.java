/*
 * Stand-in for a browser's applet host (the applet plug-in or an applet viewer), which these
 * machines do not have. It reads the <applet> tag and its <param> tags from an HTML page, shows the
 * applet in a Frame of the tag's size and calls init(), start(), and stop() when the window
 * closes. Images load with AWT's Toolkit; showDocument prints the URL and the target on standard
 * output in place of opening a browser window.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {

  static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  static final Pattern ATTRIBUTE = Pattern.compile(
      "(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  URL page;
  String code;
  int width;
  int height;
  Map<String, String> params = new HashMap<String, String>();
  Frame frame;

  public AppletHost(URL page) throws IOException {
    this.page = page;
    String html;
    try (InputStream in = page.openStream()) {
      html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    Matcher tag = APPLET.matcher(html);
    if (!tag.find())
      throw new IOException("No <applet> tag in " + page);
    Map<String, String> attributes = attributes(tag.group(1));
    code = attributes.get("code");
    width = Integer.parseInt(attributes.get("width"));
    height = Integer.parseInt(attributes.get("height"));
    Matcher param = PARAM.matcher(tag.group(2));
    while (param.find()) {
      Map<String, String> p = attributes(param.group(1));
      params.put(p.get("name").toLowerCase(), p.get("value"));
    }
  }

  static Map<String, String> attributes(String text) {
    Map<String, String> map = new HashMap<String, String>();
    Matcher m = ATTRIBUTE.matcher(text);
    while (m.find()) {
      String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
      map.put(m.group(1).toLowerCase(), value);
    }
    return map;
  }

  /** Creates the applet that code= names, shows it and starts it. */
  public Applet start() throws Exception {
    String name = code.endsWith(".class") ? code.substring(0, code.length() - 6) : code;
    final Applet applet = (Applet) Class.forName(name).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    applet.setPreferredSize(new Dimension(width, height));
    frame = new Frame(name);
    frame.add(applet);
    frame.pack();
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        frame.dispose();
      }
    });
    applet.init();
    frame.setVisible(true);
    applet.start();
    return applet;
  }

  public static void main(String[] args) throws Exception {
    new AppletHost(new File(args[0]).getAbsoluteFile().toURI().toURL()).start();
  }

  // AppletStub

  public boolean isActive() {
    // Fixed at false here, where a browser's stub returns true between start and stop.
    return false;
  }

  public URL getDocumentBase() {
    return page;
  }

  public URL getCodeBase() {
    try {
      return new URL(page, ".");
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public String getParameter(String name) {
    return params.get(name.toLowerCase());
  }

  public AppletContext getAppletContext() {
    return this;
  }

  /**
   * The requested size is ignored; the frame keeps the size from the tag.
   */
  public void appletResize(int width, int height) {
  }

  // AppletContext

  public AudioClip getAudioClip(URL url) {
    // Always null here, where a browser loads the clip.
    return null;
  }

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration<Applet> getApplets() {
    return Collections.emptyEnumeration();
  }

  /**
   * Does nothing here, where a browser would open the page.
   */
  public void showDocument(URL url) {
  }

  public void showDocument(URL url, String target) {
    // Prints the URL and target instead of opening a browser window.
    System.out.println("showDocument " + url + " " + target);
  }

  public void showStatus(String status) {
  }

  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return Collections.emptyIterator();
  }
}
