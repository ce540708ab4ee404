/*
 * Paints a centered text logo with a shadow, then a small tagline beneath it. Each piece is drawn
 * once in black, then again one pixel right and down in colour over it. Every x position is
 * measured with the 30-point bold metrics, so the pieces line up even where the italic font is
 * used.
 */
package valvirix;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class gCanvas extends Canvas
{
  public gCanvas()
  { }
  
  public void paint(Graphics g)
  {
    int yStart = 35;
    Font helveticaBold30 = new Font("Helvetica", Font.BOLD, 30);
    FontMetrics helveticaBold30Metric = g.getFontMetrics(helveticaBold30);
    Font helveticaBoldItalic30 = new Font("Helvetica", 
      Font.BOLD+Font.ITALIC, 30);
    int xOffset = 0;
    int yOffset = 0;
    // Centres the whole logo. For example, a 400-pixel-wide canvas and a 300-pixel string give
    // xStart = 50.
    int xStart = (size().width - helveticaBold30Metric.stringWidth(
      "eXpertise2Go.com")) / 2;

    // shadow
    g.setColor(Color.black);
    g.setFont(helveticaBold30);
    g.drawString("eXpertise", xStart+xOffset, yStart+yOffset);
    g.setFont(helveticaBoldItalic30);
    g.drawString("2Go", helveticaBold30Metric.stringWidth(
      "eXpertise")+xStart+xOffset, yStart+yOffset);
    g.setFont(helveticaBold30);
    g.drawString(".com", helveticaBold30Metric.stringWidth(
      "eXpertise2Go")+xStart+xOffset, yStart+yOffset);

    // colored text, offset from the shadow
    xOffset = 1;
    yOffset = 1;
    g.setColor(Color.red);
    g.drawString("eXpertise", xStart+xOffset, yStart+yOffset);
    g.setColor(Color.blue);
    // Drawing "e" in blue at the same start as the red word recolours only its first letter.
    g.drawString("e", xStart+xOffset, yStart+yOffset);
    g.setFont(helveticaBoldItalic30);
    g.drawString("2Go", helveticaBold30Metric.stringWidth(
      "eXpertise")+xStart+xOffset, yStart+yOffset);
    g.setColor(Color.lightGray);
    g.setFont(helveticaBold30);
    g.drawString(".com", helveticaBold30Metric.stringWidth(
      "eXpertise2Go")+xStart+xOffset, yStart+yOffset);
    
    // tagline, right-aligned under the logo
    Font helveticaBold10 = new Font("Helvetica", Font.BOLD, 10);
    FontMetrics helveticaBold10Metric = g.getFontMetrics(helveticaBold10);
    g.setFont(helveticaBold10);
    g.setColor(Color.black);
    // Right edge lines up with the logo's.
    g.drawString(
      "Web-Enabled Expert Systems (valviRix v3.04a)",
      helveticaBold30Metric.stringWidth(
      "eXpertise2Go.com") 
    - helveticaBold10Metric.stringWidth(
      "Web-Enabled Expert Systems (valviRix v3.04a)")
      +
      xStart,
      yStart+15);
    
  }
}
