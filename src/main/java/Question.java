import java.awt.Graphics;

/**
 * Base of every question kind; prefixe holds the first letter of the question line and picks the
 * subclass.
 */
public abstract class Question
{
	/*
	 * La classe initiale pour le type de question.
	 */

	public char prefixe;

	// Procedure d'initialisation.
	public abstract boolean fromString(String question);

	// Procedure graphique d'affichage de la question via le panel.
	public abstract void draw(QuestionPanel panel, Graphics g);

	// verifie la reponse donnee.
	public abstract boolean isGood(String reponse);

	// recupere le texte de la bonne reponse.
	public abstract String getResponse();

	// recupere l'intitule de la question.
	public abstract String getIntitule();

	// recupere l'identifiant de la question.
	public abstract int getQuestionID();

	// recupere la bonne reponse.
	public abstract String getGoodResponse();

}
// fin de la classe Question
