/*
 * Event handed to command handlers, holding a source, an optional separate component item and a
 * consumed flag that consume sets and isConsumed reports; the typed getters return null when the
 * stored object is not of the requested type.
 */
package unnamed;

public final class CommandEvent {
	private Object source;
	private boolean consumed;

	private Object item;

	public CommandEvent(Object source) {
		this.source = source;
	}

	/**
	 * Like the next constructor, this one drops its index arguments and keeps only the source.
	 */
	public CommandEvent(Object source, int itemIndex) {
		this.source = source;
	}

	public CommandEvent(Object source, int itemIndex, int itemCount) {
		this.source = source;
	}

	/**
	 * The option wins as source when given; the component is still kept as item, so getItem
	 * returns it either way.
	 */
	public CommandEvent(Option option, Component component, int itemIndex, int keyCode) {
		this.source = option != null ? option : component;
		this.item = component;
	}
	
	public final Object getSource() {
		return source;
	}

	public final Option getSourceItem() {
		if(source instanceof Option)
			return (Option) source;
		
		return null;
	}
	
	public final Component getItem() {
		if(item != null)
			return (Component) item;

		if(source instanceof Component) {
			return (Component) source;
		}

		return null;
	}
	
	public final void consume() {
		consumed = true;
	}
	
	public final boolean isConsumed() {
		return consumed;
	}

	// Other names callers use for the getters above.
	public final Option getCommand() { return getSourceItem(); }
	public final Option getOption() { return getSourceItem(); }
	public final Component getComponent() { return getItem(); }
	public final Component getTarget() { return getItem(); }
}
