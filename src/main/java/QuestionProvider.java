import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

/**
 * Loads question lines from a script URL and hands them out at random without repeats until a
 * reload or reset.
 */
public class QuestionProvider
{
	Vector questions;
	
	public int nqm;
	protected int questionCount;
	protected int usedCount; // nombre de questions deja posees
	protected boolean alreadyload;
	protected boolean autoid;
	public String sqf;
	public boolean bq[]; // questions deja posees
	int nextId = 0;
	URLTool urlTool;
	boolean tron;
	boolean oneload;
	// ------------------------------------------------------------------------------------------------------
	public QuestionProvider(URLTool tool, String file, boolean oneload, boolean autoid)
	{
		sqf = file;
		this.oneload = oneload;
		this.autoid = autoid;
		questions = new Vector(10);
		alreadyload = false;
		urlTool = tool;
		tron = false;
	}

	// ------------------------------------------------------------------------------------------------------
	public void setBQToFalse() // reset the bq[] array
	{
		int i;
		usedCount = 0;
		for (i = 0; i < questionCount; i++)
			bq[i] = false;
	}
	
	// ------------------------------------------------------------------------------------------------------
	public String getQuestion() // returns a question
	{
		int i;
		// Once 75% have been asked, reset or reload. For example, with 20 questions this happens
		// after 15 draws, which keeps the random search for an unused slot short.
		if (usedCount >= questionCount * 75 / 100) // if 75 % used
		{
			if (oneload && alreadyload)
				setBQToFalse();
			else
				addQuestions();
		}
		if (usedCount >= questionCount) // the script could not be loaded: none is left unused
			return null;
		i = (int) (Math.random() * questionCount);
		while (bq[i] == true) // get an unused question
			i = (int) (Math.random() * questionCount);
		usedCount++;
		bq[i] = true;
		return (String) questions.elementAt(i);
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void addQuestions()
	{
		String allfile;
		int i = 0;
		if (oneload && alreadyload)
			return;
		// A '#' in the file name is replaced by the current question count. For example, "q#.txt"
		// with 10 loaded gives "q10.txt".
		if ((i = sqf.indexOf("#")) != -1) // search for the '#'
		{ // char in the script url.
			allfile = sqf.substring(0, i); // replace it by the
			allfile += String.valueOf(questionCount); // current question
			if (i < sqf.length() - 1) // count
				allfile += sqf.substring(i + 1);
		}
		else
			allfile = sqf; // fixed file name
		try
		{
			BufferedReader dis;
			String fl;

			questionCount = questions.size();
			URL url = urlTool.getURL(allfile);
			dis = new BufferedReader(new InputStreamReader(url.openStream())); // open
			// script
			// file
			while ((fl = dis.readLine()) != null // and read questions
					&& (oneload || questionCount < nqm)) // until
			// nqm
			// (or
			// oneload
			// !)
			{
				fl = fl.trim();
				// Lines of two characters or fewer and lines starting with '#' are skipped.
				if (fl.length() > 2 && fl.charAt(0) != '#')
				{
					// Inserts a running id after the two-char prefix. For example, "q,3,..." with
					// nextId 7 becomes "q,7,,3,..." only if the prefix includes the comma.
					if (autoid)
						fl = new StringBuffer(fl.substring(0, 2)).append(
								String.valueOf(nextId++)).append(",")
								.append(fl.substring(2)).toString();
					questions.addElement(fl);
					questionCount = questions.size();
					if (tron)
						System.out.println(fl);
				}
			}
			dis.close();
			// bq is rebuilt at full size, so every question is marked unused again after a load.
			bq = new boolean[questionCount];
			setBQToFalse();
			alreadyload = true;
		}
		catch (Exception e)
		{
			System.out.println("Pb script : " + allfile);
			System.out.println("->" + e);
		}
	}
	// fin de la classe QuestionProvider
}
