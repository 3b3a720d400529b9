/*
 * Holds one static boolean, initially false, shared process-wide through a plain getter and
 * setter.
 */
package com.zenmeno.util;

public class PIDFlag
{
  public static boolean flag = false;
  
  public static boolean isFlag()
  {
    return flag;
  }
  
  public static void setFlag(boolean flag)
  {
    PIDFlag.flag = flag;
  }
}
