/*
 * Draws a grid of 64-pixel emoticon cells centred on the screen and lets the user pick one by
 * pointer or key. The cell rectangles are built once into the screen's shared cache, keyed by
 * index. Pointer handlers and paint share the screen's lastIndex as the highlighted cell, and a
 * pick notifies the listener and destroys the screen.
 */
package unnamed;

import java.util.Enumeration;

final class IconChoiceGrid extends Widget
{
	/**
	 * Set once a press or drag lands inside a cell, so a release only selects after a hit.
	 */
	private boolean pressed;
	private final int gridWidth;
	private final double count;
	private final ChoiceScreen screen;
	
	
	IconChoiceGrid( ChoiceScreen screen, int gridWidth, double count )
	{
		super();
		this.screen = screen;
		this.count = count;
		this.gridWidth = gridWidth;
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
	
	public final void paint( Graphics2 g2 )
	{
		int i = getBaseY() + 2;
		int j = getBaseX() + ( AppData.screenWidth - gridWidth >> 1 );
		int k = 1;
		
		// The cache is filled only when it is empty. With screenWidth 240, gridWidth 192 and 3
		// columns, cells start at base x plus 24, 88 and 152, then wrap 64 pixels down.
		if ( screen.cache.isEmpty() )
		{
			int l = 0;
			
			int lt = l;
			while ( lt < count )
			{
				int w = 64;
				int h = 64;
				Rect rectangle;
				rectangle = new Rect( j, i, new Size( w, h ) );
	
				l++;lt = l;screen.cache.put( new Integer(lt-1), rectangle );
				
				// Because k starts at 1, it reaches columnCount on the last cell of a row, so each
				// row holds columnCount cells.
				if ( k == screen.columnCount ) {
					k = 0;
					j = getBaseX() + ( AppData.screenWidth - gridWidth >> 1 );
					i += 64;
				} else {
					j += 64;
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
				
				if ( screen.lastIndex == j2 ) {
					g2.fillRect( k2, l2, rectangle2.getSize().getWidth(), rectangle2.getSize().getHeight() );
				}
				
				// The emoticon is drawn 16 pixels in from the cell's top-left corner.
				CellRenderer.drawEmoticon( g2, j2, k2 + 16, l2 + 16 );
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
		
			if ( ( s = CellRenderer.getEmoticon( screen.lastIndex ) ) != null )
			{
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
	
	public final void onKeyPressed( int i )
	{
		String s;
		// Any key selects the highlighted emoticon whenever getEmoticon returns one for lastIndex.
		if ( ( s = CellRenderer.getEmoticon( screen.lastIndex ) ) != null )
		{
			if ( ChoiceScreen.getListener( screen ) != null ) {
				ChoiceScreen.getListener( screen ).onTextEntered( s );
			}
			screen.destroy();
		}
		
		super.onKeyPressed( i );
	}
}
