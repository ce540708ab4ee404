package valvirix;

// A condition structure for maintaining various condition status while
// a "tertiary" condition of the form, "ATTR REL_OP FACT" is evaluated.

class C
{
  /**
   * As in A, only the value field matching the referenced attribute's type applies.
   */
  int aIx;              // attribute index to evaluate
  String vS;            // possible string value
  boolean vB;           // possible boolean value
  double vN;            // possible numeric value
  float cf;             // condition certainty value
}
