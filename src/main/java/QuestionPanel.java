/*
 * Shows one quiz question and the outcome of answering it, driven by the state value. newQuestion
 * parses a line into a Question and switches to the asking state, then paint draws text and shows
 * or hides the choices and the button to suit the current state. The button b is never created
 * here, so it must be assigned before any state other than ETAT_VIDE is painted. The four
 * checkboxes exist only after the first paint, so displayQCM and the answer checks depend on one
 * paint having run. Checkbox names "0" to "3" carry the chosen index to isGoodAnswer and
 * addToReport.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

public class QuestionPanel extends Panel
{

	public Button b;

	Checkbox[] checkboxes;

	CheckboxGroup checkboxGroup;

	Panel choicePanel;

	boolean firstPaint;

	int state;

	public String[] ss =
	{ "R\u00e9ponse exacte", "La bonne r\u00e9ponse \u00e9tait", // 0, 1
			"On recule !", "Valide", "Continuer", // 2, 3, 4
			"Le jeu est fini", "Dans le puits" }; // 5, 6
	Question question = null;

	public static final int ETAT_ATTEND_QUESTION = 0;

	public static final int ETAT_REPONSE_CORRECT = 1;

	public static final int ETAT_REPONSE_FAUSSE = 2;

	public static final int ETAT_RECULE = 3;

	public static final int ETAT_ATTEND = 4;

	public static final int ETAT_VIDE = 5;
	public static final int ETAT_FINI = 6;

	public QuestionPanel()
	{
		super();
		checkboxes = new Checkbox[4];
		checkboxGroup = new CheckboxGroup();
		choicePanel = new Panel();
		setLayout(null);
		firstPaint = true;
		// Starting empty means paint draws nothing until a state is set.
		state = ETAT_VIDE;

	}

	/**
	 * Fills the first checkboxes in order with the choice texts and hides the rest. With two
	 * choices, boxes 0 and 1 show and boxes 2 and 3 are hidden.
	 */
	public void displayQCM(Vector choix)
	{
		int i = 0;
		Enumeration e = choix.elements();
		while (e.hasMoreElements())
		{
			String s = (String) e.nextElement();
			checkboxes[i].setLabel(s);
			checkboxes[i++].setVisible(true);
		}
		while (i < 4)
		{
			checkboxes[i++].setVisible(false);
		}
		choicePanel.setVisible(true);

	}

	public void displayIntitule(Graphics g, String intitule)
	{
		drawTextRect(g, intitule, 1, 1, getSize().width - 2);
	}

	public void paint(Graphics g)
	{
		g.clearRect(0, 0, getSize().width, getSize().height);
		if (firstPaint)
		{
			// The choices sit below a 50-pixel band kept for the question text, sized from the
			// panel size at the first paint. Each box is named by its index, and box 0 starts
			// selected, so a selection always exists.
			choicePanel.setBounds(1, 50, getSize().width - 2, getSize().height
					- 50);
			choicePanel.setLayout(new GridLayout(4, 1));
			for (int i = 0; i < 4; i++)
			{
				checkboxes[i] = new Checkbox("", checkboxGroup, i == 0);
				checkboxes[i].setName(String.valueOf(i));
				choicePanel.add(checkboxes[i]);
			}
			add(choicePanel);
			firstPaint = false;
		}
		switch (state)
		{
			case ETAT_ATTEND_QUESTION:
				question.draw(this, g);
				choicePanel.doLayout();
				b.setLabel(ss[3]); // Valide
				b.setBackground(Color.lightGray);
				b.setEnabled(true);
				break;
			case ETAT_REPONSE_CORRECT:
				g.setColor(getForeground());
				drawTextRect(g, question.getIntitule(), 1, 1, getSize().width - 2);
				drawTextRect(g, question.getResponse(), 1, 50, getSize().width - 2);
				g.setColor(getForeground());
				drawTextRect(g, ss[0], 1, 80, getSize().width - 2);
				choicePanel.setVisible(false);
				b.setEnabled(true);
				b.setLabel(ss[4]); // Continuer
				b.setBackground(Color.green);
				break;
			case ETAT_REPONSE_FAUSSE:
				g.setColor(Color.red);
				drawTextRect(g, question.getIntitule(), 1, 1, getSize().width - 2);
				g.setColor(getForeground());
				drawTextRect(g, ss[1], 1, 50, getSize().width - 2);
				drawTextRect(g, question.getResponse(), 1, 70, getSize().width - 2);
				choicePanel.setVisible(false);
				b.setEnabled(true);
				b.setLabel(ss[4]); // Continuer
				b.setBackground(Color.red);
				break;
			case ETAT_RECULE:
				drawTextRect(g, ss[2], 1, 50, getSize().width - 2); // On recule !
				choicePanel.setVisible(false);
				b.setEnabled(false);
				break;
			case ETAT_ATTEND:
				b.setEnabled(false);
				break;
			case ETAT_VIDE:
				break;
			case ETAT_FINI:
				drawTextRect(g, ss[5], 1, 50, getSize().width - 2); // Fini
				choicePanel.setVisible(false);
				b.setEnabled(false);
				break;
		}
	}

	public boolean isGoodAnswer()
	{
		// Only QCM questions are judged. The name of the selected box, which is its 0-based index,
		// is compared with the question's good index.
		switch (Character.toLowerCase(question.prefixe))
		{
			case 'q': // QCM
				return question.isGood(checkboxGroup.getSelectedCheckbox().getName());
			case 'r': // Intitulé
				return false;
			default:
				return false;
		}
	}

	public void addToReport(Reporter rep, int i)
	{
		// Records in report slot i the question id, the chosen index and the correct index.
		rep.addResponse(i, question.getQuestionID(),
				checkboxGroup.getSelectedCheckbox().getName(),
				question.getGoodResponse());
	}

	public int getState()
	{
		return state;
	}

	public void setState(int v)
	{
		// Repaints only when the state actually changes, so setting the same state twice draws
		// once.
		if (v != state)
		{
			state = v;
			repaint();
		}
	}

	// Affiche le texte en le coupant aux blancs pour tenir dans la largeur donnee
	void drawTextRect(Graphics g, String s, int x, int y, int largeur)
	{
		// Greedy word wrap: adds char widths until past largeur, then breaks at the last space, or
		// cuts the word where it overflows when the line has no space.
		int start = 0;
		int debut = 0;
		int last_blanc = -1;
		int ligne_taille = 0;
		int fh;
		FontMetrics fm = g.getFontMetrics();
		fh = fm.getHeight();
		// Worked example, with every character 10 wide and largeur 50. In "ab cdef" the width
		// reaches 60 at 'e', so the line breaks after the space at index 2 and draws "ab". The
		// loop then ends and "cdef" is drawn on the next line.
		while (debut + start < s.length())
		{
			ligne_taille += fm.charWidth(s.charAt(debut + start));
			if (ligne_taille > largeur)
			{
				// Breaks before the overflowing character; the line restarts just after the last
				// space, or at the cut.
				boolean blanc = last_blanc >= debut;
				if (!blanc)
					last_blanc = debut + Math.max(start, 1);
				g.drawString(s.substring(debut, last_blanc), x, y + fh);
				y += fh;
				debut = blanc ? last_blanc + 1 : last_blanc;
				ligne_taille = 0;
				start = 0;
				continue;
			}
			if (s.charAt(debut + start) == ' ')
			{
				last_blanc = debut + start;
			}
			start++;
		}
		// Draws the last line, or the whole text when it fits. Each baseline is one font height
		// below the top of its line.
		g.drawString(s.substring(debut), x, y + fh);

	}

	public void newQuestion(String q)
	{
		switch (q.toLowerCase().charAt(0))
		{
			case 'q':
				question = new QuestionQCM(q);
				break;
			case 'r':
				break;
		}
		// setState repaints only on a change, so this extra repaint still redraws a new question
		// when the panel was already in the asking state.
		setState(ETAT_ATTEND_QUESTION);
		repaint();
	}
}
