/*
 * Drives the applet under JUnit. run gives it an AppletStub whose code base is the working
 * directory and whose KB parameter names the rule base, then calls init and start as a host would;
 * kb first writes the given lines to a temporary file. click and say send action events to
 * buttons, the answer field or the debug frame, and each test checks the text of the consultation
 * or debug window.
 */
package valvirix;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Event;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class e2gTest
{
  // the host's part: gives the applet its code base and KB, then starts it
  static e2g run(final String kb) throws Exception
  {
    final URL base = new File( "." ).toURI().toURL();
    e2g x = new e2g();
    x.setStub( new AppletStub()
    {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      public String getParameter(String n) { return n.equals( "KB" ) ? kb : null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int w, int h) { }
    } );
    x.init();
    x.start();
    return x;
  }

  static e2g kb(String... lines) throws Exception
  {
    File f = File.createTempFile( "test", ".kb" );
    Files.write( f.toPath(), Arrays.asList( lines ) );
    // An absolute file URI takes precedence over the code base when the applet resolves it.
    return run( f.toURI().toString() );
  }

  static void click(Component c, Object target)
  {
    c.handleEvent( new Event( target, Event.ACTION_EVENT, null ) );
  }

  static void say(e2g x, String s)
  {
    x.tf.setText( s );
    click( x, x.ok );
  }

  @Test
  public void consultation() throws Exception
  {
    // Four answers are given in turn, the second submitted from the field itself as Enter does;
    // Restart must then leave only the first prompt.
    e2g x = run( "demo.kb" );
    say( x, "25" );
    x.tf.setText( "no" );
    click( x, x.tf );
    say( x, "yes" );
    say( x, "" );
    assertTrue( x.ta.getText().endsWith( "Results:\ndrink: lemonade (cf 100)\n"
      + "  because A warm dry day calls for something cold\nsnack: biscuit (cf 95)\n"
      + "  because Hungry or not in a good mood: have a biscuit\n" ) );
    click( x, x.rs );
    assertEquals( "What is the temperature outside, in degrees C?\n", x.ta.getText() );
  }

  @Test
  public void premises() throws Exception
  {
    // m gets cf 60 from a rule with no premises, and n = 7 and s = blue come from defaults at cf
    // 100. Rule and takes min(60, 100, 100) = 60, with true matching yes and BLUE matching blue.
    // Rule or takes max(60, 100, 100) = 100, since 7.0 equals 7. Rules a0 and o0 fail because 7 is
    // not below 5 and s is blue.
    e2g x = kb( "RULE m", "THEN m = yes @ 60",
      "RULE a0", "IF n < 5", "AND s = blue", "THEN t1 = yes",
      "RULE and", "IF m = true", "AND n > 5", "AND s = BLUE", "THEN t2 = yes",
      "RULE or", "IF m = yes", "OR n = 7.0", "OR s ! red", "THEN t3 = yes",
      "RULE o0", "IF n < 5", "OR s ! blue", "THEN t4 = yes",
      "DEFAULT n = 7", "DEFAULT s = blue", "GOAL t1", "GOAL t2", "GOAL t3", "GOAL t4" );
    assertTrue( x.ta.getText().endsWith( "t1: unknown\nt2: yes (cf 60)\n  because and\n"
      + "t3: yes (cf 100)\n  because or\nt4: unknown\n" ) );
  }

  @Test
  public void conclusions() throws Exception
  {
    // a1 gives x = a at 50·80/100 = 40, and a2's A matches it ignoring case, combining to 40 +
    // 50·60/100 = 70. For y, d at 95 replaces b at 90, and c at 60 does not replace it.
    e2g x = kb( "RULE half", "THEN h = yes @ 50", "RULE a1", "IF h = yes", "THEN x = a @ 80",
      "RULE a2", "THEN x = A @ 50", "RULE b", "THEN y = b @ 90", "RULE d", "THEN y = d @ 95",
      "RULE c", "THEN y = c @ 60", "GOAL x", "GOAL y" );
    assertTrue( x.ta.getText().endsWith( "x: A (cf 70)\n  because a1\n  because a2\ny: d (cf 95)\n  because d\n" ) );
  }

  @Test
  public void answers() throws Exception
  {
    e2g x = kb( "PROMPT n Number?", "PROMPT b Yes or no?", "PROMPT s Word?", "DEFAULT s = red",
      "RULE r", "IF n > 1", "OR b = yes", "OR s = blue", "THEN t = yes", "GOAL t", "GOAL s", "GOAL n" );
    // lots and maybe are refused. The empty answers leave n and b unknown and let s fall back to
    // its default.
    for (String s : new String[] { "lots", "", "maybe", "", "" })
      say( x, s );
    assertEquals( "Number?\nPlease answer with a number.\nNumber?\n> \nYes or no?\nPlease answer yes or no.\n"
      + "Yes or no?\n> \nWord?\n> \nResults:\nt: unknown\ns: red (cf 100)\nn: unknown\n", x.ta.getText() );
  }

  @Test
  public void badRuleBase() throws Exception
  {
    assertTrue( run( "none.kb" ).ta.getText().startsWith( "Cannot load the rule base" ) );
    assertEquals( "Unknown statement skipped: FOO bar\nResults:\ng: unknown\n", kb( "FOO bar", "GOAL g" ).ta.getText() );
  }

  @Test
  public void trace() throws Exception
  {
    e2g x = run( "demo.kb" );
    click( x, x.dbg );
    // The debug frame is reached as the parent of the panel created when Debug is pressed.
    eFrame f = (eFrame) x.debugP.getParent();
    say( x, "25" );
    say( x, "no" );
    String t = x.outTA.getText();
    assertTrue( t.startsWith( "Premise temperature < 10 cf 0.0\nFailed: It is cold: have tea cf 0.0\n" )
      && t.contains( "Asking raining\n" ) && t.contains( "Concluded snack = ice cream cf 0.0 -> 90.0\n" ) );
    // Restart keeps tracing and adds only the new question. After traceOn is pressed, answering
    // adds no trace lines, and Close hides the frame and clears debugKB.
    click( x, x.rs );
    assertEquals( t += "Asking temperature\n", x.outTA.getText() );
    click( f, x.traceOn );
    say( x, "25" );
    assertEquals( t, x.outTA.getText() );
    click( f, x.close );
    assertFalse( f.isVisible() || x.debugKB );
  }

  @Test
  public void dumpAndAnalysis() throws Exception
  {
    // t becomes N from > 30, so t = hot compares 35 with 0 and fails, leaving the rule F. w has no
    // rule, prompt or default.
    e2g x = kb( "RULE hot", "IF t > 30", "AND t = hot", "AND w = x", "THEN d = yes @ 80", "GOAL d", "DEFAULT t = 35" );
    click( x, x.dbg );
    eFrame f = (eFrame) x.debugP.getParent();
    click( f, x.dumpKB );
    click( f, x.attrAnalysis );
    assertEquals( "0 t N = 35 cf 100.0\n1 w S not found\n2 d B not found\nRule 0 hot status F cf 0.0\n"
      + "  IF t > 30\n  IF t = hot\n  IF w = x\n  THEN d = yes @ 80.0\nGOAL d\n"
      + "t N: 0 rules, default\nw S: 0 rules  WARNING: nothing can set it\nd B: 1 rules\n"
      + "Premise t = hot does not fit type N\n", x.outTA.getText() );
  }
}
