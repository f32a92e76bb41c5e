# Stand-in server part for the app's tests: adds is_favorited, tags and easy_sprint to Redmine's issue JSON
# and honours issue[is_favorited] on create/update.
module AppExtensions
  module IssuesControllerPatch
    def self.included(base)
      base.after_action :app_save_favorite, only: [:create, :update]
      base.after_action :app_extend_issue_json, only: [:index, :show, :create]
    end

    private

    def app_save_favorite
      flag = params[:issue].respond_to?(:key?) ? params[:issue][:is_favorited] : nil
      return if flag.nil? || @issue.nil? || !@issue.persisted? || !response.successful?

      AppExtensions.set_favorite(@issue, ActiveModel::Type::Boolean.new.cast(flag))
    end

    def app_extend_issue_json
      return unless request.format.json? && response.successful? && response.media_type == 'application/json'

      data = JSON.parse(response.body)
      list = data['issue'] ? [data['issue']] : Array(data['issues'])
      AppExtensions.decorate_issues(list)
      response.body = data.to_json
    end
  end

  def self.set_favorite(entity, on)
    scope = AppFavorite.where(user_id: User.current.id, entity_type: entity.class.name, entity_id: entity.id)
    on ? scope.first_or_create! : scope.delete_all
  end

  # Adds the extension fields to issue hashes (as Redmine renders them), read from the database.
  def self.decorate_issues(list)
    ids = list.map { |i| i['id'] }
    favs = AppFavorite.where(user_id: User.current.id, entity_type: 'Issue', entity_id: ids).pluck(:entity_id)
    tags = AppTag.where(issue_id: ids).order(:name).group_by(&:issue_id)
    sprints = Issue.where(id: ids).where.not(easy_sprint_id: nil).pluck(:id, :easy_sprint_id).to_h
    sprint_rows = AppSprint.where(id: sprints.values).index_by(&:id)
    list.each do |i|
      i['is_favorited'] = favs.include?(i['id'])
      i['tags'] = (tags[i['id']] || []).map(&:name)
      sprint = sprint_rows[sprints[i['id']]]
      i['easy_sprint'] = AppExtensions.sprint_json(sprint) if sprint
    end
  end

  def self.sprint_json(sprint)
    { 'id' => sprint.id, 'name' => sprint.name, 'start_date' => sprint.start_date, 'due_date' => sprint.due_date,
      'closed' => sprint.closed }
  end
end
