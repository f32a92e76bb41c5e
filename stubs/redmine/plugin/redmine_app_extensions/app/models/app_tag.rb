# Stand-in server part for the app's tests: one tag on an issue.
class AppTag < ActiveRecord::Base
  belongs_to :issue
end
