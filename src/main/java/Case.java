import java.awt.Point;

/**
 * A board square: the inherited x and y give its position, action selects what landing on it
 * triggers and valeur is that action's amount.
 */
public class Case extends Point{
	/* Cette classe sert d'objet pour chaque case du plateau jeu.
	 * Elle contient l'indication de l'action à effectuer et sa valeur
	 */
	
	//----- Déclaration des variables
	int action;
	int valeur;
	
	
	//----- Constructeur par défaut
	public Case( int x, int y )
	{
		super( x, y );
		action = 0;
		valeur = 0;	
	}
	
	//----- Constructeur avec fixation des valeurs
	public Case( int x, int y, int p_action, int p_valeur )
	{
		super( x, y );
		action = p_action;
		valeur = p_valeur;
	}
}
