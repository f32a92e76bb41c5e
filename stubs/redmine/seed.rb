# Stand-in server part for the app's tests: seed data for the Redmine run by server.sh.
# Run with `rails runner` (server.sh does); every step finds what is already there, so it can run again.
API_KEY = "3f9a1c5e7b2d4f608a1c3e5b7d9f0a2c4e6b8d01"

Redmine::DefaultData::Loader.load("en") if Redmine::DefaultData::Loader.no_data?
Setting.rest_api_enabled = "1"

def user(login, first, last, password, admin)
  u = User.find_by_login(login) || User.new
  if u.new_record?
    u.login = login
    u.password = u.password_confirmation = password
  end
  u.firstname, u.lastname, u.mail, u.admin, u.status = first, last, "#{login}@example.test", admin, User::STATUS_ACTIVE
  u.save!
  u
end

dev = user("dev", "Dev", "Tester", "devpassword1", true)
anna = user("anna", "Anna", "Second", "annapassword1", false)
token = dev.api_token || Token.create!(user: dev, action: "api")
token.update_column(:value, API_KEY) unless token.value == API_KEY

roles = Role.givable.where(name: %w(Manager Developer)).to_a
trackers = Tracker.sorted.to_a

def project(identifier, name, parent, trackers)
  p = Project.find_by(identifier: identifier) || Project.new(identifier: identifier)
  p.name = name
  p.description = "#{name}: seeded for the app's tests"
  p.is_public = true
  p.save!
  p.set_parent!(parent) if parent && p.parent != parent
  p.trackers = trackers
  p.enabled_module_names = Redmine::AccessControl.available_project_modules.map(&:to_s)
  p
end

app = project("mobile-app", "Mobile App", nil, trackers)
backend = project("mobile-backend", "Mobile Backend", app, trackers)
legacy = project("legacy-portal", "Legacy Portal", nil, trackers)
legacy.update_column(:status, Project::STATUS_CLOSED) unless legacy.closed?
[app, backend].each do |p|
  [dev, anna].each do |u|
    Member.create!(project: p, principal: u, role_ids: roles.map(&:id)) unless Member.exists?(project_id: p.id, user_id: u.id)
  end
end

v1 = Version.find_or_create_by!(project: app, name: "1.0") { |v| v.effective_date = Date.today + 14 }
v2 = Version.find_or_create_by!(project: app, name: "2.0") { |v| v.effective_date = Date.today + 60 }
Version.find_or_create_by!(project: backend, name: "API 1") { |v| v.effective_date = Date.today + 30 }
ui = IssueCategory.find_or_create_by!(project: app, name: "UI") { |c| c.assigned_to = dev }
IssueCategory.find_or_create_by!(project: backend, name: "Sync")

device = IssueCustomField.find_by(name: "Device") ||
  IssueCustomField.create!(name: "Device", field_format: "list", possible_values: %w(Phone Tablet Watch),
                           is_for_all: true, trackers: trackers, visible: true)
IssueCustomField.find_by(name: "Contract") ||
  IssueCustomField.create!(name: "Contract", field_format: "attachment", is_for_all: false, projects: [backend],
                           trackers: trackers, visible: true)

priority = ->(name) { IssuePriority.find_by(name: name) || IssuePriority.default }
def issue(project, subject, attrs)
  Issue.find_by(project_id: project.id, subject: subject) ||
    Issue.create!({ project: project, subject: subject, tracker: project.trackers.first }.merge(attrs))
end

crash = issue(app, "Login screen crashes on rotation",
              author: anna, assigned_to: dev, priority: priority.("High"), fixed_version: v1, category: ui,
              description: "Rotating the phone on the login screen closes the app.", start_date: Date.today - 3,
              due_date: Date.today + 7, estimated_hours: 6, custom_field_values: { device.id.to_s => "Phone" })
theme = issue(app, "Add a dark theme",
              author: dev, assigned_to: anna, priority: priority.("Normal"), fixed_version: v2,
              description: "Follow the system setting for light and dark.")
sync = issue(backend, "Sync time entries when offline",
             author: dev, assigned_to: dev, priority: priority.("Normal"),
             description: "Entries made without network must be sent later.")
issue(app, "Write a rotation test", author: dev, assigned_to: dev, priority: priority.("Low"), parent_issue_id: crash.id)

unless IssueRelation.where(issue_from_id: [theme.id, crash.id], issue_to_id: [theme.id, crash.id]).exists?
  IssueRelation.create!(issue_from: theme, issue_to: crash, relation_type: IssueRelation::TYPE_RELATES)
end
if sync.journals.empty?
  sync.reload.init_journal(anna, "Reproduced with the phone in flight mode.")
  sync.save!
end

activity = TimeEntryActivity.default || TimeEntryActivity.active.first
[[crash, 2.0, 0, "Looked into the rotation crash"], [crash, 1.5, 1, "Fixed the rotation crash"],
 [sync, 4.0, 3, "Designed the offline queue"]].each do |iss, hours, days_ago, comment|
  te = TimeEntry.find_by(user_id: dev.id, comments: comment) ||
       TimeEntry.new(user: dev, author: dev, issue: iss, project: iss.project, comments: comment)
  te.assign_attributes(hours: hours, spent_on: Date.today - days_ago, activity: activity)
  te.save!
end

wiki = app.wiki || Wiki.create!(project: app, start_page: "Wiki")
unless wiki.find_page("Wiki")
  page = WikiPage.new(wiki: wiki, title: "Wiki")
  page.content = WikiContent.new(text: "h1. Mobile App\n\nHow the app is built and released.", author: dev)
  page.save!
end
News.find_or_create_by!(project: app, title: "Version 1.0 is planned") do |n|
  n.summary = "The first release"
  n.description = "Version 1.0 ships the login and issue screens."
  n.author = dev
end

# Data of the app-extensions plugin.
s1 = AppSprint.find_or_create_by!(project_id: app.id, name: "Sprint 1") { |s| s.start_date = Date.today - 7; s.due_date = Date.today + 7 }
AppSprint.find_or_create_by!(project_id: app.id, name: "Sprint 2") { |s| s.start_date = Date.today + 8; s.due_date = Date.today + 21 }
crash.update_column(:easy_sprint_id, s1.id) unless crash.easy_sprint_id
%w(android crash).each { |t| AppTag.find_or_create_by!(issue_id: crash.id, name: t) }
AppTag.find_or_create_by!(issue_id: theme.id, name: "design")
AppFavorite.find_or_create_by!(user_id: dev.id, entity_type: "Issue", entity_id: crash.id)
AppFavorite.find_or_create_by!(user_id: dev.id, entity_type: "Project", entity_id: app.id)

puts "Seeded: dev / devpassword1, API key #{API_KEY}"
