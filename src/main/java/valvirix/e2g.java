/*
 * Runs a small rule-based expert system in an applet. init reads the rule base line by line
 * through parse, which fills fixed arrays of attributes, rules, premises, rule clauses, goals and
 * prompt strings. start resets the consultation and calls run, which settles each goal through
 * find; find fires untested rules that conclude the attribute, then falls back to a prompt or a
 * default. When a prompt is needed the whole chain returns false and waits. answer stores the
 * reply and calls run again from the top, relying on d, pTried and rule status to skip finished
 * work.
 */
package valvirix;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

// The applet: loads a rule base, runs a consultation by backward chaining
// and opens the debug window.

public class e2g extends Applet
{
  A[] a = new A[999];          // attributes
  int nA;                      // count of attributes
  R[] r = new R[999];          // rules
  int nR;                      // count of rules
  /**
   * A rule's premises sit at p[pIx..pIx+np-1] and its conclusion values follow at pIx+np in the
   * same order as rc[cIx..cIx+nc-1], so all IF lines of a rule must come before its THEN lines.
   */
  P[] p = new P[2999];         // premises, each rule's conclusion values after them
  int nP;                      // count of premises
  RC[] rc = new RC[999];       // rule clauses
  int nRC;                     // count of rule clauses
  G[] g = new G[99];           // goals
  int nG;                      // count of goals
  String[] sL = new String[1999]; // prompts and default values
  int nS;                      // count of prompts and default values
  PR[] pr;                     // attribute analysis
  String lm = "";              // messages from loading the rule base
  int ask = -1;                // attribute waiting for an answer
  TextArea ta;                 // questions and results
  TextField tf;                // answer field
  Button ok, rs, dbg;          // OK, Restart and Debug buttons
  Button traceOn, traceOff, dumpKB, close, attrAnalysis; // debug window buttons
  TextArea outTA;              // debug window output
  Panel debugP;                // debug window button panel
  boolean traceKB;             // trace the consultation
  boolean debugKB;             // debug window is open

  public void init()
  {
    setLayout( new BorderLayout() );
    gCanvas lg = new gCanvas();
    lg.resize( 400, 55 );
    add( "North", lg );
    add( "Center", ta = new TextArea() );
    ta.setEditable( false );
    Panel bp = new Panel();
    bp.add( tf = new TextField( 30 ) );
    bp.add( ok = new Button( "OK" ) );
    bp.add( rs = new Button( "Restart" ) );
    bp.add( dbg = new Button( "Debug" ) );
    add( "South", bp );
    try
    {
      // The KB parameter is resolved against the code base; any exception while reading or parsing
      // stops loading and is kept in lm, which start shows before the first question.
      BufferedReader in = new BufferedReader( new InputStreamReader(
        new URL( getCodeBase(), getParameter( "KB" ) ).openStream() ) );
      for (String s; (s = in.readLine()) != null; )
        parse( s );
      in.close();
    }
    catch (Exception e)
    {
      lm += "Cannot load the rule base: " + e + "\n";
    }
  }

  public void start()
  {
    // Clears every value, done flag and prompted flag, and puts every rule back to untested 'U',
    // so Restart replays the consultation from scratch on the same rule base.
    for (int i = 0; i < nA; i++)
    {
      a[i].f = a[i].d = a[i].pTried = false;
      a[i].cf = a[i].cfP = 0;
    }
    for (int i = 0; i < nR; i++)
    {
      r[i].status = 'U';
      r[i].cf = 0;
      r[i].exp = false;
    }
    ask = -1;
    ta.setText( lm );
    run();
  }

  public boolean handleEvent(Event e)
  {
    if (e.id != Event.ACTION_EVENT)
      return super.handleEvent(e);
    // An action event on the text field comes from pressing Enter, so Enter and OK both submit the
    // answer.
    if (e.target == ok || e.target == tf)
      answer();
    else if (e.target == rs)
      start();
    else if (e.target == dbg)
    {
      debugKB = true;
      debugP = new Panel();
      new eFrame( this, "Debug" );
    }
    else
      return super.handleEvent(e);
    return true;
  }

