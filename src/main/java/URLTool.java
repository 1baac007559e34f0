/*
 * Resolves names into URLs relative to the applet's page, and opens documents through the applet
 * context. Failures are printed instead of thrown.
 */
import java.applet.Applet;
import java.net.URL;

public class URLTool
{
  Applet applet;
  public URLTool( Applet applet ) {
    this.applet=applet;
  }
  public URL getURL( String url ) {
    try {
      // Text starting with "http" is taken as an absolute URL, and anything else is resolved
      // against the document base. A malformed result gives null.
      if ( url.startsWith("http") )
        return new URL( url ); // url absolue
      return new URL( applet.getDocumentBase(), url );
    }
    catch (Exception e) {
      System.out.println( new StringBuffer("getURL ").
          append (url).append (":").append (e).toString() );
    }
    return null;
  }

  public void showDocument( String url, String win ) {
    try {
      applet.getAppletContext().showDocument( getURL( url ), win );
    }
    catch (Exception e) {
      System.out.println( new StringBuffer("ShowDocument ").
          append (url).append (" : ").append (e).toString() );
    }
  }
  
   
}

/************************************************************************************************************
***************************************** FIN DE LA CLASSE **************************************************
************************************************************************************************************/
