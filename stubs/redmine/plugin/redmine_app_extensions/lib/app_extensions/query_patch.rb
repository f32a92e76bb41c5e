# Stand-in server part for the app's tests: the app's list parameters on issues.json and projects.json,
# favorited=1 (only the current user's favourites), easy_query_q (text in the subject/name or description) and
# the app's filters f[field]=values; projects.json with active and closed projects.
module AppExtensions
  module QueryPatch
    TEXT_COLUMNS = { 'Issue' => %w(subject description), 'Project' => %w(name identifier description) }

    def build_from_params(params, defaults = {})
      super
      @app_favorited = params[:favorited].to_s == '1'
      @app_text = params[:easy_query_q].to_s.strip.presence
      app_add_filters(params[:f]) if params[:f].respond_to?(:each_pair) && params[:op].blank?
      # projects.json lists closed projects too (the app hides them unless its setting shows them)
      add_filter('status', '=', %w(1 5)) if is_a?(ProjectQuery) && params[:f].blank? && params[:status].blank?
      self
    end

    # The app's filter form (no op): f[field]=a|b, values joined by "|"; a date as "from|to" or one of
    # the options all / is_null / is_not_null.
    def app_add_filters(fields)
      fields.each_pair do |field, value|
        field = field.to_s
        next unless available_filters.key?(field)
        value = Array(value).join('|')
        if [:date, :date_past].include?(available_filters[field][:type])
          from, to = value.split('|', 2)
          if value == 'all' then next
          elsif value == 'is_null' then add_filter(field, '!*')
          elsif value == 'is_not_null' then add_filter(field, '*')
          elsif from.present? && to.present? then add_filter(field, '><', [from, to])
          elsif from.present? then add_filter(field, '>=', [from])
          elsif to.present? then add_filter(field, '<=', [to])
          end
        elsif field == 'fixed_version_id' && value =~ /\Ao(\d+)\z/
          add_filter(field, '=', [$1]) # the version screens: "o" and the version id
        elsif value.present?
          add_filter(field, '=', value.split('|'))
        end
      end
    end

    def statement
      klass = queried_class
      table = klass.table_name
      clauses = [super]
      if @app_favorited
        clauses << klass.sanitize_sql_array(["#{table}.id IN (SELECT entity_id FROM app_favorites WHERE entity_type = ? AND user_id = ?)",
                                             klass.name, User.current.id])
      end
      if @app_text
        like = "%#{klass.sanitize_sql_like(@app_text.downcase)}%"
        cols = TEXT_COLUMNS[klass.name]
        sql = cols.map { |c| "LOWER(#{table}.#{c}) LIKE ?" }
        values = [like] * cols.size
        if @app_text =~ /\A#?(\d+)\z/
          sql << "#{table}.id = ?"
          values << $1.to_i
        end
        clauses << klass.sanitize_sql_array([sql.join(' OR '), *values])
      end
      clauses.reject(&:blank?).map { |c| "(#{c})" }.join(' AND ')
    end
  end
end
