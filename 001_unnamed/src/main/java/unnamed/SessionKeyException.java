/*
 * Checked exception that TaskQueue catches to retry a task.
 */
package unnamed;

public final class SessionKeyException extends Exception
{
	public SessionKeyException() 
	{
		super("Invalid Session Key");
	}
}
