/*
 * Opens a debug window for the owning e2g and wires its controls back to the owner: the
 * constructor creates the buttons, text area and trace flag on the owner's fields and adds them
 * here, and handleEvent maps clicks onto those shared fields or onto the owner's dumpAll and
 * analyze. The trace button shows the current trace state and is swapped for its opposite on each
 * click.
 */
package valvirix;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;

class eFrame extends Frame
{
  private e2g owner;

  eFrame()
  { }
  
  eFrame(e2g parent, String text)
  {
    super(text);
    owner = parent;

    owner.traceOn = new Button( "Trace is ON" );
    owner.traceOff = new Button( "Trace is OFF" );

    owner.dumpKB = new Button( "Display KB dump" );
    owner.close = new Button( "Close debug window" );
    owner.attrAnalysis = new Button( "Analyze KB" );

    setBackground( Color.lightGray );
    resize( new Dimension( 450, 350 ) );
    owner.outTA = new TextArea();
    setLayout( new BorderLayout() );
    add( "Center", owner.outTA );
    // Tracing starts enabled so the state matches the "Trace is ON" button, which is the one added
    // to the panel first.
    owner.traceKB = true;
    owner.debugP.add( owner.traceOn );
    owner.debugP.add( owner.dumpKB );
    owner.debugP.add( owner.attrAnalysis );
    owner.debugP.add( owner.close );
    owner.debugP.setBackground( Color.lightGray );
    add( "South", owner.debugP );
    show();
  }
  
  public boolean handleEvent(Event e)
  {
    if (e.id == Event.WINDOW_DESTROY)
    {
      owner.traceKB = false;
      owner.debugKB = false;
      hide();
    }
    else if (e.id == Event.ACTION_EVENT)
    {
      if (e.target.equals(owner.traceOn))
      {
        // The panel is rebuilt in the same order with the opposite trace button, and validate
        // re-lays it out so the swapped button appears.
        owner.debugP.removeAll();
        owner.debugP.add( owner.traceOff );
        owner.debugP.add( owner.dumpKB );
        owner.debugP.add( owner.attrAnalysis );
        owner.debugP.add( owner.close );
        owner.debugP.validate();
        owner.traceKB = false;
      }
      else if (e.target.equals( owner.traceOff))
      {
        owner.debugP.removeAll();
        owner.debugP.add( owner.traceOn );
        owner.debugP.add( owner.dumpKB );
        owner.debugP.add( owner.attrAnalysis );
        owner.debugP.add( owner.close );
        owner.debugP.validate();
        owner.traceKB = true;
      }
      else if (e.target.equals(owner.dumpKB))
      {
        owner.dumpAll();
      }
      else if (e.target.equals(owner.attrAnalysis))
      {
        owner.analyze();
      }
      else if (e.target.equals(owner.close))
      {
        // Closing by button clears the same two flags as closing the window, so both routes leave
        // tracing and debugging off.
        owner.traceKB = false;
        owner.debugKB = false;
        hide();
      }
      else
      {
        return super.handleEvent(e);
      }
    }
    else
    {
      return super.handleEvent(e);
    }
    // True marks the event as handled; unmatched targets and other event kinds fall through to
    // Frame's own handling.
    return true;
  }
}
