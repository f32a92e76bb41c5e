# Stand-in server part for the app's tests: a sprint of a project; issues point to it by easy_sprint_id.
class AppSprint < ActiveRecord::Base
  belongs_to :project
  has_many :issues, foreign_key: :easy_sprint_id, dependent: :nullify
end
