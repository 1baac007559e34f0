/*
 * Runs a board game applet where each move must be earned by answering a question. init reads the
 * applet parameters and builds question providers. paint then steps a phase counter through
 * loading images, laying out components, preloading questions and starting a game, repainting
 * after each step. The "Valide" button calls manageQuestionPanel, which judges answers, rolls dice
 * or pushes the pawn back, and sets the shared action field. A worker thread in run polls that
 * field to animate dice and pawn and to apply each landing case, and a prison counter swaps to the
 * second question type when one is configured.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

public class oie extends Applet implements ActionListener,Runnable {
  
  /**
   * -1 makes paint show serror; 0 to 3 are the startup steps paint runs in order; later values
   * paint nothing extra.
   */
  int phase;

  plateau board;
  dice[] dices = new dice[2];
  QuestionPanel questionPanel = new QuestionPanel();
  Panel dicePanel;

  Thread thread;
  boolean threadRunning;
  // 0 : nothing to do, 1 : moving the pawn, 2 : rolling the dice
  private volatile int action;
  public int ACTION_RIEN;
  public int ACTION_AVANCE_PION;
  public int ACTION_TOURNE_DES;

  String serror;
  /**
   * The empty string ends the scan in init; every name listed before it must be present.
   */
  String[] requiredParams = { "pion","plateau","qf","" };
  /**
   * Index i overrides questionPanel.ss[i], so order matters; entry 6 ("spuit") also becomes the
   * prison label text.
   */
  String[] messageParams = { "sgood","swrong","sback","svalid","scont","sgo","spuit","" };

  /**
   * Indexed by question type (0 normal, 1 prison); an entry stays null when its qf parameter is
   * absent.
   */
  QuestionProvider questionProviders[];
  Label prisonLabel;
  Label prisonCountLabel;
  
  public int NTYPE;
  public int QUESTIONS;
  public int QUESTIONS_PUIT;
  String[] questionParams = { "qf","qf_puit" };
  String[] nqmParams = { "nqm","nqm_puit" };

  // 0 : normal questions, 1 : questions in the well
  public int tquestion;

  public String spion;
  public String splateau;
  public String surl;
  public String starget="_top";

  public int nbf=3;
  public int cdice=50;
  int buttonHeight=30;

  boolean autoId=true;

  /**
   * Correct answers still needed to leave prison; 0 means the player is free.
   */
  int prison;

  Reporter reporter;
  URLTool urlTool;

  public void init() {

    boolean oneLoad=false;

    int i;

    urlTool = new URLTool(this);

    // Mandatory params
    for(i=0;requiredParams[i].length()>0;i++)
      if( getParameter(requiredParams[i])==null ) {
	serror="Missing parameter "+requiredParams[i];
	phase=-1;
	repaint();
	return;
      }

    // Questions messages params
    for(i=0;messageParams[i].length()>0;i++) {
      String param = getParameter(messageParams[i]);
      if(param!=null)
        questionPanel.ss[i]=param;
    }    

    spion = getParameter("pion");
    splateau = getParameter("plateau");
    
    String bg = getParameter("bg");
    if(bg!=null) {
      try {
        // Colours are hexadecimal RGB, e.g. "FF0000" gives red.
        Color c = new Color(Integer.parseInt(bg,16));
        setBackground(c);
      } catch(Exception e) { phase=-1; System.out.println("Parameter bg :"+e); }
    }

    String ink = getParameter("ink");
    if(ink!=null) {
      try {
        Color c = new Color(Integer.parseInt(ink,16));
        setForeground(c);
      } catch(Exception e) { System.out.println("Parameter bg :"+e); phase=-1; }
    }

    // Only the presence of "id" counts, not its value; the flag is handed to each provider.
    if(getParameter("id")!=null)
      autoId=false;

    if(getParameter("oneload")!=null)
      oneLoad=true;

    String target = getParameter("target");
    if(target!=null)
      starget=target;
    surl = getParameter("surl");
    reporter = new Reporter(2);

    questionProviders = new QuestionProvider[2];

    // For each question type 
    for(i=0;i<2;i++) {

      // By default no question provider
      questionProviders[i] = null;

      // Init the question provider
      String qf = getParameter(questionParams[i]);
      if( qf!=null ) {
	System.out.println("QuestionProvider "+questionParams[i] + " : " + qf);
	questionProviders[i] = new QuestionProvider(urlTool,qf,oneLoad,autoId);
	reporter.addReport(i);

        // Without oneload we need a nqm param
	if(!oneLoad) {
   	  String nqm = getParameter(nqmParams[i]);
          try {
            // A missing nqm makes parseInt throw as well, so without oneload both a missing and a
            // malformed value abort init with an error.
            questionProviders[i].nqm = Integer.parseInt(nqm);
          } catch(Exception e) {
            serror="Parameter "+nqmParams[i]+" :" + e;
            phase=-1;
            repaint();
	    return;
          }
        }

      }

    }

    String nbf = getParameter("nbf");
    if(nbf!=null) {
      try {
        // Number of cases the pawn goes back after a wrong answer; an unreadable value keeps the
        // default of 3.
        this.nbf = Integer.parseInt(nbf);
      } catch(Exception e) { System.out.println("Parameter nbf :"+e); }
    } 
    phase=0;
    
    repaint();

  }

  /**
   * Each repaint runs one startup step and bumps phase, spreading init's heavy work over several
   * paints.
   */
  public void paint(Graphics g) {

    switch(phase) {

      case -1:

        g.drawString(serror,10,10);
        break;


      case 0:
        g.drawString("Loading graphics...",10,10);
        // On failure phase stays 0 and no repaint is requested, so the loading text remains until
        // something else repaints.
        if( loadGraphics() ) {
          phase++;
          repaint();
        }
	break;

      case 1:
        initComponent();
        phase++;
	repaint();
	break;

      case 2:
        int i;
        for(i=0;i<2;i++) {
	  if(questionProviders[i]!=null) {
            // addQuestions reads tquestion, so it is set temporarily for each configured type and
            // reset to 0 afterwards.
            tquestion=i;
	    addQuestions();
	  }
        }
	tquestion=0;
        phase++;
	repaint();
        super.paintComponents(g);
	break;

      case 3:
        newGame();
        phase++;
	repaint();
      }

  }
  
  public boolean loadGraphics() {
    
    MultiImageProvider p = new MultiImageProvider();
    URL url = null;
    
    try {
      // Both images are resolved relative to the applet's code base.
      url = new URL( getCodeBase(),spion);
      if(!p.addImage("pion",getImage(url),this) ) {
        System.out.println("Error loading "+url.toString());
        return false;
      }
      url = new URL( getCodeBase(),splateau);
      if(!p.addImage("plateau",getImage(url),this) ) {
        System.out.println("Error loading "+url.toString());
        return false;
      }    

      board = new plateau(p);
      
      if(getParameter("test")!=null)
        board.btest=true;
        
      // Add cases
      String c;
      int n=0;
      // Cases come from c0, c1, ... up to the first missing name; n is post-incremented, so n
      // equals 1 when c0 itself is absent.
      while( (c=getParameter("c"+(n++))) !=null ) {
        if( !board.addCase(c) )
          System.out.println("Probl\u00e8me avec la case "+c);
      }     
      if(n==1)
        System.out.println("Erreur, aucune case d\u00e9finie");

    } catch(Exception e) {
      System.out.println("Loading "+url+" : "+e);
      return false;
    }
    
    return true;
    
  }

  public void newGame() {
    // Returns to normal questions and clears prison before fetching the first question, so the
    // game always starts free.
    tquestion=0;
    board.newGame();
    reporter.newGame();
    prison=0;
    finPrison();
    String q = getQuestion();
    if(q!=null) {
      questionPanel.newQuestion(q);
    }
  }

  public void stop() {
    try {
      // run checks this flag on each loop, so the worker ends after its current sleep.
      threadRunning=false;
      thread=null;
    } catch(Exception e) { }
  }



  /**
   * Board at top left, dice stacked in a column to its right, the other controls below them.
   * Example: board 400x300, applet 600x500 gives x=401, w=199, dice at y 0 and 50, new game button
   * at y 250, prison labels at 310 and 330, Valide at 350, question panel at (0,301) sized
   * 401x199.
   */
  public void initComponent() {

    int x=board.getPreferredSize().width+1;
    int y=board.getPreferredSize().height+1;
    int w=this.getSize().width-board.getPreferredSize().width-1;

    setLayout(null);

    board.setBounds( new Rectangle( new Point(0,0),board.getPreferredSize()) );
    add(board);

    int yd=0;
    for(int i=0;i<2;i++) {
      dices[i] = new dice(cdice);
      dices[i].setBounds(x,yd,cdice,cdice);
      yd+=cdice;
      add(dices[i]);
    }

    int yn=this.getSize().height/2;
    Button bn = new Button("Nouveau jeu");
    bn.addActionListener(this);
    bn.setActionCommand("n");
    bn.setBounds(x,yn,w,buttonHeight);
    add(bn);
    
    int yi=yn+buttonHeight;
    questionPanel.setBounds(0,y,this.getSize().width-w,this.getSize().height-y);
    add(questionPanel);

    int yp=yi+buttonHeight;
    prisonLabel = new Label(questionPanel.ss[6]);
    prisonLabel.setBounds(x,yp,w,14);
    prisonLabel.setVisible(false);
    add(prisonLabel);

    yp+=20;
    prisonCountLabel = new Label("0");
    prisonCountLabel.setAlignment(Label.CENTER);
    prisonCountLabel.setBounds(x,yp,w,14);
    prisonCountLabel.setVisible(false);
    add(prisonCountLabel);    

    int yb=yp+20;
    Button bv = new Button("Valide");
    bv.setActionCommand("v");
    bv.addActionListener(this);
    bv.setBounds(x,yb,w,buttonHeight);
    add(bv);
    // getQuestion disables this button while a question loads.
    questionPanel.b=bv;

    action=0;
    
    // Started only after all components exist, because run touches the board, dice and labels.
    threadRunning=true;
    thread = new Thread(this);
    thread.start();

    doLayout();

  }

  public void actionPerformed(ActionEvent e) {
    switch(e.getActionCommand().charAt(0)) {
      case 'n':
        newGame();
        break;
      case 'v':
        manageQuestionPanel();
        break;
    }
  }

  /**
   * Each Valide press advances one state: judge the answer, then act on the result. Any other
   * state is ignored.
   */
  public void manageQuestionPanel() {

    switch(questionPanel.getState()) {

      // QUESTION
      case QuestionPanel.ETAT_ATTEND_QUESTION:

        // Every answer is recorded under the current question type before being judged.
        questionPanel.addToReport(reporter,tquestion);

        if(questionPanel.isGoodAnswer()) {

          questionPanel.setState(QuestionPanel.ETAT_REPONSE_CORRECT);
          decPrison();

        } else {

          questionPanel.setState(QuestionPanel.ETAT_REPONSE_FAUSSE);

        }
        break;

      // GO
      case QuestionPanel.ETAT_REPONSE_CORRECT:

        // decPrison already ran when the answer was judged, so an answer that brought prison to
        // zero lets the player roll at once.
        if( !isPrisonner() ) {
          for(int i=0;i<2;i++) dices[i].rollDice();
          action=2;
          questionPanel.setState(QuestionPanel.ETAT_ATTEND);
        } else {
          // Next question
	  String q = getQuestion();
          if(q!=null) {
	    questionPanel.newQuestion(q);
          }
	  action = 0;
        }
        break;

      // Wrong answer
      case QuestionPanel.ETAT_REPONSE_FAUSSE:

        if( isPrisonner() ) {
	  // In the jail, another question
	  String q = getQuestion();
          if(q!=null) {
	    questionPanel.newQuestion(q);
          }
	  action = 0;
        } else {
          // BACK !
          board.recule(nbf);
          action = 1;
          questionPanel.setState(QuestionPanel.ETAT_ATTEND);
        }
        break;


    }

  }

  public void run() {

    long t0;
    long dt = 20;

    // Paced loop: each pass does at most one step, then sleeps for what remains of dt.
    while(threadRunning) {

      t0=System.currentTimeMillis();
      dt=20;

      switch(action) {

        // Nothing to do
        case 0:
          // Idle polling is slower than the 20 ms animation steps.
          dt=300;
          break;

        // Moving the pawn
        case 1:

          // hasToMove moves one case per pass, so the landing case is handled only once it returns
          // false. While in prison the case is not re-evaluated.
          if(!board.hasToMove() && !isPrisonner() ) {
 	    action = 0;        
            Case c = board.getCurrentCase();
            // Advance and back cases keep action at 1, so the follow-up move runs and its landing
            // case is handled in turn.
            switch(c.action) {

              case plateau.ACTION_RECULE:
                board.recule(c.valeur);
	        questionPanel.setState(QuestionPanel.ETAT_RECULE);
                action = 1;
                break;

              case plateau.ACTION_AVANCE:
                board.avance(c.valeur);
                questionPanel.setState(QuestionPanel.ETAT_ATTEND);
                action = 1;
                break;

              case plateau.ACTION_PRISONNIER:
                // Enter in jail
                setPrison( c.valeur );
		        if(questionProviders[1]!=null)
                  tquestion = 1;
              // The prison case falls through here, so entering prison also asks a question, now
              // from type 1 if configured.
              case plateau.ACTION_AUCUNE:
	        // Do not move
                String q = getQuestion();
                if(q!=null)
                  questionPanel.newQuestion(q);
                break;

            }
            // hasWin needs ip at 0, so a chained move from the landing case postpones the win
            // check until that move ends.
            if( board.hasWin() ) {
              questionPanel.setState(QuestionPanel.ETAT_FINI);
              if(surl!=null) 
                reporter.showReport(urlTool,surl,starget);
            }
          }
 
          break;

        // Rolling the dice
        case 2:

          boolean d0 = dices[0].hasToRoll();
          boolean d1 = dices[1].hasToRoll();
          // Moves only after both dice have stopped, by their sum, e.g. 3 and 5 give 8 cases.
          if( !d0 && !d1 ) {
            board.avance(dices[0].getValue()+dices[1].getValue());
	    action = 1;
          }
          break;

      }

      // Example: a 5 ms step sleeps 15 ms; a step longer than dt still sleeps 10 ms.
      long wait = dt - (System.currentTimeMillis()-t0);

      if(wait<0) wait=10;

      try {
        Thread.sleep(wait);
      } catch(Exception e) { }

    }

  }

  public String getQuestion() {
    String ret;
    // The button stays disabled and the cursor busy for the length of the provider call. tquestion
    // must point at a non-null provider, which finPrison and the prison entry guard ensure.
    questionPanel.b.setEnabled(false);
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    ret = questionProviders[tquestion].getQuestion();
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    questionPanel.b.setEnabled(true);
    return ret;
  }

  public void addQuestions() {
    questionProviders[tquestion].addQuestions();
  }

  public void setPrison(int p) {
    prison=p;
    prisonLabel.setVisible(true);
    prisonCountLabel.setText(""+prison);
    prisonCountLabel.setVisible(true);
  }

  public boolean isPrisonner() {
    return (prison>0);
  }

  public void decPrison() {
    // Free players are unaffected; reaching zero calls finPrison, which switches back to normal
    // questions.
    if(prison<=0) return;
    prison--;
    prisonCountLabel.setText(""+prison);
    if(prison==0) finPrison();
  }

  public void finPrison() {
    tquestion = 0;
    prisonLabel.setVisible(false);
    prisonCountLabel.setVisible(false);
  }

}
