/*
 * Tests drive the oie applet end to end, as a player would. start writes two question files and an
 * HTML page with the applet's params into a temporary folder, and hands the page to AppletHost,
 * which creates and starts the applet; it then waits until setup has ended. The helpers select a
 * checkbox and click the panel's single button on the event thread, then click it again so the
 * pawn moves, and wait for the next question or the end. System.out is redirected during each test
 * to capture the host's showDocument lines, and close restores it; a test that calls start more
 * than once calls close in between.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The game's jobs, on pages that the host stand-in starts as a browser would. */
public class GameTest {

  /**
   * A fresh folder for each test; the page, the question files and the report URL all resolve
   * against it.
   */
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Flat name/value pairs, which start turns into params; the image URLs are absolute file URIs
   * under the example folder of the working directory.
   */
  static final String[] IMAGES = { "pion", image("pion.png"), "plateau", image("plateau.png") };
  /**
   * nqm must be a number: the first test expects a "Parameter nqm" error when it is "dix".
   */
  static final String[] QUESTIONS = { "qf", "q.txt", "nqm", "10" };
  /** Case 3 goes forward 2, case 7 back 2, case 9 is the well, case 11 goes forward to the end. */
  static final String[] BOARD = { "0,0", "10,0", "20,0", "30,0,A2", "40,0", "50,0", "60,0",
      "70,0,R2", "80,0", "90,0,P2", "100,0", "110,0,A1", "120,0" };

  /**
   * The real stream, kept so that close can put it back.
   */
  PrintStream out = System.out;
  ByteArrayOutputStream printed = new ByteArrayOutputStream();
  AppletHost host;
  oie game;

  static String image(String name) {
    return new File("example", name).getAbsoluteFile().toURI().toString();
  }

  /** Writes the question files and a page with these params and cases, and starts it. */
  void start(String[] cases, String[]... params) throws Exception {
    // The number in each line is the index of the good choice among the two choices, a and b, so
    // answer can pick the other one with 1 - goodIndex.
    write("q.txt", "q,0,Normal A,a,b\nq,1,Normal B,a,b\nq,0,Normal C,a,b\nq,1,Normal D,a,b\n");
    // The well questions, used while the pawn is in the well; every title starts with "Puits" so
    // the tests can tell them from the normal ones.
    write("puits.txt", "q,1,Puits A,a,b\nq,0,Puits B,a,b\nq,1,Puits C,a,b\nq,0,Puits D,a,b\n");
    // AppletHost sizes the frame from these width and height attributes.
    StringBuilder page = new StringBuilder("<applet code=\"oie.class\" width=\"550\" height=\"500\">\n");
    for (String[] group : params)
      for (int i = 0; i < group.length; i += 2)
        page.append(param(group[i], group[i + 1]));
    // Each case becomes a param c0, c1 and so on, so case i is index i of the board.
    for (int i = 0; i < cases.length; i++)
      page.append(param("c" + i, cases[i]));
    // Auto-flush makes each println visible at once to the waitFor checks on printed.
    System.setOut(new PrintStream(printed, true));
    host = new AppletHost(write("page.html", page + "</applet>\n").toURI().toURL());
    game = (oie) host.start();
    // The tests take a phase above 3 as a finished setup and -1 as a failed one (see the missing
    // qf case), so both end the wait.
    waitFor("the setup", () -> game.phase > 3 || game.phase < 0);
  }

  static String param(String name, String value) {
    return "<param name=\"" + name + "\" value=\"" + value + "\">\n";
  }

