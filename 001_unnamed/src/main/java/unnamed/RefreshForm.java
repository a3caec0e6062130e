/*
 * A BaseForm that calls MainScreen.refreshAll each time it is shown.
 */
package unnamed;

final class RefreshForm extends BaseForm
{
    RefreshForm(String _title, String _body)
    {
    	super(_title, _body);
    }

    protected final void showNotify()
    {
        super.showNotify();
        MainScreen.refreshAll();
    }

}
