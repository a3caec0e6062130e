/*
 * Shows the choice screen's items as a grid of bordered 35-pixel-high text cells and lets the user
 * pick one by pointer or key. The cell rectangles are built once into the screen's shared cache,
 * keyed by index. Paint and the input handlers share the screen's lastIndex as the highlighted
 * cell. A pick passes the item text to the listener and destroys the screen.
 */
package unnamed;

import java.util.Enumeration;

final class TextChoiceGrid extends Widget
{
	/**
	 * Set once a press or drag lands inside a cell, so a release only selects after a hit.
	 */
	private boolean pressed;
	private final double count;
	private final int cellWidth;
	private final ChoiceScreen screen;
	
	
	 TextChoiceGrid( ChoiceScreen screen, double count, int cellWidth )
	{
		super();
		this.screen = screen;
		this.count = count;
		this.cellWidth = cellWidth;
		pressed = false;
		setFocusable( true );
	}
	
	/**
	 * While syncing, nothing is highlighted; otherwise a focused grid starts on cell 0.
	 */
	protected final void onShow()
	{
		if ( AppData.isSyncing ) screen.lastIndex = -1;
		else if ( isFocused() ) screen.lastIndex = 0;
	}
	
	public final void setFocus( boolean flag )
	{
		super.setFocus( flag );
		
		// Losing focus while syncing clears the highlight without a repaint; every other case
		// repaints, and gaining focus selects cell 0.
		if ( AppData.isSyncing && !flag ) screen.lastIndex = -1;
		else {
			if ( flag ) screen.lastIndex = 0;
			repaint();
		}
	}
	
	public final void onKeyPressed( int i )
	{
		String s = null;
		
		// Any key picks the highlighted item, but only when items exist and lastIndex is within
		// them.
		if ( ChoiceScreen.getItems( screen ) != null && screen.lastIndex >= 0 && screen.lastIndex < ChoiceScreen.getItems( screen ).length ) {
			s = ChoiceScreen.getItems( screen )[screen.lastIndex];
		}
		if ( s != null ) {
			if ( ChoiceScreen.getListener( screen ) != null ) {
				ChoiceScreen.getListener( screen ).onTextEntered( s );
			}
			screen.destroy();
		}
		
		super.onKeyPressed( i );
	}
	
