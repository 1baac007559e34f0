/*
 * Stores images under names that ignore case, and loads each one fully before keeping it, so later
 * getImage calls return images that are ready to draw. A name that was never added gives null.
 */
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Hashtable;

public class MultiImageProvider implements ImgProvider {
  Hashtable images;
  public MultiImageProvider() {
    images = new Hashtable(50);
  }
  public boolean addImage( String name, Image im, Component c ) {
    try {
      // The tracker blocks until the image has finished loading. A load error, or an exception
      // such as an interruption, returns false and leaves the table unchanged. A repeated name
      // replaces the earlier image.
      MediaTracker mt = new MediaTracker( c );
      mt.addImage( im, 0 );
      mt.waitForAll();
      if ( mt.isErrorAny() )
        return false;
      images.put( name.toLowerCase(), im );
      return true;
    }
    catch ( Exception e ) {
      System.out.println( "addImage : "+e );
    };
    return false;
  }

  public Image getImage( String name ) {
    return (Image)images.get( name.toLowerCase() );
  }
}

/************************************************************************************************************
***************************************** FIN DE LA CLASSE **************************************************
************************************************************************************************************/
