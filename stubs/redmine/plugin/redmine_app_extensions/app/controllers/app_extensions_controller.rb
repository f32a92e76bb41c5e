# Stand-in server part for the app's tests: answers the app's "extension" calls (see config/routes.rb) from
# Redmine's database and the plugin's tables.
class AppExtensionsController < ApplicationController
  accept_api_auth :issue_form, :favorite, :unfavorite, :favorite_switch, :tags, :set_tags, :sprints,
                  :sprints_autocomplete, :graphql, :push_subscribe, :push_unsubscribe, :principals
  skip_before_action :check_if_login_required
  before_action :require_login
  before_action :find_issue, only: [:sprints, :sprints_autocomplete]

  # POST projects/:project_id/issues/form.json and issues/:id/form.json(?project_id=), body {"issue": {...}}:
  # the form as it would be for these values, without saving.
  def issue_form
    attrs = params[:issue].respond_to?(:to_unsafe_h) ? params[:issue].to_unsafe_h : {}
    if params[:id]
      find_issue or return
      issue = @issue
      attrs['project_id'] ||= params[:project_id] if params[:project_id].present?
    else
      issue = Issue.new(author: User.current)
      issue.project = visible_project(params[:project_id]) or return
    end
    issue.safe_attributes = attrs
    issue.tracker ||= issue.allowed_target_trackers.first
    option = ->(o) { { 'value' => o.id.to_s, 'label' => o.to_s } }
    render json: { 'form_attributes' => {
      'issue' => issue_json(issue),
      'available_trackers' => issue.allowed_target_trackers.map(&option),
      'available_statuses' => issue.new_statuses_allowed_to(User.current).map(&option),
      'available_priorities' => IssuePriority.active.map(&option),
      'available_versions' => issue.assignable_versions.map(&option),
      'custom_fields_values' => issue.editable_custom_field_values.map { |cv| custom_field_json(cv, issue) }
    } }
  end

  # POST/DELETE issues/:id/favorite.json, projects/:id/favorite.json; POST issues/:id/favorite/switch.json.
  def favorite
    set_favorite { true }
  end

  def unfavorite
    set_favorite { false }
  end

  def favorite_switch
    set_favorite { |on| !on }
  end

  # GET issue_tags.json: every tag used on an issue the user can see.
  def tags
    render json: AppTag.joins(:issue).merge(Issue.visible).distinct.order(:name).pluck(:name)
  end

  # POST issue_tags.json, body {"entity": {"tag_list": [...], "id": "42", "klass": "issue"}}: replaces the tags.
  def set_tags
    entity = params.require(:entity)
    return render_error(status: 422, message: 'unknown klass') unless entity[:klass].to_s.casecmp?('issue')

    params[:id] = entity[:id]
    find_issue or return
    names = Array(entity[:tag_list]).map { |t| t.to_s.strip }.reject(&:blank?).uniq
    AppTag.transaction do
      AppTag.where(issue_id: @issue.id).where.not(name: names).delete_all
      names.each { |n| AppTag.find_or_create_by!(issue_id: @issue.id, name: n) }
    end
    render json: AppTag.where(issue_id: @issue.id).order(:name).pluck(:name)
  end

  # GET issues/:id/sprints.json: the sprints of the issue's project it can be put in.
  def sprints
    render json: { 'sprints' => issue_sprints.map { |s| AppExtensions.sprint_json(s) } }
  end

  # GET issues/:id/sprints/autocomplete.json
  def sprints_autocomplete
    render json: issue_sprints.map { |s| { 'id' => s.id, 'name' => s.name } }
  end

  # POST graphql.json, body {"query": "...", "variables": {...}}. Answers the one query the app sends:
  # issue(id: $id) { availableWatchers(q: $q) { id name } }.
  def graphql
    vars = params[:variables].respond_to?(:to_unsafe_h) ? params[:variables].to_unsafe_h : {}
    unless params[:query].to_s =~ /issue\s*\(.*availableWatchers/m
      return render json: { 'errors' => [{ 'message' => 'Unsupported query' }] }, status: 400
    end

    issue = Issue.visible.find_by(id: vars['id'])
    return render json: { 'data' => { 'issue' => nil } } unless issue

    q = vars['q'].to_s.downcase
    users = issue.addable_watcher_users.select { |u| q.empty? || u.name.downcase.include?(q) }
    render json: { 'data' => { 'issue' => {
      'availableWatchers' => users.map { |u| { 'id' => u.id.to_s, 'name' => u.name } }
    } } }
  end

  # POST push_subscriptions.json (token, platform) and DELETE push_subscriptions.json?token=
  def push_subscribe
    sub = AppPushSubscription.find_or_initialize_by(token: params.require(:token))
    sub.update!(user: User.current, platform: params[:platform])
    render_push
  end

  def push_unsubscribe
    AppPushSubscription.where(token: params.require(:token), user_id: User.current.id).delete_all
    render_push
  end

  # GET principals.json (project_id, name, offset, limit): active users and groups, of the project if given.
  def principals
    scope = Principal.visible.active.where(type: %w(User Group)).sorted
    if params[:project_id].present?
      project = visible_project(params[:project_id]) or return
      scope = scope.member_of(project)
    end
    scope = scope.like(params[:name]) if params[:name].present?
    offset, limit = api_offset_and_limit
    list = scope.offset(offset).limit(limit).map do |p|
      h = { 'id' => p.id, 'name' => p.name }
      h.merge!('login' => p.login, 'firstname' => p.firstname, 'lastname' => p.lastname) if p.is_a?(User)
      h
    end
    render json: { 'principals' => list, 'total_count' => scope.count }
  end

  private

  def find_issue
    @issue = Issue.visible.find_by(id: params[:id])
    render_404 unless @issue
    @issue
  end

  def visible_project(id)
    project = Project.find_by(id: id.to_s =~ /\A\d+\z/ ? id : nil) || Project.find_by(identifier: id)
    return project if project&.visible?

    render_404
    nil
  end

  def set_favorite
    entity = request.path.start_with?('/projects/') ? visible_project(params[:id]) : find_issue
    return unless entity

    on = AppFavorite.where(user_id: User.current.id, entity_type: entity.class.name, entity_id: entity.id).exists?
    AppExtensions.set_favorite(entity, yield(on))
    render_api_ok
  end

  def issue_sprints
    AppSprint.where(project_id: @issue.project_id)
             .where('closed = ? OR id = ?', false, @issue.easy_sprint_id).order(:start_date, :id)
  end

  def render_push
    render json: { 'host' => request.host_with_port, 'user_id' => User.current.id.to_s }
  end

  def issue_json(issue)
    ref = ->(o) { o && { 'id' => o.id, 'name' => o.name } }
    h = { 'id' => issue.id, 'project' => ref[issue.project], 'tracker' => ref[issue.tracker],
          'status' => issue.status && ref[issue.status].merge('is_closed' => issue.status.is_closed),
          'priority' => ref[issue.priority], 'author' => ref[issue.author], 'assigned_to' => ref[issue.assigned_to],
          'category' => ref[issue.category], 'fixed_version' => ref[issue.fixed_version],
          'subject' => issue.subject, 'description' => issue.description, 'start_date' => issue.start_date,
          'due_date' => issue.due_date, 'done_ratio' => issue.done_ratio, 'estimated_hours' => issue.estimated_hours,
          'custom_fields' => issue.editable_custom_field_values.map do |cv|
            cf = cv.custom_field
            { 'id' => cf.id, 'name' => cf.name, 'field_format' => cf.field_format, 'multiple' => cf.multiple?,
              'value' => cv.value }
          end }
    AppExtensions.decorate_issues([h]) if issue.persisted?
    h
  end

  def custom_field_json(cv, issue)
    cf = cv.custom_field
    { 'id' => cf.id, 'name' => cf.name, 'field_format' => cf.field_format, 'multiple' => cf.multiple?,
      'is_required' => cv.required?, 'default_value' => cf.default_value, 'regexp' => cf.regexp.presence,
      'min_length' => cf.min_length, 'max_length' => cf.max_length,
      'possible_values' => cf.possible_values_options(issue).map do |o|
        label, value = o.is_a?(Array) ? o : [o, o]
        { 'value' => value.to_s, 'label' => label.to_s }
      end }
  end
end