	public final void paint( Graphics2 g2 )
	{
		int i = getBaseY() + 4;
		int j = getBaseX();
		int k = 1;
		
		// Filled only when the cache is empty; rows sit 35 pixels apart, starting 4 below the base
		// y.
		if ( screen.cache.isEmpty() )
		{
			int l = 0;
			
			int lt = l;
			while ( lt < count )
			{
				Rect rectangle;
				// With 3 columns and cellWidth 80: cell 0 is at base x plus 2 and 78 wide, cell 1
				// at plus 80 and 80 wide, cell 2 at plus 160 and 78 wide, and cell 3 again at plus
				// 2.
				if ( ( l + 1 ) % screen.columnCount == 0 ) {
					rectangle = new Rect( j, i, new Size( cellWidth - 2, 35 ) );
				} else if ( l == 0 || k == 1 ) {
					rectangle = new Rect( j + 2, i, new Size( cellWidth - 2, 35 ) );
				} else {
					rectangle = new Rect( j, i, new Size( cellWidth, 35 ) );
				}
				
				l++;lt = l;screen.cache.put( new Integer(lt-1), rectangle );
				
				// Because k starts at 1, it reaches columnCount on a row's last cell, which resets
				// x and moves down.
				if ( k == screen.columnCount ) {
					k = 0;
					j = getBaseX();
					i += 35;
				} else {
					j += cellWidth;
				}
				
				k++;
			}
		}
		
		int i1 = 0;
		Container container = getContainer();
		int y;
		// Only when scrolled: it checks the first cell of each row and starts from the row whose
		// vertical span contains scrollOffset.
		if ( ( y = container.scrollOffset ) != 0 )
			for ( int l1 = 0; l1 < count; l1 += screen.columnCount ) {
				Rect rectangle1;
				if ( l1 >= 0 && l1 < count )
				    if ( ( rectangle1 = (Rect)screen.cache.get( new Integer( l1 ) ) ) != null ) {
				    	int j2 = rectangle1.getY();
				    	if ( y >= j2 && y <= j2 + rectangle1.getSize().getHeight() ) {
				    		i1 = l1;
						    break;
				    	}
				    }
			}
		// Indices past the end have no cache entry and are skipped below.
		int i2 = i1 + (int)count;
		
		for ( int j2 = i1; j2 < i2; j2++ ) {
			Rect rectangle2;
			if ( ( rectangle2 = (Rect)screen.cache.get( new Integer( j2 ) ) ) != null ) {
				int k2 = rectangle2.getX();
				int l2 = rectangle2.getY();
				g2.setColor( 893926 );
				
				g2.setFont( screen.itemFont );
				
				// The selected cell is filled and its text drawn white; other cells are outlined
				// and their text drawn black.
				if ( screen.lastIndex == j2 ) {
					g2.fillRect( k2, l2, rectangle2.getSize().getWidth(), rectangle2.getSize().getHeight() );
					g2.setColor( 16777215 );
				} else {
					g2.drawRect( k2, l2, rectangle2.getSize().getWidth(), rectangle2.getSize().getHeight() );
					g2.setColor( 0 );
				}
				
				// A missing label or an index out of range draws an empty string.
				String s = screen.labels != null && j2 >= 0 && j2 < screen.labels.length ? screen.labels[j2] : "";
				// Centres the text: in an 80-wide cell, text 40 wide starts at plus 20; with a
				// font height of 15, (35 − 15) >> 1 gives plus 10.
				g2.drawString( s, k2 + ( ( cellWidth - g2.getFont().stringWidth( s ) ) >> 1 ), l2 + ( 35 - g2.getFont().getHeight() >> 1 ) );
			}
		}
	}
	
	public final void onPointerPressed( int i, int j )
	{
		// The highlight is cleared before the hit test, so a press outside every cell leaves
		// nothing selected.
		screen.lastIndex = -1;
		pressed = false;
		onPointerDragged( i, j );
		
		super.onPointerPressed( i, j );
	}
	
	public final void onPointerDragged( int i, int j )
	{
		// Turns the screen y into content y: it subtracts the container top, adds the scroll
		// offset and subtracts 10; x is used unchanged.
		int i1 = j - getContainer().getTop();
		int j1 = i1 + getContainer().scrollOffset - 10;
		Enumeration enumeration = screen.cache.keys();
		
		for ( ; enumeration.hasMoreElements(); )
		{
			Object obj = enumeration.nextElement();
			Rect rectangle;
			if ( ( rectangle = (Rect)screen.cache.get( obj ) ).contains( i, j1, 1, 1 ) )
			{
				screen.lastIndex = ((Integer)obj).intValue();
				pressed = true;
				
				repaint();
			}
		}
	}
	
	public final void onPointerReleased( int i, int j )
	{
		// A release with no prior hit clears the highlight instead of selecting.
		if ( pressed ) {
			pressed = false;
			
			String s = null;
		
			// Only an in-range lastIndex yields item text, which is passed on before the screen is
			// destroyed.
			if ( screen.lastIndex >= 0 && screen.lastIndex < ChoiceScreen.getItems( screen ).length )
			    s = ChoiceScreen.getItems( screen )[screen.lastIndex];
		
			if ( s != null ) {
				if ( ChoiceScreen.getListener( screen ) != null ) {
					ChoiceScreen.getListener( screen ).onTextEntered( s );
				}
				screen.destroy();
			}
		} else {
			screen.lastIndex = -1;
		}		
		
		repaint();
	}
}
