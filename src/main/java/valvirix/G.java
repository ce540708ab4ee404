package valvirix;

// A goal: an attribute together with its position in the rule clause list.

class G
{
  /**
   * Both fields are array indexes, not values.
   */
  int aIx;                      // attribute index of the goal
  int rcIx;                     // index into attribute rule clause list
}
