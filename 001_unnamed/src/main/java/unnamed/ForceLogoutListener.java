/*
 * Handles the reply to a password-set check, ignoring replies whose id differs from the owning
 * screen's pendingAction. A match reloads that screen and stores the set flag in AppData.isMuted:
 * when unset it opens the change-password form with forceStateLogout, when set it shows an info
 * dialog, which errors also show.
 */
package unnamed;

final class ForceLogoutListener
  implements ListListener
{
  private final PacketHandler owner;
  private final Bundle requestMessage;

  ForceLogoutListener(PacketHandler owner, Bundle requestMessage)
  {
    this.owner = owner;
    this.requestMessage = requestMessage;
  }

  public final void onRequestSuccess(Response response)
  {
    if (response.getRequestId() == PacketHandler.getOwner(owner).pendingAction)
    {
      MainScreen2.reload(PacketHandler.getOwner(owner));
      PasswordSetCheckRequest loginResponse = (PasswordSetCheckRequest)response;
      if (loginResponse.isSet())
        AppData.isMuted = true;
      else
        AppData.isMuted = false;
      if (!AppData.isMuted)
      {
        // requestMessage goes onto MessageStack before the change-password form opens.
        MessageStack.push(requestMessage);
        Bundle bundle = new Bundle();
        bundle.put("forceStateLogout", Boolean.TRUE);
        DisplayManager.getInstance().showChangePasswordForm(bundle);
      }else
      {
        DisplayManager.getInstance().showInfoDialog();
      }
    }
  }

  public final void onRequestCancel(Response response)
  {
  }

  public final void onRequestError(Response response)
  {
    DisplayManager.getInstance().showInfoDialog();
  }
}
