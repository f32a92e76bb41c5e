# Stand-in server part for the app's tests: tables of the app-extensions plugin.
class CreateAppExtensionTables < ActiveRecord::Migration[6.1]
  def change
    create_table :app_favorites do |t|
      t.integer :user_id, null: false
      t.string :entity_type, null: false
      t.integer :entity_id, null: false
    end
    add_index :app_favorites, [:user_id, :entity_type, :entity_id], unique: true, name: 'index_app_favorites_unique'
    create_table :app_sprints do |t|
      t.integer :project_id, null: false
      t.string :name, null: false
      t.date :start_date
      t.date :due_date
      t.boolean :closed, null: false, default: false
    end
    add_column :issues, :easy_sprint_id, :integer
    create_table :app_tags do |t|
      t.integer :issue_id, null: false
      t.string :name, null: false
    end
    add_index :app_tags, [:issue_id, :name], unique: true
    create_table :app_push_subscriptions do |t|
      t.integer :user_id, null: false
      t.string :token, null: false
      t.string :platform
      t.timestamps
    end
    add_index :app_push_subscriptions, :token, unique: true
  end
end
