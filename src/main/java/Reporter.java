/*
 * Collects answer records in one list per slot, and can open a page with the first slot's records
 * placed into its URL. A slot stays null until addReport creates it, and addResponse ignores any
 * slot without a list. newGame empties the existing lists but keeps them.
 */
import java.util.Enumeration;
import java.util.Vector;

public class Reporter
{
	protected Vector[] reports;
	protected int fileCount;
	
	// ------------------------------------------------------------------------------------------------------
	public Reporter(int fc)
	{
		reports = new Vector[fc];
		fileCount = fc;
		for (int i = 0; i < fileCount; i++)
			reports[i] = null;
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void newGame()
	{
		for (int i = 0; i < fileCount; i++)
			if (reports[i] != null)
				reports[i].removeAllElements();
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void addReport(int i)
	{
		reports[i] = new Vector();
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void addResponse(int index, int id, String reponse, String bonne)
	{
		// Each record has the form "id,reponse,bonne", for example "12,0,1".
		if (reports[index] != null)
			reports[index].addElement(new StringBuffer(
					String.valueOf(id)).append(",").append(reponse).append(",")
					.append(bonne).toString());
	}
	
	// ------------------------------------------------------------------------------------------------------
	public void showReport(URLTool urlTool, String url, String window)
	{
		String report = "";
		int hash;
		// Example: the url "res.php?r=#&x" with records "12,0,1" and "7,2,2" becomes
		// "res.php?r=12,0,1,7,2,2&x". This path needs slot 0 to have been created by addReport(0).
		if ((hash = url.indexOf('#')) != -1)
		{
			// the '#' of the url is replaced by the first report
			for (Enumeration e = reports[0].elements(); e.hasMoreElements();)
			{
				String s = (String) e.nextElement();
				if (report.length() > 0)
					report += ",";
				report += s;
			}
			String full = new StringBuffer(url.substring(0, hash)).append(report).toString();
			if (hash < url.length() - 1) // avoid copy of '#' char
				full += url.substring(hash + 1);
			url = full;
		}
		urlTool.showDocument(url, window);
	}
	// fin de la classe Reporter
}
