package valvirix;

// Premise (P - Primary condition) represents a relationship, based upon
// an attribute relationship operator and a rule clause fact or value

class P
{
  int aIx;                 // attribute index of the relation
  char rOp;                // relationship operator
  /**
   * cqIx and nCq mark a contiguous run: entries cqIx through cqIx+nCq-1.
   */
  int cqIx;                // index into series of rule clauses
  int nCq;                 // count of sequential rule clauses
  /**
   * Only the value matching the attribute's type applies.
   */
  String cqS;              // attribute string value
  boolean cqB;             // attribute boolean value
  double cqN;              // attribute numeric value
}
