# Stand-in server part for the app's tests: a device push token registered by a user.
class AppPushSubscription < ActiveRecord::Base
  belongs_to :user
end
