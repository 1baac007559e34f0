import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import org.junit.Test;

/** The rules of the board and the questions. */
public class RulesTest {

  static plateau board(int cases) {
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    plateau board = new plateau(name -> image);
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

    b.ipion = 8;
    b.avance(3);
    move(b);
    assertEquals("bounced back from the last case", 7, b.ipion);
    assertFalse(b.hasWin());

    b.ipion = 1;
    b.recule(3);
    move(b);
    assertEquals("stopped at the first case", 0, b.ipion);

    b.ipion = 7;
    b.avance(2);
    move(b);
    assertTrue(b.hasWin());

    plateau test = board(25);
    test.btest = true;
    test.ipion = 20;
    assertFalse(test.hasWin());
    test.ipion = 21;
    assertTrue(test.hasWin());
  }

  @Test public void qcmLineGivesTitleChoicesAndGoodAnswer() {
    QuestionQCM q = new QuestionQCM("q,7,2,Combien ?,un, deux,trois");
    assertEquals(7, q.getQuestionID());
    assertEquals("Combien ?", q.getIntitule());
    assertEquals(3, q.choices.size());
    assertEquals("deux", q.choices.elementAt(1));
    assertTrue(q.isGood("2"));
    assertFalse(q.isGood("1"));
    assertEquals("trois", q.getResponse());
    assertEquals("2", q.getGoodResponse());
  }
}