  // next word or "quoted phrase" of s from position i, null at the end
  String tok(String s, intByRef i)
  {
    int b = i.intValue;
    // Any character up to space separates tokens. A leading quote makes the closing quote the end,
    // so "cold day" gives cold day, and an unterminated quote runs to the end of the line.
    while (b < s.length() && s.charAt(b) <= ' ')
      b++;
    if (b >= s.length())
      return null;
    char q = s.charAt(b) == '"' ? '"' : ' ';
    if (q == '"')
      b++;
    int e = b;
    while (e < s.length() && s.charAt(e) != q)
      e++;
    // The position moves one past the terminator, capped at the length so the next call returns
    // null.
    i.intValue = Math.min( e + 1, s.length() );
    return s.substring( b, e );
  }

  // read one rule base statement
  void parse(String s)
  {
    intByRef i = new intByRef( 0 );
    String w = tok( s, i );
    if (w == null || w.equalsIgnoreCase( "REM" ))
      return;
    w = w.toUpperCase();
    // Every statement other than RULE attaches to the most recently declared rule.
    R x = nR > 0 ? r[nR - 1] : null;
    if (w.equals( "RULE" ))
    {
      x = r[nR++] = new R();
      x.rMsg = s.substring( i.intValue ).trim();
      x.pIx = nP;
      x.cIx = nRC;
      x.lo = '&';
    }
    else if (w.equals( "IF" ) || w.equals( "OR" ) || w.equals( "AND" ) && x.nc == 0)
    {
      // AND counts as a premise only until the rule's first THEN, and one OR anywhere makes the
      // whole rule disjunctive. Only the first character of the operator token is kept, so <= is
      // stored as <.
      x.np++;
      if (w.equals( "OR" ))
        x.lo = '|';
      int ai = at( tok( s, i ) );
      pv( ai, tok( s, i ).charAt( 0 ), tok( s, i ) );
    }
    else if (w.equals( "THEN" ) || w.equals( "AND" ))
    {
      x.nc++;
      RC c = rc[nRC++] = new RC();
      c.aIx = at( tok( s, i ) );
      c.rIx = nR - 1;
      // Skips the = token; the concluded value is stored as a P with operator =, and an optional @
      // gives the clause certainty, otherwise 100.
      tok( s, i );
      pv( c.aIx, '=', tok( s, i ) );
      w = tok( s, i );
      c.cf = w != null && w.equals( "@" ) ? (float) num( tok( s, i ) ) : 100;
    }
    else if (w.equals( "PROMPT" ))
    {
      // The prompt text is the rest of the line after the attribute name.
      a[at( tok( s, i ) )].prIx = nS;
      sL[nS++] = s.substring( i.intValue ).trim();
    }
    else if (w.equals( "DEFAULT" ))
    {
      A y = a[at( tok( s, i ) )];
      tok( s, i );
      y.dfIx = nS;
      sL[nS++] = tok( s, i );
      // The type is fixed by the first value seen, whether from a premise, a conclusion or a
      // default.
      if (y.aT == ' ')
        y.aT = kind( sL[y.dfIx] );
    }
    else if (w.equals( "GOAL" ))
      (g[nG++] = new G()).aIx = at( tok( s, i ) );
    else
      lm += "Unknown statement skipped: " + s + "\n";
  }

  // index of the attribute named id, added when new
  int at(String id)
  {
    for (int i = 0; i < nA; i++)
      if (a[i].aId.equalsIgnoreCase( id ))
        return i;
    // A new attribute's type ' ' means not yet known; lookups ignore case, so Temp and temp are
    // one attribute.
    A x = a[nA] = new A();
    x.aId = id;
    x.aT = ' ';
    x.prIx = x.dfIx = -1;
    return nA++;
  }

  // add a premise or conclusion value
  void pv(int ai, char op, String s)
  {
    P q = p[nP++] = new P();
    q.aIx = ai;
    q.rOp = op;
    q.cqS = s;
    q.cqB = tv( s );
    q.cqN = num( s );
    if (a[ai].aT == ' ')
      a[ai].aT = kind( s );
  }

  // B for true/false/yes/no, N for a number, else S
  char kind(String s)
  {
    // Example: yes and false give B, 7.0 gives N, blue gives S.
    if (tv( s ) || s.equalsIgnoreCase( "false" ) || s.equalsIgnoreCase( "no" ))
      return 'B';
    try
    {
      Double.valueOf( s );
      return 'N';
    }
    catch (NumberFormatException e)
    {
      return 'S';
    }
  }

  boolean tv(String s)
  {
    return s.equalsIgnoreCase( "true" ) || s.equalsIgnoreCase( "yes" );
  }

