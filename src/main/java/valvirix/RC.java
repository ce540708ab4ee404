package valvirix;

/**
 * Ties one clause to an attribute (nIx) and a rule (rIx).
 */
class RC
{
  int nIx;                  // attribute index of the clause
  int rIx;                  // index into rule array
  float cf;                 // term certainty value
}