  File write(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  @After public void close() throws Exception {
    System.setOut(out);
    if (host != null) {
      game.stop();
      EventQueue.invokeAndWait(host.frame::dispose);
    }
  }

  /**
   * The condition is checked before each 20 ms sleep, so a condition that already holds returns at
   * once; after 20 seconds the test fails.
   */
  static void waitFor(String what, BooleanSupplier condition) throws Exception {
    for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20))
      if (System.currentTimeMillis() > end)
        fail("timed out waiting for " + what);
  }

  /**
   * Both conditions must hold, so the choices are in place before answer selects one.
   */
  QuestionQCM question() throws Exception {
    waitFor("a question", () -> game.questionPanel.getState() == QuestionPanel.ETAT_ATTEND_QUESTION
        && game.questionPanel.checkboxes[3] != null);
    return (QuestionQCM) game.questionPanel.question;
  }

  /**
   * dispatchEvent runs the button's listeners on the event thread, and invokeAndWait returns only
   * when they have finished.
   */
  static void click(Button b) throws Exception {
    EventQueue.invokeAndWait(() -> b.dispatchEvent(
        new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
  }

  /** Picks the good or a wrong choice and presses Valide; returns the report entry. */
  String answer(boolean good) throws Exception {
    QuestionQCM q = question();
    // With two choices, goodIndex 0 gives 1 and goodIndex 1 gives 0.
    int k = good ? q.goodIndex : 1 - q.goodIndex;
    EventQueue.invokeAndWait(() ->
        game.questionPanel.checkboxGroup.setSelectedCheckbox(game.questionPanel.checkboxes[k]));
    click(game.questionPanel.b);
    // The panel state is 1 right after a good answer and 2 right after a wrong one.
    assertEquals(good ? 1 : 2, game.questionPanel.getState());
    // The entry is "id,chosen,good"; the report test expects it in the showDocument URL.
    return q.getQuestionID() + "," + k + "," + q.goodIndex;
  }

  /** Presses Continuer and waits until the pawn has stopped and a question or the end is shown. */
  void next() throws Exception {
    // The same button that validated the answer now continues the game.
    click(game.questionPanel.b);
    waitFor("the pawn to stop", () -> game.questionPanel.getState() == QuestionPanel.ETAT_ATTEND_QUESTION
        || game.questionPanel.getState() == QuestionPanel.ETAT_FINI);
  }

  /** Answers wrong from case from, with nbf 1, so that the pawn lands on case from - 1. */
  void backOneFrom(int from) throws Exception {
    // Setting the pawn directly skips the dice; with nbf 1 a wrong answer then moves it back one
    // case, and that case's action applies: from 4 it lands on case 3, whose A2 takes it to 5.
    game.board.ipion = from;
    answer(false);
    next();
  }

  @Test public void startShowsTheFirstQuestionAndStopsWithoutQf() throws Exception {
    start(BOARD, IMAGES, QUESTIONS);
    assertTrue(question().getIntitule().startsWith("Normal"));
    assertEquals(0, game.board.ipion);
    close();

    // Without qf the setup stops at once: the error text is set and no board is built.
    start(BOARD, IMAGES);
    assertEquals("Missing parameter qf", game.serror);
    assertEquals(-1, game.phase);
    assertNull(game.board);
    close();

    start(BOARD, IMAGES, new String[] { "qf", "q.txt", "nqm", "dix" });
    assertTrue(game.serror.startsWith("Parameter nqm :"));
    assertEquals(-1, game.phase);
  }

  @Test public void goodAnswerRollsTheDiceAndWrongAnswerGoesBack() throws Exception {
    // Thirty cases with no action, so only the dice and the wrong answers move the pawn.
    String[] plain = new String[30];
    for (int i = 0; i < plain.length; i++)
      plain[i] = (10 * i) + ",50";
    start(plain, IMAGES, QUESTIONS);
    question();
    // Replaces the shown question with a line of id 9 whose good choice is index 1, so an
    // upper-case Q is accepted too.
    EventQueue.invokeAndWait(() -> game.questionPanel.newQuestion("Q,9,1,Upper case,a,b"));
    answer(true);
    next();
    // From case 0, a good answer moves the pawn by the sum of the two dice.
    assertEquals(game.dices[0].getValue() + game.dices[1].getValue(), game.board.ipion);

    // No nbf param here, and the wrong answer from 10 ends on 7, three cases back.
    game.board.ipion = 10;
    answer(false);
    next();
    assertEquals("nbf is 3 when missing", 7, game.board.ipion);
  }

  @Test public void squaresMoveThePawnAndTheWellKeepsIt() throws Exception {
    start(BOARD, IMAGES, QUESTIONS, new String[] { "nbf", "1", "qf_puit", "puits.txt", "nqm_puit", "4" });
    backOneFrom(4);
    assertEquals("forward 2 from case 3", 5, game.board.ipion);
    backOneFrom(8);
    assertEquals("back 2 from case 7", 5, game.board.ipion);

    // 10 back one is case 9, whose P2 puts the pawn in the well with a count of 2.
    backOneFrom(10);
    assertEquals(9, game.board.ipion);
    assertTrue(game.isPrisonner());
    assertTrue(game.prisonLabel.isVisible());
    assertTrue(question().getIntitule().startsWith("Puits"));
    answer(false);
    next();
    // A wrong answer leaves the count as it was; a good one lowers it by one.
    assertEquals("2", game.prisonCountLabel.getText());
    answer(true);
    assertEquals("1", game.prisonCountLabel.getText());
    next();
    // At 1 the pawn is still in the well, so another well question comes, and one more good answer
    // sets it free.
    assertTrue(question().getIntitule().startsWith("Puits"));
    answer(true);
    assertFalse(game.isPrisonner());
    assertFalse(game.prisonLabel.isVisible());
  }

  @Test public void lastCaseEndsTheGameAndSendsTheReport() throws Exception {
    start(BOARD, IMAGES, QUESTIONS,
        new String[] { "nbf", "1", "surl", "fin.html?r=#", "target", "resultats" });
    // Case 12 is the last one: the wrong answer takes the pawn back to 11, whose A1 moves it
    // forward to 12 and ends the game.
    game.board.ipion = 12;
    String entry = answer(false);
    click(game.questionPanel.b);
    waitFor("the end", () -> game.questionPanel.getState() == QuestionPanel.ETAT_FINI);
    // The # in surl is replaced by the one entry answered, and the relative URL resolves against
    // the page's folder.
    String url = new File(dir.getRoot(), "fin.html").toURI().toURL() + "?r=" + entry;
    waitFor("the report", () -> printed.toString().contains("showDocument " + url + " resultats"));
  }

  @Test public void newGamePutsThePawnBackAndAsksAQuestion() throws Exception {
    start(BOARD, IMAGES, QUESTIONS, new String[] { "nbf", "1" });
    backOneFrom(10);
    assertTrue(game.prisonLabel.isVisible());
    QuestionQCM before = question();
    // The button whose action command is "n" starts a new game.
    for (Component c : game.getComponents())
      if ("n".equals(c instanceof Button ? ((Button) c).getActionCommand() : null))
        click((Button) c);
    assertEquals(0, game.board.ipion);
    // The new game shows a new question object rather than keeping the old one.
    assertNotSame(before, question());
    assertFalse(game.prisonLabel.isVisible());
    assertFalse(game.prisonCountLabel.isVisible());
  }

  @Test public void pageTextsAreShown() throws Exception {
    // sgood and spuit replace the texts shown after a good answer and for the well.
    start(BOARD, IMAGES, QUESTIONS, new String[] { "sgood", "Bravo", "spuit", "Au fond du puits" });
    assertEquals("Au fond du puits", game.prisonLabel.getText());
    answer(true);
    assertEquals("Bravo", game.questionPanel.ss[0]);
  }
}
