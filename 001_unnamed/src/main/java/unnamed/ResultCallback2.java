/*
 * Callback for three result shapes: keyed string, keyed int and a pair of longs.
 */
package unnamed;

public abstract interface ResultCallback2
{
  public abstract void onStringResult(String key, int code, String value);

  public abstract void onIntResult(String key, int code, int value);

  public abstract void onPairResult(long first, long second);
}
