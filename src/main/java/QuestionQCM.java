/*
 * Holds one multiple-choice question parsed from a comma-separated line, and lets QuestionPanel
 * draw it and check answers. fromString reads the fields in order with nextWord: a prefix whose
 * first character is kept, a numeric id, the 0-based index of the good choice, the question text,
 * then every remaining field as a choice. For "q,12,1,Capitale ?,Lyon,Paris" the id is 12, the
 * text is "Capitale ?", and getResponse gives "Paris".
 */
import java.awt.Graphics;
import java.util.Vector;

public class QuestionQCM extends Question
{
	String intitule; // l'intitule de la question.
	int goodIndex; // l'index de la reponse.
	int id; // l'identifiant de la question.
	Vector choices; // le vecteur de reponse possible.
	
	String remaining;
	// ------------------------------------------------------------------------------------------------------
	public QuestionQCM(String s)
	{
		super();
		choices = new Vector();
		fromString(s);
	}
	
	// ------------------------------------------------------------------------------------------------------
	public boolean fromString(String txt)
	{
		String s;
		remaining = txt;
		// Returns false when the line runs out before the good index, or when either number fails
		// to parse. A missing text or an empty choice list is only printed, and the method still
		// returns true.
		s = nextWord();
		if (s == null)
			return false;
		prefixe = s.charAt(0);
		s = nextWord();
		if (s == null)
			return false;
		try
		{
			id = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			System.out.println("Question s : erreur dans le n\u00b0ID");
			return false;
		}
		s = nextWord();
		if (s == null)
			return false;
		try
		{
			goodIndex = Integer.parseInt(s);
		}
		catch (Exception e)
		{
			System.out.println("Question s : erreur dans le num\u00e9ro de bonne r\u00e9ponse");
			return false;
		}
		s = nextWord();
		intitule = s;
		if (intitule == null)
			System.out.println("Pas d'intitul\u00e9 dans la question :" + txt);
		while ((s = nextWord()) != null)
			choices.addElement(s);
		if (choices.size() == 0)
			System.out.println("Pas de proposition dans la question :" + txt);
		return true;

	}

	// ------------------------------------------------------------------------------------------------------
	public String nextWord()
	{
		String s;
		int i;
		// Fields are split at every comma and trimmed, so no field can contain a comma. Null comes
		// only once nothing remains, so a trailing comma ends the list without adding an empty
		// field.
		if (remaining.length() == 0)
			return null;
		if ((i = remaining.indexOf(",")) == -1)
		{
			s = remaining.trim();
			remaining = ""; // plus rien a lire
		}
		else
		{
			s = remaining.substring(0, i).trim();
			remaining = remaining.substring(i + 1);
		}
		return s;
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void draw(QuestionPanel panel, Graphics g)
	{
		panel.displayIntitule(g, intitule);
		panel.displayQCM(choices);
	}
	
	// ------------------------------------------------------------------------------------------------------
	public boolean isGood(String reponse)
	{
		// Compares as text, which matches the checkbox names "0" to "3" that QuestionPanel passes
		// in.
		return (String.valueOf(goodIndex).equals(reponse));
	}
	
	// ------------------------------------------------------------------------------------------------------
	public String getResponse()
	{
		return (String) choices.elementAt(goodIndex);
	}
	
	// ------------------------------------------------------------------------------------------------------
	public String getIntitule()
	{
		return intitule;
	}
	
	// ------------------------------------------------------------------------------------------------------
	public int getQuestionID()
	{
		return id;
	}

	/**
	 * Retourne l'index de la bonne réponse.
	 */
	public String getGoodResponse()
	{
		return String.valueOf(goodIndex);
	}
	// fin de la classe QuestionQCM
}
