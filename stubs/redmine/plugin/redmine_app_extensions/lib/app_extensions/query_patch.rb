# Stand-in server part for the app's tests: the app's list parameters on issues.json and projects.json,
# favorited=1 (only the current user's favourites) and easy_query_q (text in the subject/name or description).
module AppExtensions
  module QueryPatch
    TEXT_COLUMNS = { 'Issue' => %w(subject description), 'Project' => %w(name identifier description) }

    def build_from_params(params, defaults = {})
      super
      @app_favorited = params[:favorited].to_s == '1'
      @app_text = params[:easy_query_q].to_s.strip.presence
      self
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