  double num(String s)
  {
    try
    {
      return Double.valueOf( s ).doubleValue();
    }
    catch (Exception e)
    {
      // Text that is not a number counts as 0.
      return 0;
    }
  }

  // give an attribute a value
  void set(A x, String s, float cf)
  {
    x.vS = s;
    x.vB = tv( s );
    x.vN = num( s );
    x.cf = cf;
    x.f = true;
  }

  // compare an attribute's value with a premise or conclusion value
  int cmp(A x, P q)
  {
    // B compares truth values, so yes matches true; S compares ignoring case.
    if (x.aT == 'N')
      return Double.compare( x.vN, q.cqN );
    if (x.aT == 'B')
      return (x.vB ? 1 : 0) - (q.cqB ? 1 : 0);
    return x.vS.compareToIgnoreCase( q.cqS );
  }

  void o(String s)
  {
    outTA.appendText( s + "\n" );
  }

  void tr(String s)
  {
    if (traceKB && debugKB)
      o( s );
  }

  // seek each goal, then show the results
  void run()
  {
    // Stops at the first goal that is still waiting for an answer; answer calls run again, and
    // goals already settled return at once.
    for (int i = 0; i < nG; i++)
      if (!find( g[i].aIx ))
        return;
    ta.appendText( "Results:\n" );
    for (int i = 0; i < nG; i++)
    {
      A x = a[g[i].aIx];
      ta.appendText( x.aId + ": " + (x.f ? x.vS + " (cf " + Math.round( x.cf ) + ")" : "unknown") + "\n" );
      for (int j = 0; j < nRC; j++)
      {
        R y = r[rc[j].rIx];
        // The conclusion value for global clause j sits at p[pIx + np + (j - cIx)]. Only fired
        // rules whose concluded value equals the final value are listed as reasons.
        if (x.f && rc[j].aIx == g[i].aIx && y.status == 'T' && cmp( x, p[y.pIx + y.np + j - y.cIx] ) == 0)
        {
          y.exp = true;
          ta.appendText( "  because " + y.rMsg + "\n" );
        }
      }
    }
  }

  // settle an attribute; false when the consultation waits for an answer
  boolean find(int ai)
  {
    A x = a[ai];
    if (x.d)
      return true;
    // d is set before searching, so a rule needing this attribute again gets true instead of
    // recursing forever; it is cleared whenever the search has to wait.
    x.d = true;
    for (int j = 0; j < nRC; j++)
      if (rc[j].aIx == ai && r[rc[j].rIx].status == 'U' && !fire( rc[j].rIx ))
      {
        x.d = false;
        return false;
      }
    // Asks at most once per consultation and only when no rule gave a value; returning false
    // unwinds to run until answer arrives.
    if (!x.f && x.prIx >= 0 && !x.pTried)
    {
      x.pTried = true;
      x.d = false;
      ask = ai;
      tr( "Asking " + x.aId );
      ta.appendText( sL[x.prIx] + "\n" );
      tf.requestFocus();
      return false;
    }
    // A default applies after the rules and after an empty answer, always with cf 100.
    if (!x.f && x.dfIx >= 0)
      set( x, sL[x.dfIx], 100 );
    return true;
  }

  // test a rule and conclude when it fires; false when waiting for an answer
  boolean fire(int i)
  {
    R x = r[i];
    // AND rules start at 100 and keep the minimum premise cf; OR rules start at 0 and keep the
    // maximum.
    float cf = x.lo == '|' ? 0 : 100;
    for (int k = 0; k < x.np; k++)
    {
      P q = p[x.pIx + k];
      // If a premise waits, the rule stays 'U' and is retested in full on the next run.
      if (!find( q.aIx ))
        return false;
      float c = ev( q ).cf;
      cf = x.lo == '|' ? Math.max( cf, c ) : Math.min( cf, c );
    }
    x.cf = cf;
    x.status = cf > 0 ? 'T' : 'F';
    tr( (cf > 0 ? "Fired: " : "Failed: ") + x.rMsg + " cf " + cf );
    for (int k = 0; cf > 0 && k < x.nc; k++)
    {
      RC c = rc[x.cIx + k];
      P v = p[x.pIx + x.np + k];
      A y = a[c.aIx];
      // Example: a rule at cf 50 with clause @ 80 gives n = 40. A second rule concluding the same
      // value at @ 50 combines to 40 + 50·60/100 = 70, while a different value replaces the old
      // one only when its cf is higher.
      float o = y.f ? y.cf : 0, n = cf * c.cf / 100;
      if (y.f && cmp( y, v ) == 0)
        n = o + n * (100 - o) / 100;
      y.cfP = o;
      if (n > o)
        set( y, v.cqS, n );
      tr( "Concluded " + y.aId + " = " + y.vS + " cf " + o + " -> " + y.cf );
    }
    return true;
  }

