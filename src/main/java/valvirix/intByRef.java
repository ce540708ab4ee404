package valvirix;

// Substitute for passing an int by reference to a procedure or function.

class intByRef
{
  /**
   * The callee writes here, and the caller reads the result after return.
   */
  int intValue;

  intByRef()
  { }  
  
  intByRef(int value)
  {
    intValue = value;
  }  
}
