# Stand-in server part for the app's tests: a small Redmine plugin serving the calls the app makes that plain
# Redmine does not answer (favourites, sprints, tags, issue form, text query, push subscriptions, watcher lookup,
# REST calls signed in by the web login's session cookie).
Redmine::Plugin.register :redmine_app_extensions do
  name 'App extensions (test stand-in)'
  author 'app tests'
  version '0.1.0'
end

IssueQuery.prepend AppExtensions::QueryPatch unless IssueQuery < AppExtensions::QueryPatch
ProjectQuery.prepend AppExtensions::QueryPatch unless ProjectQuery < AppExtensions::QueryPatch
IssuesController.include AppExtensions::IssuesControllerPatch unless IssuesController < AppExtensions::IssuesControllerPatch
ApplicationController.prepend AppExtensions::SessionApiPatch unless ApplicationController < AppExtensions::SessionApiPatch
Issue.safe_attributes 'easy_sprint_id'
Issue.belongs_to :easy_sprint, class_name: 'AppSprint', optional: true
Issue.has_many :app_tags, dependent: :delete_all
[Issue, Project].each { |k| k.has_many :app_favorites, as: :entity, dependent: :delete_all }
