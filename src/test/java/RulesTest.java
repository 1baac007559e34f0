/*
 * Tests plateau, QuestionQCM, QuestionProvider and Reporter directly, without a game frame. board
 * builds cases on one blank 100×100 image, and move calls hasToMove until it returns false, so the
 * pawn's steps run at once. urlTool gives URLTool an Applet whose stub is an AppletHost over a
 * page in the temporary folder; relative file names then resolve against that folder, and
 * showDocument calls come out as printed lines.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of the board, the questions and the report. */
public class RulesTest {

  @Rule public TemporaryFolder dir = new TemporaryFolder();

  static plateau board(int cases) {
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    // The provider ignores the name and returns the same image every time.
    plateau board = new plateau(name -> image);
    // Case i is at x = i, y = 10, inside the 0 to 100 range that addCase accepts.
    for (int i = 0; i < cases; i++)
      board.addCase(i + ",10");
    return board;
  }

  static void move(plateau board) {
    while (board.hasToMove());
  }

  @Test public void addCaseReadsPositionActionAndValue() {
    plateau b = board(0);
    assertTrue(b.addCase("10,20"));
    // Spaces after the commas are accepted, and so are lower-case letters: r3 below reads as a
    // move back of 3.
    assertTrue(b.addCase("30, 40, A2"));
    assertTrue(b.addCase("30,40,B1"));
    assertTrue(b.addCase("30,40,r3"));
    assertTrue(b.addCase("100,100,P2"));
    int[][] expected = { {0, 0}, {plateau.ACTION_AVANCE, 2}, {plateau.ACTION_RECULE, 1},
        {plateau.ACTION_RECULE, 3}, {plateau.ACTION_PRISONNIER, 2} };
    for (int i = 0; i < expected.length; i++) {
      Case c = (Case) b.cases.elementAt(i);
      assertEquals(expected[i][0], c.action);
      assertEquals(expected[i][1], c.valeur);
    }
    assertEquals(20, ((Case) b.cases.elementAt(0)).y);

    // Rejected: an unknown letter, no comma, a letter without a value, and x or y above 100. None
    // of these adds a case, so the count stays at 5.
    assertFalse(b.addCase("10,20,X1"));
    assertFalse(b.addCase("10 20"));
    assertFalse(b.addCase("10,20,A"));
    assertFalse(b.addCase("101,20"));
    assertFalse(b.addCase("10,101"));
    assertEquals(5, b.cases.size());
  }

  @Test public void pawnMovesBouncesAndWins() {
    plateau b = board(10);
    b.avance(3);
    move(b);
    assertEquals(3, b.ipion);

    // 8 + 3 = 11 passes the last case, 9, by 2, so the pawn bounces back to 7.
    b.ipion = 8;
    b.avance(3);
    move(b);
    assertEquals("bounced back from the last case", 7, b.ipion);
    assertFalse(b.hasWin());

    // 1 - 3 would be below zero, so the pawn stops at case 0.
    b.ipion = 1;
    b.recule(3);
    move(b);
    assertEquals("stopped at the first case", 0, b.ipion);

    // 7 + 2 lands exactly on the last case, 9, which wins.
    b.ipion = 7;
    b.avance(2);
    move(b);
    assertTrue(b.hasWin());

    plateau test = board(25);
    // With btest set, hasWin is already true at case 21, although the last case is 24.
    test.btest = true;
    test.ipion = 20;
    assertFalse(test.hasWin());
    test.ipion = 21;
    assertTrue(test.hasWin());
  }

  @Test public void qcmLineGivesTitleChoicesAndGoodAnswer() {
    // The fields are the id, the index of the good choice, the title and the choices; " deux"
    // comes back trimmed.
    QuestionQCM q = new QuestionQCM("q,7,2,Combien ?,un, deux,trois");
    assertEquals(7, q.getQuestionID());
    assertEquals("Combien ?", q.getIntitule());
    assertEquals(3, q.choices.size());
    assertEquals("deux", q.choices.elementAt(1));
    assertTrue(q.isGood("2"));
    assertFalse(q.isGood("1"));
    assertEquals("trois", q.getResponse());
  }

