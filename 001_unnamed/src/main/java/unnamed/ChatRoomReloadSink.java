/*
 * Ignores the length it receives and queues a ReloadTask2 holding this sink on the app context;
 * that task can reach the owning chat room screen through the static getters.
 */
package unnamed;

final class ChatRoomReloadSink implements LengthSink
{
	private final ChatRoomScreen owner;
	
	
	ChatRoomReloadSink( ChatRoomScreen owner )
	{
		this.owner = owner;
	}
	
	public final void writeLength( long l )
	{
		AppContext.getInstance().enqueue( new ReloadTask2( this ) );
	}
	
	static ChatRoomScreen getOwner( ChatRoomReloadSink sink ) { return sink.owner; }

	static ChatRoomScreen getSource( ChatRoomReloadSink sink ) { return getOwner( sink ); }
}
