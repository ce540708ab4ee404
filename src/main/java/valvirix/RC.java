package valvirix;

/**
 * Ties one clause to an attribute (aIx) and a rule (rIx).
 */
class RC
{
  int aIx;                  // attribute index of the clause
  int rIx;                  // index into rule array
  float cf;                 // term certainty value
}
