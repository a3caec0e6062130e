package unnamed;

final class ForceLogoutListener
  implements ListListener
{
  private final LoginScreen owner;
  private final Bundle requestMessage;

  ForceLogoutListener(LoginScreen owner, Bundle requestMessage)
  {
    this.owner = owner;
    this.requestMessage = requestMessage;
  }

  public final void onSuccess(Response response)
  {
    if (response.getRequestId() == LoginScreen.getScreen(owner).requestId)
    {
      MainScreen2.reload(LoginScreen.getScreen(owner));
      LoginResponse loginResponse = (LoginResponse)response;
      if (loginResponse.isForced())
        AppData.isMuted = true;
      else
        AppData.isMuted = false;
      if (!AppData.isMuted)
      {
        MessageStack.push(requestMessage);
        Bundle bundle = new Bundle();
        bundle.put("forceStateLogout", Boolean.TRUE);
        AppController.getInstance().showLogoutScreen(bundle);
      }else
      {
        AppController.getInstance().showInfoDialog();
      }
    }
  }

  public final void onProgress(Response response)
  {
  }

  public final void onError(Response response)
  {
    AppController.getInstance().showInfoDialog();
  }
}
