package valvirix;

// An attribute structure for maintaining various attribute status while a
// rule base is "used".

class A
{
  /**
   * One record per attribute; other structures refer to it by its position in the attribute array.
   */
  String aId;                 // attribute identifier
  char aT;                    // string - S, boolean - B, numeric - N
  /**
   * Three value fields sit side by side, and aT says which of them holds this attribute's value.
   */
  String vS;                  // current string value
  boolean vB;                 // current boolean value
  double vN;                  // current numeric value
  float cf;                   // current certainty
  float cfP;                  // previous certainty
  int nIx;                    // next attribute index
  int mv;                     // match value
  boolean pTried;             // attribute was prompted flag
  boolean f;                  // the attribute value was found
  boolean d;                  // no need to process
  int dfIx;                   // list index of default values
  int prIx;                   // list index of prompt
  int uIx;                    // list index of unknown value
  int dIx;                    // list index of dependent premises
}