  // evaluate a premise
  C ev(P q)
  {
    C c = new C();
    A x = a[c.aIx = q.aIx];
    int k = x.f ? cmp( x, q ) : 0;
    // The premise cf is the attribute's cf when the comparison holds, else 0, and an unknown
    // attribute gives 0. Any operator other than =, ! and < is treated as >.
    c.cf = x.f && (q.rOp == '=' ? k == 0 : q.rOp == '!' ? k != 0 : q.rOp == '<' ? k < 0 : k > 0) ? x.cf : 0;
    tr( "Premise " + x.aId + " " + q.rOp + " " + q.cqS + " cf " + c.cf );
    return c;
  }

  // take the answer to the question asked
  void answer()
  {
    if (ask < 0)
      return;
    A x = a[ask];
    String s = tf.getText().trim();
    tf.setText( "" );
    // A non-empty answer must match the kind of a number or yes/no attribute. Otherwise the prompt
    // is repeated and ask stays set; for example, lots is refused for a number.
    if (s.length() > 0 && (x.aT == 'N' || x.aT == 'B') && kind( s ) != x.aT)
    {
      ta.appendText( (x.aT == 'N' ? "Please answer with a number.\n" : "Please answer yes or no.\n") + sL[x.prIx] + "\n" );
      return;
    }
    ta.appendText( "> " + s + "\n" );
    // An empty answer leaves the attribute unknown, so its default, if any, is used when run
    // reaches it again.
    if (s.length() > 0)
      set( x, s, 100 );
    ask = -1;
    run();
  }

  void dumpAll()
  {
    for (int i = 0; i < nA; i++)
      o( i + " " + a[i].aId + " " + a[i].aT + (a[i].f ? " = " + a[i].vS + " cf " + a[i].cf : " not found") );
    for (int i = 0; i < nR; i++)
    {
      R x = r[i];
      o( "Rule " + i + " " + x.rMsg + " status " + x.status + " cf " + x.cf );
      for (int k = 0; k < x.np + x.nc; k++)
      {
        // Conclusion k of a rule pairs with clause cIx + k - np.
        P q = p[x.pIx + k];
        o( (k < x.np ? "  IF " : "  THEN ") + a[q.aIx].aId + " " + q.rOp + " " + q.cqS
          + (k < x.np ? "" : " @ " + rc[x.cIx + k - x.np].cf) );
      }
    }
    for (int i = 0; i < nG; i++)
      o( "GOAL " + a[g[i].aIx].aId );
  }

  void analyze()
  {
    pr = new PR[nA];
    for (int i = 0; i < nA; i++)
      (pr[i] = new PR()).tp = a[i].aT;
    // Walking the clauses backward leaves prvIx at each attribute's first concluding clause, while
    // nPrv counts them all.
    for (int j = nRC - 1; j >= 0; j--)
    {
      pr[rc[j].aIx].prvIx = j;
      pr[rc[j].aIx].nPrv++;
    }
    for (int i = 0; i < nA; i++)
      o( a[i].aId + " " + pr[i].tp + ": " + pr[i].nPrv + " rules" + (a[i].prIx >= 0 ? ", prompt" : "")
        + (a[i].dfIx >= 0 ? ", default" : "")
        + (pr[i].nPrv == 0 && a[i].prIx < 0 && a[i].dfIx < 0 ? "  WARNING: nothing can set it" : "") );
    for (int i = 0; i < nR; i++)
      for (int k = 0; k < r[i].np; k++)
      {
        P q = p[r[i].pIx + k];
        // String attributes accept any value; for the others, a premise value whose kind differs
        // from the attribute type is reported.
        if (pr[q.aIx].tp != 'S' && kind( q.cqS ) != pr[q.aIx].tp)
          o( "Premise " + a[q.aIx].aId + " " + q.rOp + " " + q.cqS + " does not fit type " + pr[q.aIx].tp );
      }
  }
}
