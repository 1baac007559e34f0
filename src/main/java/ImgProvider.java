import java.awt.Image;

/**
 * Gives the images of the game by name, such as "pion" and "plateau".
 */
public interface ImgProvider {
  /**
   * Any name may be asked; RulesTest's lambda returns one image for all.
   */
  public Image getImage( String name );
}
