# Stand-in server part for the app's tests: a user's favourite issue or project.
class AppFavorite < ActiveRecord::Base
  belongs_to :user
  belongs_to :entity, polymorphic: true
end
