/*
 * Rebuilds the choice screen's item and label arrays from a vector of chat modes, then refreshes
 * the list and shows the content.
 */
package unnamed;

import java.util.Vector;

final class ChoiceItemsListener implements ItemsListener
{
	private final ChoiceScreen screen;

	ChoiceItemsListener( ChoiceScreen screen )
	{
		this.screen = screen;
	}

	public final void onItemsChanged( Vector vector, int i )
	{
		if ( vector != null && !vector.isEmpty() ) {
			int size = vector.size();
			screen.items = new String[size];
			screen.labels = new String[size];
			for ( int j = 0; j < size; j++ ) {
				Object element;
				// An element that is not a ChatMode leaves null in both arrays at its index.
				if ( ( element = vector.elementAt( j ) ) instanceof ChatMode ) {
					String text = ( (ChatMode) element ).getName();
					screen.items[j] = text;
					// label is the first wrapped line of the item text
					screen.labels[j] = TextWrapper.wrap( text, 65, 1, screen.itemFont, true )[0];
				}
			}
		} else {
			// A null or empty vector clears only items; refreshList and showContent still run
			// afterwards.
			screen.items = null;
		}
		ChoiceScreen.refreshList(screen);
		screen.showContent();
	}
}
