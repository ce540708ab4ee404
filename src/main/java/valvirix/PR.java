package valvirix;

// keep track of declared and inferred attributes that are provided as
// premise of a rule

class PR
{
  char tp;                 // string - S, boolean - B, numeric - N
  boolean cf;              // attribute value cannot have certainty factor
  /**
   * Together with nPrv, marks nPrv consecutive entries starting at prvIx.
   */
  int prvIx;               // index pointer into attribute rule clause list
  int nPrv;                // count of invoking rules
}
