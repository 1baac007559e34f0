/*
 * Draws text split at "<br>" over a filled box in the component's colors. draw makes two passes
 * through getLine, which reads from the shared static position, so position is reset before each
 * pass. The first pass counts the lines and finds the widest one, and the second pass draws them.
 */
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class gtip {
  static int position;
  public static void draw ( Graphics g, String text, Component cmp,
    int x, int y, int maxx ) {
    FontMetrics fm=g.getFontMetrics();
    String line;
    int nline = 0;
    int lw;
    int width = 0;
    position = 0;
    while ( (line=getLine( text ) ) !=null ) {
      nline++;
      lw	=	fm.stringWidth( line );
      if ( lw > width ) width = lw;
    }
    g.setColor( cmp.getBackground() );
    width += 4;
    // The box has 2 pixels of padding on each side. When maxx is positive and the box would reach
    // it, the box is moved left: x 180, width 50 and maxx 200 give x 150.
    if ( maxx > 0 && x+width >= maxx ) x = maxx - width;
    g.fillRect( x, y, width, nline * fm.getHeight() + 4 );
    y += fm.getHeight() - 2;
    g.setColor( cmp.getForeground() );
    position = 0;
    while ( (line=getLine( text ) ) !=null ) {
      g.drawString ( line, x+2, y );
      y += fm.getHeight();
    }
  }
  protected static String getLine( String text ) {
    String line;
    // For "a<br>b" this returns "a", then "b", then null. A trailing "<br>" adds no empty line.
    if ( position >= text.length() )
      return null;
    int k = text.indexOf("<br>", position );
    if ( k == -1 ) {
      line = text.substring(position);
      position = text.length();
    }
    else {
      line = text.substring( position, k );
      position = k + 4;
    }
    return line;
  }
}

/************************************************************************************************************
***************************************** FIN DE LA CLASSE **************************************************
************************************************************************************************************/
