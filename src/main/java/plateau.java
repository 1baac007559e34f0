/*
 * Draws the board image with the pawn and moves the pawn along an ordered list of cases parsed
 * from strings. avance and recule only store a step count and a direction. Each later hasToMove
 * call moves one case and redraws, so the caller polls it to animate. Drawing goes through an
 * offscreen image made on first paint: drawBack paints board then pawn into it, and update copies
 * it to the screen.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

public class plateau extends Canvas {
  
  Vector cases = new Vector();

  Dimension plateauSize = null;
  Image plateauImage;
  
  Dimension pionSize = null;
  Image pionImage;

  Image offImage=null;
  Graphics offGraphics=null;
  
  /**
   * ipion is the index of the pawn's case, ip the cases still to move, pas the direction (+1 or
   * -1).
   */
  public int ipion;
  public int ip;
  public int pas;
  public boolean btest=false;

  public static final int ACTION_AUCUNE = 0;
  public static final int ACTION_AVANCE = 1;
  public static final int ACTION_RECULE = 2;
  public static final int ACTION_PRISONNIER = 3;
 
  public plateau(ImgProvider p) {
    pionImage = p.getImage("pion");
    // Sizes come from the images, so they must be fully loaded here or AWT reports -1.
    pionSize = new Dimension( pionImage.getWidth(this),pionImage.getHeight(this) );
    plateauImage = p.getImage("plateau");
    plateauSize = new Dimension( plateauImage.getWidth(this),plateauImage.getHeight(this) );    
  }

  public Dimension getPreferredSize() {
    return (plateauSize==null)?super.getPreferredSize():plateauSize;
  }

  public Dimension getMinimumSize() {
    return (plateauSize==null)?super.getPreferredSize():plateauSize;
  }

  public void paint(Graphics g) {
    if(offImage==null) {    
      // Created lazily because createImage needs the canvas to be displayable.
      offImage=createImage(plateauSize.width,plateauSize.height);
      offGraphics = offImage.getGraphics();
      drawBack();
    }
    update(g);
  }

  public void update(Graphics g) {
    if(offImage==null) return;
    g.drawImage(offImage,0,0,this);
  }

  public void drawBack() {
    
    if(offImage==null) return;

    offGraphics.drawImage(plateauImage,0,0,this);

    // Skips the pawn when no case exists at its index, e.g. an empty case list.
    if(ipion < cases.size() ) {
      // The assignment compiles only because a Case is a Point, giving the pawn's centre
      // coordinates.
      Point c = (Case)cases.elementAt(ipion);
      offGraphics.drawImage(pionImage,c.x - (pionSize.width/2),c.y - (pionSize.height/2),this);
    }
    
  }
  
  public void newGame() {
    ipion = 0;
    drawBack();
    repaint();
  }

  /**
   * Accepts "x,y" or "x,y,Xn" where X is A (ACTION_AVANCE), B or R (ACTION_RECULE), or P
   * (ACTION_PRISONNIER), in either case. Example: "120, 45, r2" adds a case at (120,45) with
   * ACTION_RECULE and value 2. Points outside the image and any parse error return false.
   */
  public boolean addCase(String c) {
    int separator = c.indexOf(",");
    int action=ACTION_AUCUNE;
    int value=0;
    if(separator==-1) return false;
    try {
      int x = Integer.parseInt(c.substring(0,separator).trim());
      String y = c.substring(separator+1).trim();
      int separator2 = y.indexOf(",");
      int iy;
      if(separator2==-1) {
        iy = Integer.parseInt(y);
      } else {
	iy = Integer.parseInt(y.substring(0,separator2).trim());
	String action2 = y.substring(separator2+1).trim().toUpperCase();
        switch(action2.charAt(0)) {
	  case 'A':
	    action = ACTION_AVANCE;
            value = Integer.parseInt(action2.substring(1).trim());
	    break;
	  case 'B':
	  case 'R':
	    action = ACTION_RECULE;
            value = Integer.parseInt(action2.substring(1).trim());
	    break;
	  case 'P':
	    action = ACTION_PRISONNIER;
            value = Integer.parseInt(action2.substring(1).trim());
	    break;
	  default:
	    return false;
        }
      }
      if( x> plateauSize.width || iy > plateauSize.height ) return false;
      cases.addElement(new Case(x,iy,action,value));
    } catch(Exception e) {
      return false;
    }
    return true;
  }

  public void avance(int n) {
    ip=n;
    pas=1;
  }
  
  public void recule(int n) {
    ip=n;
    pas=-1;
  }
  
  // Moves the pawn one case; the pawn bounces back from the last case
  public boolean hasToMove() {
    if(ip==0) return false;
    if(ipion == 0 && pas==-1) {
      ip=0;
      return false;
    }
    if(ipion==cases.size()-1) pas=-1;
    ipion+=pas;
    ip--;
    drawBack();
    repaint();
    return true;
  }
  
  public Case getCurrentCase() {
    return (Case)(cases.elementAt(ipion));
  }

  public boolean hasWin() {
    // A win needs the move finished and the pawn on the last case; test mode accepts any index
    // past 20.
    if(btest)
      return ip==0 && ipion>20;
    else
      return ip==0 && ipion==cases.size()-1;
  }
  
}