  URLTool urlTool() throws Exception {
    File page = write("page.html", "<applet code=oie.class width=10 height=10></applet>");
    // The applet is never shown; its stub only provides the document base and the context.
    Applet applet = new Applet();
    applet.setStub(new AppletHost(page.toURI().toURL()));
    return new URLTool(applet);
  }

  File write(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  @Test public void providerSkipsNumbersAndStopsAtNqm() throws Exception {
    URLTool tool = urlTool();
    // The comment line and the line with no commas are skipped.
    write("q.txt", "# comment\nab\nq,0,A,x,y\nq,1,B,x,y\nq,0,C,x,y\nq,1,D,x,y\n");
    QuestionProvider p = new QuestionProvider(tool, "q.txt", false, true);
    // The load stops after three questions, and each one gets its position inserted as its id: C,
    // the third, becomes "q,2,0,C,x,y".
    p.nqm = 3;
    p.addQuestions();
    assertEquals(3, p.questions.size());
    assertEquals("q,0,0,A,x,y", p.questions.elementAt(0));
    assertEquals("q,2,0,C,x,y", p.questions.elementAt(2));

    // With these flags no id is inserted, the whole file is read despite no nqm being set, and a
    // second addQuestions call adds nothing.
    QuestionProvider once = new QuestionProvider(tool, "q.txt", true, false);
    once.addQuestions();
    once.addQuestions();
    assertEquals("oneload reads the whole file once", 4, once.questions.size());
    assertEquals("q,1,D,x,y", once.questions.elementAt(3));

    Set<String> asked = new HashSet<String>();
    for (int i = 0; i < 3; i++)
      asked.add(once.getQuestion());
    assertEquals("no question twice before the reset", 3, asked.size());
  }

  @Test public void providerNamesTheNextFileByTheCountLoaded() throws Exception {
    URLTool tool = urlTool();
    write("q0.txt", "q,0,A,x,y\nq,0,B,x,y\n");
    write("q2.txt", "q,0,C,x,y\n");
    // The first load reads q0.txt and gets two questions, so the # in the next name becomes 2 and
    // q2.txt is read.
    QuestionProvider p = new QuestionProvider(tool, "q#.txt", false, false);
    p.nqm = 10;
    p.addQuestions();
    p.addQuestions();
    assertEquals(3, p.questions.size());
    assertEquals("q,0,C,x,y", p.questions.elementAt(2));
  }

  /**
   * The timeout makes a hang on the missing file fail the test instead of blocking it.
   */
  @Test(timeout = 10000) public void providerGivesNoQuestionWhenTheFileCannotBeRead() throws Exception {
    URLTool tool = urlTool();
    QuestionProvider absent = new QuestionProvider(tool, "absent.txt", false, true);
    absent.nqm = 4;
    absent.addQuestions();
    assertNull(absent.getQuestion());

    File f = write("q.txt", "q,0,A,x,y\nq,0,B,x,y\nq,0,C,x,y\nq,0,D,x,y\n");
    QuestionProvider p = new QuestionProvider(tool, "q.txt", false, true);
    p.nqm = 4;
    p.addQuestions();
    // The four loaded questions can still be asked after the file is deleted, but the reload that
    // follows fails, so a fifth request gives null.
    assertTrue(f.delete());
    for (int i = 0; i < 4; i++)
      assertNotNull(p.getQuestion());
    assertNull("the reload failed and all four were asked", p.getQuestion());
  }

  @Test public void reportReplacesTheHashWithTheFirstReport() throws Exception {
    URLTool tool = urlTool();
    // Two reports; each response gives the report index, the question id, the chosen answer and
    // the good one.
    Reporter r = new Reporter(2);
    r.addReport(0);
    r.addReport(1);
    r.addResponse(0, 4, "1", "2");
    r.addResponse(0, 9, "0", "0");
    r.addResponse(1, 5, "3", "3");
    String base = dir.getRoot().toURI().toURL().toString();

    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      // Only report 0's entries, joined as 4,1,2,9,0,0, replace the #; report 1 appears nowhere,
      // and a URL without # is passed on as it is.
      r.showReport(tool, "fin.html?r=#&n=1", "_top");
      r.showReport(tool, "merci.html", "w");
    } finally {
      System.setOut(out);
    }
    assertEquals("showDocument " + base + "fin.html?r=4,1,2,9,0,0&n=1 _top\n"
        + "showDocument " + base + "merci.html w\n", printed.toString());
  }
}
