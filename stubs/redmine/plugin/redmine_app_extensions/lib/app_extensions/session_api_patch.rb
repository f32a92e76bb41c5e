# Stand-in server part for the app's tests: the app's web sign-in (LoginWebActivity) keeps the session cookie of
# Redmine's login page and sends it with its REST calls (AuthInterceptor), first to read users/current.json for
# the API key. Plain Redmine ignores the session on .json/.xml requests; this takes it when nothing else signs the call in.
module AppExtensions
  module SessionApiPatch
    private

    def find_current_user
      user = super
      return user if user || !api_request? || session[:user_id].nil? || performed?

      User.active.find_by(id: session[:user_id])
    end
  end
end
