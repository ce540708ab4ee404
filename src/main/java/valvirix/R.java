package valvirix;

// A rule base element

class R
{
  int pIx;                  // index into the primary-condition array
  int np;                   // count of sequential primary-conditions
  int cIx;                  // index into the attribute rule clause list
  int nc;                   // count of sequential rule clauses
  String rMsg;              // String associated with the rule
  char lo;                  // logical operator
  char status;              // fired - T, not fired - F, not tested - U
  float cf;                 // rule certainty value
  boolean exp;              // rule used as part of an explanation
}
